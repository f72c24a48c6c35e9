/*
 * Nested model for a question list. Each DataBean is a question with media strings, scoring ints
 * and a list of SubQuestionsBean, and each sub-question carries a ContextBeanX with an op_type and
 * rectangle lists for options, selected, fixed and target areas. Several sub-question fields are
 * typed Object, which leaves their JSON type open. AdviceBean and ContextBean declare no fields,
 * so they keep nothing from the objects they receive.
 */
package com.ralvitec.assess.babypad.bean;

import java.util.List;

public class PadQuestionData {

    public List<DataBean> data;

    public static class DataBean {
        /**
         * ability : 复读机
         * advice : {}
         * answer : 会用积木搭一搭，拼图式，想象造型式
         * attention : 请宝贝认真听题
         * audio :
         * context : {}
         * cover :
         * knowledge : KP075
         * material :
         * question_id : 225
         * question_type : 1
         * seq : 1
         * standard_score : 2
         * video :
         */

        public String ability;
        public AdviceBean advice;
        public String answer;
        public String attention;
        public String audio;
        /**
         * Unlike a sub-question's context, this maps to an empty class, so any op_type or
         * rectangle lists at the question level are dropped.
         */
        public ContextBean context;
        public String knowledge;
        public String cover;
        public String material;
        public int question_id;
        public int question_type;
        public int seq;
        public int standard_score;
        public String video;
        /**
         * Each element uses the full SubQuestionsBean shape, but its own sub_questions is a List
         * of Object, so deeper nesting stays untyped.
         */
        public List<SubQuestionsBean> sub_questions;

        public static class AdviceBean {
        }

        public static class ContextBean {
        }

        public static class SubQuestionsBean {
            /**
             * ability : 复读机
             * advice : {}
             * answer : 会用积木搭一搭，拼图式，想象造型式
             * attention : 请宝贝认真听题
             * cover :
             * knowledge : KP075
             * material :
             * question_id : 225
             * question_type : 2
             * seq : 1
             * standard_score : 2
             * sub_questions : []
             * video :
             */

            public String ability;
            public Object advice;
            public String answer;
            public Object attention;
            public String audio;
            public ContextBeanX context;
            public String cover;
            public String knowledge;
            public Object material;
            public int question_id;
            public int question_type;
            public int seq;
            public int standard_score;
            public Object video;
            public List<Object> sub_questions;

            public static class ContextBeanX {
                /**
                 * op_type : 1
                 * target_range : [{"f_url":"","h":280,"identify":"t1","v_url":"","w":1200,"x":0,"y":0}]
                 */

                public int op_type;
                /**
                 * options, fixed and target_range share OptionsBean, so their rectangles may carry
                 * both f_url and v_url; selected uses SelectedBean, which has no v_url.
                 */
                public List<OptionsBean> options;
                public List<SelectedBean> selected;
                public List<OptionsBean> fixed;
                public List<OptionsBean> target_range;

                /**
                 * A rectangle given as x, y, width w and height h; the sample's 190 by 270 box at
                 * (100, 120) spans x 100 to 290 and y 120 to 390.
                 */
                public static class OptionsBean {
                    /**
                     * h : 270
                     * identify : mc_0
                     * v_url :
                     * w : 190
                     * x : 100
                     * y : 120
                     */

                    public String f_url;
                    public int h;
                    public String identify;
                    public String v_url;
                    public int w;
                    public int x;
                    public int y;
                }

                public static class SelectedBean {
                    /**
                     * h : 270
                     * identify : mc_0
                     * w : 190
                     * x : 0
                     * y : 0
                     */

                    public String f_url;
                    public int h;
                    public String identify;
                    public int w;
                    public int x;
                    public int y;
                }
            }
        }
    }
}
