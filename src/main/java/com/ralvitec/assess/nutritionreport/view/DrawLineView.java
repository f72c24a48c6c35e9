/*
 * Draws a line chart with up to five colored series. It paints horizontal grid rows (one per Y
 * label), baseline ticks (one per X label), a bitmap marker at the current value, axis labels, a
 * unit caption and a five-entry legend. setData stores labels and raw values, onSizeChanged
 * converts them to pixel points, and onDraw paints from the stored points. Points are recomputed
 * only on a size change, so setData must run before the first layout. setCurrentValue moves the
 * marker before or after layout.
 */
package com.ralvitec.assess.nutritionreport.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.ralvitec.assess.res.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DrawLineView extends View {

    // 坐标轴内边距
    private int leftPadding = 50;
    private int rightPadding = 0;
    private int bottomPadding = 100;

    private float currentPointX;
    private float currentPointY;

    private ArrayList<String> yLabels = null;
    private ArrayList<String> xLabels = null;

    private Map<Integer, ArrayList<Float>> dataByLine = null;

    /**
     * Value span of one grid row, not of the whole axis. A value that is range units above
     * minValue is drawn one yStep above the baseline.
     */
    private int range;
    private int minValue;

    private float currentValue;
    /**
     * The marker sits (currentIndex - startIndex) X steps to the right of the Y axis.
     */
    private int startIndex;
    private int currentIndex;

    private String unit;

    /** 坐标原点Y**/
    private int baseY;

    /** X轴长度**/
    private int chartWidth;

    /** Y轴每一个线段等份长度**/
    private int yStep = 0;

    /** X轴每一个线段等份长度**/
    private int xStep = 0;

    private Context context;

    /**
     * Line i and legend entry i share color i, in the same order as labelResIds. At most five
     * series can be drawn.
     */
    private int[] lineColors = new int[] {
        R.color.cl_rose_red1, R.color.cl_rose_red2,
        R.color.cl_orange, R.color.cl_blue, R.color.cl_green1
    };

    private int [] labelResIds = new int[] {
        R.string.no_standard, R.string.compare_low, R.string.medium,
        R.string.compare_height, R.string.exceed_standard
    };

    private Map<Integer, ArrayList<Point>> pointsByLine;

    private Paint paint;

    private Bitmap currentBitmap;

    public DrawLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // For example, a 600 by 400 view gives baseY 300 and chartWidth 550.
        baseY = h - bottomPadding;
        chartWidth = w - rightPadding - leftPadding;

        // Points are computed only here; setData just invalidates, so drawing uses the points held
        // at the last size change. setCurrentValue also recomputes the marker once laid out.
        pointsByLine = computePoints(dataByLine, range, minValue);
        currentPointX = getCurrentPointX();
        currentPointY = getCurrentPointY();
    }

    private float getCurrentPointX() {
        // Integer share of the width per X label. For example, 550 px over 11 labels gives 50, so
        // an index 6 past the start is drawn at x = 50 + 6*50 = 350.
        xStep = chartWidth / (xLabels.size());

        float x = leftPadding + (currentIndex - startIndex) * xStep;
        return x;
    }

    private float getCurrentPointY() {

        yStep = baseY / (yLabels.size());

        // With minValue 70, range 10, yStep 50 and baseY 300, a current value of 85 gives y = 300
        // - 1.5*50 = 225.
        float y = baseY - (currentValue - minValue) / range * yStep;
        return y;
    }

    private void initView() {
        measure(0, 0);

        currentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.current);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //画表格
        drawGrid(canvas);
        //画折线
        drawLines(canvas);
        //画当前值
        drawCurrentMarker(canvas);
        //画Y,X轴刻度
        drawAxisLabels(canvas);
        //画图例
        drawLegend(canvas);
    }

    private void drawLegend(Canvas canvas) {
        // Equals baseY - yStep*labelCount + 51. The unit caption in drawAxisLabels uses the same
        // height.
        int labelY = baseY - (yStep * yLabels.size() - 1 - 50);

        for(int i=0; i<labelResIds.length; i++) {
            String s = context.getString(labelResIds[i]);
            paint.setColor(Color.rgb(102, 102, 102));
            paint.setStrokeWidth(10);
            if(i==0) {
                // Entries run right to left from the chart's right end, about 70 px apart. Each
                // has a 20 px swatch just left of its text, in the matching lineColors color.
                canvas.drawText(s, 0, s.length(), chartWidth-((i*25+18)+25), labelY-5, paint);
                paint.setColor(context.getResources().getColor(lineColors[i]));
                paint.setStrokeWidth(3);
                canvas.drawLine(chartWidth - (i*25+48), labelY - 10,
                        chartWidth - (i*25+68), labelY - 10, paint);
            }
            else {
                canvas.drawText(s, 0, s.length(), chartWidth-((i*70+21)+25), labelY-5, paint);
                paint.setColor(context.getResources().getColor(lineColors[i]));
                paint.setStrokeWidth(3);
                canvas.drawLine(chartWidth - (i*70+51), labelY - 10, chartWidth - (i*70+71), labelY - 10, paint);
            }
        }
    }

    private void drawCurrentMarker(Canvas canvas) {
        canvas.drawBitmap(currentBitmap, currentPointX - currentBitmap.getWidth() / 2, currentPointY - currentBitmap.getHeight() / 2, paint);
    }

    /**
     * Only stores the values and redraws. Pixel points keep the values from the last size change,
     * so min is the value at the baseline and range is the value per grid row.
     */
    public void setData(ArrayList<String> ylabels, ArrayList<String> xlabels, Map<Integer, ArrayList<Float>> dataByLine, int range, int min, String unit) {

        this.unit = unit;
        this.yLabels = ylabels;
        this.xLabels = xlabels;
        this.dataByLine = dataByLine;
        this.range = range;
        this.minValue = min;

        invalidate();
    }

    private Map<Integer, ArrayList<Point>> computePoints(Map<Integer, ArrayList<Float>> dataByLine, int range, int minValue) {

        yStep = baseY / (yLabels.size());
        xStep = chartWidth / (xLabels.size());

        Map<Integer, ArrayList<Point>> pointsByLine = new HashMap<Integer, ArrayList<Point>>();

        // Series are read with keys 0 to size-1, so the map must use consecutive integer keys
        // starting at 0.
        for(int i=0; i<dataByLine.size(); i++) {

            ArrayList<Point> points = new ArrayList<Point>();

            ArrayList<Float> lineData = dataByLine.get(i);

            for (int j=0; j<lineData.size(); j++) {

                Point p = new Point();
                // x is leftPadding + j*xStep. y drops one yStep per range units above minValue and
                // is truncated to int. For example, value 80, min 70, range 10, yStep 50 and baseY
                // 300 give y 250.
                p.set(leftPadding + j*xStep, (int) (baseY - ((lineData.get(j) - minValue) / range*yStep)));
                points.add(p);
            }
            pointsByLine.put(i, points);
        }

        return pointsByLine;
    }

    private void drawLines(Canvas canvas) {
        if (pointsByLine != null) {
            Paint linePaint = new Paint();
            linePaint.setDither(true);
            linePaint.setAntiAlias(true);
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(3);

            for(int i=0; i<pointsByLine.size(); i++) {
                ArrayList<Point> points = pointsByLine.get(i);

                Point start = new Point();
                Point end = new Point();

                int color = lineColors[i];
                linePaint.setColor(context.getResources().getColor(color));

                // Each neighboring pair of points is its own path. A series with fewer than two
                // points draws nothing.
                for(int j=0; j<points.size()-1; j++) {
                    start = points.get(j);
                    end = points.get(j+1);

                    Path linePath = new Path();
                    linePath.moveTo(start.x, start.y);
                    linePath.lineTo(end.x, end.y);
                    canvas.drawPath(linePath, linePaint);
                }
            }
        }
    }

    /**
     * 画表格
     */
    private void drawGrid(Canvas canvas) {
        paint.setStrokeWidth(3);

        if (yLabels != null || yLabels.size() >= 0 || xLabels != null || xLabels.size() >= 0) {

            yStep = baseY / (yLabels.size());
            xStep = chartWidth / (xLabels.size());

            for (int i = 0; i < yLabels.size(); i++) {
                // Row 0 is the baseline, drawn darker than the rows above it. Every row runs from
                // 10 px left of the Y axis to chartWidth + rightPadding.
                if (i == 0) {
                    paint.setColor(Color.rgb(204, 204, 204));
                    canvas.drawLine(leftPadding - 10,
                            baseY - yStep * i, chartWidth + rightPadding,
                            baseY - yStep * i, paint);
                } else {
                    paint.setColor(Color.rgb(243, 243, 243));
                    canvas.drawLine(leftPadding - 10, baseY - yStep * i,
                            chartWidth + rightPadding,
                            baseY - yStep * i, paint);
                }
            }

            paint.setColor(Color.rgb(204, 204, 204));
            for (int i = 0; i < xLabels.size(); i++) {
                // Only the first vertical is a full line: the Y axis, which rises to the top label
                // row. The others are 10 px ticks below the baseline.
                if (i == 0) {
                    canvas.drawLine(leftPadding + xStep * i, baseY + 10, leftPadding + xStep * i, baseY - yStep * (yLabels.size()-1), paint);
                }
                else {
                    canvas.drawLine(leftPadding + xStep * i, baseY + 10, leftPadding + xStep * i, baseY, paint);
                }
            }
        }
    }

    private void drawAxisLabels(Canvas canvas) {
        paint.setTextSize(15.0F);

        for (int i = 0; i < yLabels.size(); i++) {

            String yLabel = yLabels.get(i);
            paint.setColor(Color.BLACK);

            // Two-character labels start 10 px further right than other labels, so their right
            // ends sit closer to the same spot left of the axis.
            if(yLabel.length() == 2) {
                canvas.drawText(yLabel, 0, yLabel.length(),
                        leftPadding-30, baseY - yStep * i + 5, paint);
            }
            else {
                canvas.drawText(yLabel, 0, yLabel.length(),
                        leftPadding-40, baseY - yStep * i + 5, paint);
            }
        }

        for (int i = 0; i < xLabels.size(); i++) {
            if (i == 0) {
                String xLabel = xLabels.get(i);
                // All X labels sit a third of bottomPadding below the baseline. The first is
                // shifted 10 px further left than the rest.
                canvas.drawText(xLabel, 0, xLabel.length(),
                        leftPadding-20+ xStep * i, baseY + (bottomPadding / 3), paint);
            } else {
                String xLabel = xLabels.get(i);
                canvas.drawText(xLabel, 0, xLabel.length(),
                        leftPadding-10 + xStep * i, baseY + (bottomPadding / 3), paint);
            }
        }

        canvas.drawText(unit, 0, unit.length(), leftPadding - 15, baseY - (yStep * yLabels.size() - 1 - 50), paint);
    }

    /**
     * 根据指定值更新当前数据
     */
    public void setCurrentValue(float value, int startIdx, int currentIdx) {

        currentValue = value;
        startIndex = startIdx;
        currentIndex = currentIdx;

        // Before layout, the width is 0 and baseY and chartWidth are not set yet. In that case
        // onSizeChanged computes the marker from the fields stored above.
        if (getWidth() > 0) {
            currentPointX = getCurrentPointX();
            currentPointY = getCurrentPointY();
        }

        invalidate();
    }
}
