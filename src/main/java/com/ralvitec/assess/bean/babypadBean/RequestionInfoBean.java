package com.ralvitec.assess.bean.babypadBean;

/**
 * 题目抽象数据
 */
public class RequestionInfoBean {
    //控件类型
    public String type;
    //控件宽度
    public int width;
    //控件高度
    public int height;
    //距离左边距离
    public int x;
    //距离顶部距离
    public int y;

    //背景图片url地址
    public String url = "";

    //文字属性
    public String info = "";

    //答案
    public String answer;

    //选择或拖动后图片url地址
    public String selectedUrl = null;
    //选择或拖动后动画类型
    public String selectedAnimationType = null;
    //标识
    public String identify = "";
    //问题唯一id
    public String questionId;
    /**
     * 该控件是否被选中 默认false表示未选中
     */
    public boolean isSelected = false;

    /**
     * Starts false like isSelected; dragPosition and position below start at -1, which is never a
     * valid list index.
     */
    public boolean isHold = false;

    //显示原始宽
    public int tempWidth;
    //显示原始高
    public int tempHeight;
    //拖放到target里的位置
    public int dragPosition = -1;
    //显示List的位置
    public int position = -1;
    //视频地址
    public String v_url;
}
