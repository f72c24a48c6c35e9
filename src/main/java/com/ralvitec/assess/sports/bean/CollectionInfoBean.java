/*
 * Pairs a child record with the media and text collected for it, and reads the child's fields
 * through null-safe getters. The media list holds ActivityInfoBean entries. The video and image
 * counters walk that list and split entries by their video flag, so the two counts always add up
 * to the number of non-null entries.
 */
package com.ralvitec.assess.sports.bean;

import com.ralvitec.assess.bean.servicebean.BaseBean;
import com.ralvitec.assess.bean.servicebean.MyBabyBean;
import com.ralvitec.assess.bean.servicebean.UserGender;

import java.util.List;

public class CollectionInfoBean extends BaseBean {
    public MyBabyBean babyBean;
    public String lowContent;
    public String highContent;
    public String unit;
    public String content = "";
    public boolean isGood = false;
    public List<ActivityInfoBean> activityInfoList;

    /**
     * Counts entries flagged as video. A null list gives 0 and null entries are skipped, so
     * [video, null, image, video] gives 2.
     */
    public int getVideoCount() {
        int videoCount = 0;
        if (activityInfoList != null) {
            for (int i = 0; i < activityInfoList.size(); i++) {
                if (activityInfoList.get(i) != null && activityInfoList.get(i).isVideoFlag()) {
                    videoCount++;
                }
            }
        }
        return videoCount;
    }

    public int getImageCount() {
        int imageCount = 0;
        if (activityInfoList != null) {
            for (int i = 0; i < activityInfoList.size(); i++) {
                if (activityInfoList.get(i) != null && !activityInfoList.get(i).isVideoFlag()) {
                    imageCount++;
                }
            }
        }
        return imageCount;
    }

    public List<ActivityInfoBean> getActivityInfoList() {
        return activityInfoList;
    }

    public void setActivityInfoList(List<ActivityInfoBean> activityInfoList) {
        this.activityInfoList = activityInfoList;
    }

    public String getName() {
        if (babyBean == null) {
            return "";
        }
        return babyBean.name;
    }

    /**
     * With no child record this returns the female gender code instead of failing. Name, avatar
     * and id fall back to an empty string in the same case.
     */
    public int getGender() {
        if (babyBean == null) {
            return UserGender.FEMALE.getGender();
        }
        return babyBean.gender;
    }

    public String getAvatar() {
        if (babyBean == null) {
            return "";
        }
        return babyBean.avatar;
    }


    public String getId() {
        if (babyBean == null) {
            return "";
        }
        return babyBean.kid_id;
    }
}
