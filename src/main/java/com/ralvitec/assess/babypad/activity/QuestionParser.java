/*
 * Turns a question JSON payload into a DetailedTotalBean. It reads the first data entry of the
 * outer DataBean as a BaseQuestionDetailed, then parses that entry's sub_questions string again as
 * a list of SubQuestionsBean. The result takes oper from the question type and its media and
 * context fields from the sub-questions. Null or blank input returns null without parsing, and any
 * parse or access failure is caught and also returns null.
 */
package com.ralvitec.assess.babypad.activity;

import android.util.Log;

import com.ralvitec.assess.babypad.bean.SubQuestionsBean;
import com.ralvitec.assess.bean.babypadBean.DetailedTotalBean;
import com.ralvitec.assess.bean.questionBean.BaseQuestionDetailed;
import com.ralvitec.assess.bean.questionBean.DataBean;
import com.ralvitec.assess.common.util.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class QuestionParser {

    public static DetailedTotalBean parseDetailedTotal(String json) {
        DetailedTotalBean questionTotal = null;
        if (json != null && !json.trim().equals("")) {
            try {
                List<DataBean> questionlist = new ArrayList<>();
                DataBean dataBean = JsonParser.getInstance().fromJson(json, DataBean.class);
                BaseQuestionDetailed data = JsonParser.getInstance().fromJson(dataBean.data.get(0), BaseQuestionDetailed.class);
                List<SubQuestionsBean> subQuestions = (List<SubQuestionsBean>) JsonParser.getInstance().fromJson(data.sub_questions,
                        new TypeToken<List<SubQuestionsBean>>() {
                        }.getType());
                Log.d("pear","questionlist----"+subQuestions.size());
                questionTotal = new DetailedTotalBean();
                questionTotal.oper = data.question_type;
                // Each pass overwrites the same fields, so the result carries the values of the
                // last sub-question; an empty list leaves them unset but still returns a bean.
                for(int i=0;i<subQuestions.size();i++) {
                    questionTotal.bg_url = subQuestions.get(i).cover;
                    questionTotal.audio = subQuestions.get(i).audio;
                    questionTotal.opt = subQuestions.get(i).context.opt;
                    questionTotal.fixed = subQuestions.get(i).context.fixed;
                    questionTotal.pitch = subQuestions.get(i).context.pitch;
                    questionTotal.range = subQuestions.get(i).context.range;
                }
            } catch (Exception e) {
                e.printStackTrace();
                questionTotal = null;
            }
        }
        return questionTotal;
    }
}
