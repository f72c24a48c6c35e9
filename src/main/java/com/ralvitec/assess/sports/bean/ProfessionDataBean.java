/*
 * Mirrors the JSON shape shown in its field comments: a list of dated groups, each holding
 * questions with an image path, a title and a numeric question_id.
 */
package com.ralvitec.assess.sports.bean;

import java.util.List;

public class ProfessionDataBean {


    public List<DataBean> data;

    public static class DataBean {
        /**
         * question_date :
         * questions : [{"image_path":"","title":"","question_id":0}]
         */
        public String question_date;
        public List<QuestionsBean> questions;


        public static class QuestionsBean {
            /**
             * image_path :
             * title :
             * question_id :
             */

            public String image_path;
            public String title;
            public int question_id;
        }
    }
}
