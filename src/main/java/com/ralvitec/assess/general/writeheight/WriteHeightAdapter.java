/*
 * List adapter for entering each child's height, with one row per child showing avatar, name and
 * an EditText. The height lives in MyBabyBean.writeHeight, where -1 means not entered. A
 * HeightTextWatcher per row writes parsed input back to the bean and recolours the text. Each
 * change recounts how many heights fall in 46–140 and reports that to the hosting
 * WriteHeightActivity, which the context must be. Leaving a field by touching another, or pressing
 * Enter, shows a toast for an out-of-range value.
 */
package com.ralvitec.assess.general.writeheight;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvitec.assess.bean.servicebean.MyBabyBean;
import com.ralvitec.assess.common.config.listener.LengthLimitWatcher;
import com.ralvitec.assess.general.R;
import com.ralvitec.assess.general.activity.WriteHeightActivity;
import com.ralvitec.assess.service.image.ImageDisplayHelper;
import com.ralvitec.assess.service.toast.ToastUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class WriteHeightAdapter extends BaseAdapter implements
		OnKeyListener {
	
	/**
	 * Set through setData; updateCompletion and getView expect it to be non-null.
	 */
	private ArrayList<MyBabyBean> babies;
	private final Context context;
	private int warningColor;
	private int highlightColor;
	/**
	 * Last height field touched or entered on; its value is checked when a later touch lands on a
	 * different view.
	 */
	private EditText focusedEditText;
	private String countFormat;
	
	private static final int MIN_HEIGHT = 46; //最小身高
	private static final int MAX_HEIGHT = 140; //最大身高
	/**
	 * Passed as the maxLength of every HeightTextWatcher.
	 */
	private static final int DECIMAL_DIGITS = 5;
	
	
	private final OnTouchListener touchListener = new OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent ev) {
			// The view handles the touch first, so focus and cursor behave normally, and its
			// result is returned unchanged.
			boolean result = v.onTouchEvent(ev);
			// 离开上一个输入框时，检查其身高是否超出范围
			if (ev.getAction() == MotionEvent.ACTION_UP) {
				
    	        if (null != focusedEditText && focusedEditText != v) {
    	            String text = focusedEditText.getText().toString();
    	            float height = parseHeight(text);
    	            
    	            // Empty or unparsable text gives -1 and no toast; e.g. 30 shows the too-small
    	            // toast, 150 the too-large one.
    	            if (height > -1 && height < MIN_HEIGHT) {
    	            	ToastUtil.show(context, context.getString(R.string.tip_height_must_great_than, MIN_HEIGHT + ""));
    	            } else if (height > MAX_HEIGHT) {
    	            	ToastUtil.show(context, context.getString(R.string.tip_height_must_less_than, MAX_HEIGHT + ""));
    	            }
    	        }
    	        
    	        // Only an EditText is remembered for the next check.
    	        if (v instanceof EditText) {
    	        	focusedEditText = (EditText) v;
    	        } else {
    	        	focusedEditText = null;
    	        }

            }
            
			return result;
		}
	};

	public WriteHeightAdapter(Context context) {
		this.context = context;
		Resources resources = context.getResources();
		countFormat = resources.getString(R.string.writeheightcount);
		
		 highlightColor = ContextCompat.getColor(this.context, R.color.color_blue_light);
		 warningColor = ContextCompat.getColor(this.context, R.color.yellow);
	}

	/**
	 * Stored heights outside 46–140, including 0, are reset to -1 before counting. datas must not
	 * be null.
	 */
	public void setData(ArrayList<MyBabyBean> datas) {
		this.babies = datas;
		for(MyBabyBean bean : datas) {
			if(!isHeightInRange(bean.writeHeight))
				bean.writeHeight = -1;
		}
		
		updateCompletion();
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return null != babies && babies.size() > 0 ? babies.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null != babies && babies.size() > 0 ? babies.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.writeheightitemview, null);
			
			holder.nameView = (TextView) convertView.findViewById(R.id.writeHeightbabyName);
			holder.avatarView = (CircleImageView) convertView.findViewById(R.id.writeHeightBabyImg);
			holder.heightView = (EditText) convertView.findViewById(R.id.writeBabyHeightEditText);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Gender 1 or 0 picks the boy avatar; anything else picks the girl avatar.
		int defautIcon = (babies.get(position).gender == 1
				|| babies.get(position).gender == 0) ? R.drawable.default_avatar_boy
				: R.drawable.default_avatar_girl;
		MyBabyBean baby = babies.get(position);
		if(baby != null) {
			// 加载头像
			ImageDisplayHelper.getInstance().displayImage(babies.get(position).avatar, holder.avatarView, defautIcon,
					defautIcon);

			// 显示宝宝姓名
			holder.nameView.setText(babies.get(position).name);
			
		
			// The watcher is rebound to this position before the setText below, so that setText
			// also runs afterTextChanged for this child, which writes the shown value back and
			// recounts.
			bindHeightWatcher(holder.heightView, position);

			// With nothing entered (writeHeight <= 0), an in-range physiology.height is used as
			// the starting value.
			if(baby.writeHeight <= 0 && null != baby.physiology) {
				if(isHeightInRange(baby.physiology.height))
					baby.writeHeight = baby.physiology.height;
			}
			
			if(baby.writeHeight > -1)
				holder.heightView.setText(String.valueOf(baby.writeHeight));
			else
				holder.heightView.setText("");
			
			if (isHeightInRange(baby.writeHeight))
				holder.heightView.setTextColor(highlightColor);
			else
				holder.heightView.setTextColor(warningColor);

			holder.heightView.setOnTouchListener(touchListener);
			holder.heightView.setOnKeyListener(this);
			
			
		}
		
		return convertView;
	}
	
	/**
	 * A recycled row's watcher is kept in the EditText tag. It is removed first so it is not
	 * registered twice, then pointed at the new position. A new row gets a fresh watcher that
	 * bindEditText registers and tags.
	 */
	private void bindHeightWatcher(EditText heightView, int position) {
		HeightTextWatcher wighttTextWatcher = null;
		Object object = heightView.getTag();
		if (object instanceof HeightTextWatcher) {
			wighttTextWatcher = (HeightTextWatcher) object;
			heightView.removeTextChangedListener(wighttTextWatcher);
			wighttTextWatcher.setContext(context).setMaxLength(DECIMAL_DIGITS);
		}

		wighttTextWatcher = wighttTextWatcher != null ? wighttTextWatcher : new HeightTextWatcher(context,
				DECIMAL_DIGITS);
		wighttTextWatcher.setIndex(position).bindEditText(heightView);
	}
	
	private boolean isValidIndex(int index) {
		return babies != null && index >= 0 && index < babies.size();
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent ev) {
	    if (keyCode == KeyEvent.KEYCODE_ENTER) {
	        if (v.hasFocus() && v instanceof EditText) {
	            focusedEditText = (EditText) v;
	            String text = focusedEditText.getText().toString();
	            float height = parseHeight(text);
	            
	            if (height > -1 && height < MIN_HEIGHT) {
	            	ToastUtil.show(context, context.getString(R.string.tip_height_must_great_than, MIN_HEIGHT + ""));
	            } else if (height > MAX_HEIGHT) {
	            	ToastUtil.show(context, context.getString(R.string.tip_height_must_less_than, MAX_HEIGHT + ""));
	            }
	        }
        }
        // Returns false so Enter still gets its default handling.
        return false;
	}
	
	private float parseHeight(String height) {

        // -1 stands for empty or non-numeric input, and callers treat it as no value.
        float result = -1f;
        
        if (!TextUtils.isEmpty(height)) {
            
            try {
                result = Float.valueOf(height);
            } catch (Exception e) {
                result = -1f;
                e.printStackTrace();
            }
        }
        
        return result;
    }

	private boolean isHeightInRange(float height) {
		return height >= MIN_HEIGHT && height <= MAX_HEIGHT;
	}

	/**
	 * Every height in range gives the count title and true. None in range gives the start title
	 * and false. Some in range gives the count title and false. Example: heights 100, -1, 150 give
	 * a count of 1, so the partial case. An empty list counts 0 == 0 and takes the first branch.
	 */
	private boolean updateCompletion() {
		boolean writed = true;

		int hasWriteCount = 0;
		int requiredCount = 0;
		String title = null;
		for (MyBabyBean baby : babies) {

			if (isHeightInRange(baby.writeHeight))
				hasWriteCount++;
		}

		requiredCount = babies.size();
		title = String.format(countFormat, hasWriteCount);

		if (hasWriteCount == requiredCount) {
			writed = true;
			((WriteHeightActivity) context).updateBabies(babies, writed, title);
		} else if (hasWriteCount == 0) {
			title = context.getString(R.string.startPingLiang);
			writed = false;
			((WriteHeightActivity) context).updateBabies(babies, writed, title);
		} else {
			writed = false;
			((WriteHeightActivity) context).updateBabies(babies, writed, title);
		}

		return false;
	}
	
	private final class HeightTextWatcher extends LengthLimitWatcher {
		private int index;
		private EditText editText;

		HeightTextWatcher(Context context, int maxLength) {
			super(context, maxLength);
		}

		public HeightTextWatcher setIndex(int index) {
			this.index = index;
			return this;
		}

		HeightTextWatcher bindEditText(EditText editText) {
			this.editText = editText;

			if (null != editText) {
				editText.addTextChangedListener(this);
				editText.setTag(this);
			}

			return this;
		}

		@Override
		public void afterTextChanged(Editable s) {
			super.afterTextChanged(s);
			// The index is checked against the current list, since setData can replace it with a
			// shorter one.
			if (null == editText || !isValidIndex(index)) {
				return;
			}
			String height = editText.getText().toString();
			MyBabyBean baby = babies.get(index);
			float h = parseHeight(height);

			if (isHeightInRange(h))
				editText.setTextColor(highlightColor);
			else
				editText.setTextColor(warningColor);

			// Only parsed input overwrites writeHeight, so an out-of-range value such as 30 is
			// stored, and clearing the field keeps the previous height in the bean.
			if (h > -1)
				baby.writeHeight = parseHeight(height);
			updateCompletion();
		}
	}
	
	/**
	 * Kept in the row view's tag; the EditText's own tag holds its HeightTextWatcher.
	 */
	class ViewHolder {
		public TextView nameView;
		public CircleImageView avatarView;
		public EditText heightView;
	}

}
