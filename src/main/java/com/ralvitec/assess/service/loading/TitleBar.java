/*
 * Controls a shared title bar layout made of a root, a back icon, a title and a function text
 * view, each found by resource name through ResourceUtil. The views are looked up once, either
 * inside a given View or in an Activity's content. Every setter does nothing for a view that was
 * not found, so the bar works in layouts that lack some of these parts.
 */
package com.ralvitec.assess.service.loading;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.assess.common.util.ResourceUtil;

public class TitleBar{
	
	private Activity activity;
	private View view;
	private TextView titleView,functionView;
	private ImageView backButton;
	private View rootView;

	public TitleBar(View view) {
		this.view = view;
		this.initViews();
    }
	
	public TitleBar(Activity activity) {
		this.activity = activity;
		this.initViews();
	}
	
	/**
	 * The View constructor leaves activity null and the Activity constructor leaves view null,
	 * which is how this branch picks the root to search. findViewById returns null for ids that
	 * are not in that hierarchy.
	 */
	private void initViews(){
		if(this.view==null){
			this.rootView = activity.findViewById(ResourceUtil.getId(activity, "base_title_root"));
			this.backButton=(ImageView) activity.findViewById(ResourceUtil.getId(activity, "img_base_title_back"));
			this.titleView=(TextView) activity.findViewById(ResourceUtil.getId(activity, "tv_base_title"));
			this.functionView=(TextView)activity.findViewById(ResourceUtil.getId(activity,"tv_base_title_function"));
		}else{
			this.rootView = view.findViewById(ResourceUtil.getId(view.getContext(), "base_title_root"));
			this.backButton=(ImageView) view.findViewById(ResourceUtil.getId(view.getContext(), "img_base_title_back"));
			this.titleView=(TextView) view.findViewById(ResourceUtil.getId(view.getContext(), "tv_base_title"));
			this.functionView=(TextView) view.findViewById(ResourceUtil.getId(view.getContext(), "tv_base_title_function"));
		}
	}
	
	public void setBackIcon(int resId){
		if(backButton!=null){
			backButton.setImageResource(resId);
		}
	}
	
	public void setBackVisibility(int visibility){ 
		if(backButton!=null){
			backButton.setVisibility(visibility);
        }
	}
	
	public void setFunctionVisibility(int visibility){
		if(this.functionView!=null){
			this.functionView.setVisibility(visibility);
		}
	}
	
	public void setTitle(String title){ 
		if(title!=null && this.titleView!=null){
			this.titleView.setText(title);
		}
	}
	
	
	public void setFunctionText(String text){
		if(text!=null && this.functionView!=null){
			this.functionView.setText(text);
		}
	}
	
	/**
	 * A null listener is ignored, so this method cannot clear a listener that is already set.
	 */
	public void setBackClickListener(View.OnClickListener listener){
		if(this.backButton!=null){
			if(listener!=null){
				this.backButton.setOnClickListener(listener);
			}
		}
	}
	
	/**
	 * Alias of setBackClickListener.
	 */
	public void setOnBackClickListener(View.OnClickListener listener){
		setBackClickListener(listener);
	}

	/**
	 * Mode 0, back button and title, is the only layout this bar has.
	 */
	public void setMode(int mode){
	}

	public void setRootVisibility(int visibility){
		if(this.rootView!=null){
			this.rootView.setVisibility(visibility);
		}
	}
	
	/**
	 * color goes to setBackgroundColor, so it is a colour value, not a resource id.
	 */
	public void setRootBackground(int color){
		if(this.rootView!=null){
			this.rootView.setBackgroundColor(color);
		}
	}
	
	public void setTitleColor(int color){
		if(this.titleView!=null){
			this.titleView.setTextColor(color);
		}
	}
	
	public void setFunctionColor(int color){
		if(this.functionView!=null){
			this.functionView.setTextColor(color);
		}
	}
	
	public void setFunctionClickListener(View.OnClickListener listener){
		if(this.functionView!=null){
			if(listener!=null){
				this.functionView.setOnClickListener(listener);
			}
		}
	}
	
	/**
	 * Returns the function TextView itself, or null if the layout has none, for callers that need
	 * more than these setters.
	 */
	public TextView getFunctionText(){
		return functionView;
	}
}
