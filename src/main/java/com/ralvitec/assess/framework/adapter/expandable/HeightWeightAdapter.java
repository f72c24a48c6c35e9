/*
 * Binds an expandable list in which each group header shows a baby and its child row holds a
 * height input and a weight input, and saves both values to the server. Each EditText has its own
 * HeightWeightWatcher. The watcher copies typed text into the baby's tmpHeight/tmpHeight1 or
 * tmpWeight/tmpWeight1 fields, picked by the field's view id. Save in the expanded header
 * validates those temps, writes them into baby.physiology, collapses the group and posts height,
 * weight and kid, with the adapter acting as click and response listener. When both values are
 * already stored, either one may be changed alone; otherwise both must be entered. Binding a
 * collapsed header clears all four temps, discarding unsaved input.
 */
package com.ralvitec.assess.framework.adapter.expandable;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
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
 *  编辑身高体重
 */
public class HeightWeightAdapter extends BabyExpandableAdapter implements View.OnClickListener,ResponseListener {
    /**
     * Used to find the focused view, to collapse a group after Save or Cancel, and to get the
     * window token when hiding the keyboard.
     */
    private ExpandableListView listView;
    private int expandMode;
    private String userIdKey = "user_id";
    private String userId;
    /**
     * Maximum length handed to each HeightWeightWatcher, the same for both inputs.
     */
    private static final int DEFAULT_INPUT_LENGTH = 5;

    public HeightWeightAdapter(Context context, ExpandableListView listView, int expandMode) {
        super(context);
        this.listView = listView;
        userId = SpUtils.getString(context.getApplicationContext(), userIdKey, "");
        this.expandMode = expandMode;
    }


    @Override
    protected View bindGroupView(final int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
        GroupHolder holder = null;

        // Save and Cancel listeners are set only at inflation because the adapter handles every
        // header. The group comes from the tags refreshed on each bind.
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

        final MyBabyBean baby = getBaby(groupPosition);
        if (baby != null) {
            int avatarRes;
            // Gender 0 or 1 selects the boy default avatar and any other value the girl one. With
            // a null avatar URL the resource is also set directly.
            if (baby.gender == 1 || baby.gender == 0) {
                avatarRes = R.drawable.default_avatar_boy;
            } else {
                avatarRes = R.drawable.default_avatar_girl ;
            }
            ImageDisplayHelper.getInstance().displayImage(baby.avatar, holder.avatarView, avatarRes, avatarRes);
            if (baby.avatar == null) {
                holder.avatarView.setImageResource(avatarRes);
            }

            holder.nameView.setText(baby.name);
            // Rewritten on each bind since recycled headers move between groups. onClick reads
            // them back as the group position.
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
                // okcompile shows when either height or weight is stored, or after a save set
                // isForbitOperate. For example, height 0, weight 12.5 gives okcompile.
                if(baby.physiology.height!=0||baby.physiology.weight!=0){
                    holder.compileImg.setImageResource(R.drawable.okcompile);
                }else{
                    if (baby.isForbitOperate) {
                        holder.compileImg.setImageResource(R.drawable.okcompile);
                    } else {
                        holder.compileImg.setImageResource(R.drawable.add_icon);
                    }
                }

                holder.saveView.setVisibility(View.GONE);
                holder.cancelView.setVisibility(View.GONE);
            }

            // Clearing all four temps on a collapsed bind is what discards unsaved input after
            // Cancel or any collapse.
            if (!isExpanded) {
                baby.tmpHeight = null;
                baby.tmpWeight = null;
                baby.tmpHeight1 = null;
                baby.tmpWeight1 = null;
            }
        }

        return convertView;
    }



    @Override
    protected View bindChildView(final int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {

        ChildHolder holder;
        View itemView;
        if (convertView == null) {
            holder = new ChildHolder();
            // This layout holds two inputs, inputEt1 for height and inputEt2 for weight, sharing
            // one name and one unit view.
            itemView = View.inflate(context, R.layout.expandedchildviewitem, null);
            holder.nameView = (TextView) itemView.findViewById(R.id.evTvName);
            holder.heightInputView = (EditText) itemView.findViewById(R.id.inputEt1);
            holder.weightInputView = (EditText) itemView.findViewById(R.id.inputEt2);
            holder.unitView = (TextView) itemView.findViewById(R.id.evTvUnit);
            itemView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
            itemView = convertView;
        }
        // The baby is read directly from babies. Each hint falls back to the R.string.input text
        // for a stored 0, or to the stored float as a string, so 95.5f becomes "95.5".
        MyBabyBean baby = babies.get(groupPosition);
        if (baby != null) {
            if (TextUtils.isEmpty(baby.tmpHeight)) {
                if(baby.physiology.height==0) {
                    baby.tmpHeight = context.getString(R.string.input);
                }else{
                    baby.tmpHeight = baby.physiology.height+"";
                }
            }
            if (TextUtils.isEmpty(baby.tmpWeight)) {
                if(baby.physiology.weight==0){
                    baby.tmpWeight = context.getString(R.string.input);
                }else{
                    baby.tmpWeight = baby.physiology.weight+"";
                }
            }

            // Each EditText gets its own watcher through its own tag. Each field is emptied before
            // its hint is set, so typed values appear as hints after a rebind.
            bindWatcher(holder.heightInputView, groupPosition);
            holder.heightInputView.setHint(baby.tmpHeight);

            bindWatcher(holder.weightInputView, groupPosition);
            holder.weightInputView.setHint(baby.tmpWeight);
            // For a null baby the incoming convertView is returned unchanged instead of itemView.
            convertView = itemView;
        }

        return convertView;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The group position was stored as the view's tag in bindGroupView.
        int position = (int) v.getTag();
        final MyBabyBean baby = getBaby(position);
        if (baby != null) {
            if (id == R.id.save) {
                // 保存
                if(baby.physiology.weight!=0&&baby.physiology.height!=0){
                    // Nothing typed in either field shows the modificationcontent toast and skips
                    // the upload.
                    if(TextUtils.isEmpty(baby.tmpHeight1) && TextUtils.isEmpty(baby.tmpWeight1)) {
                        ToastUtil.show(context, context.getString(R.string.modificationcontent));
                    }else{
                        //判断是否有身高输入数据
                        if (!(TextUtils.isEmpty(baby.tmpHeight1))&&TextUtils.isEmpty(baby.tmpWeight1)) {
                            if (baby.tmpHeight1.equals(".") || Float.parseFloat(baby.tmpHeight1) < 1) {
                                ToastUtil.show(context,context.getString(R.string.heightandweightaltercontent));
                                return;
                            }
                            baby.physiology.height = Float.parseFloat(baby.tmpHeight1);
                        }else if (!(TextUtils.isEmpty(baby.tmpWeight1))&&TextUtils.isEmpty(baby.tmpHeight1)){
                            if(baby.tmpWeight1.equals(".") || Float.parseFloat(baby.tmpWeight1) < 1){
                                ToastUtil.show(context,context.getString(R.string.heightandweightaltercontent));
                                return;
                            }
                            baby.physiology.weight=Float.parseFloat(baby.tmpWeight1);
                        }else if(!(TextUtils.isEmpty(baby.tmpHeight1))&&!(TextUtils.isEmpty(baby.tmpWeight1))){
                            // Because && binds tighter than ||, these three checks together reject
                            // a "." in either field or either value below 1. For example, "50" and
                            // "0.8" fail the second check, while "50" and "12" pass all three.
                            if (baby.tmpHeight1.equals(".") || baby.tmpWeight1.equals(".") || Float.parseFloat(baby.tmpHeight1) < 1 && Float.parseFloat(baby.tmpWeight1) >= 1) {
                                ToastUtil.show(context, context.getString(R.string.heightandweightaltercontent));
                                return;
                            }
                            if (baby.tmpWeight1.equals(".") || baby.tmpHeight1.equals(".") || Float.parseFloat(baby.tmpWeight1) < 1 && Float.parseFloat(baby.tmpHeight1) >= 1) {
                                ToastUtil.show(context, context.getString(R.string.heightandweightaltercontent));
                                return;
                            }
                            if (baby.tmpWeight1.equals(".") || baby.tmpHeight1.equals(".") || Float.parseFloat(baby.tmpHeight1) < 1 && Float.parseFloat(baby.tmpWeight1) < 1) {
                                ToastUtil.show(context, context.getString(R.string.heightandweightaltercontent));
                                return;
                            }
                            baby.physiology.height=Float.parseFloat(baby.tmpHeight1);
                            baby.physiology.weight=Float.parseFloat(baby.tmpWeight1);
                        }
                        // physiology is updated before uploadRecord so the request carries the new
                        // values. The follow-up steps run for any of the three input cases.
                        View focusView = listView.findFocus();
                        if (focusView != null) {
                            focusView.clearFocus();
                        }
                        baby.isForbitOperate = true; // 禁用编辑操作
                        // 上传数据并且刷新
                        listView.collapseGroup(position);
                        uploadRecord(baby);
                        hideKeyboard();
                    }
                }else{
                    // Each flag is true when its temp still equals the R.string.input placeholder
                    // that bindChildView sets for an unstored value.
                    boolean tmpHeight =baby.tmpHeight.equals(context.getString(R.string.input));
                    boolean tmpWeight =baby.tmpWeight.equals(context.getString(R.string.input));
                    // On first entry, both typed values are required; if either is empty the
                    // babyinformationcontent1 toast is shown.
                    if(TextUtils.isEmpty(baby.tmpHeight1) || TextUtils.isEmpty(baby.tmpWeight1)||tmpHeight&&tmpWeight) {
                        ToastUtil.show(context, context.getString(R.string.babyinformationcontent1));
                    }else{
                        // A "." in either field falls to the final else and shows the
                        // heightandweightaltercontent toast.
                        if(!baby.tmpHeight1.equals(".") && !baby.tmpWeight1.equals(".") ) {
                            // With both placeholder flags false, these checks reject when either
                            // value is below 1. For example, "0.5" and "12" fail the first check,
                            // while "80" and "11" are saved as 80.0f and 11.0f.
                            if (Float.parseFloat(baby.tmpHeight1) < 1 && !tmpWeight&&Float.parseFloat(baby.tmpWeight1) >= 1  ) {
                                ToastUtil.show(context, context.getString(R.string.heightandweightaltercontent));
                            } else if (Float.parseFloat(baby.tmpWeight1) < 1 && !tmpHeight&&Float.parseFloat(baby.tmpHeight1) >=1 ) {
                                ToastUtil.show(context, context.getString(R.string.heightandweightaltercontent));
                            }else if  (Float.parseFloat(baby.tmpHeight1) < 1 && Float.parseFloat(baby.tmpWeight1) < 1 ) {
                                ToastUtil.show(context, context.getString(R.string.heightandweightaltercontent));
                            }else{

                                baby.physiology.height = Float.parseFloat(baby.tmpHeight1) ;
                                baby.physiology.weight = Float.parseFloat(baby.tmpWeight1) ;
                                View focusView = listView.findFocus();
                                if (focusView != null) {
                                    focusView.clearFocus();
                                }
                                baby.isForbitOperate = true; // 禁用编辑操作
                                // 上传数据并且刷新
                                listView.collapseGroup(position);
                                uploadRecord(baby);
                                hideKeyboard();
                            }
                        }else{ToastUtil.show(context, context.getString(R.string.heightandweightaltercontent));}

                    }
                }

            } else if (id == R.id.cancel) {
                // Cancel clears focus and all four temps, then collapses; physiology is left
                // unchanged.
                View focusView = listView.findFocus();
                if (focusView != null) {
                    focusView.clearFocus();
                }
                baby.tmpHeight = null;
                baby.tmpWeight = null;
                baby.tmpHeight1=null;
                baby.tmpWeight1=null;
                // 取消
                listView.collapseGroup(position);
            }
        }

    }

    /**
     * Each call creates a new HttpDispatcher with this adapter as its listener. It posts a JSON
     * body of height, weight and kid to the physiology record path under the sport base URL.
     */
    private void uploadRecord(MyBabyBean bean) {
        // 上传身高体重数据
        UpLoadBabyTarget2 uploadBabyTarget2=new UpLoadBabyTarget2();
        uploadBabyTarget2.height=bean.physiology.height;
        uploadBabyTarget2.weight=bean.physiology.weight;
        uploadBabyTarget2.kid=bean.kid_id;
        final String upLoadResult = JsonParser.getInstance().toJson(uploadBabyTarget2);

        HttpDispatcher httpDispatcher = new HttpDispatcher();
        httpDispatcher.dispatchRequest(this);
        httpDispatcher.submitWithBody(String.format("%s/evaluation/api/v1/physiology/record",
                ApiUrls.getSportUrl()), null, upLoadResult);

    }

    /**
     * Only a toast is shown; physiology was already updated before the request.
     */
    @Override
    public void onSuccess(ResponseBuilder responseBuilder) {
            ToastUtil.show(context, context.getString(R.string.savesucceed));

    }

    /**
     * A toast is shown on failure, and the values already written to physiology stay.
     */
    @Override
    public void onFailure(ResponseBuilder responseBuilder) {
        ToastUtil.show(context, context.getString(R.string.saveerror));
    }

    /**
     * Cached in the child row's tag so a recycled row reuses its views.
     */
    public class ChildHolder {
        public TextView nameView;
        public EditText heightInputView;
        public EditText weightInputView;
        public TextView unitView;
    }

    /**
     * The watcher is looked up in the EditText's tag and detached before setText(""). Otherwise
     * clearing a recycled field would write an empty string into the previously bound baby's
     * temps. It is then re-pointed at the new position and attached again, and bindEditText saves
     * it in the tag.
     */
    private void bindWatcher(EditText editView, int position) {
        HeightWeightWatcher watcher = null;
        Object tag = editView.getTag();
        if (tag instanceof HeightWeightWatcher) {
            watcher = (HeightWeightWatcher) tag;
            editView.removeTextChangedListener(watcher);
            watcher.setContext(context).setMaxLength(DEFAULT_INPUT_LENGTH);
        }
        editView.setText("");
        if (watcher == null) {
            watcher = new HeightWeightWatcher(context, DEFAULT_INPUT_LENGTH);
        }
        watcher.setPosition(position).bindEditText(editView);
    }

    /**
     * Tracks one EditText and its group position, which stays -1 until setPosition is called.
     * isValidPosition gates every write into babies.
     */
    class HeightWeightWatcher extends LengthLimitWatcher {

        private EditText editText;
        private int position = -1;

        public HeightWeightWatcher(Context context, int maxLength) {
            super(context, maxLength);
        }

        public HeightWeightWatcher setPosition(int position) {
            this.position = position;
            return this;
        }

        public HeightWeightWatcher bindEditText(EditText editText) {
            this.editText = editText;
            if (this.editText != null) {
                this.editText.addTextChangedListener(this);
                this.editText.setTag(this);
            }
            return this;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The base watcher runs first; text is copied only when a field is bound and the
            // position is accepted.
            super.afterTextChanged(s);
            if (editText == null) {
                return;
            }
            if (!isValidPosition(position)) {
                return;
            }
            String text = editText.getText().toString();

            MyBabyBean baby = babies.get(position);
            int viewId = editText.getId();
            // The field's view id picks the pair to update: inputEt1 writes the height temps and
            // inputEt2 the weight temps. The first of each pair becomes the hint on rebind, and
            // the second is what Save validates.
            if (viewId == R.id.inputEt1) {
                baby.tmpHeight = text;
                baby.tmpHeight1 = text;
            } else if (viewId == R.id.inputEt2) {
                baby.tmpWeight = text;
                baby.tmpWeight1 = text;
            }
        }
    }


    /**
     * Hides the keyboard for the list's window. A keyboard that is already closed stays closed.
     */
    private void hideKeyboard() {
        // Uses the list's window token with flags 0.
        InputMethodManager inputmanger = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        //隐藏软键盘
        inputmanger.hideSoftInputFromWindow(listView.getWindowToken(), 0);
    }
}
