/*
 * Drives an expandable list in which each group row is a baby and its single child row is an
 * editable sit-height field in cm. A watcher bound to each input copies the typed text into the
 * baby's two temporary strings. The Save button on the expanded group row checks tmpSit_height1,
 * writes it into physiology.sit_height, collapses the group and submits a JSON record. The outcome
 * comes back as a toast through this adapter's ResponseListener callbacks. Cancel, and any redraw
 * of a collapsed group, drop the temporary strings, so each expansion starts again from the stored
 * value.
 */
package com.ralvitec.assess.framework.adapter.expandable;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.assess.bean.servicebean.MyBabyBean;
import com.ralvitec.assess.bean.servicebean.UpLoadBabyTarget2;
import com.ralvitec.assess.common.config.listener.LengthLimitWatcher;
import com.ralvitec.assess.common.util.JsonParser;
import com.ralvitec.assess.common.util.SpUtils;
import com.ralvitec.assess.framework.R;
import com.ralvitec.assess.service.config.ApiUrls;
import com.ralvitec.assess.service.network.dispatch.HttpDispatcher;
import com.ralvitec.assess.service.http.ResponseBuilder;
import com.ralvitec.assess.service.http.ResponseListener;
import com.ralvitec.assess.service.image.ImageDisplayHelper;
import com.ralvitec.assess.service.toast.ToastUtil;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 坐高数据适配器
 */
public class SitHeightAdapter extends BabyExpandableAdapter implements View.OnClickListener, ResponseListener {
    /**
     * Used to find and clear the focused view, to collapse a group after save or cancel, and to
     * supply the window token when hiding the keyboard.
     */
    private ExpandableListView listView;
    private int groupIndex;
    private String userId;
    private String userIdKey = "user_id";
    /**
     * Passed as maxCount to every watcher's LengthLimitWatcher base, both when a watcher is
     * created and when a recycled one is bound again.
     */
    private static final int MAX_DIGITS = 5;

    public SitHeightAdapter(Context context, final ExpandableListView listView, int groupIndex) {
        super(context);
        this.listView = listView;
        // Read through SpUtils under userIdKey, with an empty string as the default when nothing
        // is stored.
        this.userId = SpUtils.getString(context.getApplicationContext(),
                userIdKey, "");
        this.groupIndex = groupIndex;
    }

    @Override
    protected View bindGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        // A new row gets its holder and click listeners here once. Recycled rows get the holder
        // back from the view tag, so listeners are never added twice.
        if (convertView == null) {
            holder = new GroupHolder();
            convertView = View.inflate(context, R.layout.expandedgroupviewitem, null);
            holder.avatarView = (CircleImageView) convertView.findViewById(R.id.expandable_ItemImg);
            holder.nameView = (TextView) convertView.findViewById(R.id.expandable_ItemNameTextView);
            holder.compileImg = (ImageView) convertView.findViewById(R.id.expand_compile_img);
            holder.cancelView = (TextView) convertView.findViewById(R.id.cancel);
            holder.saveView = (TextView) convertView.findViewById(R.id.save);
            holder.saveView.setOnClickListener(this);
            holder.cancelView.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        MyBabyBean babyBean = getBaby(groupPosition);
        if (babyBean != null) {
            // Gender 0 or 1 selects the boy default and any other value selects the girl default.
            // The same drawable serves as both placeholder and error image.
            int defaultAvatar = babyBean.gender == 1 || babyBean.gender == 0 ? R.drawable.default_avatar_boy
                    : R.drawable.default_avatar_girl;
            ImageDisplayHelper.getInstance().displayImage(babyBean.avatar, holder.avatarView, defaultAvatar, defaultAvatar);
            // With a null avatar the default is also set directly, so the view ends up showing the
            // default drawable.
            if(babyBean.avatar==null){
                holder.avatarView.setImageResource(defaultAvatar);
            }


            holder.nameView.setText(babyBean.name);
            // The group position is stored on both buttons because onClick gets the baby back from
            // the clicked view's tag.
            holder.saveView.setTag(groupPosition);
            holder.cancelView.setTag(groupPosition);
            if (isExpanded) {
                convertView.setBackgroundColor(Color.parseColor("#f8f8f8"));
                holder.compileImg.setVisibility(View.GONE);
                holder.saveView.setVisibility(View.VISIBLE);
                holder.cancelView.setVisibility(View.VISIBLE);
            } else {
                convertView.setBackgroundColor(Color.parseColor("#ffffff"));
                holder.compileImg.setVisibility(View.VISIBLE);
                // A stored non-zero sit_height, or isForbitOperate (which onClick sets on save),
                // shows the done icon. Otherwise the add icon marks a baby with no entry yet.
                if (babyBean.physiology.sit_height!=0) {
                    holder.compileImg.setImageResource(R.drawable.okcompile);
                }else{
                        if(babyBean.isForbitOperate){
                            holder.compileImg.setImageResource(R.drawable.okcompile);
                        }else{
                            holder.compileImg.setImageResource(R.drawable.add_icon);
                        }
                    }
                holder.saveView.setVisibility(View.GONE);
                holder.cancelView.setVisibility(View.GONE);
            }

            // A collapsed group throws away the unsaved input strings, so reopening it shows the
            // stored value as the hint rather than text typed earlier.
            if (!isExpanded) {
                babyBean.tmpSit_height = null;
                babyBean.tmpSit_height1 = null;
            }
        }
        return convertView;
    }

    @Override
    protected View bindChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        SitHeightChildHolder holder;
        View itemView;
        // Child rows use the same recycling scheme as group rows, with SitHeightChildHolder kept
        // in the row's tag.
        if (convertView == null) {
            holder = new SitHeightChildHolder();
            itemView = View.inflate(context, R.layout.expandedchildview_single_item, null);
            holder.nameView = (TextView) itemView.findViewById(R.id.evTvName);
            holder.inputView = (EditText) itemView.findViewById(R.id.inputEt1);
            holder.unitView = (TextView) itemView.findViewById(R.id.evTvUnit);
            itemView.setTag(holder);
        } else {
            holder = (SitHeightChildHolder) convertView.getTag();
            itemView = convertView;
        }

        holder.nameView.setText("坐高");
        holder.unitView.setText("cm");
        MyBabyBean babyBean = babies.get(groupPosition);
        if (babyBean != null) {
            // The hint is rebuilt only when no input is pending. A sit_height of 65.5 gives
            // "65.5", and zero gives the R.string.input prompt. Text typed earlier stays in
            // tmpSit_height and becomes the hint when the row is bound again.
            if (TextUtils.isEmpty(babyBean.tmpSit_height)) {
                babyBean.tmpSit_height = babyBean.physiology.sit_height==0?context.getString(R.string.input):babyBean.physiology.sit_height+"";
            }

            // bindWatcher empties the field, so the value appears only as a hint and typing starts
            // from blank. The hint is therefore set after it, from the value worked out above.
            bindWatcher(holder.inputView, groupPosition);
            holder.inputView.setHint(babyBean.tmpSit_height);
            convertView = itemView;
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        // The tag is the group position set in bindGroupView for the save and cancel views.
        final int position = (Integer) v.getTag();
        final MyBabyBean baby = getBaby(position);
        if (baby != null) {
            if (viewId == R.id.save) {
                // With a value already stored, Save needs a new entry; with none stored it needs a
                // first entry. Both branches apply the same checks and differ only in the toast
                // shown for empty input.
                if (baby.physiology.sit_height!=0) {
                    if (TextUtils.isEmpty(baby.tmpSit_height1)){
                        ToastUtil.show(context, context.getString(R.string.modificationcontent));
                    }else {

                        if(!TextUtils.isEmpty(baby.tmpSit_height1)) {
                            // A lone "." is caught before parseFloat is reached. Values under 1,
                            // such as "0.5", are refused too, and the group stays open for
                            // correction.
                            if (baby.tmpSit_height1.equals(".") || Float.parseFloat(baby.tmpSit_height1) < 1) {
                                ToastUtil.show(context, context.getString(R.string.sitweightaltercontent));
                                return;
                            }
                            baby.physiology.sit_height = Float.parseFloat(baby.tmpSit_height1);
                        }

                        // Focus is taken off the focused view inside the list before the group is
                        // collapsed.
                        View v1 = listView.findFocus();
                        if(v1!=null){
                            v1.clearFocus();
                        }
                        // The value is committed to physiology and the row collapsed before the
                        // upload is submitted, so the list shows the new state whatever the
                        // request's outcome.
                        baby.isForbitOperate=true;
                        listView.collapseGroup(position);
                        uploadRecord(baby);
                        hideKeyboard();
                    }
                }else {
                    if (TextUtils.isEmpty(baby.tmpSit_height1)) {
                        ToastUtil.show(context, context.getString(R.string.babyinformationcontent1));
                    } else {
                        if (!baby.tmpSit_height1.equals(".")) {
                            // For example, "1" is accepted and stored as 1.0, while "0.9" only
                            // shows the toast and leaves physiology unchanged.
                            if(Float.parseFloat(baby.tmpSit_height1)<1){
                                ToastUtil.show(context, context.getString(R.string.sitweightaltercontent));
                            }else{
                            baby.physiology.sit_height = Float.parseFloat(baby.tmpSit_height1);

                            View v2 = listView.findFocus();
                            if (v2 != null) {
                                v2.clearFocus();
                            }
                            baby.isForbitOperate=true;
                            listView.collapseGroup(position);
                            uploadRecord(baby);
                            hideKeyboard();}
                        }else{
                            ToastUtil.show(context, context.getString(R.string.sitweightaltercontent));
                        }
                    }
                }
            } else if (viewId == R.id.cancel) {
                // Cancel drops both pending strings and collapses the group without touching
                // physiology or uploading anything.
                View v1 = listView.findFocus();
                if(v1!=null){
                    v1.clearFocus();
                }
                baby.tmpSit_height = null;
                baby.tmpSit_height1 = null;
                listView.collapseGroup(position);
            }
        }
    }

    @Override
    public void onSuccess(ResponseBuilder builder) {
        // A successful upload only shows a toast; the stored value was already set in onClick.
        ToastUtil.show(context,context.getString(R.string.savesucceed));
    }

    /**
     * A failed upload shows a toast, and physiology keeps the value set before the request.
     */
    @Override
    public void onFailure(ResponseBuilder builder) {
        ToastUtil.show(context, context.getString(R.string.saveerror));
    }

    /**
     * Builds the body from the stored sit_height and kid_id, serialises it with JsonParser, and
     * registers this adapter as the listener, so onSuccess or onFailure reports the result.
     */
    private void uploadRecord(MyBabyBean baby) {
        UpLoadBabyTarget2 upLoadBabyTarget = new UpLoadBabyTarget2();
        upLoadBabyTarget.sit_height=baby.physiology.sit_height;
        upLoadBabyTarget.kid=baby.kid_id;
        String object = JsonParser.getInstance().toJson(upLoadBabyTarget);
        Log.d("zhu", "========upLoadResult=======" + object);
        HttpDispatcher dispatcher = new HttpDispatcher();
        dispatcher.dispatchRequest(this);
        // The endpoint is the sport base URL from ApiUrls joined with the physiology record path.
        // The second argument is passed as null.
        dispatcher.submitWithBody(String.format("%s/evaluation/api/v1/physiology/record",
                ApiUrls.getSportUrl()), null, object);
    }

    /**
     * Each EditText holds at most one watcher, kept in its own tag, so a recycled child row reuses
     * it instead of piling up listeners.
     */
    private void bindWatcher(EditText target, int position) {
        Object tag = target.getTag();
        HeightTextWatcher textWatcher = null;

        if (tag instanceof HeightTextWatcher) {
            textWatcher = (HeightTextWatcher) tag;
            // The watcher is detached before setText("") so that clearing the field does not write
            // an empty string into the pending fields of the group this row showed before.
            target.removeTextChangedListener(textWatcher);
            textWatcher.setContext(context).setMaxLength(MAX_DIGITS);
        }

        target.setText("");

        if (textWatcher == null) {
            textWatcher = new HeightTextWatcher(context, MAX_DIGITS);
        }
        // Setting the new position and attaching again makes later typing update the baby of the
        // group now on screen.
        textWatcher.setPosition(position).attachTo(target);
    }


    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        // hideSoftInputFromWindow hides the keyboard if it is shown. It is called only after a
        // successful save.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(listView.getWindowToken(), 0);
    }

    /**
     * Copies the field's text into the baby at position, after the LengthLimitWatcher base has
     * handled the change.
     */
    class HeightTextWatcher extends LengthLimitWatcher {

        /**
         * Stays -1 until bindWatcher calls setPosition.
         */
        private int position = -1;

        private EditText editText;

        public HeightTextWatcher(Context context, int maxCount) {
            super(context, maxCount);
        }

        public HeightTextWatcher setPosition(int position) {
            this.position = position;
            return this;
        }

        public HeightTextWatcher attachTo(EditText editText) {
            this.editText = editText;
            if (this.editText != null) {
                this.editText.addTextChangedListener(this);
                // The watcher also stores itself in the EditText tag, which is how bindWatcher
                // finds it on the next bind.
                this.editText.setTag(this);
            }
            return this;
        }

        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            // Nothing is recorded until an EditText is attached and isValidPosition accepts the
            // position.
            if (editText == null || !isValidPosition(this.position)) {
                return;
            }


            String content = editText.getText().toString();

            MyBabyBean baby = babies.get(position);
            final int viewId = editText.getId();
            if (viewId == R.id.inputEt1) {
                // Both strings receive the same text. tmpSit_height feeds the hint on rebind, and
                // tmpSit_height1 is what Save checks and parses.
                baby.tmpSit_height = content;
                baby.tmpSit_height1 = content;
            }
        }
    }

    /**
     * Caches the child row's label, unit and input views so a recycled row skips the findViewById
     * lookups.
     */
    public class SitHeightChildHolder {
        public TextView nameView, unitView;
        public EditText inputView;
    }
}
