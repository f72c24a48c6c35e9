package com.ralvitec.assess.desk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.assess.desk.ResourceIds;

/**
 * 使用帮助
 * 
 */
public class HelpActivity extends Activity implements OnClickListener{
	ImageView backView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.Layout2.activity_help);
		
		initViews();
	}
	
	/**
	 * The title and back button use the same header ids as the other screens.
	 */
	private void initViews(){
		((TextView)findViewById(ResourceIds.Id.tvTitle)).setText("使用帮助");
		
		// Back simply finishes this activity.
		backView=findViewById(ResourceIds.Id.llBack);
		backView.setOnClickListener(this);
	}

	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case ResourceIds.Id.llBack:
			finish();
			break;
		}
	}
}
