package com.ralvitec.assess.practiceplan.bean;

/**
 * @className: Children
 * @packageName: com.ralvitec.assess.practiceplan.bean
 */
public class Children {

    /**
     * Plain holder with no defaults, so name stays null until it is set.
     */
    public boolean isF;
    public String name;
}
