/*
 * Serializable entry for a selectable person, with name, avatar and a checked flag.
 */
package com.ralvitec.assess.practiceplan.bean;

import java.io.Serializable;

/**
 * @className: VisibleBean
 * @packageName: com.ralvitec.assess.practiceplan.bean
 */
public class VisibleBean implements Serializable {
    public String name;
    public String avatar;
    public boolean isCheck;
}
