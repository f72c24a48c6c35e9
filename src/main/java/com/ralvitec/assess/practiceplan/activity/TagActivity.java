/*
 * Shows tag groups through SelectTagAdapter and a horizontal strip of chosen tags through
 * TagListAdapter, both based on LabelDataFactory.selectedTags. The title action returns the
 * selection with RESULT_OK only when at least one tag is chosen. Otherwise it shows a toast and
 * the picker stays open. Deleting a tag from the strip removes it from the shared list and
 * rebuilds the group data, so the group flags match the selection.
 */
package com.ralvitec.assess.practiceplan.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvitec.assess.framework.activity.AbsBaseActivity;
import com.ralvitec.assess.practiceplan.adapter.SelectTagAdapter;
import com.ralvitec.assess.practiceplan.adapter.TagListAdapter;
import com.ralvitec.assess.practiceplan.R;
import com.ralvitec.assess.practiceplan.bean.Children;
import com.ralvitec.assess.practiceplan.bean.Labels;
import com.ralvitec.assess.practiceplan.bean.SelecetTagBean;
import com.ralvitec.assess.practiceplan.LabelDataFactory;
import com.ralvitec.assess.service.toast.ToastUtil;

import java.util.ArrayList;

/**
 * Tag picker whose selection lives in the static LabelDataFactory.selectedTags, shared with the
 * adapters. It survives a confirmed exit and a configuration change, and is cleared in onDestroy
 * otherwise.
 */
public class TagActivity extends AbsBaseActivity implements View.OnClickListener,
        TagListAdapter.OnTagDeleteListener {

    /**
     * The key under which the result intent carries the selected tag list. Callers must read this
     * exact string.
     */
    public static final String EXTRA_LABELS = "lables";

    private ImageView backView;
    /**
     * Set only on a successful confirm. onDestroy reads it to decide whether the shared selection
     * is kept.
     */
    private boolean confirmed = false;
    private TagListAdapter tagAdapter;
    private LinearLayout emptyLayout;
    private SelectTagAdapter listAdapter;
    private RecyclerView recyclerView;

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_base_title_function) {
            if (LabelDataFactory.selectedTags.size() > 0) {
                confirmed = true;
                // The shared list object itself is put into the result intent.
                ArrayList<String> data = LabelDataFactory.selectedTags;
                Intent intent = new Intent();
                intent.putExtra(EXTRA_LABELS, data);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                ToastUtil.show(this, "请选择标签");
            }
        }
        if (id == R.id.img_base_title_back) {
            finish();
        }
    }


    /**
     * Builds a new SelecetTagBean and sets isF on every child whose name equals a selected tag.
     * For example, a selection of ["a"] over children "a" and "b" marks only "a". The outer j loop
     * repeats the same pass once per group, and the flags end up the same. With a selection, the
     * strip is refreshed. Without one, emptyLayout is hidden.
     */
    private SelecetTagBean initImageLoader() {
        SelecetTagBean tagBean = LabelDataFactory.buildSelectTagBean();

        if (LabelDataFactory.selectedTags.size() > 0) {
            for (int i = 0; i < LabelDataFactory.selectedTags.size(); i++) {
                String selectedTag = LabelDataFactory.selectedTags.get(i);
                for (int j = 0; j < tagBean.labels.size(); j++) {
                    ArrayList<Labels> labels = tagBean.labels;
                    for (int k = 0; k < labels.size(); k++) {
                        ArrayList<Children> children = labels.get(k).children;
                        for (int l = 0; l < children.size(); l++) {
                            String pathNode = children.get(l).name;
                            if (selectedTag.equals(pathNode)) {
                                children.get(l).isF = true;
                            }
                        }
                    }
                }
            }
            tagAdapter.setTags(LabelDataFactory.selectedTags);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
        return tagBean;
    }

    @Override
    public void onTagDelete(int position) {
        // Positions outside the shared list are ignored.
        if (position < LabelDataFactory.selectedTags.size()) {
            LabelDataFactory.selectedTags.remove(position);
            tagAdapter.setTags(LabelDataFactory.selectedTags);
            // Rebuilds the group data so that the removed tag's child no longer has isF set.
            listAdapter.setTagBean(initImageLoader());
            if (LabelDataFactory.selectedTags.size() == 0) {
                // Hides the strip area once the last tag is removed.
                emptyLayout.setVisibility(View.GONE);
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving without confirming drops the selection, so the next visit starts empty. A
        // configuration change keeps it for the recreated picker.
        if (!confirmed && !isChangingConfigurations()) {
            LabelDataFactory.selectedTags.clear();
        }
    }

    @Override
    protected View createContentView() {
        return View.inflate(this, R.layout.taglayout, null);
    }

    @Override
    protected void bindViews(View rootView) {
        ListView selectListView = (ListView) findViewById(R.id.tagListView);
        emptyLayout = (LinearLayout) findViewById(R.id.mLinearLayout);

        recyclerView = (RecyclerView) findViewById(R.id.selecetTagRecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // Must exist before initImageLoader runs below, because that method calls
        // tagAdapter.setTags when a selection is present.
        tagAdapter = new TagListAdapter(this, emptyLayout);
        tagAdapter.setOnTagDeleteListener(this);
        recyclerView.setAdapter(tagAdapter);

        SelecetTagBean tagBean = initImageLoader();
        selectListView.setDivider(null);
        listAdapter = new SelectTagAdapter(this, tagBean, tagAdapter);
        selectListView.setAdapter(listAdapter);

        ((TextView) findViewById(R.id.tv_base_title)).setText("选择标签");
        backView = (ImageView) findViewById(R.id.img_base_title_back);
        TextView tvfunction = (TextView) findViewById(R.id.tv_base_title_function);
        tvfunction.setText("完成");
        tvfunction.setVisibility(View.VISIBLE);

        backView.setOnClickListener(this);
        tvfunction.setOnClickListener(this);
    }

    /**
     * Left empty, because bindViews sets up all the listeners.
     */
    @Override
    protected void setupListeners(View rootView) {
    }
}
