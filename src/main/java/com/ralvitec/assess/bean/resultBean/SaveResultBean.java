/*
 * Pairs a question id, held here as a string rather than an int, with an untyped answer list.
 */
package com.ralvitec.assess.bean.resultBean;

import java.util.List;

public class SaveResultBean {

    public String question_id;
    public List<Object> answer;
}
