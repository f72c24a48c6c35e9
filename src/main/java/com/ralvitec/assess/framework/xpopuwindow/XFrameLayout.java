/*
 * Draws a white rounded-rectangle bubble with a small arrow rising from its top edge near the
 * right corner, casts a blurred shadow around it, and clips its children to that shape. Each draw
 * rebuilds the outline path from the current size and padding, hands it to a ShadowRenderer,
 * paints children into an offscreen layer, strokes the outline, then cuts the layer down to the
 * path. Top padding is where the arrow sits; the other paddings lie outside the bubble.
 */
package com.ralvitec.assess.framework.xpopuwindow;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.ref.SoftReference;

/**
 * 特殊的FrameLayout
 * 画圆角的矩形 && 带箭头
 */
public class XFrameLayout extends FrameLayout {
    private static final String TAG = "XFrameLayout";

    /**
     * WRAP_CONTENT is negative, so by default onMeasure passes the parent's specs through
     * unchanged.
     */
    private int customWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int customHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    private Paint paint;
    private ShadowRenderer shadowRenderer;
    private SoftReference<ShadowRenderer> shadowRef;
    // 圆角矩形及箭头的path
    private Path path;
    // 边框线颜色
    private int strokeColor = Color.parseColor("#ff00b8fc");
    // strokeWidth
    private float strokeWidth;
    // 圆角半径
    private float cornerRadius;
    // 各个角的圆角半径
    private float[] cornerRadii;

    // 箭头与右上圆角的距离
    private float arrowGap;
    // 箭头角度
    private float arrowAngle = 60;
    // 箭头底边宽度
    private float arrowHeight;

    private RectF rect;

    /**
     * 剪切模式，用DST_IN模式剪切掉内容
     * 内容只显示在圆角矩形及箭头内
     */
    private final PorterDuffXfermode clipXfermode = new PorterDuffXfermode(
            PorterDuff.Mode.DST_IN);

    public XFrameLayout(@NonNull Context context) {
        super(context);
        initialize();
    }

    public XFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public XFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public XFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize();
    }

    private void initialize() {
        // Without this a ViewGroup with no background may skip draw(), and the bubble would never
        // be painted.
        this.setWillNotDraw(false);

        strokeWidth = 2;
        // Example: at density 2 the radius is 16 px, used for all four corners and as the gap
        // between the top-right corner and the arrow.
        cornerRadius = 8 * this.getResources().getDisplayMetrics().density;
        arrowGap    = cornerRadius;

        rect = new RectF();
        // Eight values in x,y pairs: top-left, top-right, bottom-right, bottom-left, as
        // buildBubblePath reads them.
        cornerRadii = new float[]{cornerRadius,cornerRadius,cornerRadius,cornerRadius,cornerRadius,
                cornerRadius,cornerRadius,cornerRadius};
        path = new Path();
        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setXfermode(clipXfermode);

        shadowRenderer = new ShadowRenderer(this.getContext());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A positive cap becomes an AT_MOST spec: after setHeight(800) the view is measured no
        // taller than 800 px, whatever the parent offers.
        super.onMeasure(
                customWidth > 0 ? MeasureSpec.makeMeasureSpec(this.customWidth, MeasureSpec.AT_MOST) : widthMeasureSpec
                , customHeight > 0 ? MeasureSpec.makeMeasureSpec(this.customHeight, MeasureSpec.AT_MOST) : heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }



    @Override
    public void draw(Canvas canvas) {
        /*
            画Shadow
         */
        buildBubblePath();
        // The shadow goes straight onto the target canvas before the layer is opened, so the
        // DST_IN cut below cannot remove it.
        shadowRenderer.drawBlurredShadow(canvas, path, getWidth(), getHeight());

        /*
            画Content背景
         */
        int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        // 画内容，裁剪到左右及底部padding以内
        canvas.clipRect(getPaddingLeft(), 0, getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        // Background and children land in the offscreen layer, clipped inside the side and bottom
        // padding; the top stays open so the arrow area can show content.
        super.draw(canvas);
        /*
           画轮廓
        */
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        // The paint is shared by both passes, so each pass sets style, transfer mode and colour
        // itself; with no transfer mode the outline is drawn over the content.
        paint.setXfermode(null);
        paint.setColor(strokeColor);
        canvas.drawPath(path, paint);
        /*
            DST_IN 只保留Path内的内容，其他内容cut off掉
         */
        paint.setStyle(Paint.Style.FILL);
        // DST_IN keeps layer pixels only where the filled path covers them, so everything outside
        // the bubble, including the outer half of the stroke, is transparent when the layer is
        // restored.
        paint.setXfermode(clipXfermode);
        paint.setColor(Color.WHITE);
        canvas.drawPath(path, paint);
        canvas.restoreToCount(count);
    }

    /**
     * 构建圆角矩形及箭头的路径
     */
    private void buildBubblePath() {
        // 箭头底边宽度
        arrowHeight = (float) (getPaddingTop() / Math.cos(arrowAngle / 180 * Math.PI));
        // 从左上角开始逆时针做路径
        path.reset();
        // The path runs counterclockwise from just right of the top-left corner; each negative 90°
        // arcTo joins the previous segment with a line because forceMoveTo is false.
        path.moveTo(getPaddingLeft() + cornerRadii[0], getPaddingTop());
        rect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + cornerRadii[0] * 2,
                getPaddingTop() + cornerRadii[1] * 2);
        path.arcTo(rect, 270, -90, false);
        path.lineTo(getPaddingLeft(), getHeight() - getPaddingBottom() - cornerRadii[7]);
        rect.set(getPaddingLeft(), getHeight() - getPaddingBottom() - cornerRadii[7] * 2,
                getPaddingLeft() + cornerRadii[6] * 2, getHeight() - getPaddingBottom());
        path.arcTo(rect, 180, -90, false);
        path.lineTo(getWidth() - getPaddingRight() - cornerRadii[4], getHeight() - getPaddingBottom());
        rect.set(getWidth() - getPaddingRight() - cornerRadii[4] * 2,
                getHeight() - getPaddingBottom() - cornerRadii[5] * 2, getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        path.arcTo(rect, 90, -90, false);
        path.lineTo(getWidth() - getPaddingRight(), getPaddingTop() + cornerRadii[3]);
        rect.set(getWidth() - getPaddingRight() - cornerRadii[2] * 2, getPaddingTop(),
                getWidth() - getPaddingRight(), getPaddingTop() + cornerRadii[3] * 2);
        path.arcTo(rect, 0, -90, false);
        //画箭头
        path.lineTo(getWidth() - getPaddingRight() - cornerRadii[2] - arrowGap, getPaddingTop());
        // Example with paddingTop 20: cos 60° is 0.5, so arrowHeight is 40; the base spans 40 px
        // along the top edge and the tip sits 20 px left of the base's right end, at y 0.
        path.lineTo(getWidth() - getPaddingRight() - cornerRadii[2] - arrowGap - arrowHeight / 2, 0);
        path.lineTo(getWidth() - getPaddingRight() - cornerRadii[2] - arrowGap - arrowHeight, getPaddingTop());
        path.close();
    }

    /**
     * 最大高度，大于0时生效
     * @param height 高度
     */
    public void setHeight(int height) {
        // Only stored; it takes effect at the next measure pass, and zero or a negative value
        // keeps the parent's spec.
        this.customHeight = height;
    }

    /**
     * 最大宽度，大于0时生效
     * @param width 宽度
     */
    public void setWidth(int width) {
        this.customWidth = width;
    }


}
