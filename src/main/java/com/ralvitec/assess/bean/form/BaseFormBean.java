/*
 * Base for report table beans: a flag that starts false and a string list that starts empty rather
 * than null.
 */
package com.ralvitec.assess.bean.form;

import java.util.ArrayList;
import java.util.List;

/**
 * 动评报表标题、标签实体
 */
public class BaseFormBean {
    public boolean moreIsOpen = false;
    public List<String> cloumnDatas = new ArrayList<>();
}
