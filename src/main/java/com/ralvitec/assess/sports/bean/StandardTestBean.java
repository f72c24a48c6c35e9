/*
 * Mirrors a JSON list of questions, each with an image path, a name and a numeric question_id.
 */
package com.ralvitec.assess.sports.bean;

import java.util.List;

public class StandardTestBean {

    public List<QuestionsBean> questions;

    public static class QuestionsBean {

        /**
         * image_path :
         * name :
         * question_id :
         */

        public String image_path;
        public String name;
        public int question_id;

    }
}
