/*
 * Mirrors a JSON list of grades, each with an image path, a name and a numeric gid.
 */
package com.ralvitec.assess.sports.bean;

import java.util.List;

public class ProfessionGradeBean {


    public List<GradesBean> grades;


    public static class GradesBean {
        /**
         * image_path :
         * name :
         * gid :
         */

        public String image_path;
        public String name;
        public int gid;

    }
}
