/*
 * Holds one label group: its picture name, picture id, text color and child entries.
 */
package com.ralvitec.assess.practiceplan.bean;

import java.util.ArrayList;

/**
 * @className: Labels
 * @packageName: com.ralvitec.assess.practiceplan.bean
 */
public class Labels {

    public String pictureName;
    public int  pictureId;
    public String textColor;

    public ArrayList<Children> children;
}
