/*
 * Lets the user enter or change each baby's high and low blood pressure in an expandable list.
 * Each group row shows an avatar and a name, and its single child row holds two numeric inputs.
 * Typed text flows from the EditTexts through InputWatcher into temporary string fields on
 * MyBabyBean. The save handler in onClick validates those strings, writes them into
 * bean.physiology, collapses the group and posts the record. Collapsing makes bindGroupView clear
 * the temporary fields and cancel clears them directly, so an abandoned edit is discarded. Server
 * responses only produce a toast.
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
import com.ralvitec.assess.service.http.ResponseBuilder;
import com.ralvitec.assess.service.http.ResponseListener;
import com.ralvitec.assess.service.image.ImageDisplayHelper;
import com.ralvitec.assess.service.network.dispatch.HttpDispatcher;
import com.ralvitec.assess.service.toast.ToastUtil;

import de.hdodenhof.circleimageview.CircleImageView;

public class BloodPressureAdapter extends BabyExpandableAdapter implements View.OnClickListener, ResponseListener {
    /**
     * Preference key under which the constructor reads the user id.
     */
    private String userIdKey = "user_id";
    private ExpandableListView listView;
    private String userId;
    /**
     * Length limit handed to every InputWatcher through its LengthLimitWatcher base.
     */
    private final static int MAX_INPUT_LENGTH = 5;
    private int displayMode;

    public BloodPressureAdapter(Context context, ExpandableListView listView, int displayMode) {
        super(context);
        this.listView = listView;
        userId = SpUtils.getString(context.getApplicationContext(), userIdKey, "");
        this.displayMode = displayMode;
    }

    @Override
    protected View bindGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder groupHolder;
        // A new row is inflated and its views are cached in a GroupHolder set as the tag. Both
        // save and cancel route to this adapter's onClick.
        if (convertView == null) {
            groupHolder = new GroupHolder();
            convertView = View.inflate(context, R.layout.expandedgroupviewitem, null);
            groupHolder.avatarView = (CircleImageView) convertView.findViewById(R.id.expandable_ItemImg);
            groupHolder.nameView = (TextView) convertView.findViewById(R.id.expandable_ItemNameTextView);
            groupHolder.compileImg = (ImageView) convertView.findViewById(R.id.expand_compile_img);
            groupHolder.cancelView = (TextView) convertView.findViewById(R.id.cancel);
            groupHolder.saveView = (TextView) convertView.findViewById(R.id.save);
            groupHolder.saveView.setOnClickListener(this);
            groupHolder.cancelView.setOnClickListener(this);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        MyBabyBean bean = getBaby(groupPosition);
        if (bean != null) {
            // Gender 0 or 1 gets the boy placeholder and any other value the girl placeholder. The
            // same drawable is passed for both placeholder arguments of displayImage.
            int defaultAvatar = bean.gender == 1 || bean.gender == 0 ? R.drawable.default_avatar_boy : R.drawable.default_avatar_girl;
            ImageDisplayHelper.getInstance().displayImage(bean.avatar, groupHolder.avatarView, defaultAvatar, defaultAvatar);
            // With no avatar URL, the placeholder is set explicitly instead of being left to
            // displayImage.
            if (bean.avatar == null) {
                groupHolder.avatarView.setImageResource(defaultAvatar);
            }
            groupHolder.nameView.setText(bean.name);
            // The position tags let onClick find which baby's save or cancel was pressed, since
            // these views are reused across recycled rows.
            groupHolder.saveView.setTag(groupPosition);
            groupHolder.cancelView.setTag(groupPosition);
            // An expanded row is in editing mode: grey background, save and cancel shown, edit
            // icon hidden.
            if (isExpanded) {
                convertView.setBackgroundColor(Color.parseColor("#f8f8f8"));
                groupHolder.compileImg.setVisibility(View.GONE);
                groupHolder.saveView.setVisibility(View.VISIBLE);
                groupHolder.cancelView.setVisibility(View.VISIBLE);
            } else {
                convertView.setBackgroundColor(Color.parseColor("#ffffff"));
                groupHolder.compileImg.setVisibility(View.VISIBLE);
                // A collapsed row shows the done icon once either stored pressure is non-zero or a
                // save has set isForbitOperate, and the add icon otherwise. For example, high 120
                // with low 0 shows okcompile.
                if (bean.physiology.high_blood_pressure != 0 || bean.physiology.low_blood_pressure != 0) {
                    groupHolder.compileImg.setImageResource(R.drawable.okcompile);
                } else {
                    if (bean.isForbitOperate) {
                        groupHolder.compileImg.setImageResource(R.drawable.okcompile);
                    } else {
                        groupHolder.compileImg.setImageResource(R.drawable.add_icon);
                    }
                }
                groupHolder.saveView.setVisibility(View.GONE);
                groupHolder.cancelView.setVisibility(View.GONE);
            }
            // Clearing the temporary strings on each collapsed redraw means that reopening a group
            // starts from the stored values, not from text typed before the last collapse.
            if (!isExpanded) {
                bean.tmpHightblood = null;
                bean.tmpLowblood = null;
                bean.tmpHightblood1 = null;
                bean.tmpLowblood1 = null;
            }
        }
        return convertView;
    }

    @Override
    protected View bindChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder childHolder;
        View itemView;
        // Inflates the two-input layout only for a fresh view and caches its views in a
        // ChildHolder.
        if (convertView == null) {
            childHolder = new ChildHolder();
            itemView = View.inflate(context, R.layout.expandedchildviewblooditem, null);
            childHolder.highLabel = (TextView) itemView.findViewById(R.id.evTvName);
            childHolder.lowLabel = (TextView) itemView.findViewById(R.id.evTvName1);
            childHolder.highInput = (EditText) itemView.findViewById(R.id.inputEt1);
            childHolder.lowInput = (EditText) itemView.findViewById(R.id.inputEt2);
            childHolder.highUnitView = (TextView) itemView.findViewById(R.id.evTvUnit);
            childHolder.lowUnitView = (TextView) itemView.findViewById(R.id.evTvUnit1);
            itemView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
            itemView = convertView;
        }
        childHolder.highLabel.setText("高压");
        childHolder.highUnitView.setText("mmHg");
        childHolder.lowLabel.setText("低压");
        childHolder.lowUnitView.setText("mmHg");
        // Reads babies directly rather than through getBaby, so groupPosition must be in range
        // here.
        MyBabyBean bean = babies.get(groupPosition);
        if (bean != null) {
            // A stored 0 shows the input prompt as the hint, while a stored reading such as 120
            // shows its decimal string. A non-empty temporary string, such as text typed earlier,
            // is kept as is.
            if (TextUtils.isEmpty(bean.tmpHightblood)) {
                bean.tmpHightblood = bean.physiology.high_blood_pressure == 0 ? context.getString(R.string.input) : bean.physiology.high_blood_pressure + "";
            }
            if (TextUtils.isEmpty(bean.tmpLowblood)) {
                bean.tmpLowblood = bean.physiology.low_blood_pressure == 0 ? context.getString(R.string.input) : bean.physiology.low_blood_pressure + "";
            }
            // bindInputWatcher empties the field, so typed text is not kept in the EditText across
            // rebinds. The hint, read from the temporary string after the watcher is rebound, is
            // what carries the value.
            bindInputWatcher(childHolder.highInput, groupPosition);
            childHolder.highInput.setHint(bean.tmpHightblood);
            bindInputWatcher(childHolder.lowInput, groupPosition);
            childHolder.lowInput.setHint(bean.tmpLowblood);
            convertView = itemView;
        }
        return convertView;
    }

    @Override
    public void onClick(View view) {
        // Only save and cancel register this listener, and both carry their group position as a
        // tag set in bindGroupView.
        int id = view.getId();
        int position = (int) view.getTag();
        MyBabyBean bean = getBaby(position);
        if (bean != null) {
            if (id == R.id.save) {
                // Taken when at least one pressure has never been stored (0), and then both new
                // values are required. The else branch handles the case where both are already
                // stored, and there either or both may be changed.
                if (bean.physiology.low_blood_pressure == 0 || bean.physiology.high_blood_pressure == 0) {
                    // A temporary string equal to the input prompt means the field still shows its
                    // placeholder hint, with nothing typed since the row was bound.
                    boolean isInputHigh = bean.tmpHightblood.equals(context.getString(R.string.input)) ? true : false;
                    boolean isInputLow = bean.tmpLowblood.equals(context.getString(R.string.input)) ? true : false;
                    // Both typed strings must be present. For example, a stored 0/0 with typed
                    // high 120 and low 80 reaches the range checks below.
                    if (!TextUtils.isEmpty(bean.tmpHightblood1) && !TextUtils.isEmpty(bean.tmpLowblood1) && !(isInputHigh && isInputLow)) {
                        // A lone "." cannot be parsed by Float.parseFloat, so it is rejected
                        // before any parse call.
                        if (bean.tmpHightblood1.equals(".") || bean.tmpLowblood1.equals(".")) {
                            ToastUtil.show(context, context.getString(R.string.lowblood_highblood));
                        } else if (Float.parseFloat(bean.tmpHightblood1) < 1 && !isInputLow && Float.parseFloat(bean.tmpLowblood1) >= 1) {
                            ToastUtil.show(context, context.getString(R.string.lowblood_highblood));
                        } else if (Float.parseFloat(bean.tmpLowblood1) < 1 && !isInputHigh && Float.parseFloat(bean.tmpHightblood1) >= 1) {
                            ToastUtil.show(context, context.getString(R.string.lowblood_highblood));
                        } else if (Float.parseFloat(bean.tmpHightblood1) < 1 && Float.parseFloat(bean.tmpLowblood1) < 1) {
                            ToastUtil.show(context, context.getString(R.string.lowblood_highblood));
                        } else {
                            // Stored on the bean before the request is sent. onFailure only
                            // shows a message, so the values stay even if the server rejects them.
                            bean.physiology.high_blood_pressure = Float.parseFloat(bean.tmpHightblood1);
                            bean.physiology.low_blood_pressure = Float.parseFloat(bean.tmpLowblood1);
                            View view2 = listView.findFocus();
                            if (view2 != null)
                                view2.clearFocus();
                            // isForbitOperate makes the collapsed row show the done icon
                            // regardless of the stored numbers.
                            bean.isForbitOperate = true;
                            // Collapsing makes bindGroupView clear the temporary strings, so the
                            // next expansion reads the saved numbers from physiology.
                            this.listView.collapseGroup(position);
                            submitRecord(bean);
                            hideKeyboard();
                        }
                    } else {
                        ToastUtil.show(context, context.getString(R.string.babyinformationcontent1));
                    }
                } else {
                    // Both values are already stored here, so typing nothing at all only produces
                    // the "no modification" toast.
                    if (TextUtils.isEmpty(bean.tmpHightblood1) && TextUtils.isEmpty(bean.tmpLowblood1)) {
                        ToastUtil.show(context, context.getString(R.string.modificationcontent));
                    } else {
                        // Only high typed: it must be at least 1, and it replaces the stored high
                        // while the stored low is kept. For example, a stored 120/80 with typed
                        // high 130 submits 130/80.
                        if (!TextUtils.isEmpty(bean.tmpHightblood1) && (TextUtils.isEmpty(bean.tmpLowblood1))) {
                            if (bean.tmpHightblood1.equals(".") || Float.parseFloat(bean.tmpHightblood1) < 1) {
                                ToastUtil.show(context, context.getString(R.string.lowblood_highblood));
                                return;
                            }
                            bean.physiology.high_blood_pressure = Float.parseFloat(bean.tmpHightblood1);
                        } else if (!TextUtils.isEmpty(bean.tmpLowblood1) && (TextUtils.isEmpty(bean.tmpHightblood1))) {
                            if (bean.tmpLowblood1.equals(".") || Float.parseFloat(bean.tmpLowblood1) < 1) {
                                ToastUtil.show(context, context.getString(R.string.lowblood_highblood));
                                return;
                            }
                            bean.physiology.low_blood_pressure = Float.parseFloat(bean.tmpLowblood1);
                        } else if (!TextUtils.isEmpty(bean.tmpHightblood1) && !TextUtils.isEmpty(bean.tmpLowblood1)) {
                            // These three checks reject a lone "." on either side and any pair
                            // with a side below 1, for example high 0.8 with low 70.
                            if (bean.tmpHightblood1.equals(".") || bean.tmpLowblood1.equals(".")
                                    || Float.parseFloat(bean.tmpHightblood1) < 1 && Float.parseFloat(bean.tmpLowblood1) >= 1) {
                                ToastUtil.show(context, context.getString(R.string.lowblood_highblood));
                                return;
                            }
                            if (bean.tmpLowblood1.equals(".") || bean.tmpHightblood1.equals(".")
                                    || Float.parseFloat(bean.tmpLowblood1) < 1 && Float.parseFloat(bean.tmpHightblood1) >= 1) {
                                ToastUtil.show(context, context.getString(R.string.lowblood_highblood));
                                return;
                            }
                            if (bean.tmpLowblood1.equals(".") || bean.tmpHightblood1.equals(".")
                                    || Float.parseFloat(bean.tmpHightblood1) < 1 && Float.parseFloat(bean.tmpLowblood1) < 1) {
                                ToastUtil.show(context, context.getString(R.string.lowblood_highblood));
                                return;
                            }
                            bean.physiology.high_blood_pressure = Float.parseFloat(bean.tmpHightblood1);
                            bean.physiology.low_blood_pressure = Float.parseFloat(bean.tmpLowblood1);
                        }

                        // Shared tail for all three accepted cases in this branch: clear focus,
                        // mark the bean, collapse, submit, then hide the keyboard.
                        View view2 = listView.findFocus();
                        if (view2 != null)
                            view2.clearFocus();
                        bean.isForbitOperate = true;
                        this.listView.collapseGroup(position);
                        submitRecord(bean);
                        hideKeyboard();
                    }
                }
            } else if (id == R.id.cancel) {
                // Cancel discards the typed text without touching physiology, then collapses the
                // group.
                View view2 = listView.findFocus();
                if (view2 != null)
                    view2.clearFocus();
                bean.tmpHightblood = null;
                bean.tmpLowblood = null;
                bean.tmpHightblood1 = null;
                bean.tmpLowblood1 = null;
                this.listView.collapseGroup(position);
            }
        }
    }

    @Override
    public void onSuccess(ResponseBuilder response) {
        ToastUtil.show(context, context.getString(R.string.savesucceed));
    }

    @Override
    public void onFailure(ResponseBuilder response) {
        ToastUtil.show(context, context.getString(R.string.saveerror));
    }

    /**
     * Posts both stored pressures and kid_id as JSON, including a value that was left unchanged.
     * The response only triggers a success or failure toast.
     */
    private void submitRecord(MyBabyBean bean) {
        UpLoadBabyTarget2 t = new UpLoadBabyTarget2();
        t.high_blood_pressure = bean.physiology.high_blood_pressure;
        t.low_blood_pressure = bean.physiology.low_blood_pressure;
        t.kid = bean.kid_id;
        String json = JsonParser.getInstance().toJson(t);
        HttpDispatcher dispatcher = new HttpDispatcher();
        // The listener is registered before the request is submitted, so the response reaches
        // onSuccess or onFailure.
        dispatcher.dispatchRequest(this);
        String url = String.format("%s/evaluation/api/v1/physiology/record", ApiUrls.getSportUrl());
        dispatcher.submitWithBody(url, null, json);
    }


    /**
     * Mirrors one EditText's text into the temporary fields of the baby at its position. It stores
     * itself in the EditText's tag so bindInputWatcher can find it and detach it when the row is
     * recycled.
     */
    class InputWatcher extends LengthLimitWatcher {
        /**
         * Stays -1 until setPosition is called. isValidPosition rejects -1, so a watcher without a
         * position writes nothing.
         */
        private int position = -1;
        private EditText editText;

        public InputWatcher(Context context, int maxLength) {
            super(context, maxLength);
        }

        public InputWatcher setPosition(int position) {
            this.position = position;
            return this;
        }

        public InputWatcher bindTo(EditText editText) {
            this.editText = editText;
            if (this.editText != null) {
                this.editText.addTextChangedListener(this);
                this.editText.setTag(this);
            }
            return this;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Runs the base LengthLimitWatcher handling first, then reads the resulting text.
            super.afterTextChanged(editable);
            if (editText != null && isValidPosition(position)) {
                String txtValue = editText.getText().toString();
                MyBabyBean bean = babies.get(position);
                int viewId = editText.getId();
                // The EditText id selects the field: inputEt1 feeds both high strings and inputEt2
                // both low ones. The plain string drives the hint, and the string ending in 1 is
                // what onClick parses.
                if (viewId == R.id.inputEt1) {
                    bean.tmpHightblood = txtValue;
                    bean.tmpHightblood1 = txtValue;
                } else if (viewId == R.id.inputEt2) {
                    bean.tmpLowblood = txtValue;
                    bean.tmpLowblood1 = txtValue;
                }
            }
        }

    }

    /**
     * Moves an EditText's watcher to a new group position. The old watcher is removed before the
     * text is cleared, so the clear does not write an empty string into the previous baby's
     * fields. It is then reused with the same context and length limit.
     */
    private void bindInputWatcher(EditText editText, int position) {
        InputWatcher watcher = null;
        Object tag = editText.getTag();
        if (tag instanceof InputWatcher) {
            watcher = (InputWatcher) tag;
            editText.removeTextChangedListener(watcher);
            watcher.setContext(context).setMaxLength(MAX_INPUT_LENGTH);
        }
        editText.setText("");
        if (watcher == null) {
            watcher = new InputWatcher(context, MAX_INPUT_LENGTH);
        }
        // bindTo re-adds the listener and refreshes the tag, so the EditText ends up with one
        // InputWatcher pointing at the current position.
        watcher.setPosition(position).bindTo(editText);
    }

    /**
     * View references for a child row, kept in its tag so that recycled rows reuse them.
     */
    public class ChildHolder {
        public TextView highLabel;
        public TextView lowLabel;
        public EditText highInput;
        public EditText lowInput;
        public TextView highUnitView;
        public TextView lowUnitView;
    }

    /**
     * Called after a successful save, once focus has been cleared and the group collapsed.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
        // Hides the keyboard for the list's window; does nothing if it is already hidden.
        imm.hideSoftInputFromWindow(listView.getWindowToken(), 0);
    }
}
