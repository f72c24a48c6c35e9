/*
 * Wraps a list of FormClassBean entries; klasses stays null until assigned.
 */
package com.ralvitec.assess.bean.form;

import com.ralvitec.assess.bean.servicebean.BaseBean;

import java.util.List;

public class FormClassesBean extends BaseBean {

    public List<FormClassBean> klasses;

}
