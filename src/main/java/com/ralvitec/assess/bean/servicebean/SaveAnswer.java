package com.ralvitec.assess.bean.servicebean;

/**
 * 问卷提交用户选的项
 */
public class SaveAnswer extends BaseBean {
}
