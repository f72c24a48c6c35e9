/*
 * Holds groups, each a class bean with its own class list.
 */
package com.ralvitec.assess.bean.servicebean;

import java.util.List;

public class ClassGroupBean extends BaseBean {
    
    public List<ClassBean> groups;
}
