package com.ralvitec.assess.babypad.support;

import android.app.Activity;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralvitec.assess.babypad.support2.ImageLoaderHelper;
import com.ralvitec.assess.babypad.support2.QuestionImageLayout;
import com.ralvitec.assess.babypad.view.MyImageView;
import com.ralvitec.assess.bean.babypadBean.DetailedAllowOperate;
import com.ralvitec.assess.bean.babypadBean.QuestionRectBean;
import com.ralvitec.assess.bean.babypadBean.RequestionInfoBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The drag question: the child drags a picture with a finger and lets go over a target. A picture
 * let go inside a target with a free put slot is put there (a copy shows in the slot, or where it
 * was let go for operate type 3) and leaves its place; anywhere else it goes back. The answer is
 * the identify of the picture in each filled slot, target by target and slot by slot.
 */
public class QuestionController {

	/** Where a put picture shows: in the slot, or where the finger let go. */
	public enum Layout { SLOT, FREE }

	public interface QuestionSelectListener {
		void onQuestionSelected(RequestionInfoBean bean);
	}

	private final Activity activity;
	private final FrameLayout root;
	private final QuestionImageLayout imageLayout;
	private QuestionSelectListener selectListener;
	private Layout layout = Layout.SLOT;

	private List<RequestionInfoBean> operate = new ArrayList<RequestionInfoBean>();
	private List<QuestionRectBean> ranges = new ArrayList<QuestionRectBean>();
	private final List<MyImageView> selectedViews = new ArrayList<MyImageView>();
	private final List<MyImageView> rangeViews = new ArrayList<MyImageView>();
	private final List<MyImageView> putViews = new ArrayList<MyImageView>();
	/** slots.get(range)[slot] = position of the picture put there, or -1. */
	private final List<int[]> slots = new ArrayList<int[]>();
	/** The puts made, oldest first: {range, slot}. */
	private final List<int[]> puts = new ArrayList<int[]>();

	public QuestionController(Activity activity, FrameLayout root) {
		this.activity = activity;
		this.root = root;
		this.imageLayout = new QuestionImageLayout(activity, root);
	}

	public ImageLoaderHelper getImageLoader() {
		return imageLayout.getImageHelper();
	}

	public void setQuestionSelectListener(QuestionSelectListener listener) {
		this.selectListener = listener;
	}

	public Layout createLayout(String opType) {
		return QuestionNavigator.DRAG_FREE.equals(opType) ? Layout.FREE : Layout.SLOT;
	}

	public void setLayout(Layout layout) {
		this.layout = layout;
	}

	public void bindData(List<RequestionInfoBean> operate, List<RequestionInfoBean> fixed,
			List<QuestionRectBean> ranges, List<DetailedAllowOperate> opt, String opType) {
		this.operate = operate != null ? operate : new ArrayList<RequestionInfoBean>();
		this.ranges = ranges != null ? ranges : new ArrayList<QuestionRectBean>();
		for (QuestionRectBean range : this.ranges) {
			RequestionInfoBean area = new RequestionInfoBean();
			area.x = range.x;
			area.y = range.y;
			area.width = range.width;
			area.height = range.height;
			area.url = null;
			rangeViews.addAll(imageLayout.addImageViews(Collections.singletonList(area)));
			slots.add(newSlots(range.putInfos == null ? 0 : range.putInfos.size()));
		}
		imageLayout.addImageViews(fixed);
		List<MyImageView> views = imageLayout.addImageViews(this.operate);
		if (views != null) {
			selectedViews.addAll(views);
		}
		for (int i = 0; i < selectedViews.size(); i++) {
			selectedViews.get(i).setOnTouchListener(new DragTouch(i));
		}
	}

	private static int[] newSlots(int count) {
		int[] slots = new int[count];
		for (int i = 0; i < count; i++) {
			slots[i] = -1;
		}
		return slots;
	}

	/** Takes back the last put picture. */
	public void undo() {
		if (puts.isEmpty()) {
			return;
		}
		int[] put = puts.remove(puts.size() - 1);
		int pos = slots.get(put[0])[put[1]];
		slots.get(put[0])[put[1]] = -1;
		operate.get(pos).isHold = false;
		selectedViews.get(pos).setVisibility(View.VISIBLE);
		MyImageView putView = putViews.remove(putViews.size() - 1);
		root.removeView(putView);
	}

	public List<MyImageView> getSelectedViews() {
		return selectedViews;
	}

	public List<MyImageView> getRangeViews() {
		return rangeViews;
	}

	public List<MyImageView> getPutViews() {
		return putViews;
	}

	public ArrayList<String> getResults() {
		ArrayList<String> results = new ArrayList<String>();
		for (int[] rangeSlots : slots) {
			for (int pos : rangeSlots) {
				if (pos >= 0) {
					results.add(operate.get(pos).identify);
				}
			}
		}
		return results;
	}

	/** Puts picture pos into the target under (x, y) of the page; false if there is none with a free slot. */
	private boolean drop(int pos, int x, int y) {
		for (int r = 0; r < ranges.size(); r++) {
			QuestionRectBean range = ranges.get(r);
			if (!imageLayout.toRect(range).contains(x, y)) {
				continue;
			}
			int[] rangeSlots = slots.get(r);
			for (int s = 0; s < rangeSlots.length; s++) {
				if (rangeSlots[s] < 0) {
					rangeSlots[s] = pos;
					puts.add(new int[]{r, s});
					showPut(pos, range.putInfos.get(s), x, y);
					return true;
				}
			}
		}
		return false;
	}

	private void showPut(int pos, RequestionInfoBean slot, int x, int y) {
		MyImageView from = selectedViews.get(pos);
		MyImageView putView = new MyImageView(activity);
		putView.setScaleType(ImageView.ScaleType.FIT_XY);
		putView.setImageDrawable(from.getDrawable());
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(slot.width, slot.height);
		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.leftMargin = layout == Layout.FREE ? x - slot.width / 2 : slot.x;
		params.topMargin = layout == Layout.FREE ? y - slot.height / 2 : slot.y;
		root.addView(putView, params);
		putViews.add(putView);
		operate.get(pos).isHold = true;
		from.setVisibility(View.INVISIBLE);
	}

	/** Moves a picture with the finger and puts it where the finger lets go. */
	private class DragTouch implements View.OnTouchListener {
		private final int pos;
		private float downX, downY;

		DragTouch(int pos) {
			this.pos = pos;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					downX = event.getRawX();
					downY = event.getRawY();
					if (selectListener != null) {
						selectListener.onQuestionSelected(operate.get(pos));
					}
					return true;
				case MotionEvent.ACTION_MOVE:
					v.setTranslationX(event.getRawX() - downX);
					v.setTranslationY(event.getRawY() - downY);
					return true;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					RequestionInfoBean item = operate.get(pos);
					int x = (int) (item.x + item.width / 2 + event.getRawX() - downX);
					int y = (int) (item.y + item.height / 2 + event.getRawY() - downY);
					v.setTranslationX(0);
					v.setTranslationY(0);
					if (event.getActionMasked() == MotionEvent.ACTION_UP) {
						drop(pos, x, y);
					}
					return true;
				default:
					return false;
			}
		}
	}
}
