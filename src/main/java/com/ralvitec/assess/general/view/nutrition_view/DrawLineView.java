/*
 * Draws a chart grid: horizontal lines labelled with numbers on the left, then vertical lines
 * spread across the width, sized by the graph area computed in onSizeChanged. Callers supply the
 * labels, the label range and the point data through the setters, which only store values, so
 * changes appear on the next onDraw. drawVerticalLines reuses the yStep computed by
 * drawHorizontalLines, so the drawing order in onDraw matters. drawPoints draws nothing.
 */
package com.ralvitec.assess.general.view.nutrition_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.ralvitec.assess.general.R;

import java.util.ArrayList;
import java.util.Map;

public class DrawLineView extends View {
    // 左侧、右侧、下侧所留的空白值
    private int leftPadding = 70;
    private int rightPadding = 20;
    private int bottomPadding = 30;
    /**
     * Both steps are recomputed on every draw from the current label counts and graph size.
     */
    private int yStep = 0;
    private int xStep = 0;
    // y、x坐标轴
    private ArrayList<String> yLabels;
    private ArrayList<String> xLabels;
    // 设置y轴坐标值
    private int startValue;
    private int valueStep;
    private Map<Integer, ArrayList<Point>> pointData;
    // 绘图基本类和高度宽度
    private int graphWidth;
    private int graphHeight;
    
    private final Context context;
    
    private Paint paint;
    
    public DrawLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaint();
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // graphHeight is the y of the bottom grid line and graphWidth is the x where horizontal
        // lines end.
        graphHeight = this.getMeasuredHeight() - bottomPadding;
        graphWidth = this.getMeasuredWidth() - rightPadding;
        
    }
    
    private void initPaint() {
        this.measure(0, 0);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawHorizontalLines(canvas);
        drawVerticalLines(canvas);
        drawPoints(canvas);
    }
    
    // 绘制横线
    private void drawHorizontalLines(Canvas canvas) {
        paint.setColor(context.getResources().getColor(R.color.cl_line));
        paint.setStrokeWidth(3f);
        // 求得y轴间距
        if (xLabels != null && xLabels.size() > 0) {
            // The number of horizontal lines follows xLabels. Example: graphHeight 300 with 4
            // labels gives yStep 75 and lines at y 300, 225, 150 and 75.
            yStep = graphHeight / xLabels.size();
            // 画线
            for (int i = 0; i < xLabels.size(); i++) {
                // Lines start 10 px left of leftPadding so they stick out past the first vertical
                // line as ticks.
                canvas.drawLine(leftPadding - 10,
                    graphHeight - (yStep * i), graphWidth,
                    graphHeight - (yStep * i), paint);
            }
            // 写字
            for (int i = 0; i < xLabels.size(); i++) {
                // Label i shows startValue + i * valueStep; start 0 and step 20 give 0, 20, 40 and
                // 60 from the bottom upward.
                String v = "" + (startValue + i * valueStep);
                paint.setColor(Color.BLACK);
                // The +5 shifts the text baseline down so the number sits roughly level with its
                // line.
                canvas.drawText(v, 0, v.length(), 40,
                    graphHeight - (yStep * i) + 5, paint);
            }
        }
    }
    
    // 绘制竖线
    private void drawVerticalLines(Canvas canvas) {
        paint.setColor(context.getResources().getColor(R.color.cl_line));
        paint.setStrokeWidth(3f);
        if (yLabels != null && yLabels.size() > 0) {
            // The number of vertical lines follows yLabels; for example, width 600 with 6 labels
            // gives xStep 100.
            xStep = graphWidth / yLabels.size();
            // axisHeight is the distance from the baseline to the top horizontal line, so vertical
            // lines stop exactly there; they start 10 px below the baseline as ticks.
            int axisHeight = yStep * (xLabels.size() - 1);
            for (int i = 0; i < yLabels.size(); i++) {
                if (i == 0) {
                    canvas.drawLine(leftPadding + (xStep * i),
                        graphHeight + 10, leftPadding + (xStep * i),
                        graphHeight - (yStep * (xLabels.size() - 1)), paint);
                }
                else {
                    canvas.drawLine(leftPadding + (xStep * i),
                        graphHeight + 10, leftPadding + (xStep * i),
                        graphHeight - axisHeight, paint);
                }
            }
            
        }
    }
    
    private void drawPoints(Canvas canvas) {
        
    }
    
    /**
     * 设置X轴的显示标签
     *
     * @param xLabels
     */
    public void setXData(ArrayList<String> xLabels) {
        this.xLabels = xLabels;
    }
    
    /**
     * 设置Y轴的数据
     *
     * @param yLabels
     */
    public void setYData(ArrayList<String> yLabels) {
        this.yLabels = yLabels;
    }
    
    /**
     * 设置数据点
     *
     * @param pointData
     */
    public void setPointData(Map<Integer, ArrayList<Point>> pointData) {
        this.pointData = pointData;
    }
    
    /**
     * 设置 y轴 刻度的起始值和步长
     *
     * @param s 起始值
     * @param e 步长
     */
    public void setLabelRange(int s, int e) {
        this.startValue = s;
        this.valueStep = e;
    }
}
