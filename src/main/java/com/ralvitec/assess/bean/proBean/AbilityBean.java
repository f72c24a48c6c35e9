/*
 * Empty class with no fields or methods, so it carries no data.
 */
package com.ralvitec.assess.bean.proBean;

public class AbilityBean {

}
