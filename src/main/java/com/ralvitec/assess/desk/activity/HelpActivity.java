/*
 * Shows a static help screen titled 使用帮助 whose back icon closes it.
 */
package com.ralvitec.assess.desk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.assess.desk.R;

/**
 * 使用帮助
 * 
 */
public class HelpActivity extends Activity implements OnClickListener{
	ImageView backView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		
		initViews();
	}
	
	private void initViews(){
		((TextView)findViewById(R.id.tvTitle)).setText("使用帮助");
		
		backView=findViewById(R.id.llBack);
		backView.setOnClickListener(this);
	}

	
	@Override
	public void onClick(View view) {
		// Only the back icon is registered here; it finishes the activity.
		switch (view.getId()) {
		case R.id.llBack:
			finish();
			break;
		}
	}
}
