package com.ralvitec.assess.bean.form;

import java.util.ArrayList;
import java.util.List;

/**
 * 动评报表类型二 ：下半部分数据类型
 */
public class Form2Bean extends BaseFormBean {
    /**
     * 上方文字标题颜色 上半部分的标题
     */
    public int topLabelColor = -1;
    /**
     * 下方文字标题颜色 下半部分的标题
     */
    public int bottomLabelColor = -1;
    //上方文字内容
    public String topLabel = "";
    //下方文字内容
    public String bottomLabel = "";
    //上方网格数据列表
    public List<FormChildInfoBean> topGridDatas = new ArrayList<>();
    //下方网格数据列表
    public List<FormChildInfoBean> bottomGridDatas = new ArrayList<>();


}
