/*
 * Plain holder for a published status with two nested static types: VisibleBean gives the class
 * and kid ids allowed to see it, and FilesBean describes each attached file by type, URL and
 * duration.
 */
package com.ralvitec.assess.practiceplan.bean;

import java.util.List;

/**
 * @className: StatusBean
 * @packageName: com.ralvitec.assess.practiceplan.bean
 */
public class StatusBean {

    public int publisher_type;
    public String publisher_name;
    public int source;
    public List<Integer> klass_id;
    public List<String> labels;
    public VisibleBean visible;
    public List<FilesBean> files;
    public String message;

    public static class VisibleBean {
        public List<?> klass_ids;
        public List<String> kid_ids;
    }

    public static class FilesBean {

        public int duration;
        public String file_type;
        public String file_url;
    }
}
