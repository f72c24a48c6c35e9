/*
 * Holds a count string and a list of ProgramWeek entries, each with its own solutions.
 */
package com.ralvitec.assess.bean.proBean;

import java.util.List;

public class ProgramTeacherBean {

    public String count;
    public List<ProgramWeek> weeks;
}
