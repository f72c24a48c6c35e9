/*
 * Role codes 1 to 4, matching the values listed for RoleType.role_type. toString returns the
 * lowercase name, such as "teacher", not the constant name TEACHER.
 */
package com.ralvitec.assess.bean.servicebean;

public enum UserRole {
    DIRECTOR(1, "director"),
    TEACHER(2, "teacher"),
    PARENT(3, "parent"),
    AUDITOR(4, "auditor"),
    ;

    private final int type;
    private final String name;

    /**
     * The type codes are fixed per constant. Nothing here maps an int back to a constant, so
     * callers must compare with getType.
     */
    private UserRole(int type, String name) {
        this.type = type;
        this.name = name;
    }

    @Override
    public String toString() {
        return getName();
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
