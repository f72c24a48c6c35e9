/*
 * Screen for a question answered by typing a value: each child gets an entry carrying the
 * question's unit, listed through a CollectionInputAdapter. The adapter is attached to an empty
 * list first; buildCollectionList then fills that same list in place and notifies it, so the
 * adapter and the base class share one list object. The title row shows only the question title.
 * Clicks, media results and exit checks work as in the choice screen.
 */
package com.ralvitec.assess.sports.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.ralvitec.assess.bean.servicebean.MyBabyBean;
import com.ralvitec.assess.service.loading.DialogHelper;
import com.ralvitec.assess.sports.R;
import com.ralvitec.assess.sports.adapter.CollectionInputAdapter;
import com.ralvitec.assess.sports.bean.CollectionInfoBean;
import com.ralvitec.assess.sports.constants.SportsConstants;

import java.util.ArrayList;
import java.util.List;

public class InputCollectionInfoActivity extends BaseCollectionInfoActivity implements View.OnClickListener {

    private CollectionInputAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 默认隐藏软键盘，输入时平移窗口
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        setContentView(R.layout.activity_collection_info);

        // Sent as question_type in the submit JSON.
        questionType = SportsConstants.QUESTION_TYPE_INPUT;

        initViews();
        // 为listview设置数据
        adapter = new CollectionInputAdapter(this, listView);
        listView.setAdapter(adapter);
        // The list is created empty and handed to the adapter before it has entries;
        // buildCollectionList fills it later.
        collectionInfos = new ArrayList<>();
        adapter.setData(collectionInfos);

        addHeaderViews();

        // 绑定监听
        setClickListeners(this);
        // 构建成绩数据
        buildCollectionList();
        // 加载
        loadHeader();

        // 加载标题选项
        ArrayList options = new ArrayList();
        // Only the trimmed title goes into the option list; no option entries are added for this
        // screen.
        options.add(questionDetail.question_content.title.trim());

        setOptions(options);
    }

    /**
     * 构建成绩列表
     */
    private void buildCollectionList() {
        // Clearing first means a repeat call rebuilds one entry per child instead of appending
        // duplicates.
        collectionInfos.clear();
        for (int i = 0; i < babies.size(); i++) {
            MyBabyBean baby = babies.get(i);
            CollectionInfoBean info = new CollectionInfoBean();
            info.babyBean = baby;
            // The unit is trimmed and copied into every entry.
            info.unit = questionDetail.question_content.unit.trim();
            info.activityInfoList = new ArrayList<>();
            collectionInfos.add(info);
        }
        // 通知适配器更新
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.collection_info_take_photo) {
            // 拍照
            startSendMedias(1, collectionInfos);

        } else if (id == R.id.collection_info_take_video) {
            // 录像
            startSendMedias(2, collectionInfos);

        } else if (id == R.id.collection_info_head_titles_explain) {
            // 器材
            DialogHelper.getInstance().showConfirmDialog(this,
                    "器材", getProjectDescription(typeEquipment));
        } else if (id == R.id.collection_info_head_titles_material) {
            // 方法
            DialogHelper.getInstance().showConfirmDialog(this,
                    "方法", getProjectDescription(typeMethod));
        } else if (id == R.id.collection_info_head_titles_notice) {
            // 注意事项
            DialogHelper.getInstance().showConfirmDialog(this,
                    "注意事项", getProjectDescription(typeNotice));
        } else if (id == R.id.btn_next_question) {
            // 提交成绩
            checkBeforeSubmit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only an OK result carrying data for REQUEST_CODE_SEND.
        if (resultCode == RESULT_OK && null != data) {

            if (requestCode != REQUEST_CODE_SEND) {
                return;
            }

            // 获得返回的成绩数据
            Object object = data.getSerializableExtra("extra-args-key-babies");
            ArrayList<CollectionInfoBean> infos = null;

            try {
                if (object instanceof List) {
                    infos = (ArrayList<CollectionInfoBean>) object;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Replacing the contents in place keeps the adapter's list reference valid.
            if (null != infos) {
                collectionInfos.clear();
                collectionInfos.addAll(infos);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onExitClick() {
        checkBeforeExit();
    }

    @Override
    public void onBackPressed() {
        // Back press runs the same entered-score check as the title bar back button.
        checkBeforeExit();
    }
}
