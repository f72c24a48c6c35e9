/*
 * Runs a single-choice baby list inside a BabyListActivityPad, so the context must be that
 * activity for the casts to work. The constructor wires the list view and adapter. Taps toggle a
 * row and enable or disable the activity's start button depending on whether any baby is selected.
 * The adapter starts with kidBean.kids, but taps are resolved against the list passed to
 * setBabies, so setBabies must run before any tap. The selection is kept in a static list that all
 * instances share.
 */
package com.ralvitec.assess.babypad.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.ralvitec.assess.babypad.R;
import com.ralvitec.assess.babypad.activity.BabyListActivityPad;
import com.ralvitec.assess.babypad.adapter.BabyListAdapter;
import com.ralvitec.assess.babypad.bean.KidBeanPad;
import com.ralvitec.assess.babypad.bean.MyBabyBean;
import com.ralvitec.assess.bean.servicebean.Baby;
import com.ralvitec.assess.common.util.DensityUtil;
import com.ralvitec.assess.service.toast.ToastUtil;

import java.util.ArrayList;

public class BabyListController implements AdapterView.OnItemClickListener{

	private final Context context;

	private final View rootView;

	private KidBeanPad kidBean;

	private BabyListAdapter adapter;

	/**
	 * Static, so every controller shares this one selection; it holds at most one baby because
	 * selectItem clears it before adding.
	 */
	public static ArrayList<Baby> selectedBabies = new ArrayList<Baby>();

	private int selectedPosition = 0;

	private ListView listView;

	private int disabledColor;

	private int enabledColor;


	public BabyListController(Context context, View rootView, KidBeanPad kidBean) {
		this.context = context;
		this.rootView = rootView;
		this.kidBean = kidBean;
		//按钮的禁用颜色
		this.disabledColor = ContextCompat.getColor(context, R.color.color_disabled_text);
		this.enabledColor = ContextCompat.getColor(context, R.color.blue1);
		initListView();
		initAdapter();
	}

	private void initListView() {
		listView = (ListView) rootView.findViewById(R.id.babyListViewPad);
		//添加底边距
		View footerView= new View(context);
		footerView.setMinimumHeight(DensityUtil.dip2px(context, 57.0F));
		listView.addFooterView(footerView);
	}

	private void initAdapter() {
		adapter = new BabyListAdapter(context);
		if (kidBean != null) {
			if (kidBean.kids != null && kidBean.kids.size() > 0) {
				// A null or empty kid list leaves the adapter empty until setBabies supplies rows.
				adapter.setItems(kidBean.kids);
			}
		}
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	private ArrayList<MyBabyBean> babies;

	private boolean enabled;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		toggleItem(view, position);
	}

	private void toggleItem(View item, int position) {
		CheckBox checkBox = (CheckBox)item.findViewById(R.id.babyListCheckboxPad);
		// The footer added in initListView reports a position equal to the row count, so taps on
		// it fail this check and do nothing.
		if (position < babies.size()) {
			//屏蔽掉can_eval 不为0 的用户
			if (babies.get(position).can_eval != 0) {
				//如果此用户不能点击，弹出相应的提示
				ToastUtil.show(context, context.getString(R.string.can_eval_pad));
				return;
			}
			if (checkBox != null) {
				//如果原来被选中，取消选中，并从已选列表中移除
				if (checkBox.isChecked()) {
					babies.get(position).isCheck = false;
					selectedBabies.remove(babies.get(position));
					// Resetting the items makes the adapter redraw with the cleared isCheck flag.
					adapter.setItems(babies);
					//如果取消选中之后 已经没有被选中的baby，设置开始答题按钮禁用
					if (selectedBabies.size() == 0) {
						((BabyListActivityPad)context).
						setSureButtonStyle(context.getString(R.string.startTopic),disabledColor);
					}
					else {
						((BabyListActivityPad)context).
						setSureButtonStyle(context.getString(R.string.startTopic),enabledColor);
					}
				}
				else {
					selectItem(checkBox, position);
				}
			}
		}


	}

	/**
	 * 根据选中item的position更新选中状态
	 */

	private void selectItem(CheckBox view, int position) {
		Log.d("zoption", "----position-----"+position);
		// Clears the flag on every row except the tapped one. For example, tapping position 2
		// while 0 was checked leaves only row 2 checked and selectedBabies holding just that baby.
		for (int i = 0; i < babies.size(); i++) {
			if (i != position) {
				babies.get(i).isCheck = false;
			}
			else {
				selectedBabies.clear();
				babies.get(position).isCheck = true;
				selectedBabies.add(babies.get(position));
				((BabyListActivityPad)context).
				setSureButtonStyle(context.getString(R.string.startTopic),enabledColor);
			}
		}
		adapter.setItems(babies);

	}
	public ArrayList<Baby> getSelectedBabies() {
		return selectedBabies;
	}

	public void setBabies(ArrayList<MyBabyBean> babies) {
		// A new list resets the selection and disables the start button, so no selection from the
		// previous list carries over.
		this.babies = babies;
		//清空已经选中的baby
		selectedBabies.clear();
		((BabyListActivityPad)context).
		setSureButtonStyle(context.getString(R.string.startTopic),disabledColor);
		adapter.setItems(this.babies);
		Log.d("zoption", "集合个数"+babies.size());
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}


}
