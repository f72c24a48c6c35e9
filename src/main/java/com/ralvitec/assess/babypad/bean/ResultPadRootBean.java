package com.ralvitec.assess.babypad.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 答题结果投放
 */

public class ResultPadRootBean {

    /**
     * others : {"answers":[{"question_id":5358,"answer":[]}],"env_type":"18"}
     * kid : {"kid_id":"265538","klass_id":22216,"kindergarten_id":6097}
     * evaluator : {"id":342133,"kindergarten_id":6097,"klass_id":22216}
     * paper : {"eval_type":1,"paper_id":2,"age_stage":"s1","semester":1}
     */


    @Expose
    public List<ResultPad> answers;
}
