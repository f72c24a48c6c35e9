/*
 * Serializable holder for one content item, with its number, type, kid, time, description and
 * voice length, plus lists of media entries, labels, class ids and visible ids. The nested
 * PictureBeean must also be Serializable, or serializing an item with a non-empty picList would
 * fail; type starts as an empty string, not null.
 */
package com.ralvitec.assess.practiceplan.bean;

import java.io.Serializable;
import java.util.List;

public class VideoInfo implements Serializable {
    //    video

    private static final long serialVersionUID = 3143551570677609540L;
    public String itemnum; //"itemnum":"1",   ///内容编号
    public String type = ""; //    "type":"movie",
    public int kid_id; ///小朋友的id
    public String time;///时间
    public String desc;//"desc":"这是介绍"  //最多30个字
    public List<PictureBeean> picList;
    public List<String> labelsList;
    public List<Integer> klass_id_List;
    public List<String> visibleList;
    public String voiceTime;//"voiceTime":"37”"

    public static class PictureBeean implements Serializable {
        public String picPath;//: "111111",     //内容地址
        public String audiopath;//: "111111",     //内容地址
        public int voiceTime; //："37”"
        public String videopath;//: "内容地址"
    }

}
