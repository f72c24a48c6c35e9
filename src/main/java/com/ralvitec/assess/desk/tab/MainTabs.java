/*
 * Builds the five fragments that LeaveActivity switches between and hands them, with the container
 * id, to FragmentSwitcher.
 */
package com.ralvitec.assess.desk.tab;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.ralvitec.assess.desk.R;
import com.ralvitec.assess.desk.fragment.BusinessTravelFragment;
import com.ralvitec.assess.desk.fragment.JiaBanFragment;
import com.ralvitec.assess.desk.fragment.LeaveFragment;
import com.ralvitec.assess.desk.fragment.MineFragment;
import com.ralvitec.assess.desk.fragment.WaiChuFragment;
import com.ralvitec.assess.service.loading.FragmentSwitcher;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The five tabs of LeaveActivity ("leave", "waichu", "business_travel", "jiaban", "mine"), shown one
 * at a time in its fl_content container.
 */
public class MainTabs extends FragmentSwitcher {

    public MainTabs(FragmentActivity activity) {
        // createTabs has to be static because it runs in the super(...) argument list, before this
        // object exists.
        super(activity, createTabs(), R.id.fl_content);
    }

    private static Map<String, Fragment> createTabs() {
        // A LinkedHashMap keeps the order in which tabs are put, so the switcher sees leave first
        // and mine last; a HashMap would mix them.
        Map<String, Fragment> tabs = new LinkedHashMap<String, Fragment>();
        // Each MainTabs gets new fragment instances, so two MainTabs never share a fragment.
        tabs.put("leave", new LeaveFragment());
        tabs.put("waichu", new WaiChuFragment());
        tabs.put("business_travel", new BusinessTravelFragment());
        tabs.put("jiaban", new JiaBanFragment());
        tabs.put("mine", new MineFragment());
        return tabs;
    }
}
