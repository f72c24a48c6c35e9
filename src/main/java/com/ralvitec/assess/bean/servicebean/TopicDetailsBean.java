/*
 * Holds one question's details under data. The outer class nests three member classes, and each
 * level carries the fields for that part of the payload. TopicDetails holds the media and text,
 * Content holds the title, unit and options, and OptionsContent holds one option with its score
 * and advice.
 */
package com.ralvitec.assess.bean.servicebean;

import java.util.ArrayList;

public class TopicDetailsBean extends BaseBean {
    public class Content extends BaseBean {
        /**
         * Starts as an empty string rather than null when built by the constructor, like material
         * and notice in TopicDetails.
         */
        public String context = "";
        public String title;
        public String unit;
        public ArrayList<OptionsContent> options;
    }

    public class OptionsContent extends BaseBean {
        public String seq;
        public String context;
        /**
         * The points for choosing this option; advice is the matching text for it.
         */
        public int score;
        public String advice;

    }

    public class TopicDetails extends BaseBean {
        public int seq;
        public String music;
        public String cover;
        public String ability;
        public String material = "";
        public String notice = "";
        public String knowledge;
        public String video;
        /**
         * Here context is a whole Content object, while Content.context is a plain string.
         */
        public Content context;
        public int question_id;
        public int question_type;
    }

    public TopicDetails data;

}
