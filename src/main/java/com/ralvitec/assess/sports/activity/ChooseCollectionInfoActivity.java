/*
 * Screen for a multiple-choice sports question: it creates one empty score entry per child, shows
 * them through a VideoAdapter, and fills the title row with the question title followed by each
 * option. Scoring, media and submit logic come from BaseCollectionInfoActivity; this class fixes
 * the question type, builds the list and dispatches clicks by view id. Edited entries returned by
 * the media screen replace the list contents in place, so the adapter, which holds the same list,
 * redraws them.
 */
package com.ralvitec.assess.sports.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.ralvitec.assess.bean.servicebean.MyBabyBean;
import com.ralvitec.assess.bean.sports.SportOptionBean;
import com.ralvitec.assess.bean.sports.SportQuestionContentBean;
import com.ralvitec.assess.service.loading.DialogHelper;
import com.ralvitec.assess.sports.R;
import com.ralvitec.assess.sports.adapter.VideoAdapter;
import com.ralvitec.assess.sports.bean.CollectionInfoBean;
import com.ralvitec.assess.sports.constants.SportsConstants;

import java.util.ArrayList;
import java.util.List;

public class ChooseCollectionInfoActivity extends BaseCollectionInfoActivity implements View.OnClickListener {

    private VideoAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_info);
        // Set before anything else, so buildCommitJson later sends the choice type.
        questionType = SportsConstants.QUESTION_TYPE_CHOICE;

        // 初始化
        initViews();
        // 构建成绩数据
        buildCollectionList();
        // buildCollectionList runs after initViews because it needs babies and listView.
        addHeaderViews();
        // 绑定监听
        setClickListeners(this);
        // 加载头部
        loadHeader();

        // 设置吸顶布局
        SportQuestionContentBean content = questionDetail.question_content;
        // Raw list whose first element is the trimmed title, followed by one string per option;
        // setOptions sends it to both title rows.
        ArrayList optionList = new ArrayList();
        optionList.add(content.title.trim());

        // 吸顶布局的选项按钮数据
        List<SportOptionBean> options = content.options;
        for (int i = 0; i < options.size(); i++) {
            // Each option reads as seq, a dot and the trimmed text; for seq 2 with text " jump "
            // it becomes 2.jump.
            optionList.add(options.get(i).seq + "." + options.get(i).context.trim());
        }
        setOptions(optionList);
    }

    /**
     * 构建成绩数据
     */
    private void buildCollectionList() {

        // Entries start with no score and an empty media list; the adapter and the base class
        // share this same list object.
        collectionInfos = new ArrayList<>();
        for (int i = 0; i < babies.size(); i++) {
            MyBabyBean baby = babies.get(i);
            CollectionInfoBean info = new CollectionInfoBean();
            info.babyBean = baby;
            info.activityInfoList = new ArrayList<>();
            collectionInfos.add(info);
        }

        // 设置数据到适配器
        adapter = new VideoAdapter(this, listView);
        adapter.setData(collectionInfos);

        listView.setAdapter(adapter);
    }

    // 活动结果返回
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with data for REQUEST_CODE_SEND is handled; anything else leaves the
        // list unchanged.
        if (resultCode == RESULT_OK && null != data) {

            if (requestCode != REQUEST_CODE_SEND) {
                return;
            }

            // 获得返回的成绩数据
            Object object = data.getSerializableExtra("extra-args-key-babies");
            ArrayList<CollectionInfoBean> infos = null;

            try {
                // A value that is not a List is ignored; a List that is not an ArrayList throws on
                // the cast, the exception is caught, and infos stays null.
                if (object instanceof List) {
                    infos = (ArrayList<CollectionInfoBean>) object;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (null != infos) {
                // Clearing and refilling, instead of reassigning, keeps the adapter bound to
                // collectionInfos.
                collectionInfos.clear();
                collectionInfos.addAll(infos);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Photo and video buttons pass input types 1 and 2 to startSendMedias. The three info
        // entries show the project text for their type, and the next button runs the submit
        // checks.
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
    protected void onExitClick() {
        checkBeforeExit();
    }

    @Override
    public void onBackPressed() {
        // Back press and the title bar back button both go through the entered-score check instead
        // of closing at once.
        checkBeforeExit();
    }

}
