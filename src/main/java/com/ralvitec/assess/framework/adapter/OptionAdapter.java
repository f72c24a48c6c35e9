/*
 * Shows a list of OptionInfo entries as buttons in a RecyclerView and keeps a single selection.
 * selectedPosition tracks the chosen index, and applySelection sets isSelected on that option and
 * clears it on all others. A tap notifies and reports to the listener only when the selection
 * changes. selectPosition always notifies and reports. A margin passed at construction is split
 * across both sides of each button to space them.
 */
package com.ralvitec.assess.framework.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.ralvitec.assess.bean.optionBean.OptionInfo;
import com.ralvitec.assess.framework.R;
import com.ralvitec.assess.framework.listener.OnPositionChangeListener;

import java.util.List;

public class OptionAdapter extends RecyclerView.Adapter implements
		View.OnClickListener {

	protected Context context;
	private int margin;
	protected List<OptionInfo> options;
	/**
	 * -1 means no selection has been applied yet.
	 */
	private int selectedPosition = -1;

	protected OnPositionChangeListener listener;

	public OptionAdapter(Context context, List<OptionInfo> options, int margin) {
		this.context = context;
		this.options = options;
		this.margin = margin;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
		return createOptionViewHolder(parent, i);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
		bindViewHolder((OptionViewHolder) holder, i);
	}

	/**
	 * The row is inflated with a null parent.
	 */
	public OptionViewHolder createOptionViewHolder(ViewGroup parent, int viewType) {
		View root = LayoutInflater.from(context).inflate(
				R.layout.option_list_item, null);
		return new OptionViewHolder(root);
	}

	public void bindViewHolder(OptionViewHolder holder, int i) {
		OptionInfo info = options.get(i);
		// The background and text color both follow the isSelected flag that applySelection
		// writes.
		if (info.isSelected) {
			holder.button.setBackgroundResource(R.drawable.option_item_selected_shape);
			holder.button.setTextColor(context.getResources().getColor(R.color.option_item_selected_txt_color));
		} else {
			holder.button.setBackgroundResource(R.drawable.option_item_normal_shape);
			holder.button.setTextColor(context.getResources().getColor(R.color.option_item_normal_txt_color));
		}
		holder.button.setText(info.optionTitle.trim());
		// The bound position is stored on the button for onClick to read.
		holder.button.setTag(i);
	}

	@Override
	public int getItemCount() {
		return options.size();
	}

	public class OptionViewHolder extends RecyclerView.ViewHolder {

		private Button button;

		public OptionViewHolder(View itemView) {
			super(itemView);
			button = (Button) itemView.findViewById(R.id.option_list_item_option);
			button.setOnClickListener(OptionAdapter.this);
			// Each button gets half the margin on each side, so neighbouring buttons are separated
			// by about the full margin. A margin of 20 gives 10 per side and a gap of 20. With
			// integer division, 15 gives 7 per side and a gap of 14.
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) button
					.getLayoutParams();
			// 设置Button的间隔
			params.leftMargin = OptionAdapter.this.margin / 2;
			params.rightMargin = OptionAdapter.this.margin / 2;
			button.setLayoutParams(params);
		}
	}

	@Override
	public void onClick(View v) {
		// This reads the position tag written in bindViewHolder.
		int pos = (Integer) v.getTag();
		// Tapping the option that is already selected makes applySelection return false, so
		// nothing redraws and the listener is not called.
		if (applySelection(pos)) {
			notifyDataSetChanged();
			if (null != this.listener) {
				this.listener.onPositionChanged(pos);
			}
		}
	}

	public void selectPosition(int pos) {
		// Resetting to -1 forces applySelection to rewrite the flags even for the current
		// position, so the listener fires every time. selectPosition(-1) is the exception: it
		// matches the reset value, so the flags stay as they were.
		this.selectedPosition = -1;
		applySelection(pos);
		notifyDataSetChanged();
		if (null != this.listener) {
			this.listener.onPositionChanged(pos);
		}
	}

	/**
	 * 设置选择项
	 * 
	 * @param selectedPosition
	 *            当前选择的位置
	 * @return 选择是否发生了变化
	 */
	private boolean applySelection(int selectedPosition) {
		// The flags are rewritten only on a change. Every index other than the chosen one is
		// cleared, so an index outside 0..size-1 leaves no option selected.
		if (this.selectedPosition != selectedPosition) {
			this.selectedPosition = selectedPosition;
			for (int i = 0; i < options.size(); i++) {
				if (i == selectedPosition) {
					options.get(i).isSelected = true;
				} else {
					options.get(i).isSelected = false;
				}
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Without a listener, selection changes still redraw but are not reported.
	 */
	public void setListener(OnPositionChangeListener listener) {
		this.listener = listener;
	}
}
