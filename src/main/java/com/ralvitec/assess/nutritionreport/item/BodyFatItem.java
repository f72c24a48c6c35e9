/*
 * Fills the body-fat-rate row of the nutrition report and, when the row is bound, shows a pulsing
 * body image built from per-body-part bitmaps. The constructor sets a first icon and title and
 * looks up the information layout. setBeans must run after that, because it reads entry 2 of the
 * report list. It first expands or folds the row, then labels the body parts and merges their
 * bitmaps. The alpha animator lives on the report entry, not on this object, so it survives
 * rebinding and decides whether the image is rebuilt.
 */
package com.ralvitec.assess.nutritionreport.item;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;

import com.ralvitec.assess.bean.NuriReportBean;
import com.ralvitec.assess.bean.NutritonBean.BodyAnimationBean;
import com.ralvitec.assess.bean.NutritonBean.DynamicBean;
import com.ralvitec.assess.common.util.AnimationUtils2;
import com.ralvitec.assess.common.util.BitmapUtils;
import com.ralvitec.assess.common.util.DrawableUtils;
import com.ralvitec.assess.common.util.ColorUtils;
import com.ralvitec.assess.res.R;
import com.ralvitec.assess.nutritionreport.adapter.NutritionChartAdapter;
import com.ralvitec.assess.nutritionreport.adapter.holder.BodyDetailHolder;
import com.ralvitec.assess.nutritionreport.adapter.holder.NutritionItemHolder;

import java.util.ArrayList;
import java.util.List;

public class BodyFatItem extends ReportItem{

    private final NutritionItemHolder holder;
    private final NutritionChartAdapter callback;
    private final View itemView;
    private final int position;
    private final Context context;
    private boolean isBodyFatShowing = true;
    private int spareIndexA = 0;
    private int spareIndexB = 0;
    private LinearLayout infoLayout;

    /**
     * The title set here is a first value only: showBodyFat replaces it with the entry's display
     * name on every setBeans.
     */
    public BodyFatItem(Context context, View itemView, int index, NutritionChartAdapter callBack, NutritionItemHolder holder, DynamicBean bean) {
        super(holder,bean);
        this.context=context;
        this.holder = holder;
        this.callback = callBack;
        this.itemView=itemView;
        this.position=index;
        holder.iconImage.setImageResource(R.drawable.okcopy);
        holder.titleText.setText(context.getString(R.string.okcopy));
        bindViews();
    }
    private void bindViews() {
        // Must be found before setBeans runs, since showBodyFat toggles this layout's visibility.
        infoLayout=(LinearLayout) itemView.findViewById(R.id.nutrition_LL_infomation);
    }

    @Override
    public void setBeans(List<NuriReportBean> beans) {
        super.setBeans(beans);
        // Entry 2 of the list belongs to this row, and bindAnimations reads the same entry; a list
        // shorter than three entries throws IndexOutOfBoundsException here.
        boolean isShowBodyFat=beans.get(2).isShow;
        showBodyFat(isShowBodyFat);
        bindAnimations(beans);
    }

    private void bindAnimations(List<NuriReportBean> beans) {
        NuriReportBean nuriReportBean=beans.get(2);
        // The holder must be a BodyDetailHolder for the body-part labels and body image to exist;
        // any other holder type throws ClassCastException.
        BodyDetailHolder myHolder=(BodyDetailHolder)holder;
        List<BodyAnimationBean> bitmapList = nuriReportBean.bodyAnimationBitmaps;
        // Each entry's title goes to the label matching its bodyPart string; a name not in the
        // five cases changes no label.
        for(int i=0;i<bitmapList.size();i++){
            BodyAnimationBean bitmapItem=bitmapList.get(i);
            String bodyPart = bitmapItem.bodyPart;
            switch (bodyPart){
                case "left_hand":
                    myHolder.leftHandText .setText(bitmapItem.title);
                    break;
                case "right_hand":
                    myHolder.rightHandText .setText(bitmapItem.title);
                    break;
                case "chest":
                    myHolder.chestText .setText(bitmapItem.title);
                    break;
                case "left_leg":
                    myHolder.leftLegText .setText(bitmapItem.title);
                    break;
                case "right_leg":
                    myHolder.rightLegText .setText(bitmapItem.title);
                    break;
            }
        }

        // The animator is kept on the report entry, so the image is merged and the animation
        // started on that entry's first bind, or again when the body image has not been set yet.
        // Other binds leave both as they are.
        if ((nuriReportBean.alphaAnimation == null || myHolder.bodyImage.getDrawable() == null)&&bitmapList!=null) {
            // The old animator is cancelled before a new one is created, so two animators never
            // drive the same view's alpha at once.
            if (nuriReportBean.alphaAnimation != null) {
                nuriReportBean.alphaAnimation.cancel();
            }
            ArrayList<Bitmap> bitmaps = new ArrayList<>();
            for (int i = 0; i < bitmapList.size(); i++) {
                BodyAnimationBean bitmapItem=bitmapList.get(i);
                // Entries with no bitmap are skipped; for example five body parts with two null
                // bitmaps give a merge of three layers.
                if (bitmapItem.bitmap != null) {
                    bitmaps.add(bitmapItem.bitmap);
                }
            }
            // The merged bitmap replaces whatever image the view held, which also makes the
            // drawable non-null for the next bind check.
            Bitmap bodyAlpha = BitmapUtils.mergeBitmaps(bitmaps);
            myHolder.bodyImage.setImageBitmap(bodyAlpha);

            nuriReportBean.alphaAnimation = AnimationUtils2.createAlphaAnimator(myHolder.bodyImage, 2000);
            // Repeats until cancelled. It is only cancelled here when it is replaced.
            nuriReportBean.alphaAnimation.setRepeatCount(ObjectAnimator.INFINITE);
            // REVERSE makes each repeat play the opposite way, so the image swings back and forth
            // between its alpha values instead of jumping back to the start.
            nuriReportBean.alphaAnimation.setRepeatMode(ObjectAnimator.REVERSE);
            nuriReportBean.alphaAnimation.start();


        }


    }


    private void showBodyFat(boolean isBodyFatShowing) {
        // The value is joined with an empty string to get its text form, e.g. 23.5 shows as
        // "23.5".
        holder.titleText.setText(bean.bodyweight.bodyfatrate.displayname);
        holder.stateInfoText.setText(bean.bodyweight.bodyfatrate.value+"");
        // Status text of two characters or fewer is drawn at size 11; longer text leaves the
        // view's size as it was.
        if(bean.bodyweight.bodyfatrate.text.length() <= 2) {
            holder.stateText.setTextSize(11);
        }
        holder.stateText.setText(bean.bodyweight.bodyfatrate.text);
        holder.stateInfoUnitsText.setText(R.string.tizhilv);
        // The entry's colour string is parsed and passed with 40, 0, 0 to build the status badge
        // background.
        holder.stateText.setBackground(DrawableUtils.createBackground(ColorUtils.parseColor(bean.bodyweight.bodyfatrate.colour),40,0,0));
        // Expanded hides the three divider lines, shows the info layout with the description and
        // points the arrow down; folded reverses this and leaves the description unchanged.
        if(isBodyFatShowing) {
            holder.topLine.setVisibility(View.GONE);
            holder.downLine.setVisibility(View.GONE);
            holder.bottomLine.setVisibility(View.GONE);
            infoLayout.setVisibility(View.VISIBLE);
            ((BodyDetailHolder)holder).bodyTitleText.setText(bean.bodyweight.bodyfatrate.description);
            holder.foldImage.setImageResource(R.drawable.ic_flod_down);
        }else{
            holder.topLine.setVisibility(View.VISIBLE);
            holder.downLine.setVisibility(View.VISIBLE);
            holder.bottomLine.setVisibility(View.VISIBLE);
            infoLayout.setVisibility(View.GONE);
            holder.foldImage.setImageResource(R.drawable.ic_flod_right);
        }
    }
}
