/*
 * Mirrors a JSON response with two lists, center_class and small_class, that share one entry type.
 * Each entry has a month and a list of projects with an image URL, a name and a string type. The
 * entry's own int type is not in the JSON sample and stays -1 unless it is set.
 */
package com.ralvitec.assess.sports.bean;

import com.ralvitec.assess.bean.servicebean.BaseBean;

import java.util.List;

public class ProfessionTestBean extends BaseBean{


    /**
     * center_class : [{"month":"","projects":[{"img_url":"","name":"","type":""}]}]
     * small_class : [{"month":"","projects":[{"img_url":"","name":"","type":""}]}]
     */
    public List<ProfessionTestClassBean> center_class;
    public List<ProfessionTestClassBean> small_class;

    public static class ProfessionTestClassBean {
        /**
         * month :
         * projects : [{"img_url":"","name":"","type":""}]
         */
        public int type = -1;
        public String month;
        public List<ProjectBean> projects;

        public static class ProjectBean {
            /**
             * img_url :
             * name :
             * type :
             */

            public String img_url;
            public String name;
            public String type;
        }
    }

}
