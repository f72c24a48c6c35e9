/*
 * Runs a visit-record form: the visit type is picked from a single-choice dialog, and photos are
 * added from the camera or a separate picker screen, then shown in a grid with a trailing add
 * tile. selectedPictures is the shared state: the photo grid adapter reads it, onActivityResult
 * and the delete buttons change it, and it survives recreation through the saved-instance bundle
 * along with cameraImagePath. The add tile builds and shows the bottom popup, whose buttons start
 * either the camera (via createImageUri) or openPictureSelector, and both results come back
 * through onActivityResult. Submitting only shows a toast and closes the screen.
 */
package com.ralvitec.assess.desk.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvitec.assess.desk.R;
import com.ralvitec.assess.desk.util.ImageOptions;
import com.ralvitec.assess.desk.util.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 拜访记录页面
 */

public class VisitActivity extends Activity implements OnClickListener{
	
	
	   ImageView backButton;
	   TextView titleView;
	   LinearLayout visitTypeLayout;
	   TextView visitTypeSelect;
	   RelativeLayout issueLayout;
	   EditText   reasonEdit ;
       RelativeLayout  extraLayout;
       EditText  leaveEdit;
       EditText  remarkEdit ;
       EditText  visitEdit ;
       /**
        * Row index shared by the dialog's click handler, ChoiceAdapter's radio drawing and the
        * confirm button; it starts at 0 and keeps its value between dialog openings.
        */
       int selectIndex; 
       String className;
       
       private GridView photoGrid;
       private PhotoGridAdapter photoAdapter;
       private   ArrayList<String> selectedPictures = new ArrayList<String>( );
       private PopupWindow popupWindow;
       private   static final  int  PICK_REQUEST_CODE=0;
       private TextView  countText;
       /**
        * Set by createImageUri just before the camera starts and read when the camera result
        * returns; null means there is no file to compress.
        */
       private  String  cameraImagePath=null;
       private  static  final  int  CAMERA_REQUEST_CODE=520;
       /**
        * Replaced wholesale by each picker result; the lasting list is selectedPictures.
        */
       private  ArrayList<String> pickedPictures=new ArrayList<String>();	 
	   private   ArrayList<String>  visitTypes=new ArrayList<String>(); 
	   @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visit);
		className = getClass().getSimpleName();
		
		
		// 查找控件
		titleView=(TextView) this.findViewById(R.id.tvTitle);
		photoGrid = (GridView) this.findViewById(R.id.gv_uploadphoto_image);
		countText = (TextView) this.findViewById(R.id.tv_number);
		
		// 添加数据
		visitTypes.add("电话联系");
		visitTypes.add("网络营销");
		visitTypes.add("拜访客户");
		
		titleView.setText("拜访记录");
		// The camera app can run while this activity is destroyed, so the pending file path and
		// the chosen pictures are restored before the views are built.
		if (savedInstanceState != null) {
			cameraImagePath = savedInstanceState.getString("cameraImagePath");
			ArrayList<String> saved = savedInstanceState.getStringArrayList("selectedPictures");
			if (saved != null) {
				selectedPictures = saved;
			}
		}
		initViews();
		// Only a restored list needs the counter set here; a fresh start keeps the layout's own
		// text.
		if (savedInstanceState != null) {
			countText.setText("" + selectedPictures.size());
		}
	 }

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("cameraImagePath", cameraImagePath);
		outState.putStringArrayList("selectedPictures", selectedPictures);
	}
	private void  initViews(){
		
		backButton=(ImageView)this.findViewById(R.id.llBack);
		backButton.setOnClickListener(this);
		
		photoAdapter = new PhotoGridAdapter();
		photoGrid.setAdapter(photoAdapter);
		
		leaveEdit=(EditText) this.findViewById(R.id.et_leave);
		
		visitTypeLayout=(LinearLayout) this.findViewById(R.id.layout_visit_type);
		// The visit-type row reuses a shared layout, so its label is overwritten in code and its
		// value view later shows the confirmed choice.
		visitTypeSelect=(TextView) visitTypeLayout.findViewById(R.id.tv_qingjia_select);
		TextView  title=(TextView) visitTypeLayout.findViewById(R.id.tv_qingjia);
		title.setText("拜访方式");
		visitTypeLayout.setOnClickListener(this);
		
		issueLayout=(RelativeLayout)this.findViewById(R.id.layout_main_issue);
		reasonEdit=(EditText) issueLayout.findViewById(R.id.et_leaveReason);
		
		visitEdit=(EditText) this.findViewById(R.id.et_visit);
		
		remarkEdit=(EditText) ((RelativeLayout) this.findViewById(R.id.layout_beizhu)).findViewById(R.id.et_beizhu);
		
		
		RelativeLayout submit=(RelativeLayout) this.findViewById(R.id.rl_submit);
		// No form field is read here; the tap only confirms and closes the activity.
		submit.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Toast.makeText(VisitActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
				finish();
			}
		 });
		
		
		
	 }
	 @Override
	public void onClick(View v) {
		int id = v.getId();
		// The back arrow and the visit-type row share this handler and are told apart by view id.
		if (id == R.id.llBack) {
			this.finish();
		} else if (id == R.id.layout_visit_type) {
			//选择拜访方式
	    	showSingleChoiceDialog(visitTypes,R.layout.custom_alert_title4);
		}
	   
	 } 

  /**
   * Each call builds a new PopupWindow and stores it in popupWindow without showing it; the add
   * tile calls showAtLocation right after. choosePhoto holds the take-photo button and starts the
   * camera, while takePhoto holds the choose-photo button and opens the picker.
   */
  private  void showPopupMenu(){
		
		View view = getLayoutInflater().inflate(R.layout.alert_dialog, null, false);

		// 相机
		TextView choosePhoto = (TextView) view.findViewById(R.id.btn_take_photo);
		// 相册
		TextView takePhoto = (TextView) view.findViewById(R.id.btn_choose_photo);
		// 视频
		
		TextView chooseVideo = (TextView) view.findViewById(R.id.tv_video);
		// 取消
		TextView cancelButton = (TextView) view.findViewById(R.id.btn_cancel);
		chooseVideo.setVisibility(View.GONE);
		choosePhoto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {  
					//检测权限是否被准许
					if(ContextCompat.checkSelfPermission(VisitActivity.this, Manifest.permission.CAMERA)!=PackageManager.PERMISSION_GRANTED){
						//请求得到权限
						ActivityCompat.requestPermissions(VisitActivity.this, new String[]{Manifest.permission.CAMERA}, 1);
					}else{
						// 拍照
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// createImageUri also records cameraImagePath, so it must run before the
						// camera starts; FileProvider throws if the file lies outside its
						// configured paths, and the catch below absorbs that.
						intent.putExtra(MediaStore.EXTRA_OUTPUT, createImageUri());
						VisitActivity.this.startActivityForResult(intent, CAMERA_REQUEST_CODE);
					}
					
					  } catch (Exception e) {  
					      e.printStackTrace();  
					  }  
				}
		});

		takePhoto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {  
					openPictureSelector();
					  } catch (Exception e) {  
					      e.printStackTrace();  
					  }  
				// The picker button closes the popup itself, while the camera button leaves it
				// open until onActivityResult dismisses it.
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				if (lp.alpha != 1) {
					lp.alpha = 1f;
					getWindow().setAttributes(lp);
				}
			}
		});

		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				if (lp.alpha != 1) {
					lp.alpha = 1f;
					getWindow().setAttributes(lp);
				}
			}
		});
		this.popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		// Touches that reach the popup's backdrop close it and drop the reference, so the next
		// add-tile tap builds a fresh one; returning false leaves the event unconsumed.
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});
     }
  
  protected Uri createImageUri(){
      Uri imageUri;
      // Photos go into a "Night" folder under the shared public Pictures directory.
      File dir=new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),"Night");
      // A null return goes into EXTRA_OUTPUT unchanged, and cameraImagePath is cleared.
      if(!dir.exists()&&!dir.mkdirs()){
          Log.d("MyCameraApp","failed to create directory");
          cameraImagePath=null;
          return null;
      }
      // The stamp has one-second resolution, so two shots in the same second get the same file
      // name.
      String   timeStamp=new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
      File  mediaFile=new File(dir.getPath()+File.separator+"IMG_"+timeStamp+".jpg");
      cameraImagePath=mediaFile.getAbsolutePath();
      imageUri=android.support.v4.content.FileProvider.getUriForFile(this, "com.ralvitec.assess.fileprovider", mediaFile);
      return imageUri;
    }
	
	
/**
 * 打开图片选择器
 */
  private  void openPictureSelector(){		
		Intent  intent=new Intent();
		intent.setClass(this, SuggestionSelectPictureActivity.class);
		Bundle  bundle=new Bundle();
		bundle.putStringArrayList("allSelectedPicture", selectedPictures);
		intent.putExtras(bundle);
		// The picker only opens while fewer than four pictures are held, matching the grid hiding
		// its add tile at position 4.
		if(selectedPictures.size()<4){
		   startActivityForResult(intent, PICK_REQUEST_CODE);
		}
   }
  /**
   * 当选择图片界面backForResult是会调用此方法，接受选择后的图片路径
   */
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
	   switch(requestCode){
	     case PICK_REQUEST_CODE:
	    	if(resultCode==RESULT_OK){
	    		 // Each picked path is compressed with a 240 by 240 limit, and duplicates are
	    		 // detected by comparing compressed paths, not the originals.
	    		 pickedPictures=(ArrayList<String>)intent.getSerializableExtra("intent_selected_picture");
	    	     for(String picturePath:pickedPictures) {
	    	    	String compressPath = ImageUtils.compressImage(VisitActivity.this, picturePath, 240, 240, false);
	    	 		if(!selectedPictures.contains(compressPath)){
	    				selectedPictures.add(compressPath);
	    				photoAdapter.notifyDataSetChanged();
	    				photoGrid.setAdapter(photoAdapter);
	    				if (popupWindow != null) {
	    					popupWindow.dismiss();
	    					WindowManager.LayoutParams lp = getWindow().getAttributes();
	    					if (lp.alpha != 1) {
	    						lp.alpha = 1f;
	    						getWindow().setAttributes(lp);
	    					}
	    				}
	    			}
		        }
			    // The counter is updated once, after every picked path has been handled.
			    countText.setText("" + selectedPictures.size());
		   }
		   break;
	       case CAMERA_REQUEST_CODE:
	    	// Camera photos skip the duplicate check; a null cameraImagePath (directory creation
	    	// failed) drops the result.
	    	if(resultCode==Activity.RESULT_OK&&cameraImagePath!=null){
	    		String compressPath = ImageUtils.compressImage(VisitActivity.this, cameraImagePath, 240, 240, false);
	    		selectedPictures.add(compressPath);
	    		photoAdapter.notifyDataSetChanged();
	    		photoGrid.setAdapter(photoAdapter);
	    		countText.setText("" + selectedPictures.size());
				if (popupWindow != null) {
					popupWindow.dismiss();
					WindowManager.LayoutParams lp = getWindow().getAttributes();
					if (lp.alpha != 1) {
						lp.alpha = 1f;
						getWindow().setAttributes(lp);
					}
				}
	    	  }
	       break;
   	    }
	    super.onActivityResult(requestCode, resultCode, intent);
    }
 
  /**
   * 拜访方式单选对话框
   */
  public  void showSingleChoiceDialog(final  ArrayList<String>   items,int  layout ){
	  	
    	final    ChoiceAdapter  adapter=new ChoiceAdapter(items,this);
    	
        getLayoutInflater().inflate(R.layout.select_dialog_singlechoice, null);  
        final  AlertDialog.Builder  builder=new AlertDialog.Builder(this);
        builder.setCustomTitle(getLayoutInflater().inflate(layout, null));
    	// The row passed as checked is always 0, but the radio icons come from selectIndex through
    	// ChoiceAdapter, so a tap stores the row and redraws the list.
    	builder.setSingleChoiceItems(adapter, 0, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				selectIndex=which;
				adapter.notifyDataSetChanged();
				}
			}).setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Log.d("VisitDialog", "which=="+which);
					Log.d("VisitDialog", "selectIndex=="+selectIndex);
					Log.d("VisitDialog", "items的长度=="+items.size());
					// Applies the last tapped row; cancelling leaves selectIndex unchanged, so a
					// row tapped before cancelling is pre-marked the next time the dialog opens.
					visitTypeSelect.setText(items.get(selectIndex));	
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
    	AlertDialog dialog=builder.create();
    	dialog.show();
    }
    
     
    class CheckedHolder{
    	CheckedTextView checkedText;
     }
    
    /**
     * Backs the visit-type dialog; it draws its own radio marks from selectIndex instead of
     * relying on the list's checked state.
     */
    class  ChoiceAdapter  extends  BaseAdapter{
    	Context  context;
    	List<String>  items;
    	ChoiceAdapter( List<String>  items,Context  context){
    		this.context=context;
    		this.items=items;
    	}
    	@Override
    	public int getCount() {
    		return items.size();
    	}
    
    	@Override
    	public Object getItem(int position) {
    		return items.get(position);
    	}
    
    	@Override
    	public long getItemId(int position) {
    		return (long)position;
    	}
    
    	@Override
    	public View getView(int position, View convertView, ViewGroup parent) {
    		CheckedHolder holder=null;
    		// Rows are inflated once and recycled, with the CheckedTextView found by the platform
    		// text1 id and cached in the tag.
    		if(convertView==null){
    			holder=new  CheckedHolder();
    			convertView = View.inflate(context, R.layout.select_dialog_singlechoice, null); 
    			holder.checkedText=(CheckedTextView) convertView.findViewById(android.R.id.text1);
    			convertView.setTag(holder);
    		 }else{
    			holder=(CheckedHolder) convertView.getTag();
    		 }
    		holder.checkedText.setText(items.get(position));
    		if(selectIndex==position){
    			holder.checkedText.setCheckMarkDrawable(R.mipmap.radio_on);
    		 }else{
    			holder.checkedText.setCheckMarkDrawable(R.mipmap.radio_off);
    		 }
    		return  convertView;
    	}
    }
    
    public class PhotoHolder{
    	
    	public ImageView imageView;
		public Button deleteButton;
		public ImageView   playIcon;	   
    }
    
    /**
     * Shows one cell per selected picture plus an add tile at the end; for example, with two
     * pictures getCount returns 3, positions 0 and 1 show images and position 2 is the add tile.
     */
    class  PhotoGridAdapter  extends BaseAdapter{
    	
    	public LayoutInflater inflater = LayoutInflater.from(VisitActivity.this);
    	
    	@Override
		public int getCount() {
    		Log.d("PhotoGrid", "集合的个数="+selectedPictures.size());
			return selectedPictures.size()+1 ;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			PhotoHolder holder = null;
            if (convertView == null) {
            	holder = new PhotoHolder();
                convertView = inflater.inflate(R.layout.ac_suggestion_pic, null);
            	holder.imageView = (ImageView) convertView.findViewById(R.id.child_iv);	
				holder.deleteButton = (Button) convertView.findViewById(R.id.child_delete);
				holder.playIcon=(ImageView) convertView.findViewById(R.id.iv_play);
				holder.imageView.setScaleType(ScaleType.CENTER_CROP);
                convertView.setTag(holder);
            } else {
            	holder = (PhotoHolder) convertView.getTag();
            }

			// The cell just past the last picture is the add tile; with four pictures that is
			// position 4, and its image is hidden so no more can be added.
			if (position == selectedPictures.size()) {
				holder.imageView.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.icon_addpic));
				holder.deleteButton.setVisibility(View.GONE);
				holder.imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						showPopupMenu();
						// showPopupMenu must run first because it assigns popupWindow, which is
						// then anchored to the bottom of the root layout.
						popupWindow.showAtLocation((View) findViewById(R.id.ll_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					}
				});
				if (position == 4) {
					holder.imageView.setVisibility(View.GONE);
				}
			} else {
				String imagePath = selectedPictures.get(position);
				holder.playIcon.setVisibility(View.GONE);
				holder.imageView.setVisibility(View.VISIBLE);
				holder.deleteButton.setVisibility(View.VISIBLE);
				 ImageLoader.getInstance().displayImage("file://"+imagePath,holder.imageView,ImageOptions.ROUNDED_20_OPTIONS);
				
           	 holder.imageView.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View clickedView) {
						// The path is read again at click time using the position captured when
						// the cell was bound.
						String imagePath=selectedPictures.get(position);
					    if(!TextUtils.isEmpty(imagePath)){
					    	 Intent  intent=new Intent(clickedView.getContext(),ShowPictureActivity.class);
							 intent.putExtra("path", imagePath);
							 startActivity(intent);
                         }
				   }
				});
				
             	holder.deleteButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
							try {
								// Removal uses the position captured at bind time; an index that
								// no longer exists throws, and the catch skips the counter update.
								selectedPictures.remove(position);
								countText.setText(""+selectedPictures.size());
							} catch (Exception e) {
								e.printStackTrace();
							}
							photoAdapter.notifyDataSetChanged();
							// Re-setting the adapter makes the grid rebuild every cell, so
							// positions and click handlers match the shortened list.
							photoGrid.setAdapter(photoAdapter);
					   }
					});
			   }
			return convertView;
		  }
		
      }
	   
	 
}
