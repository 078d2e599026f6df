// Stands in for MPAndroidChart (com.github.mikephil.charting), which no registry serves:
// a small replacement written for this app, with only what the app's code uses.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

/**
 * A plain chart view, not a rebuilt chart renderer: it keeps the data and settings it is given
 * and draws each line data set as a line through its points in the set's colour, with point
 * circles, value labels, x-axis labels and the labels of the enabled y axes.
 */
public class CombinedChart extends View {

    public enum DrawOrder { LINE }

    private static final int Y_LABEL_COUNT = 5;

    /**
     * Only holds the enabled setting: this chart never draws description text, while
     * MPAndroidChart draws an enabled description in a corner of the chart.
     */
    private final Description description = new Description();
    /**
     * Never drawn here, while MPAndroidChart draws a legend by default.
     */
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private CombinedData data;
    /**
     * The draw order, bar shadow and full-bar highlight settings are stored but never read, and
     * the view has no touch highlighting, zoom or drag, which MPAndroidChart offers.
     */
    private DrawOrder[] drawOrder = {DrawOrder.LINE};
    private boolean drawGridBackground;
    private boolean drawBarShadow;
    private boolean highlightFullBarEnabled;
    private float phaseX = 1f;

    private final float density;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public CombinedChart(Context context) {
        this(context, null);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public void setHighlightFullBarEnabled(boolean enabled) {
        highlightFullBarEnabled = enabled;
    }

    public void setDrawOrder(DrawOrder[] order) {
        drawOrder = order;
    }

    public void setData(CombinedData data) {
        this.data = data;
        invalidate();
    }

    /** Draws the lines growing from left to right over the given time. */
    public void animateX(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseX = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data this draws nothing, while MPAndroidChart writes its no-data text in the
        // view.
        if (data == null || data.getLineData().getDataSets().isEmpty()) {
            return;
        }
        List<LineDataSet> sets = data.getLineData().getDataSets();

        float[] xRange = dataRange(sets, null, true);
        if (xRange == null) {
            return;
        }
        float xMin = xAxis.getMinimum(xRange[0]);
        float xMax = xAxis.getMaximum(xRange[1]);
        if (xMax <= xMin) {
            xMax = xMin + 1f;
        }
        // Each range runs exactly from the data minimum to the data maximum, or to the fixed
        // bounds, with no space added; MPAndroidChart by default adds space above and below the
        // data on a y axis.
        float[] leftRange = axisRange(sets, axisLeft, YAxis.AxisDependency.LEFT);
        float[] rightRange = axisRange(sets, axisRight, YAxis.AxisDependency.RIGHT);

        float pad = 8 * density;
        textPaint.setTextSize(10 * density);
        float labelHeight = textPaint.getFontSpacing();
        float left = getPaddingLeft() + pad
                + (axisLeft.isEnabled() ? widestLabel(axisLeft, leftRange) + pad : 0);
        float right = getWidth() - getPaddingRight() - pad
                - (axisRight.isEnabled() ? widestLabel(axisRight, rightRange) + pad : 0);
        float top = getPaddingTop() + pad + labelHeight;
        float bottom = getHeight() - getPaddingBottom() - pad - labelHeight;
        if (right <= left || bottom <= top) {
            return;
        }

        if (drawGridBackground) {
            fillPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(left, top, right, bottom, fillPaint);
        }
        drawYAxis(canvas, axisLeft, leftRange, left - pad, Paint.Align.RIGHT, left, right, top, bottom);
        drawYAxis(canvas, axisRight, rightRange, right + pad, Paint.Align.LEFT, left, right, top, bottom);

        // x labels, one every granularity step
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        float step = xAxis.getGranularity() > 0 ? xAxis.getGranularity() : 1f;
        // With more than 100 steps no x labels are drawn at all, while MPAndroidChart still draws
        // a reduced set of labels.
        if ((xMax - xMin) / step <= 100) {
            for (float x = (float) Math.ceil(xMin / step) * step; x <= xMax; x += step) {
                canvas.drawText(xAxis.getFormattedLabel(x), mapX(x, xMin, xMax, left, right),
                        bottom + labelHeight, textPaint);
            }
        }

        float xLimit = xMin + phaseX * (xMax - xMin);
        ValueFormatter valueFormatter = data.getValueFormatter();
        for (LineDataSet set : sets) {
            float[] yRange = set.getAxisDependency() == YAxis.AxisDependency.RIGHT ? rightRange : leftRange;
            path.reset();
            float prevX = 0f;
            float prevY = 0f;
            int drawn = 0;
            for (Entry e : set.getEntries()) {
                if (e.getX() > xLimit) {
                    break;
                }
                float px = mapX(e.getX(), xMin, xMax, left, right);
                float py = bottom - (e.getY() - yRange[0]) / (yRange[1] - yRange[0]) * (bottom - top);
                if (drawn == 0) {
                    path.moveTo(px, py);
                } else if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                    float midX = (prevX + px) / 2f;
                    path.cubicTo(midX, prevY, midX, py, px, py);
                } else {
                    path.lineTo(px, py);
                }
                prevX = px;
                prevY = py;
                drawn++;
            }
            linePaint.setColor(set.getColor());
            linePaint.setStrokeWidth(set.getLineWidth() * density);
            canvas.drawPath(path, linePaint);

            for (int i = 0; i < drawn; i++) {
                Entry e = set.getEntries().get(i);
                float px = mapX(e.getX(), xMin, xMax, left, right);
                float py = bottom - (e.getY() - yRange[0]) / (yRange[1] - yRange[0]) * (bottom - top);
                fillPaint.setColor(set.getCircleColor());
                // A solid dot, while MPAndroidChart draws point circles with a hole by default.
                canvas.drawCircle(px, py, set.getCircleRadius() * density, fillPaint);
                if (set.isDrawValuesEnabled()) {
                    textPaint.setColor(set.getValueTextColor());
                    textPaint.setTextSize(set.getValueTextSize() * density);
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    String text = valueFormatter != null
                            ? valueFormatter.getFormattedValue(e.getY()) : String.valueOf(e.getY());
                    canvas.drawText(text, px, py - set.getCircleRadius() * density - 2 * density, textPaint);
                }
            }
        }
    }

    private float mapX(float x, float xMin, float xMax, float left, float right) {
        return left + (x - xMin) / (xMax - xMin) * (right - left);
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float[] range, float labelX, Paint.Align align,
                           float left, float right, float top, float bottom) {
        if (!axis.isEnabled()) {
            return;
        }
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(10 * density);
        textPaint.setTextAlign(align);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(density);
        // Five labels spread evenly over the raw range, so 0 to 10 gives 0, 2.5, 5, 7.5 and 10,
        // while MPAndroidChart picks rounded intervals.
        for (int i = 0; i < Y_LABEL_COUNT; i++) {
            float value = range[0] + (range[1] - range[0]) * i / (Y_LABEL_COUNT - 1);
            float y = bottom - (bottom - top) * i / (Y_LABEL_COUNT - 1);
            if (axis.isDrawGridLinesEnabled()) {
                canvas.drawLine(left, y, right, y, linePaint);
            }
            canvas.drawText(axis.getFormattedLabel(value), labelX, y + textPaint.getTextSize() / 3f, textPaint);
        }
    }

    private float widestLabel(YAxis axis, float[] range) {
        textPaint.setTextSize(10 * density);
        float widest = 0f;
        for (int i = 0; i < Y_LABEL_COUNT; i++) {
            float value = range[0] + (range[1] - range[0]) * i / (Y_LABEL_COUNT - 1);
            widest = Math.max(widest, textPaint.measureText(axis.getFormattedLabel(value)));
        }
        return widest;
    }

    /**
     * The y range of an axis: from its fixed minimum (or the data minimum) to the data maximum of
     * the sets that depend on it, or of all sets when none does.
     */
    private float[] axisRange(List<LineDataSet> sets, YAxis axis, YAxis.AxisDependency dependency) {
        float[] range = dataRange(sets, dependency, false);
        if (range == null) {
            range = dataRange(sets, null, false);
        }
        if (range == null) {
            range = new float[]{0f, 1f};
        }
        float min = axis.getMinimum(range[0]);
        float max = axis.getMaximum(range[1]);
        if (max <= min) {
            max = min + 1f;
        }
        return new float[]{min, max};
    }

    /** Min and max of x (or y) over the sets on the given axis (all sets for null); null if empty. */
    private static float[] dataRange(List<LineDataSet> sets, YAxis.AxisDependency dependency, boolean x) {
        float[] range = null;
        for (LineDataSet set : sets) {
            if (dependency != null && set.getAxisDependency() != dependency) {
                continue;
            }
            for (Entry e : set.getEntries()) {
                float v = x ? e.getX() : e.getY();
                if (range == null) {
                    range = new float[]{v, v};
                } else {
                    range[0] = Math.min(range[0], v);
                    range[1] = Math.max(range[1], v);
                }
            }
        }
        return range;
    }
}
