/*
 * Draws a horizontal bar split into coloured segments, with a triangle marker underneath. Each
 * info entry holds an ascending cumulative value. Segment i spans the difference from the previous
 * value, scaled so the last value fills the width left after margins and white splitters, and each
 * segment but the last gets a label over the boundary that follows it. drawBars runs first in
 * onDraw and sets scale, which drawTriangle then uses to place the marker at triangleValue. Size
 * comes from layout via computeDimensions or from setDataWithSize.
 */
package com.ralvitec.assess.service.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.ralvitec.assess.bean.horizontalLineChartBean.HorizontalLineChartInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Description 横向的线状统计图表
 *
 */
public class HorizontalLineChart extends View {
    private Paint paint;
    //间隔条宽度
    private int splitterBarWidth = 5;
    //线状图高度
    private int lineChartHeight = 15;
    //控件总高度
    private float viewHeight;
    /**
     * Zero until a size is known; onDraw treats a non-positive width as a cue to read the view's
     * size.
     */
    private float viewWidth;
    //线状图可用区域宽度
    private float availableWidth;
    /**
     * Top of the bar, chosen so the bar is vertically centred: a height of 100 with a 15px bar
     * gives 42, and barBottom 57.
     */
    private int lineTop;
    private int barBottom;
    //三角形高度
    private float triangleHeight = 15f;
    //三角形当前值
    private float triangleValue = 0f;
    //当前x坐标
    private float currentX = 0f;
    //进行图形绘制时根据长度计算的缩放值
    private float scale = 1;
    //三角形高度顶端距离
    private float triangleTop = 10f;
    //文本大小
    private float textSize = 18f;
    //文本至统计图顶端距离
    private float textMarginBottom = 15f;
    /**
     * setData copies entries into this list, while setInfoList replaces it with the caller's own
     * list.
     */
    private List<HorizontalLineChartInfo> infoList = new ArrayList<>();

    /**
     * 构造方法
     *
     * @param context 上下文引用
     */
    public HorizontalLineChart(Context context) {
        this(context, null);
    }

    /**
     * 构造方法
     *
     * @param context 上下文引用
     * @param attrs   属性
     */
    public HorizontalLineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 构造方法
     *
     * @param context  上下文引用
     * @param attrs    属性
     * @param defStyle 样式
     */
    public HorizontalLineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.paint = new Paint();
    }

    /**
     * 计算绘制尺寸
     */
    private void computeDimensions() {
        // getWidth and getHeight are 0 before layout, so onDraw recomputes them when setData ran
        // before layout. setDataWithSize takes the size explicitly.
        viewHeight = getHeight();
        viewWidth = getWidth();
        lineTop = (int) (viewHeight / 2 - lineChartHeight / 2d);
        barBottom = lineTop + lineChartHeight;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 设置数据
     *
     * @param infoList HorizontalLineChartInfo 完整数据
     */
    public void setData(List<HorizontalLineChartInfo> infoList) {
        // Only data and size are refreshed here; the style setters below don't invalidate, so
        // their changes show on the next draw.
        this.infoList.clear();
        this.infoList.addAll(infoList);
        computeDimensions();
        invalidate();
    }

    /**
     * 设置数据以及显示尺寸
     *
     * @param infoList         HorizontalLineChartInfo 完整数据
     * @param width            宽度
     * @param height           高度
     */
    public void setDataWithSize(List<HorizontalLineChartInfo> infoList, int width, int height) {
        this.infoList.clear();
        this.infoList.addAll(infoList);
        this.viewHeight = height;
        this.viewWidth = width;
        this.lineTop = (int) (height / 2d - lineChartHeight / 2d);
        this.barBottom = lineTop + lineChartHeight;

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewWidth <= 0) {
            computeDimensions();
        }
        drawBars(canvas);
        drawTriangle(canvas);
    }

    /**
     * 绘制三角形
     *
     * @param canvas 画布
     */
    private void drawTriangle(Canvas canvas) {
        Path path = new Path();
        paint.setColor(0xff000000);

        float factor = 0;
        if (null != infoList) {
            for (int i = 0; i < infoList.size(); i++) {
                // factor counts the splitters left of the value: each entry below it adds one, and
                // a value exactly on a boundary adds a half so the marker sits in the middle of
                // that splitter.
                if (triangleValue < infoList.get(i).getCurrentValue()) {
                    break;
                }
                // 分界点特殊处理
                if (triangleValue == infoList.get(i).getCurrentValue()) {
                    factor += 0.5;
                    break;
                }
                factor++;
            }
        }

        //x坐标
        float triangleX = triangleValue * scale + splitterBarWidth * factor;
        // The bounds check uses x before the start offset is added; a value outside 0 to viewWidth
        // draws no marker.
        if (triangleX < 0 || triangleX > viewWidth) {
            return;
        }
        triangleX = (int) Math.rint(triangleHeight / 2f) + triangleX;
        //y坐标
        float triangleY = barBottom + triangleTop;
        float triangleEndY = triangleHeight + triangleY;
        float triangleStartX = triangleX - triangleHeight / 2f;
        float triangleEndX = triangleX + triangleHeight / 2f;
        path.moveTo(triangleX, triangleY);
        path.lineTo(triangleStartX, triangleEndY);
        path.lineTo(triangleEndX, triangleEndY);
        path.lineTo(triangleX, triangleY);
        path.close();
        canvas.drawPath(path, paint);
    }

    /**
     * 绘制象形条
     *
     * @param canvas 画布
     */
    private void drawBars(Canvas canvas) {
        if (null == infoList || infoList.size() <= 0) {
            return;
        }

        // Room is left for half a triangle on each side plus 2px, so a marker at either end stays
        // inside the view.
        availableWidth = viewWidth - triangleHeight * 1 - 2;
        //象形条数据源大小
        int size = infoList.size();
        // The first segment starts at half the triangle height, rounded: 7.5 rounds to 8.
        currentX = (int) Math.rint(triangleHeight / 2f);
        //象形条间隔总个数
        int areaNum = getSplitterBarCount();
        availableWidth -= areaNum * splitterBarWidth;

        float maxValue = infoList.get(infoList.size() - 1).getCurrentValue();
        // Example: width 400, triangle 15, splitter 5 and values 20, 50, 100 leave 400 - 15 - 2 -
        // 10 = 373px, so scale is 3.73 and the segments are 74.6, 111.9 and 186.5px wide, ending
        // near x 391.
        scale = availableWidth / maxValue;
        // A negative scale, from a negative last value or too little width, falls back to 1.
        if (scale < 0) {
            scale = 1;
        }
        for (int i = 0; i < size; i++) {
            HorizontalLineChartInfo info = infoList.get(i);
            float valueDiff;
            if (i > 0) {
                valueDiff = info.getCurrentValue() - infoList.get(i - 1).getCurrentValue();
            } else {
                valueDiff = info.getCurrentValue();
            }

            float stopX = currentX + scale * valueDiff;
            Rect rect = createRect((int) currentX, lineTop, (int) stopX, barBottom);
            fillRect(canvas, paint, info.getPaintColor(), rect);
            currentX += valueDiff * scale;

            if (i != size - 1) {
                float endStopX = currentX + splitterBarWidth;
                //绘制文本
                paint.setColor(0xff000000);
                // Each label belongs to the segment ending at this boundary, so the last entry's
                // text is never drawn.
                String showStr = infoList.get(i).getTextInfo().trim();
                Rect bounds = new Rect();
                paint.setTextSize(textSize);
                paint.getTextBounds(showStr, 0, showStr.length(), bounds);
                int width = bounds.width();
                // Integer division: a 30px label with a 5px splitter starts 17px left of the
                // boundary, with its baseline textMarginBottom above the bar.
                float startX = currentX - (width + splitterBarWidth) / 2;
                canvas.drawText(infoList.get(i).getTextInfo().trim(), startX, lineTop - textMarginBottom, paint);

                fillRect(canvas, paint, Color.WHITE, createRect((int) currentX, lineTop, (int) endStopX, barBottom));
                currentX += splitterBarWidth;
            }
        }
    }


    /**
     * 获取象形条间隔条总数量
     *
     * @return 空隙条型条总数量
     */
    private int getSplitterBarCount() {
        return null == infoList || infoList.size() == 0 ? 0
                : infoList.size() - 1;
    }

    /**
     * 获取指定矩形
     *
     * @param left   左边界
     * @param top    上边界
     * @param right  右边界
     * @param bottom 下边界
     * @return 矩形
     */
    private Rect createRect(int left, int top, int right, int bottom) {
        return new Rect(left, top, right, bottom);
    }

    /**
     * 绘制矩形
     *
     * @param canvas     画布
     * @param paint      画笔
     * @param colorResId 颜色值
     * @param rect       矩形
     */
    private void fillRect(Canvas canvas, Paint paint, int colorResId, Rect rect) {
        paint.setColor(colorResId);
        canvas.drawRect(rect, paint);
    }

    // ------------ 属性方法 -----------------
    public List<HorizontalLineChartInfo> getInfoList() {
        return infoList;
    }

    public void setInfoList(List<HorizontalLineChartInfo> infoList) {
        // Keeps the caller's list itself and neither recomputes nor redraws.
        this.infoList = infoList;
    }

    public int getSplitterBarWidth() {
        return splitterBarWidth;
    }

    public void setSplitterBarWidth(int splitterBarWidth) {
        this.splitterBarWidth = splitterBarWidth;
    }

    public int getLineChartHeight() {
        return lineChartHeight;
    }

    /**
     * Takes effect only when lineTop is next computed, by setData, setDataWithSize or a draw with
     * no width.
     */
    public void setLineChartHeight(int lineChartHeight) {
        this.lineChartHeight = lineChartHeight;
    }

    public float getTriangleHeight() {
        return triangleHeight;
    }

    public void setTriangleHeight(float triangleHeight) {
        this.triangleHeight = triangleHeight;
    }


    public float getTriangleValue() {
        return triangleValue;
    }

    public void setTriangleValue(float triangleValue) {
        this.triangleValue = triangleValue;
    }

    public float getTriangleTop() {
        return triangleTop;
    }

    public void setTriangleTop(float triangleTop) {
        this.triangleTop = triangleTop;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getTextMarginBottom() {
        return textMarginBottom;
    }

    public void setTextMarginBottom(float textMarginBottom) {
        this.textMarginBottom = textMarginBottom;
    }
}
