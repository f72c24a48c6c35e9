package com.ralvitec.assess.bean.form;

import java.util.ArrayList;
import java.util.List;

/**
 * 动评报表类型一  ：上半部分数据类型
 *
 * @explain 上半部分数据类型
 */
public class Form1Bean extends BaseFormBean {
    //整体数据集合
    public List<FormChildInfoBean> gridDatas = new ArrayList<>();
}
