/*
 * Hosts SendMediasFragment and configures it from the launching intent. The TYPE_KEY extra
 * (default 1) selects picture mode when it equals 1, and the DATA_LIST_KEY extra supplies the
 * selected items handed to the fragment.
 */
package com.ralvitec.assess.sports.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.ralvitec.assess.common.BaseFragment;
import com.ralvitec.assess.framework.activity.RalvitecActivity;
import com.ralvitec.assess.sports.R;
import com.ralvitec.assess.sports.bean.CollectionInfoBean;
import com.ralvitec.assess.sports.fragment.SendMediasFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SendMediasActivity extends RalvitecActivity implements SendMediasFragment.Callback{

    public static final String URLS_KEY = "extra-args-key-urls";
    public static final String BABIES_KEY = "extra-args-key-babies";
    public static final String TYPE_KEY = "extra-args-key-type";
    public static final String DATA_LIST_KEY = "data_list_key";
    private int type = 1;

    private ArrayList<CollectionInfoBean> dataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content is added, so it comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_medias);
        if (getIntent() != null) {
            type = getIntent().getIntExtra(TYPE_KEY, 1);
            Serializable urlsObject = getIntent().getSerializableExtra(DATA_LIST_KEY);

            try {
                // If the extra is missing or is not a List, dataList stays null and the fragment
                // receives null.
                if (urlsObject instanceof List) {
                    dataList = (ArrayList) urlsObject;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        FragmentTransaction manager = beginFragmentTransaction();
        SendMediasFragment fragment = SendMediasFragment.onJump();
        // Any type other than 1 turns picture mode off.
        fragment.setPictureMode(type == 1);
        fragment.setSelectedBabies(dataList);
        manager.replace(R.id.container, fragment, SendMediasFragment.TAG);
        manager.commit();
    }

    @Override
    protected BaseFragment createFragment(String tag, Bundle args) {
        return super.createFragment(tag, args);
    }

}
