/*
 * Draws a radar chart by hand on a Canvas: concentric polygon rings with spokes, axis labels with
 * their raw scores, and a filled polygon through one point per axis. setValues takes a map of
 * label to score and picks five rings for a 10-point scale or four for an 8-point scale. It then
 * turns each score into a radius and requests a redraw. onDraw places every vertex with computeX
 * and computeY, which measure angles clockwise from the top around the centre (maxRadius,
 * maxRadius). The prevX and prevY fields carry the last vertex between loop steps and into the
 * label placement.
 */
package com.ralvitec.assess.framework.customradarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.ralvitec.assess.framework.R;

import java.util.LinkedHashMap;
import java.util.Map;

public class CustomRadarView extends View {
    //标识x,y点坐标

    private double pointX, pointY;
    //前一个点的坐标
    private double prevX, prevY;

    private Paint linePaint;
    private Paint textPaint;
    private Paint pointPaint;
    private Paint fillPaint;

    /**
     * Stays zero until setValues runs, and while it is zero onDraw draws nothing.
     */
    private int entryCount;//点的数量，其实就是底板的多边形的边的数量
    /**
     * Ring radii grow in steps of 50, up to 50 times the ring count.
     */
    private int[] ringRadii;//雷达网的半径表
    /**
     * Per-axis radius in drawing units, computed from the score and maxRadius.
     */
    private Float[] values;//各轴的长度
    private Float[] rawValues;//各轴的原始值
    private String[] labels;//个轴标签

    /**
     * Radius of the outer ring. It is also both centre coordinates, so the web fills a square
     * twice this size starting at the origin.
     */
    private int maxRadius;//最大半径

    private int currentRadius = 0;//半径初始值

    public CustomRadarView(Context context) {
        super(context);
        //默认5个圈
        setLoopNumber(5);
    }

    public CustomRadarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setLoopNumber(5);
    }

    public CustomRadarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setLoopNumber(5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (entryCount == 0) {
            return;
        }
        canvas.translate(100, 100);//设置基地位置
        // Together with the translate, this maps a drawn x to 150 + 0.5·x view pixels, and the
        // same for y. A centre at 250 therefore lands at 275, and the whole web is drawn at half
        // size.
        canvas.scale(0.5f, 0.5f, 100.0f, 100.0f);
        // Five axes are 72 degrees apart, with axis 0 pointing straight up.
        double angleBetweenPoints = 360.0 / entryCount;//点和点之间的角度

        //1、绘制中心点到各点的线段
        linePaint = new Paint();

        linePaint.setColor(getContext().getResources().getColor(R.color.evaluate_form_gray));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);//抗锯齿
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(25);

        // Rings are drawn from the innermost outward; only the pass for the outer ring also draws
        // labels.
        for (int i = 0; i < ringRadii.length; i++) {
            //绘制环，可以分开循环绘制以分开点和环
            drawRingAndLabels(canvas, angleBetweenPoints, ringRadii[i]);
        }

        //绘制点

        pointPaint = new Paint();
        pointPaint.setColor(getContext().getResources().getColor(R.color.option_item_selected_color));
        pointPaint.setStyle(Paint.Style.FILL);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(getContext().getResources().getColor(R.color.option_item_selected_shadow_color));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(getContext().getResources().getColor(R.color.option_item_selected_color));
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint.setAlpha(80);

        Path p=new Path();
        p.reset();


        // Each score becomes a dot of radius 10. The path visits the dots in map order, and close
        // joins the last one back to the first.
        for (int i = 0; i < values.length; i++) {
            pointX = computeX(i * angleBetweenPoints, values[i]);
            pointY = computeY(i * angleBetweenPoints, values[i]);
            canvas.drawCircle((float) pointX, (float) pointY, 10, pointPaint);

            // 起点
            if (i == 0) {
                p.moveTo((float)pointX,(float)pointY);
            } else {
                // 连接其他点
                p.lineTo((float)pointX,(float)pointY);
            }
            prevX = pointX;
            prevY = pointY;
        }
        // 闭环
        p.close();
        // 绘制 填充区域 以及 填充区域的边界
        canvas.drawPath(p,paint);
        // The outline is stroked first, then the translucent fill (alpha 80) is painted over the
        // same path.
        canvas.drawPath(p,this.fillPaint);
    }

    /**
     * For each axis, draws a dot on this ring, a spoke from the centre to it, and the edge from
     * the previous vertex. The last axis also gets the closing edge back to the vertex at angle 0.
     */
    private void drawRingAndLabels(Canvas canvas, double angleBetweenPoints, double ringRadius) {

        for (int i = 0; i < entryCount; i++) {
            Paint paint =new Paint();
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.FILL);
            pointX = computeX(i * angleBetweenPoints, ringRadius);
            pointY = computeY(i * angleBetweenPoints, ringRadius);
            canvas.drawPoint((float)pointX, (float)pointY,paint);

            canvas.drawLine(maxRadius, maxRadius, (float) pointX, (float) pointY, linePaint);

            //绘制环，1、绘制点 2、绘制文字
            if (i > 0) {
                // The i > 0 guard stops the first vertex from joining a vertex left over from an
                // earlier ring or loop.
                canvas.drawLine((float) prevX, (float) prevY, (float) pointX, (float) pointY, linePaint);
            }
            if (i == entryCount - 1) {
                canvas.drawLine((float) pointX, (float) pointY, (float) computeX(0, ringRadius), (float) computeY(0, ringRadius), linePaint);
            }
            prevX = pointX;
            prevY = pointY;

            // The exact comparison holds because ring radii and maxRadius are both integers.
            if (ringRadius == maxRadius) {
                //绘制文字
                //vpf分级计分卡样式
                Rect textBounds = new Rect();
                // 文字对应宽度
                textPaint.getTextBounds(labels[i], 0, labels[i].length(), textBounds);
                //文字宽度
                int textWidth = textBounds.width() + 10;
                int textColor = getContext().getResources().getColor(R.color.radar_textcolorblue);
                // Label offsets from the vertex depend on the axis angle. At 0: 40 left and 20 up.
                // At 180: 40 left and 40 down. Between 0 and 90: 30 right and level. From 90 up to
                // 180: 30 right and 20 down. Above 180 up to 270: 140 left and 20 down. Above 270:
                // 140 left and level.
                if (i * angleBetweenPoints == 0) {
                    canvas.drawText(labels[i], (float) (prevX - 20) - 20, (float) (prevY + 20) - 40, textPaint);
                    //显示数值
                    textPaint.setColor(textColor);
                    canvas.drawText("" + rawValues[i], (float) (prevX - 20) - 20 + textWidth , (float) (prevY + 20) - 40, textPaint);
                } else if (i * angleBetweenPoints == 180) {
                    //修改画笔颜色
                    textPaint.setColor(Color.BLACK);
                    canvas.drawText(labels[i], (float) (prevX - 20) - 20, (float) (prevY + 20) + 20, textPaint);
                    //显示数值
                    textPaint.setColor(textColor);
                    canvas.drawText("" +rawValues[i] , (float) (prevX - 20) - 20 + textWidth , (float) (prevY + 20) + 20, textPaint);
                } else if (i * angleBetweenPoints > 0 && i * angleBetweenPoints < 90) {
                    //draw text 1、name 2、value
                    textPaint.setColor(Color.BLACK);
                    canvas.drawText(labels[i], (float) (prevX - 20) + 50, (float) (prevY + 20) - 20, textPaint);
                    //显示数值
                    textPaint.setColor(textColor);
                    canvas.drawText("" + rawValues[i], (float) (prevX - 20) + 50 + textWidth, (float) (prevY + 20) - 20, textPaint);
                } else if (i * angleBetweenPoints >= 90 && i * angleBetweenPoints <= 180) {
                    textPaint.setColor(Color.BLACK);
                    canvas.drawText(labels[i], (float) (prevX - 20) + 50, (float) (prevY + 20), textPaint);
                    //显示数值
                    textPaint.setColor(textColor);
                    canvas.drawText("" + rawValues[i], (float) (prevX - 20) + 50 + textWidth, (float) (prevY + 20), textPaint);
                } else if (i * angleBetweenPoints > 180 && i * angleBetweenPoints <= 270) {
                    textPaint.setColor(Color.BLACK);
                    canvas.drawText(labels[i], (float) (prevX - 20) - 120, (float) (prevY + 20), textPaint);
                    //显示数值
                    textPaint.setColor(textColor);
                    canvas.drawText("" + rawValues[i], (float) (prevX - 20) - 120 +  textWidth, (float) (prevY + 20), textPaint);
                } else if (i * angleBetweenPoints > 270 && i * angleBetweenPoints <= 360) {
                    textPaint.setColor(Color.BLACK);
                    canvas.drawText(labels[i], (float) (prevX - 20) - 120, (float) (prevY + 20) - 20, textPaint);
                    //显示数值
                    textPaint.setColor(textColor);
                    canvas.drawText("" + rawValues[i], (float) (prevX - 20) - 120 +  textWidth, (float) (prevY + 20) - 20, textPaint);
                }
            }
        }
    }


    //求等于角度对应的坐标系的换算
    private double toQuadrantAngle(double degrees) {

        // Turns a clockwise-from-top angle into the angle from the horizontal within its quadrant,
        // between 0 and 90. For example, 120 gives 30, 200 gives 70 and 300 gives 30.
        if (degrees >= 0 && degrees <= 90) {

            degrees = 90 - degrees;

        } else if (degrees > 90 && degrees <= 180) {

            degrees = degrees - 90;

        } else if (degrees > 180 && degrees <= 270) {

            degrees = 270 - degrees;

        } else if (degrees > 270 && degrees <= 360) {

            degrees = degrees - 270;

        }
        return degrees;
    }

    //获得象限
    private int getQuadrant(double degrees) {
        // Quadrants are numbered clockwise from the top: 1 is up to 90, 2 up to 180, 3 up to 270
        // and 4 up to 360. Any other angle, including NaN, stays 0.
        int quadrant = 0;
        if (degrees >= 0 && degrees <= 90) {
            quadrant = 1;
        } else if (degrees > 90 && degrees <= 180) {
            quadrant = 2;
        } else if (degrees > 180 && degrees <= 270) {
            quadrant = 3;
        } else if (degrees > 270 && degrees <= 360) {
            quadrant = 4;
        }
        return quadrant;
    }

    /**
     * Quadrants 1 and 2 lie to the right of the centre, 3 and 4 to the left. At 120 degrees and
     * radius 100 with maxRadius 250, x = 250 + 100·cos30 ≈ 336.6. An angle in quadrant 0 returns x
     * = 0.
     */
    private double computeX(double degrees, double expectedRadius) {
        double quadrantAngle = toQuadrantAngle(degrees);
        double adjacent = expectedRadius * Math.cos(quadrantAngle / 180 * Math.PI);
        double result = 0;
        switch (getQuadrant(degrees)) {
            case 4:
            case 3:
                result = maxRadius - adjacent;
                break;
            case 2:
            case 1:
                result = maxRadius + adjacent;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Screen y grows downward, so quadrants 1 and 4 subtract to go above the centre. Angle 0 at
     * radius 250 gives 0, the top of the web. Angle 120 at radius 100 gives 250 + 50 = 300.
     */
    private double computeY(double degrees, double expectedRadius) {

        double quadrantAngle = toQuadrantAngle(degrees);
        double sin = expectedRadius * Math.sin(quadrantAngle / 180 * Math.PI);
        double result = 0;
        switch (getQuadrant(degrees)) {
            case 1:
            case 4:
                result = maxRadius - sin;
                break;
            case 3:
            case 2:
                result = maxRadius + sin;
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * The arrays are sized from the map before fillValues fills them. The map's insertion order
     * becomes the clockwise axis order, starting at the top.
     */
    public void setValues(LinkedHashMap<String, Float> map, int totalFlag) {
        entryCount = map.size();//轴数量
        values = new Float[entryCount];
        labels = new String[entryCount];
        rawValues = new Float[entryCount];
        fillValues(map ,totalFlag);
    }

    /**
     * 填值
     * @param map 集合
     * @param totalFlag 0时总评分为10（5个环），否则总评分为8（4个环）
     */
    private void fillValues(LinkedHashMap<String, Float> map, int totalFlag) {
        int i = 0;
        // 先确定环的数量，使所有值按同一个最大半径换算
        setLoopNumber(totalFlag == 0 ? 5 : 4);
        for (Map.Entry<String, Float> entry : map.entrySet()) {
            String key = entry.getKey();
            Float value = entry.getValue();

            if (totalFlag == 0) {
                //mapValue/预设总评分 * 半径。总评分为10
                values[i] = maxRadius * value / 10;
                //环的数量
                setLoopNumber(5);
            } else {
                //总评分为8
                values[i] = maxRadius * value / 8;
                //环的数量
                setLoopNumber(4);
            }
            labels[i] = key;
            rawValues[i] = value;
            i++;
        }
        // Requests a redraw so onDraw shows the new rings, labels and polygon.
        invalidate();
    }

    /**
     * 设置环的数量
     *
     * @param loopNumber
     */
    public void setLoopNumber(int loopNumber) {
        int i = 0;
        currentRadius = 0;
        int mInitialvalue = 50;
        // Rebuilds the ring table from scratch; for example, 3 rings give radii 50, 100 and 150.
        ringRadii = new int[loopNumber];
        while (i < loopNumber) {
            currentRadius += mInitialvalue;
            ringRadii[i] = currentRadius;
            i++;
        }
        // Needs loopNumber to be at least 1; with 0 the index is -1 and throws. The new maxRadius
        // also moves the centre. Radii already stored in values are not rescaled, so calling this
        // after setValues leaves them as they were.
        maxRadius = ringRadii[loopNumber - 1];
    }
}
