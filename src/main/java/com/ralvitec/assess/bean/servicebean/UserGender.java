/*
 * Gender values with numeric codes 0, 1 and 2. Each display name is an empty string, so toString
 * returns "" for every constant.
 */
package com.ralvitec.assess.bean.servicebean;

public enum UserGender {
    /**
     * Code 0, while MALE is 1 and FEMALE is 2.
     */
    SECURITY(0, ""),
    MALE(1, ""),
    FEMALE(2, ""),
    ;

    private final int gender;
    private final String name;

    private UserGender(int gender, String name) {
        this.gender = gender;
        this.name = name;
    }

    @Override
    public String toString() {
        return getName();
    }

    public int getGender() {
        return gender;
    }

    public String getName() {
        return name;
    }
}
