/*
 * Flattens scheme weeks into a display list that mixes week header objects with
 * ProgramBabyListBean rows. For each SchemeWeekBean it copies the plan fields into a
 * ProgramAbilityBean. containsWeek then appends a header if no row yet carries that week, and the
 * row itself is added after that. Because the header check runs before the row is added, the first
 * row of a week gets a header and later rows of the same week do not.
 */
package com.ralvitec.assess.service.loading;

import com.ralvitec.assess.bean.proBean.SchemePlanBean;
import com.ralvitec.assess.bean.proBean.SchemeWeekBean;
import com.ralvitec.assess.bean.programbean.ProgramAbilityBean;
import com.ralvitec.assess.bean.programbean.ProgramBabyListBean;
import com.ralvitec.assess.bean.programbean.ProgramWeekMBean;

import java.util.List;

public class ProgramListBuilder
{
    private static ProgramListBuilder instance = null;

    private ProgramListBuilder()
    {
    }

    public static ProgramListBuilder getInstance()
    {
        if (instance == null)
        {
            instance = new ProgramListBuilder();
        }
        return instance;
    }

    /**
     * schemeWeekBeans must be non-null, because its size is read before programList is checked.
     * Example: weeks 1, 1, 2 on an empty list give header 1, row, row, header 2, row. The input
     * list is changed in place and also returned.
     */
    public List<Object> buildList(List<Object> programList, List<SchemeWeekBean> schemeWeekBeans)
    {
        if (schemeWeekBeans.size() > 0 && programList != null)
        {
            for (int i = 0; i < schemeWeekBeans.size(); i++)
            {
                ProgramBabyListBean programListBean = new ProgramBabyListBean();
                programListBean.gridviewBeenlist = schemeWeekBeans.get(i).kids;

                ProgramAbilityBean pBean = new ProgramAbilityBean();
                SchemePlanBean plan = schemeWeekBeans.get(i).plan;
                pBean.ability = plan.ability_name;
                pBean.age_stage_name = plan.age_stage;
                pBean.name = plan.title;
                pBean.url = plan.content;
                pBean.avatar = plan.ability_icon;
                pBean.week = plan.week;
                pBean.pk = plan.pk;
                containsWeek(programList, pBean.week);
                programListBean.programAbilityBean = pBean;
                programList.add(programListBean);
            }
        }
        return programList;
    }

    /**
     * Adds the header itself whenever it returns false. Existing rows need a non-null week,
     * because equals is called on it.
     */
    public boolean containsWeek(List<Object> list, String week)
    {
        int size = list.size();
        for (int i = 0; i < size; i++)
        {

            if (list.get(i) instanceof ProgramBabyListBean)
            {
                ProgramBabyListBean programListBean = (ProgramBabyListBean) list.get(i);
                if (programListBean.programAbilityBean != null && programListBean.programAbilityBean.week.equals(week))
                {
                    return true;
                }
            }
        }
        addWeekHeader(list, week);
        return false;
    }

    public void addWeekHeader(List<Object> list, String week)
    {
        ProgramWeekMBean programWeekBean = new ProgramWeekMBean();
        programWeekBean.weekNumber = "第 " + week + " 周";
        list.add(programWeekBean);
    }
}
