/*
 * Binds an expandable list in which each group header shows a baby and its child row holds one
 * heart-rate input, and saves that value to the server. Text typed in the child's EditText goes
 * through HeartRateWatcher into the baby's tmpHeartRate and tmpHeartRate1 fields. tmpHeartRate
 * also feeds the input hint, while tmpHeartRate1 is what Save reads. Tapping Save in the expanded
 * header checks tmpHeartRate1, writes it into baby.physiology.heart_rate, collapses the group and
 * posts the value, with the adapter acting as both click and response listener. Once a collapsed
 * header is bound again, both temp fields are cleared, so unsaved input is dropped.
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
 * 编辑心率适配器
 */
public class HeartRateAdapter extends BabyExpandableAdapter implements View.OnClickListener,ResponseListener {

    /**
     * Used to find the focused view, to collapse a group after Save or Cancel, and to get the
     * window token when hiding the keyboard.
     */
    private ExpandableListView listView;
    private int expandMode;
    private String userIdKey = "user_id";
    private String userId;
    /**
     * Maximum length handed to every HeartRateWatcher created or reused in bindWatcher.
     */
    private static final int DEFAULT_INPUT_LENGTH = 5;

    public HeartRateAdapter(Context context, ExpandableListView listView, int expandMode) {
        super(context);
        this.listView = listView;
        userId = SpUtils.getString(context.getApplicationContext(), userIdKey, "");
        this.expandMode = expandMode;
    }


    @Override
    protected View bindGroupView(final int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
        GroupHolder holder = null;

        // The adapter is the click listener for every header, so listeners are attached only once,
        // at inflation. Which group was tapped comes from the tags set on each bind.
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

        MyBabyBean baby = getBaby(groupPosition);
        if (baby != null) {
            int avatarRes;
            // Gender 0 or 1 picks the boy default avatar and any other value picks the girl one.
            // The same resource is passed for both fallback arguments of displayImage.
            if (baby.gender == 1 || baby.gender == 0) {
                avatarRes = R.drawable.default_avatar_boy;
            } else {
                avatarRes = R.drawable.default_avatar_girl ;
            }
            ImageDisplayHelper.getInstance().displayImage(baby.avatar, holder.avatarView, avatarRes, avatarRes);
            // With no avatar URL the default resource is also set directly on the view.
            if (baby.avatar == null) {
                holder.avatarView.setImageResource(avatarRes);
            }
            holder.nameView.setText(baby.name);
            // These tags are rewritten on every bind because a recycled header can be reused for
            // another group. onClick casts them back to the group position.
            holder.saveView.setTag(groupPosition);
            holder.cancelView.setTag(groupPosition);

            // An expanded header gets a grey background and shows Save and Cancel. A collapsed one
            // gets a white background and shows the status icon instead.
            if (isExpanded) {
                convertView.setBackgroundColor(Color.parseColor("#f8f8f8"));
                holder.compileImg.setVisibility(View.GONE);
                holder.saveView.setVisibility(View.VISIBLE);
                holder.cancelView.setVisibility(View.VISIBLE);
            } else {
                convertView.setBackgroundColor(Color.parseColor("#ffffff"));
                holder.compileImg.setVisibility(View.VISIBLE);

                // The icon is okcompile when a heart rate is stored or isForbitOperate was set by
                // a save; otherwise it is add_icon. For example, heart_rate 0 with isForbitOperate
                // false gives add_icon.
                if (baby.physiology.heart_rate != 0) {
                    holder.compileImg.setImageResource(R.drawable.okcompile);
                } else {
                    if (baby.isForbitOperate) {
                        holder.compileImg.setImageResource(R.drawable.okcompile);
                    } else {
                        holder.compileImg.setImageResource(R.drawable.add_icon);
                    }
                }
                holder.saveView.setVisibility(View.GONE);
                holder.cancelView.setVisibility(View.GONE);
            }

            // Clearing the temps here is what makes Cancel, or any collapse, discard typed input.
            // The next child bind then rebuilds the hint from the stored value.
            if (!isExpanded) {
                baby.tmpHeartRate = null;
                baby.tmpHeartRate1 = null;
            }
        }

        return convertView;
    }



    /**
     * Fills the child row's label, unit and input for groupPosition; childPosition is not read.
     */
    @Override
    protected View bindChildView(int groupPosition,final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {

        ChildHolder holder;
        View itemView;
        if (convertView == null) {
            holder = new ChildHolder();
            itemView = View.inflate(context, R.layout.expandedchildview_single_item, null);
            holder.nameView = (TextView) itemView.findViewById(R.id.evTvName);
            holder.inputView = (EditText) itemView.findViewById(R.id.inputEt1);
            holder.unitView = (TextView) itemView.findViewById(R.id.evTvUnit);
            itemView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
            itemView = convertView;
        }

        holder.nameView.setText("心率");
        holder.unitView.setText("bpm");

        // The baby is taken straight from babies, not through getBaby as in the header.
        MyBabyBean baby = babies.get(groupPosition);
        if (baby != null) {
            // Hint fallback when no temp text exists: a stored heart_rate of 0 gives the
            // R.string.input text, otherwise the float as a string, so 72f gives "72.0".
            if (TextUtils.isEmpty(baby.tmpHeartRate)) {
                if (baby.physiology.heart_rate == 0) {
                    baby.tmpHeartRate = context.getString(R.string.input);
                } else {
                    baby.tmpHeartRate = baby.physiology.heart_rate+"";
                }
            }

            // bindWatcher empties the field before the hint is set. Typed text is held in the
            // baby's fields, and after a rebind the field shows it as the hint.
            bindWatcher(holder.inputView, groupPosition);
            holder.inputView.setHint(baby.tmpHeartRate);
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
                if(baby.physiology.heart_rate!=0){
                    if(TextUtils.isEmpty(baby.tmpHeartRate1)) {
                        ToastUtil.show(context, context.getString(R.string.modificationcontent));
                    }else{
                        if(!TextUtils.isEmpty(baby.tmpHeartRate1) ) {
                            // "." or any value below 1 is rejected with the heartratecontent
                            // toast. For example, "0.5" is rejected and "75" is stored as 75.0f.
                            if (baby.tmpHeartRate1.equals(".") || Float.parseFloat(baby.tmpHeartRate1) < 1) {
                                ToastUtil.show(context,context.getString(R.string.heartratecontent));
                                return;
                            }
                            baby.physiology.heart_rate=Float.parseFloat(baby.tmpHeartRate1);
                        }
                        // physiology is updated before uploadRecord so the request carries the new
                        // value. Focus is cleared, the group collapsed and the keyboard hidden
                        // after the upload starts.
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
                    baby.tmpHeartRate.equals(context.getString(R.string.input));
                    // With no stored heart rate, an empty tmpHeartRate1 shows the
                    // babyinformationcontent1 toast instead.
                    if(TextUtils.isEmpty(baby.tmpHeartRate1)) {
                        ToastUtil.show(context, context.getString(R.string.babyinformationcontent1));
                    }else{
                        // A lone "." falls to the else branch and shows the same heartratecontent
                        // toast as a value below 1; anything else runs the same save sequence as
                        // the edit branch.
                        if(!baby.tmpHeartRate1.equals(".")  ) {
                            if (Float.parseFloat(baby.tmpHeartRate1) < 1) {
                                ToastUtil.show(context,context.getString(R.string.heartratecontent));
                            } else {
                                baby.physiology.heart_rate=Float.parseFloat(baby.tmpHeartRate1);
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
                        }else{ ToastUtil.show(context,context.getString(R.string.heartratecontent));}
                    }
                }
            } else if (id == R.id.cancel) {
                // Cancel clears focus and both temps before collapsing, leaving physiology as it
                // was.
                View focusView = listView.findFocus();
                if (focusView != null) {
                    focusView.clearFocus();
                }
                baby.tmpHeartRate = null;
                baby.tmpHeartRate1 =null;
                // 取消
                listView.collapseGroup(position);
            }
        }
    }

    /**
     * Each call builds a new HttpDispatcher with this adapter as its response listener. It posts a
     * JSON body with heart_rate and kid to the physiology record path under the sport base URL.
     */
    private void uploadRecord(MyBabyBean bean) {
        // 上传心率数据
        UpLoadBabyTarget2 uploadBabyTarget2=new UpLoadBabyTarget2();
        uploadBabyTarget2.heart_rate=bean.physiology.heart_rate;
        uploadBabyTarget2.kid=bean.kid_id;
        final String upLoadResult = JsonParser.getInstance().toJson(uploadBabyTarget2);
        Log.d("upload","========upLoadResult======="+upLoadResult);
        HttpDispatcher httpDispatcher = new HttpDispatcher();
        httpDispatcher.dispatchRequest(this);
        httpDispatcher.submitWithBody(String.format("%s/evaluation/api/v1/physiology/record",
                ApiUrls.getSportUrl()), null, upLoadResult);

    }

    /**
     * Only a toast is shown; the local data was already changed before the request.
     */
    @Override
    public void onSuccess(ResponseBuilder responseBuilder) {
        ToastUtil.show(context, context.getString(R.string.savesucceed));

    }

    /**
     * A toast is shown on failure, and the value already written to physiology stays.
     */
    @Override
    public void onFailure(ResponseBuilder responseBuilder) {
        ToastUtil.show(context, context.getString(R.string.saveerror));
    }

    /**
     * Cached in the child row's tag so recycled rows skip findViewById.
     */
    public class ChildHolder {
        public TextView nameView; // 心率
        public EditText inputView;
        public TextView unitView; // 心率单位
    }


    /**
     * A watcher is reused through the EditText's tag. It is detached before setText("") so that
     * clearing a recycled field does not write an empty string into the baby it was previously
     * bound to. It is then re-pointed at the new position and attached again, and bindEditText
     * stores it back in the tag.
     */
    private void bindWatcher(EditText editView, int position) {
        HeartRateWatcher watcher = null;
        Object tag = editView.getTag();
        if (tag instanceof HeartRateWatcher) {
            watcher = (HeartRateWatcher) tag;
            editView.removeTextChangedListener(watcher);
            watcher.setContext(context).setMaxLength(DEFAULT_INPUT_LENGTH);
        }
        editView.setText("");
        if (watcher == null) {
            watcher = new HeartRateWatcher(context, DEFAULT_INPUT_LENGTH);
        }
        watcher.setPosition(position).bindEditText(editView);
    }

    /**
     * Tracks one EditText and the group position it writes to. position stays -1 until setPosition
     * is called, and isValidPosition gates every write.
     */
    class HeartRateWatcher extends LengthLimitWatcher {

        private EditText editText;
        private int position = -1;

        public HeartRateWatcher(Context context, int maxLength) {
            super(context, maxLength);
        }

        public HeartRateWatcher setPosition(int position) {
            this.position = position;
            return this;
        }

        public HeartRateWatcher bindEditText(EditText editText) {
            this.editText = editText;
            if (this.editText != null) {
                this.editText.addTextChangedListener(this);
                this.editText.setTag(this);
            }
            return this;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The base watcher runs first. After that, text is copied only when a field is bound
            // and the position is accepted.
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
            // Both temps get the same text: tmpHeartRate becomes the hint on the next bind, and
            // tmpHeartRate1 is what Save validates.
            if (viewId == R.id.inputEt1) {
                baby.tmpHeartRate = text;
                baby.tmpHeartRate1 = text;
            }
        }
    }


    /**
     * Hides the keyboard whether or not it is open when Save is tapped.
     */
    private void hideKeyboard() {
        // Uses the list's window token with flags 0.
        InputMethodManager inputmanger = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        //隐藏软键盘
        inputmanger.hideSoftInputFromWindow(listView.getWindowToken(), 0);
    }
}
