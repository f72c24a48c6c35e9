package com.ralvitec.assess.babypad.support2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import com.ralvitec.assess.babypad.bean.NewQuestionBean;
import com.ralvitec.assess.babypad.bean.NewQuestionDetail;
import com.ralvitec.assess.bean.babypadBean.StemBean;
import com.ralvitec.assess.bean.babypadBean.StemQeustionInfoBean;
import com.ralvitec.assess.common.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class StemUtils {
	
	/**
	 * 图片着色
	 */
	public static Bitmap tint(Bitmap bitmap, int color) {
		// The result keeps the source's size and alpha, with every visible pixel drawn in color. A
		// half-transparent pixel gets color at half alpha. The source bitmap is not drawn into.
		Bitmap ret = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888); 
		
	    Canvas canvas = new Canvas(ret);
	    Paint paint = new Paint();
	    paint.setColor(color);
	    
	    canvas.drawBitmap(bitmap.extractAlpha(), 0, 0, paint); 
	    
	    return ret;
	}

	/**
	 * 获取子题的ID列表
	 */
	public static ArrayList<String> extractSupIds(List<StemBean> stemBeans) {
		ArrayList<String> supIds = new ArrayList<String>();
		// stemBeans must be non-null. Each sub-question's type is overwritten with its stem's
		// operate value.
		for(int i = 0; i < stemBeans.size(); i++) {
			StemBean stemBean = stemBeans.get(i);
			
			List<StemQeustionInfoBean> qs = null;
			if(stemBean.qs != null) {
				qs = stemBean.qs;
			}
			
			//子题
			if(qs != null) {
				for (int j = 0; j < qs.size(); j++) {
					qs.get(j).type = stemBean.operate;
					supIds.add(qs.get(j).sup_id);
				}

				// Logs pendingUploads once per stem that has sub-questions; the result is
				// unaffected.
				for (int j = 0; j < AppConfig.pendingUploads.size(); j++) {
					Log.d("qzx", "sup_id==" + AppConfig.pendingUploads.get(j));
				}
			}
		}
		return supIds;
	}
	
	/**
	 * 将新题目转换为StemBean列表
	 */
	public static ArrayList<StemBean> toStemBeans(List<NewQuestionBean> qlist) {
		ArrayList<StemBean> stemBeans = new ArrayList<StemBean>();
		// Each question detail becomes one StemBean with operate "1". For example, question_id 12
		// with sub_questions [3, 4] gives q_num "12" and sup_ids "3", "4". questions and
		// sub_questions must be non-null.
		for (int i = 0; i < qlist.size(); i++) {
			List<NewQuestionDetail> lds = qlist.get(i).questions;
			for (int j = 0; j < lds.size(); j++) {
				
				StemBean bean = new StemBean();
				bean.operate = "1";
				bean.q_num = lds.get(j).question_id+"";
				
				
				List<Integer> ids = lds.get(j).sub_questions;
				bean.qs = new ArrayList<>();
				
				for (int k = 0; k < ids.size(); k++) {
					StemQeustionInfoBean sb = new StemQeustionInfoBean();
					sb.sup_id = ids.get(k)+"";
					
					bean.qs.add(sb);
				}
				
				stemBeans.add(bean);
			}
		}
		return stemBeans;
	}
	
	public static void markLoaded() {
		AppConfig.soundEnabled = true;
		AppConfig.vibrateEnabled = true;
	}
	
	
}
