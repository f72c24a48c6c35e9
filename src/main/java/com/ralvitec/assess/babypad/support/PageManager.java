package com.ralvitec.assess.babypad.support;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.ralvitec.assess.babypad.support2.ImageLoaderHelper;
import com.ralvitec.assess.babypad.support2.QuestionImageLayout;
import com.ralvitec.assess.babypad.view.MyImageView;
import com.ralvitec.assess.bean.babypadBean.RequestionInfoBean;
import com.ralvitec.assess.common.config.listener.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The tap question: lays the tappable and fixed pictures out on the page and keeps which
 * tappable ones the child chose, in the order chosen. A chosen picture shows its selected image.
 * Operate type 1 is a single choice (tapping another picture moves the choice, tapping the chosen
 * one takes it back); other types allow several choices; type 11 takes the pictures in the order
 * tapped and keeps them until restart.
 */
public class PageManager {

	/** Whether a tap adds to the choice or replaces it. */
	public enum ClickMode { SINGLE, MULTIPLE }

	/** Whether tapping a chosen picture again takes it back. */
	public enum SelectMode { TOGGLE, KEEP }

	public interface OnItemPlayListener {
		void onItemPlay(int pos);
	}

	private final QuestionImageLayout layout;
	private List<RequestionInfoBean> operateItems = new ArrayList<RequestionInfoBean>();
	private final List<MyImageView> operateViews = new ArrayList<MyImageView>();
	private final List<MyImageView> fixedViews = new ArrayList<MyImageView>();
	/** Positions of the chosen pictures, oldest first. */
	private final List<Integer> chosen = new ArrayList<Integer>();
	private ItemClickListener itemClickListener;
	private OnItemPlayListener itemPlayListener;
	private ClickMode clickMode = ClickMode.SINGLE;
	private SelectMode selectMode = SelectMode.TOGGLE;

	public PageManager(Activity activity, FrameLayout root) {
		layout = new QuestionImageLayout(activity, root);
	}

	public ImageLoaderHelper getImageLoaderHelper() {
		return layout.getImageHelper();
	}

	public void setItemClickListener(ItemClickListener listener) {
		this.itemClickListener = listener;
	}

	public void setOnItemPlayListener(OnItemPlayListener listener) {
		this.itemPlayListener = listener;
	}

	public List<RequestionInfoBean> getOperateItems() {
		return operateItems;
	}

	public ClickMode getClickMode(String type) {
		return "1".equals(type) ? ClickMode.SINGLE : ClickMode.MULTIPLE;
	}

	public void setClickMode(ClickMode mode) {
		this.clickMode = mode;
	}

	public SelectMode getSelectMode(String type) {
		return "11".equals(type) ? SelectMode.KEEP : SelectMode.TOGGLE;
	}

	public void setSelectMode(SelectMode mode) {
		this.selectMode = mode;
	}

	/** Adds the pictures to the page; each tappable one reports its taps to the item click listener. */
	public void showItems(List<RequestionInfoBean> operate, List<RequestionInfoBean> fixed, String type) {
		operateItems = operate != null ? operate : new ArrayList<RequestionInfoBean>();
		List<MyImageView> views = layout.addImageViews(operate);
		if (views != null) {
			operateViews.addAll(views);
		}
		views = layout.addImageViews(fixed);
		if (views != null) {
			fixedViews.addAll(views);
		}
		for (int i = 0; i < operateViews.size(); i++) {
			final int pos = i;
			operateViews.get(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemClickListener != null) {
						itemClickListener.onItemClick(v, pos);
					}
				}
			});
		}
	}

	public void handleClick(int pos, int viewId) {
		if (operateItems.get(pos).isSelected) {
			if (selectMode == SelectMode.TOGGLE) {
				choose(pos, false);
			}
		} else {
			if (clickMode == ClickMode.SINGLE) {
				while (!chosen.isEmpty()) {
					choose(chosen.get(0), false);
				}
			}
			choose(pos, true);
		}
		play(pos);
	}

	/** Type 11: each picture is taken once, in the order tapped; restart clears the choice. */
	public void handleSpecialClick(int pos, int viewId) {
		if (!operateItems.get(pos).isSelected) {
			choose(pos, true);
		}
		play(pos);
	}

	public void restart() {
		while (!chosen.isEmpty()) {
			choose(chosen.get(0), false);
		}
	}

	/** The tappable views first, in the order of the operate items, then the fixed ones. */
	public List<MyImageView> getImageViews() {
		List<MyImageView> views = new ArrayList<MyImageView>(operateViews);
		views.addAll(fixedViews);
		return views;
	}

	/** The identify of each chosen picture, in the order chosen. */
	public ArrayList<String> getSelectedAnswers() {
		ArrayList<String> answers = new ArrayList<String>();
		for (Integer pos : chosen) {
			answers.add(operateItems.get(pos).identify);
		}
		return answers;
	}

	private void choose(int pos, boolean selected) {
		RequestionInfoBean item = operateItems.get(pos);
		item.isSelected = selected;
		if (selected) {
			chosen.add(pos);
		} else {
			chosen.remove(Integer.valueOf(pos));
		}
		String url = selected && item.selectedUrl != null ? item.selectedUrl : item.url;
		getImageLoaderHelper().display(url, operateViews.get(pos));
	}

	private void play(int pos) {
		if (itemPlayListener != null) {
			itemPlayListener.onItemPlay(pos);
		}
	}
}
