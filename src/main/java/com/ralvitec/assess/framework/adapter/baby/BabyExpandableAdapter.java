/*
 * Backs an ExpandableListView of babies: each group row shows an avatar, a name and edit, save and
 * cancel controls, and its single child row holds height and weight inputs. Text typed into those
 * inputs flows through InputWatcher into the baby's tmpHeight/tmpWeight and tmpHeight1/tmpWeight1
 * fields. onClick reads those fields when a group's save button is pressed, validates them and
 * writes physiology values. It then collapses the group and posts the values with
 * uploadPhysiology, whose response callbacks only show a toast. Rendering a collapsed group, or
 * pressing cancel, clears the temporary fields. setBabies must run before rows appear, because the
 * list starts out null.
 */
package com.ralvitec.assess.framework.adapter.baby;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvitec.assess.bean.servicebean.MyBabyBean;
import com.ralvitec.assess.bean.servicebean.UpLoadBabyTarget;
import com.ralvitec.assess.common.config.listener.LengthLimitWatcher;
import com.ralvitec.assess.common.util.JsonParser;
import com.ralvitec.assess.framework.R;
import com.ralvitec.assess.service.config.ApiUrls;
import com.ralvitec.assess.service.http.ResponseBuilder;
import com.ralvitec.assess.service.http.ResponseListener;
import com.ralvitec.assess.service.network.dispatch.HttpDispatcher;
import com.ralvitec.assess.service.image.ImageDisplayHelper;
import com.ralvitec.assess.service.toast.ToastUtil;
import com.ralvitec.assess.service.toast.UserSession;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * Serves as the shared click listener for every group's save and cancel buttons and as the
 * response listener for each upload; each button therefore carries its group position as an
 * Integer tag.
 */
public class BabyExpandableAdapter extends BaseExpandableListAdapter implements View.OnClickListener, ResponseListener {

    private static final String TAG = "SAMPLEUSER";
    private ArrayList<MyBabyBean> babies;
    /**
     * Every group has exactly one child row, the height/weight editor; nothing in this class
     * changes the count.
     */
    private int childCount = 1;
    private String userId = "user_id";
    /**
     * Character limit handed to every InputWatcher through the LengthLimitWatcher constructor or
     * setMaxLength.
     */
    private static final int inputMaxLength = 5;
    private final Context context;
    private final ExpandableListView expandList;
    /**
     * Read once at construction as a string and turned back into an int in uploadPhysiology.
     */
    private String kindergartenId;
    /**
     * Chooses the upload host: 1 posts to ApiUrls.getLarvaUrl(), any other value to
     * ApiUrls.getFurionUrl().
     */
    private final int mode;

    public BabyExpandableAdapter(Context context, ExpandableListView expandList, int mode) {
        this.mode = mode;
        // Uses the application context for the session lookup of the default kindergarten.
        this.kindergartenId = String.valueOf(UserSession.getDefaultKindergartenId(context.getApplicationContext()));
        this.expandList = expandList;
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        // A null or empty list yields 0 groups, so the view requests no rows before setBabies
        // supplies data.
        return babies != null && babies.size() > 0 ? babies.size() : 0;
    }

    @Override
    public int getChildrenCount(int i) {
        return childCount;
    }

    public MyBabyBean getBaby(int i) {
        // Returns null for a null list or an out-of-range position instead of throwing;
        // getGroupView and onClick skip their work when they get null.
        return isValidPosition(i) ? babies.get(i) : null;
    }

    @Override
    public Object getGroup(int i) {
        return getBaby(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        // Child rows have no backing object; getChildView reads the group's baby directly.
        return null;
    }

    @Override
    public long getGroupId(int i) {
        // Group ids are simply positions, and hasStableIds reports them as stable.
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;
        View itemView;
        if (convertView == null) {
            childViewHolder = new ChildViewHolder();
            itemView = View.inflate(context, R.layout.expandedchildviewitem, null);
            childViewHolder.nameView = (TextView) itemView.findViewById(R.id.evTvName);
            childViewHolder.heightInput = (EditText) itemView.findViewById(R.id.inputEt1);
            childViewHolder.weightInput = (EditText) itemView.findViewById(R.id.inputEt2);
            childViewHolder.unitView = (TextView) itemView.findViewById(R.id.evTvUnit);
            itemView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
            itemView = convertView;
        }

        // No bounds check here; the position comes from the list view, which only asks for groups
        // below getGroupCount().
        MyBabyBean baby = babies.get(groupPosition);
        if (baby != null) {
            // The first render after a group opens seeds the hint from the stored value, or from
            // the localized input prompt when the stored value is 0. For example, a height of 95.5
            // gives the hint "95.5". Later renders keep whatever the watcher has written.
            if (TextUtils.isEmpty(baby.tmpHeight)) {
                baby.tmpHeight = baby.physiology.height == 0 ? context.getString(R.string.input) : "" + baby.physiology.height;
            }
            if (TextUtils.isEmpty(baby.tmpWeight)) {
                baby.tmpWeight = baby.physiology.weight == 0 ? context.getString(R.string.input) : "" + baby.physiology.weight;
            }

            // bindWatcher empties the field, so typed text survives recycling only as the hint
            // taken from tmpHeight or tmpWeight.
            bindWatcher(childViewHolder.heightInput, groupPosition);
            childViewHolder.heightInput.setHint(baby.tmpHeight);

            bindWatcher(childViewHolder.weightInput, groupPosition);
            childViewHolder.weightInput.setHint(baby.tmpWeight);
            convertView = itemView;
        }
        // When the baby is null, the incoming convertView is returned unchanged rather than the
        // inflated row.
        return convertView;
    }

    /**
     * Keeps exactly one InputWatcher per EditText, stored in the view's tag, and points it at the
     * group currently shown.
     */
    private void bindWatcher(EditText inputEditText, int groupPosition) {

        // 复用输入框上已绑定的监听器，先移除再重新绑定
        InputWatcher inputWatcher = null;
        // The tag holds the watcher that an earlier bindEditText call installed on this field.
        Object objectWatcher = inputEditText.getTag();

        if (objectWatcher instanceof InputWatcher) {
            inputWatcher = (InputWatcher) objectWatcher;
            // The watcher is detached before the setText("") call below, so clearing the field
            // does not write an empty string into the baby's temporary fields.
            inputEditText.removeTextChangedListener(inputWatcher);
            inputWatcher.setContext(context).setMaxLength(inputMaxLength);
        }
        inputEditText.setText("");
        if (inputWatcher == null) {
            // A field bound for the first time gets a new watcher.
            inputWatcher = new InputWatcher(context, inputMaxLength);
        }
        // setPosition redirects a recycled watcher to the new group, and bindEditText attaches it
        // again and stores it back in the tag.
        inputWatcher.setPosition(groupPosition).bindEditText(inputEditText);
    }


    /**
     * Caches a group row's views and is stored as the row's tag.
     */
    public class GroupViewHolder {
        public LinearLayout container;
        public CircleImageView avatarView;
        public TextView nameView;
        public ImageView editIcon;
        public TextView saveButton;
        public TextView cancelButton;
    }

    public class ChildViewHolder {
        public TextView nameView;
        public EditText heightInput;
        public EditText weightInput;
        public TextView unitView;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new GroupViewHolder();
            convertView = View.inflate(context, R.layout.expandedgroupviewitem, null);
            viewHolder.avatarView = (CircleImageView) convertView.findViewById(R.id.expandable_ItemImg);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.expandable_ItemNameTextView);
            viewHolder.editIcon = (ImageView) convertView.findViewById(R.id.expand_compile_img);
            viewHolder.cancelButton = (TextView) convertView.findViewById(R.id.cancel);
            viewHolder.saveButton = (TextView) convertView.findViewById(R.id.save);
            viewHolder.saveButton.setOnClickListener(this);
            viewHolder.cancelButton.setOnClickListener(this);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }

        MyBabyBean baby = getBaby(groupPosition);
        if (baby != null) {
            // Gender 0 or 1 selects the boy avatar and any other value selects the girl avatar;
            // the same drawable serves as both placeholder and error image.
            int imgRes = baby.gender == 1 || baby.gender == 0 ? R.drawable.default_avatar_boy : R.drawable.default_avatar_girl;
            ImageDisplayHelper.getInstance().displayImage(baby.avatar, viewHolder.avatarView, imgRes, imgRes);

            // 头像处理
            if (baby.avatar == null) {
                viewHolder.avatarView.setImageResource(imgRes);
            }

            viewHolder.nameView.setText(baby.name);
            // The position tags are refreshed on every bind, so a recycled row's buttons report
            // the group they now show to onClick.
            viewHolder.saveButton.setTag(groupPosition);
            viewHolder.cancelButton.setTag(groupPosition);
            // An expanded group gets the grey background and the save/cancel buttons; a collapsed
            // group gets the white background and the edit icon.
            if (isExpanded) {
                convertView.setBackgroundColor(Color.parseColor("#f8f8f8"));
                viewHolder.editIcon.setVisibility(View.GONE);
                viewHolder.saveButton.setVisibility(View.VISIBLE);
                viewHolder.cancelButton.setVisibility(View.VISIBLE);
            } else {
                convertView.setBackgroundColor(Color.parseColor("#ffffff"));
                viewHolder.editIcon.setVisibility(View.VISIBLE);
                // 身高体重都未填写时，已保存过的显示修改图标，否则显示添加图标
                if (baby.physiology.height == 0 && baby.physiology.weight == 0) {
                    // isForbitOperate is set by onClick once a save passes validation, so a group
                    // that has already been saved shows the edit icon rather than the add icon.
                    if (baby.isForbitOperate) {
                        viewHolder.editIcon.setImageResource(R.drawable.okcompile);
                    } else {
                        //没有数据时显示的添加图标
                        viewHolder.editIcon.setImageResource(R.drawable.add_icon);
                    }
                } else {
                    viewHolder.editIcon.setImageResource(R.drawable.okcompile);
                }
                viewHolder.saveButton.setVisibility(View.GONE);
                viewHolder.cancelButton.setVisibility(View.GONE);
            }

            // A collapsed group drops all four temporary fields, so the next expansion seeds its
            // hints from the stored physiology values; this is also how collapsing by tapping the
            // header discards unsaved input.
            if (isExpanded == false) {
                baby.tmpHeight = null;
                baby.tmpWeight = null;
                baby.tmpHeight1 = null;
                baby.tmpWeight1 = null;
            }
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Child rows do not act as selectable list items, but their EditTexts still accept input.
        return false;
    }

    /**
     * Keeps the caller's list reference; the adapter later mutates the beans' fields in place.
     */
    public void setBabies(ArrayList<MyBabyBean> babies) {
        this.babies = babies;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The tag is the Integer position set in getGroupView; only the save and cancel buttons
        // register this listener.
        int tag = (Integer) v.getTag();
        MyBabyBean baby = getBaby(tag);
        if (baby != null) {
            // The save path branches on whether the baby already has both a height and a weight
            // stored.
            if (viewId == R.id.save) {
                // Both stored values are non-zero, so this is an edit: either field may change on
                // its own.
                if ((baby.physiology.weight != 0) && (baby.physiology.height != 0)) {
                    // Nothing was typed in either field, so a toast asks for changes and nothing
                    // is saved.
                    if ((TextUtils.isEmpty(baby.tmpHeight1)) && (TextUtils.isEmpty(baby.tmpWeight1))) {
                        ToastUtil.show(context, context.getString(R.string.modificationcontent));
                    } else {
                        // Only height was typed. "." or a value below 1 (for example "0.5") is
                        // refused; otherwise height is replaced and the stored weight is kept.
                        if ((TextUtils.isEmpty(baby.tmpHeight1)) == false && (TextUtils.isEmpty(baby.tmpWeight1) == true)) {
                            if (baby.tmpHeight1.equals(".") || Float.parseFloat(baby.tmpHeight1) < 1) {
                                ToastUtil.show(context, context.getString(R.string.heightandweightaltercontent));
                                return;
                            }
                            baby.physiology.height = Float.parseFloat(baby.tmpHeight1);
                        } else if ((TextUtils.isEmpty(baby.tmpWeight1)) == false && (TextUtils.isEmpty(baby.tmpHeight1) == true)) {
                            if (baby.tmpWeight1.equals(".") || Float.parseFloat(baby.tmpWeight1) < 1) {
                                ToastUtil.show(context, context.getString(R.string.heightandweightaltercontent));
                                return;
                            }
                            baby.physiology.weight = Float.parseFloat(baby.tmpWeight1);
                        } else if ((TextUtils.isEmpty(baby.tmpHeight1)) == false && (TextUtils.isEmpty(baby.tmpWeight1)) == false) {
                            // Because && binds tighter than ||, this check refuses "." in either
                            // field, or a height below 1 together with a weight of at least 1. The
                            // next check covers a weight below 1 with a height of at least 1, and
                            // the third covers both below 1. Together they refuse any value below
                            // 1: for example, height "80" with weight "0.8" fails the second
                            // check.
                            if (baby.tmpHeight1.equals(".") || baby.tmpWeight1.equals(".") || Float.parseFloat(baby.tmpHeight1) < 1 && Float.parseFloat(baby.tmpWeight1) >= 1) {
                                ToastUtil.show(context, context.getString(R.string.heightandweightaltercontent));
                                return;
                            }
                            if (baby.tmpWeight1.equals(".") || baby.tmpHeight1.equals(".") || Float.parseFloat(baby.tmpWeight1) < 1 && Float.parseFloat(baby.tmpHeight1) >= 1) {
                                ToastUtil.show(context, context.getString(R.string.heightandweightaltercontent));
                                return;
                            }
                            if (baby.tmpWeight1.equals(".") || baby.tmpHeight1.equals(".") || (Float.parseFloat(baby.tmpHeight1) < 1 && Float.parseFloat(baby.tmpWeight1) < 1)) {
                                ToastUtil.show(context, context.getString(R.string.heightandweightaltercontent));
                                return;
                            }
                            baby.physiology.height = Float.parseFloat(baby.tmpHeight1);
                            baby.physiology.weight = Float.parseFloat(baby.tmpWeight1);
                        }
                        View focus = expandList.findFocus();
                        if (focus != null) {
                            focus.clearFocus();
                        }
                        // The local physiology values are already overwritten at this point; the
                        // baby is marked saved, the group collapses (its next render clears the
                        // temporary fields), the request is sent and the keyboard is hidden.
                        baby.isForbitOperate = true;
                        expandList.collapseGroup(tag);
                        uploadPhysiology(baby);
                        hideKeyboard();
                    }
                } else {

                    // 输入框内容是否仍为默认的“请输入”提示
                    boolean tmpHeight1b = baby.tmpHeight.equals(context.getString(R.string.input));
                    boolean tmpWeight1b = baby.tmpWeight.equals(context.getString(R.string.input));
                    // No complete stored record exists (height or weight is 0), so both fields
                    // must be typed. The prompt checks are also part of this condition; if a field
                    // is missing, the babyinformationcontent1 toast is shown instead.
                    if ((TextUtils.isEmpty(baby.tmpHeight1)) == false && TextUtils.isEmpty(baby.tmpWeight1) == false && (tmpWeight1b == false || tmpHeight1b == false)) {
                        if (baby.tmpHeight1.equals(".") || baby.tmpWeight1.equals(".")) {
                            ToastUtil.show(context, context.getString(R.string.heightandweightaltercontent));
                        } else {
                            // These are the same three refusals as on the edit path: height below
                            // 1, weight below 1, or both. For example, "0" with "12" is refused,
                            // while "85" with "12" saves.
                            if (Float.parseFloat(baby.tmpHeight1) < 1 && tmpWeight1b == false && Float.parseFloat(baby.tmpWeight1) >= 1) {
                                ToastUtil.show(context, context.getString(R.string.heightandweightaltercontent));
                            } else if (Float.parseFloat(baby.tmpWeight1) < 1 && tmpHeight1b == false && Float.parseFloat(baby.tmpHeight1) >= 1) {
                                ToastUtil.show(context, context.getString(R.string.heightandweightaltercontent));
                            } else if (Float.parseFloat(baby.tmpHeight1) < 1 && Float.parseFloat(baby.tmpWeight1) < 1) {
                                ToastUtil.show(context, context.getString(R.string.heightandweightaltercontent));
                            } else {
                                // Both stored values are replaced, followed by the same finish
                                // sequence as an edit: clear focus, mark saved, collapse, upload
                                // and hide the keyboard.
                                baby.physiology.height = Float.parseFloat(baby.tmpHeight1);
                                baby.physiology.weight = Float.parseFloat(baby.tmpWeight1);
                                View focus = expandList.findFocus();
                                if (focus != null) {
                                    focus.clearFocus();
                                }
                                baby.isForbitOperate = true;
                                expandList.collapseGroup(tag);
                                uploadPhysiology(baby);
                                hideKeyboard();
                            }
                        }
                    } else {
                        ToastUtil.show(context, context.getString(R.string.babyinformationcontent1));
                    }
                }
            } else if (viewId == R.id.cancel) {
                // Cancel discards the temporary input and collapses the group without touching the
                // stored physiology values.
                View focus = expandList.findFocus();
                if (focus != null) {
                    focus.clearFocus();
                }
                baby.tmpHeight = null;
                baby.tmpWeight = null;
                baby.tmpHeight1 = null;
                baby.tmpWeight1 = null;
                expandList.collapseGroup(tag);
            }
        }
    }

    /**
     * Copies the stored height and weight along with the baby and kindergarten identifiers into an
     * UpLoadBabyTarget, serializes it to JSON and posts it as the request body, with this adapter
     * receiving the result.
     */
    private void uploadPhysiology(MyBabyBean baby) {
        UpLoadBabyTarget babyTarget = new UpLoadBabyTarget();
        babyTarget.height = baby.physiology.height;
        babyTarget.weight = baby.physiology.weight;
        babyTarget.kid = baby.kid_id;
        babyTarget.age_month = baby.age_month;
        babyTarget.klass = baby.klass;
        babyTarget.kindergarten = Integer.parseInt(kindergartenId);
        String params = JsonParser.getInstance().toJson(babyTarget);
        HttpDispatcher request = new HttpDispatcher();
        // The listener is registered before submitting, so the response reaches onSuccess or
        // onFailure.
        request.dispatchRequest(this);
        if (mode != 1) {
            request.submitWithBody(String.format("%s/api/v1/physiology/record", ApiUrls.getFurionUrl()), null, params);
        } else {
            request.submitWithBody(String.format("%s/api/v1/physiology/record", ApiUrls.getLarvaUrl()), null, params);
        }

    }

    @Override
    public void onSuccess(ResponseBuilder obj) {
        // The only reaction to success or failure is a toast; the already updated local values are
        // not rolled back on failure.
        ToastUtil.show(context, context.getString(R.string.savesucceed));
    }

    @Override
    public void onFailure(ResponseBuilder obj) {
        ToastUtil.show(context, context.getString(R.string.saveerror));
    }

    /**
     * Copies a field's text into the bean of its bound group after each edit; the max length is
     * passed to LengthLimitWatcher.
     */
    class InputWatcher extends LengthLimitWatcher {
        private EditText editText;
        /**
         * -1 fails isValidPosition, so a watcher that has not been given a group writes nothing.
         */
        private int position = -1;

        public InputWatcher(Context context, int maxLength) {
            super(context, maxLength);
        }

        public InputWatcher setPosition(int position) {
            this.position = position;
            return this;
        }

        public InputWatcher bindEditText(EditText editText) {
            this.editText = editText;
            if (this.editText != null) {
                this.editText.addTextChangedListener(this);
                // The watcher stores itself in the field's tag so that bindWatcher can find it and
                // reuse it.
                this.editText.setTag(this);
            }
            return this;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The base handling runs first, then the current text is read from the EditText
            // itself.
            super.afterTextChanged(s);
            if (editText != null && isValidPosition(position)) {
                String str = editText.getText().toString();
                MyBabyBean baby = babies.get(position);
                // The field's id decides the target: inputEt1 fills both height fields and
                // inputEt2 both weight fields, so the hint copy and the value that onClick
                // validates always match.
                if (editText.getId() == R.id.inputEt1) {
                    baby.tmpHeight = str;
                    baby.tmpHeight1 = str;
                } else if (editText.getId() == R.id.inputEt2) {
                    baby.tmpWeight = str;
                    baby.tmpWeight1 = str;
                }
            }
        }
    }

    private boolean isValidPosition(int position) {
        // Shared bounds check for getBaby and InputWatcher; it also covers the list being null
        // before setBabies.
        return babies != null && position >= 0 && position < babies.size();
    }

    private void hideKeyboard() {
        // Uses the list's window token, so the keyboard hides whichever field held focus.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(expandList.getWindowToken(), 0);
    }

}
