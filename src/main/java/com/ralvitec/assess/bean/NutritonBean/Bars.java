/*
 * Holds three string fields; Height and Weight keep lists of these in bars.
 */
package com.ralvitec.assess.bean.NutritonBean;

/**
 * @desc 指数对象
 */

public class Bars {
    public String c;
    public String d;
    public String v;


}
