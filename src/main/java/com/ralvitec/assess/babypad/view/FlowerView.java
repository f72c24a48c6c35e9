/*
 * Draws a falling-petal animation from 50 MyFlower objects. In each frame, once a flower's start
 * delay has run out, it moves down 15 pixels and is drawn as a copy of the snow bitmap, tinted
 * with one of five colors and scaled a little smaller each frame. A flower restarts at the top at
 * full scale when it shrinks away or passes the view height. initFlowers must run before the first
 * onDraw, and after setSize if the width should count. Frames come only from refresh or another
 * invalidate, and recycleBitmaps frees the tinted bitmaps.
 */
package com.ralvitec.assess.babypad.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ralvitec.assess.babypad.R;
import com.ralvitec.assess.babypad.support2.StemUtils;
import com.ralvitec.assess.bean.babypadBean.MyFlower;

public class FlowerView extends View{
	private Context context;
	private int[] flowerColors = {  
            Color.rgb(0x89, 0xB5, 0xFC),  
            Color.rgb(0xFC, 0x89, 0xEA),  
            Color.rgb(0xFC, 0xF6, 0x89),  
            Color.rgb(0x89, 0xFC, 0xD0),  
            Color.rgb(0xFC, 0x89, 0x89) };  
	private Bitmap[] petalBitmaps = null;
	/**
	 * Filled by initFlowers; onDraw reads every slot, so all 50 must exist first.
	 */
	private MyFlower[] flowers = new MyFlower[50];
	private Matrix matrix = new Matrix();
	private Paint paint = new Paint();

	/**
	 * Defaults until setSize runs; the width goes to each new MyFlower, and the height ends a
	 * fall.
	 */
	private int viewWidth = 480;
	private int viewHeight = 800;

	public FlowerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		loadBitmaps();
	}

	public FlowerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		loadBitmaps();
	}

	public FlowerView(Context context) {
		super(context);
		this.context = context;
		loadBitmaps();
	}

	private void loadBitmaps() {
		petalBitmaps = new Bitmap[flowerColors.length];
		Bitmap temBitmap = BitmapFactory.decodeResource(getResources(), 
				R.drawable.snow);
		for (int i = 0; i < flowerColors.length; i++) {
			// Five tinted copies are made, and flower i uses color i % 5.
			Bitmap tintedBitmap = StemUtils.tint(temBitmap, flowerColors[i]) ; 
			petalBitmaps[i]=tintedBitmap;
		}
	}

	public void  setSize(int width , int height ){
		viewWidth = width;
		viewHeight = height;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < flowers.length; i++) {
			MyFlower f = flowers[i];
			// startDelay counts down every frame and is never reset, so a flower waits only once
			// before its first fall.
			f.startDelay--;
			if (f.startDelay <= 0) {
				f.y += 15 ;
				canvas.save();
				matrix.reset();
				canvas.setMatrix(matrix);
				paint.setAlpha(f.alpha);
				if(f.scale >0){
					Matrix tMatrix = new Matrix();
					tMatrix.postScale(f.scale, f.scale);
					Bitmap bp = petalBitmaps[i % petalBitmaps.length];
					// Each drawn frame builds a new scaled copy. A flower starting at scale 1
					// loses 0.008 per frame, so after about 124 frames it reaches 0.008 or below
					// and is reset.
					if(f.scale>0.01 && bp.getHeight() >0){
						bp = Bitmap.createBitmap(bp, 0, 0, bp.getWidth(), bp.getHeight(), tMatrix, true);
						f.scale -= 0.008f;
						canvas.drawBitmap(bp, f.x, f.y, paint);
					}
				}
				
				if(flowers[i].scale <= 0.008 || flowers[i].y >= viewHeight){
					flowers[i].scale=1;
					// Only y and scale are reset, so the flower falls again from the same x.
					flowers[i].y=0;
				}
				canvas.restore();
			}

			flowers[i] = f;
		}
	}
	//释放资源
	public void recycleBitmaps() {
		if(petalBitmaps != null){
			for(int i=0;i<petalBitmaps.length;i++){
				if(petalBitmaps[i] != null &&!petalBitmaps[i].isRecycled()){//资源未释放,则释放
					petalBitmaps[i].recycle();
				}
			}
		}
	}

	public void initFlowers() {
		for (int i = 0; i < flowers.length; i++) {
			flowers[i] = new MyFlower(context,viewWidth);
		}
	}

	public void refresh() {
		invalidate();
	}

}
