/*
 * Holds a question list for one age stage under data. Timu carries the stage and its questions,
 * and each Question repeats age_stage alongside its cover, material and id.
 */
package com.ralvitec.assess.bean.servicebean;

import java.util.ArrayList;

public class TopicLibraryBean extends BaseBean{

    public class Timu {
        public String age_stage;
        public ArrayList<Question> questions;

        public class Question extends BaseBean{
            public String age_stage;
            public String cover;
            public String material;
            /**
             * The id that links a list entry to its full details.
             */
            public int question_id;
        }
    }

    public Timu data;

}
