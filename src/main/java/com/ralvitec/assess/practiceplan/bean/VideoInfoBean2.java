/*
 * Serializable holder for a content item of one type with its PictureBeean entries, each holding
 * picture, audio and video paths and a description. The nested class must also be Serializable for
 * picList to serialize.
 */
package com.ralvitec.assess.practiceplan.bean;

import java.io.Serializable;
import java.util.List;

public class VideoInfoBean2 implements Serializable {
    //    video

    private static final long serialVersionUID = 3143551570677609540L;

    public String type;// "type":"picture|voice|video",   本期图片
    public String itemnum; //"itemnum":"1",   ///内容编号  itemnum
    public List<PictureBeean> picList;


    public static class PictureBeean implements Serializable {
        public String picPath;//: "111111",     //图片地址
        public String audiopath;//: "111111",     //语音地址
        public String videopath;//: "111111",     //视频地址
        public String desc;//"desc":"这是介绍"  //最多30个字
    }


}
