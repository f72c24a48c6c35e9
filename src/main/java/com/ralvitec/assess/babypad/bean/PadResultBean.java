/*
 * Model of an answer submission made of paper, kid and others parts. OthersBean declares no
 * fields, only the nested AnswersBean type, so the others part keeps nothing from JSON.
 * AnswersBean pairs a question id with an answer string.
 */
package com.ralvitec.assess.babypad.bean;

/**
 * Description: 答案
 */


public class PadResultBean {

    /**
     * paper : {"paper_id":2,"age_stage":"S1","semester":1,"eval_type":1}
     * kid : {"kindergarten_id":1,"klass_id":1}
     */

    public OthersBean others;
    public PaperBean paper;
    public KidBean kid;

    public static class OthersBean {

        public static class AnswersBean {
            /**
             * question_id : 5168
             */

            public int question_id;
            public String answer;
        }
    }

    public static class PaperBean {
        /**
         * paper_id : 2
         * age_stage : S1
         * semester : 1
         * eval_type : 1
         */

        public int paper_id;
        /**
         * A string here, matching sample values like S1, unlike the int age_stage in
         * NewQuestionBean.
         */
        public String age_stage;
        public int semester;
        public int eval_type;
    }

    public static class KidBean {
        /**
         * kindergarten_id : 1
         * klass_id : 1
         */

        public String kid_id;
        public String kid_name;
        public int kindergarten_id;
        public int klass_id;
    }
}
