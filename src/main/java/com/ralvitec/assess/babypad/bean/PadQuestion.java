/*
 * Model of a response envelope whose data holds question entries. Every value is a string,
 * including numeric-looking ones such as q_id and q_num, so callers must parse them before doing
 * arithmetic.
 */
package com.ralvitec.assess.babypad.bean;

import java.util.List;

public class PadQuestion {
    /**
     * code : 200
     * msg : 成功
     * data : [{"q_id":"743","title":"宝贝会洗手吗?","q_num":"1","age_stage":"3","care":"KP024,KP027","operate":"CM01,CM05","qs":[{"sup_id":"s743"}]},{"q_id":"583","title":"宝贝会陪爸爸妈妈去商场买东西吗？","q_num":"2","age_stage":"3","care":"KP058","operate":"CM02","qs":[{"sup_id":"s583"}]}]
     */

    public String code;
    public String msg;
    public List<NewDate> data;

    public static class NewDate {
        /**
         * q_id : 743
         * title : 宝贝会洗手吗?
         * q_num : 1
         * age_stage : 3
         * care : KP024,KP027
         * operate : CM01,CM05
         * qs : [{"sup_id":"s743"}]
         */

        public String q_id;
        public String title;
        public String q_num;
        public String age_stage;
        /**
         * Stored unsplit; in the documented sample it holds several comma-joined codes, so it must
         * be split on commas to get each one.
         */
        public String care;
        public String operate;
        /**
         * Each entry carries its own list of qs items, and each item holds only a sup_id string.
         */
        public List<NewQestion> qs;

        public static class NewQestion {
            /**
             * sup_id : s743
             */

            public String sup_id;
        }
    }
}
