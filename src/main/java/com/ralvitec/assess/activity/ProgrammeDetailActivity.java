/*
 * Builds a read-only page from three serializable extras: the ability bean, the kid list and the
 * class. Each extra is optional. The title falls back to a fixed string, and the age stage and
 * class labels keep their layout text when data is missing. With no kid list, the list shows no
 * rows.
 */
package com.ralvitec.assess.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvitec.assess.R;
import com.ralvitec.assess.adapter.PinnedProgramAdapter;
import com.ralvitec.assess.bean.proBean.ProgramKids;
import com.ralvitec.assess.bean.programbean.ProgramAbilityBean;
import com.ralvitec.assess.bean.servicebean.Klass;
import com.ralvitec.assess.common.config.AppConfig;
import com.ralvitec.assess.framework.activity.RalvitecActivity;
import com.ralvitec.assess.service.loading.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * One teaching plan opened from the plan list (PinnedProgramAdapter): the plan's ability, its age
 * stage and class, and the kids it is meant for.
 */
public class ProgrammeDetailActivity extends RalvitecActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_programme_detail);
        ProgramAbilityBean ability = (ProgramAbilityBean) getIntent().getSerializableExtra(AppConfig.PRODUCT_DATA_TYPE);
        // This unchecked cast is why the method suppresses warnings. A list holding other types
        // would fail only when the loop below reads its elements.
        List<ProgramKids> kids = (List<ProgramKids>) getIntent().getSerializableExtra(PinnedProgramAdapter.KID_LIST);
        Klass klass = (Klass) getIntent().getSerializableExtra(PinnedProgramAdapter.KID_ID);
        TitleBar titleBar = new TitleBar(this);
        // The ability's name is the title when that extra is present; otherwise the generic
        // child-program title is used.
        titleBar.setTitle(ability != null ? ability.name : getString(R.string.title_child_program));
        titleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The age stage is set only when both the bean and its stage name exist.
        if (ability != null && ability.age_stage_name != null) {
            ((TextView) findView(R.id.tv_programme_age_stage)).setText(ability.age_stage_name);
        }
        if (klass != null) {
            ((TextView) findView(R.id.tv_programme_klass)).setText(klass.name);
        }
        // Names are copied into a separate list for a plain one-line ArrayAdapter; a null kid list
        // leaves it empty.
        List<String> names = new ArrayList<>();
        if (kids != null) {
            for (ProgramKids kid : kids) {
                names.add(kid.name);
            }
        }
        ListView kidList = findView(R.id.lv_programme_kids);
        kidList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }
}
