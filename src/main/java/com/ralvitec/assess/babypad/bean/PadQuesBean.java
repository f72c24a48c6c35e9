package com.ralvitec.assess.babypad.bean;

/**
 * Description: pad 本身的数据源
 */


public class PadQuesBean {
    /**
     * Stays null until it is set; no length is fixed here.
     */
    public String[] strings;
}
