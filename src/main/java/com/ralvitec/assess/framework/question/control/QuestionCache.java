package com.ralvitec.assess.framework.question.control;

import com.ralvitec.assess.bean.questionBean.QuestionBean;
import com.ralvitec.assess.bean.resultBean.SaveResultBean;
import com.ralvitec.assess.bean.servicebean.MyBabyBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The questions of a paper with the position of the one shown, and the answers given so far
 * (kid id -> question id -> result) for the babies being evaluated.
 * getCurrentQuestion (next) moves on and returns the question moved to, getNextQuestion (previous)
 * moves back, getPreviousQuestion returns the shown question without moving; at either end nothing
 * moves and null is returned.
 */
public class QuestionCache {

    private List<QuestionBean> questions;
    private int index;
    private List<MyBabyBean> babies;
    private final Map<String, Map<String, SaveResultBean>> resultMap = new HashMap<>();

    public void setQuestions(List<QuestionBean> questions) {
        this.questions = questions;
        index = 0;
    }

    /** Index (0-based) of the shown question. */
    public int getQuestionCount() {
        return index;
    }

    public int getCurrentIndex() {
        return getQuestionCount();
    }

    public int getListSize() {
        return questions == null ? 0 : questions.size();
    }

    public int getCount() {
        return getListSize();
    }

    /** Moves to the next question and returns it; null (not moving) after the last one. */
    public QuestionBean getCurrentQuestion() {
        if (questions == null || index + 1 >= questions.size()) {
            return null;
        }
        index++;
        return questions.get(index);
    }

    public QuestionBean nextQuestion() {
        return getCurrentQuestion();
    }

    public QuestionBean next() {
        return getCurrentQuestion();
    }

    /** Moves to the previous question and returns it; null (not moving) at the first one. */
    public QuestionBean getNextQuestion() {
        if (questions == null || index <= 0) {
            return null;
        }
        index--;
        return questions.get(index);
    }

    public QuestionBean previous() {
        return getNextQuestion();
    }

    /** The shown question, without moving. */
    public QuestionBean getPreviousQuestion() {
        return questions == null || questions.isEmpty() ? null : questions.get(index);
    }

    public void setBabies(List<MyBabyBean> babies) {
        this.babies = babies;
    }

    public List<MyBabyBean> getBabies() {
        return babies;
    }

    public Map<String, Map<String, SaveResultBean>> getResultMap() {
        return resultMap;
    }

    public SaveResultBean getResult(String kidId, String questionId) {
        Map<String, SaveResultBean> results = resultMap.get(kidId == null ? "" : kidId);
        return results == null ? null : results.get(questionId);
    }

    /** The results of one kid by question id (null when it has none). */
    public Map<String, SaveResultBean> getResults(String kidId) {
        return resultMap.get(kidId);
    }

    public Map<String, SaveResultBean> getResultsForKey(String kidId) {
        return getResults(kidId);
    }
}
