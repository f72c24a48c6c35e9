/*
 * Wraps one SportCommitQuestionBean under the key question.
 */
package com.ralvitec.assess.bean.sports;

import com.ralvitec.assess.bean.servicebean.BaseBean;

public class SportCommitBean extends BaseBean {
    public SportCommitQuestionBean question;
}
