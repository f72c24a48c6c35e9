/*
 * Groups a list of Programsolution entries under one week label kept as a string.
 */
package com.ralvitec.assess.bean.proBean;

import java.util.List;

public class ProgramWeek {

    public String week;
    public List<Programsolution> solutions;
}
