/*
 * Holds two helpers: one works out how many grid columns fit on screen from resource integers, and
 * the other turns a JSON array of weekly scheme entries from a response into ProgramBabyListBean
 * items. The parser appends to the caller's list and reports success as a boolean rather than
 * throwing.
 */
package com.ralvitec.assess.util;

import android.content.Context;
import android.text.TextUtils;

import com.ralvitec.assess.R;
import com.ralvitec.assess.bean.proBean.SchemePlanBean;
import com.ralvitec.assess.bean.proBean.SchemeWeekBean;
import com.ralvitec.assess.bean.programbean.ProgramAbilityBean;
import com.ralvitec.assess.bean.programbean.ProgramBabyListBean;
import com.ralvitec.assess.common.util.DensityUtil;
import com.ralvitec.assess.common.util.JsonParser;
import com.ralvitec.assess.common.util.ScreenUtils;
import com.ralvitec.assess.service.http.ResponseBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProgramUtils {
    /**
     * Returns a column count, not a width: the grid's share of the screen divided by one item's
     * pixel width, in integer arithmetic. For example, a 1080px screen with weights 4 and 1 gives
     * 1080*4/5 = 864, and 200px items give 864/200 = 4 columns.
     */
    public static int calculateGridItemWidth(Context context) {
        int screenWidth = ScreenUtils.getScreenWidth(context);
        int imageWidth = context.getResources().getInteger(R.integer.gridviewitemwidth);
        // Item width is stored in dp and converted to pixels here so that it divides the pixel
        // screen width.
        int itemWidth = DensityUtil.dip2px(context.getApplicationContext(), imageWidth);
        int gridViewWeight = context.getResources().getInteger(R.integer.gridviewweight);
        int gridMoreButtonWeight = context.getResources().getInteger(R.integer.gridmorebutton);
        // calculate the column number of GridView
        return screenWidth * gridViewWeight / (gridMoreButtonWeight + gridViewWeight) / itemWidth;
    }

    /**
     * Parses the response extra, which must be a String. It optionally takes the array out of a
     * field named key first, then appends one entry per week that has a plan. Returns false when
     * the list or data is null or parsing throws; items added before an exception stay in the
     * list.
     */
    public static boolean parseProgramList(ResponseBuilder builder,
                                           List<ProgramBabyListBean> mProgramBabyList,
                                           String key) {
        boolean ok = true;
        String data = (String) builder.getExtra();
        if (key != null) {
            try {
                // A missing field does not throw here; if the text is not a JSON object, the
                // exception is printed and the whole text is parsed as the array instead.
                data = new JSONObject(data).optString(key);
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        }
        if (mProgramBabyList != null && data != null) {
            try {
                Type type = new TypeToken<ArrayList<SchemeWeekBean>>() {
                }.getType();
                ArrayList<SchemeWeekBean> schemeBeans = (ArrayList<SchemeWeekBean>) JsonParser.get().fromJson(data, type);
                if (schemeBeans.size() > 0) {
                    for (int i = 0; i < schemeBeans.size(); i++) {
                        ProgramBabyListBean programBabyList = new ProgramBabyListBean();
                        SchemeWeekBean schemeWeekBean = schemeBeans.get(i);
                        // Null array elements, and weeks whose plan is null, are skipped without
                        // failing the parse, so the list can end up with fewer entries than the
                        // array.
                        if (schemeWeekBean != null) {
                            programBabyList.gridviewBeenlist = schemeWeekBean.kids;
                            ProgramAbilityBean programAbilityBean = new ProgramAbilityBean();
                            SchemePlanBean planBean = schemeWeekBean.plan;
                            if (planBean != null) {
                                programAbilityBean.ability = planBean.ability_name;
                                programAbilityBean.age_stage_name = planBean.age_stage;
                                programAbilityBean.name = planBean.title;
                                programAbilityBean.url = planBean.content;
                                programAbilityBean.avatar = planBean.ability_icon;
                                programAbilityBean.pk = planBean.pk;
                                // The week label comes from the week entry, falling back to the
                                // plan's week only when the entry's own label is null or empty.
                                if (TextUtils.isEmpty(schemeWeekBean.week)) {
                                    programAbilityBean.week = planBean.week;
                                } else {
                                    programAbilityBean.week = schemeWeekBean.week;
                                }
                                programBabyList.programAbilityBean = programAbilityBean;
                                mProgramBabyList.add(programBabyList);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                ok = false;
            }
        } else {
            ok = false;
        }
        return ok;
    }
}
