/*
 * One solution entry: strings about an ability, its age stage and media, plus the list of
 * ProgramKids attached to it.
 */
package com.ralvitec.assess.bean.proBean;

import java.util.List;

public class Programsolution {

    public List<ProgramKids> kids;

    public String ability;
    public String age_stage_name;
    public String avatar;
    public String age_stage;
    public String url;
    public String name;
}
