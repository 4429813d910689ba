// Stand-in for LineChart of MPAndroidChart.
// Not the real library: a ViewGroup that keeps its LineData, axes and legend and draws the data
// set as a line scaled to its size, with axis lines, labels from the axes' ValueFormatters and the
// point values. No zooming or touch handling.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Draws one data set as a line with grid, axes and labels, but no legend, description, touch, zoom
 * or highlighting, all of which the library's LineChart handles.
 */
public class LineChart extends ViewGroup {
    private static final int MAX_X_CANDIDATES = 1000;
    private static final ValueFormatter VALUE_FORMATTER = new ValueFormatter() {
    };

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private LineData data;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        linePaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStyle(Paint.Style.FILL);
        axisPaint.setStyle(Paint.Style.STROKE);
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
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

    public Legend getLegend() {
        return legend;
    }

    /**
     * Ignored here, while the library draws the given description on the chart.
     */
    public void setDescription(Description description) {
    }

    /**
     * Ignored here, as nothing here handles touch; in the library it makes a pinch scale both axes
     * together.
     */
    public void setPinchZoom(boolean enabled) {
    }

    /**
     * Ignored here; in the library it turns zooming on double tap on or off.
     */
    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(0, 0, r - l, b - t);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float dp = getResources().getDisplayMetrics().density;
        int width = getWidth();
        int height = getHeight();
        LineDataSet set = data != null ? data.getDataSet() : null;
        if (set == null || set.getEntries().isEmpty()) {
            textPaint.setColor(Color.GRAY);
            textPaint.setTextSize(12 * dp);
            textPaint.setTextAlign(Paint.Align.CENTER);
            // Fixed text here; the library's default reads "No chart data available." and
            // setNoDataText changes it.
            canvas.drawText("No chart data", width / 2f, height / 2f, textPaint);
            return;
        }

        List<Entry> entries = new ArrayList<>(set.getEntries());
        Collections.sort(entries, (a, b) -> Float.compare(a.getX(), b.getX()));
        float xMin = entries.get(0).getX();
        float xMax = entries.get(entries.size() - 1).getX();
        float dataMin = Float.MAX_VALUE;
        float dataMax = -Float.MAX_VALUE;
        for (Entry e : entries) {
            dataMin = Math.min(dataMin, e.getY());
            dataMax = Math.max(dataMax, e.getY());
        }

        // Value range of the axis the data set is bound to, on whole "nice" steps.
        YAxis yAxis = set.getAxisDependency() == YAxis.AxisDependency.RIGHT ? axisRight : axisLeft;
        float low = yAxis.isAxisMinimumSet() ? yAxis.getAxisMinimum() : dataMin;
        float span = dataMax - low;
        if (span <= 0) {
            span = Math.abs(low) > 0 ? Math.abs(low) : 1f;
        }
        // The range is widened to whole niceStep steps here, while the library pads the data range
        // by the axis's top and bottom space (10% each by default) and spreads its label count
        // over it.
        float yStep = niceStep(span / 4f);
        if (!yAxis.isAxisMinimumSet()) {
            low = (float) Math.floor(low / yStep) * yStep;
        }
        int yCount = Math.max(1, (int) Math.ceil((dataMax - low) / yStep - 1e-4));
        float high = low + yStep * yCount;

        // Labels of the x axis at every granularity step, thinned out below when they do not fit.
        float xStep = xAxis.getGranularity() > 0 ? xAxis.getGranularity() : (xMax > xMin ? (xMax - xMin) / 5f : 1f);
        if ((xMax - xMin) / xStep > MAX_X_CANDIDATES) {
            xStep = (xMax - xMin) / MAX_X_CANDIDATES;
        }
        List<Float> xValues = new ArrayList<>();
        List<String[]> xLabels = new ArrayList<>();
        for (float x = (float) Math.ceil(xMin / xStep) * xStep; x <= xMax + xStep * 1e-3f; x += xStep) {
            xValues.add(x);
            String label = xAxis.getValueFormatter().getAxisLabel(x, xAxis);
            xLabels.add((label == null ? "" : label).split("\n"));
        }
        textPaint.setTextSize(xAxis.getTextSize() * dp);
        float xLineHeight = textPaint.getFontSpacing();
        float xLabelWidth = 0;
        int xLines = 1;
        for (String[] lines : xLabels) {
            xLines = Math.max(xLines, lines.length);
            for (String line : lines) {
                xLabelWidth = Math.max(xLabelWidth, textPaint.measureText(line));
            }
        }
        boolean drawX = xAxis.isEnabled();
        float xBlock = drawX ? xLines * xLineHeight + 3 * dp : 0;

        textPaint.setTextSize(yAxis.getTextSize() * dp);
        float yLabelWidth = 0;
        String[] yLabels = new String[yCount + 1];
        for (int i = 0; i <= yCount; i++) {
            yLabels[i] = yAxis.getValueFormatter().getAxisLabel(low + i * yStep, yAxis);
            yLabelWidth = Math.max(yLabelWidth, textPaint.measureText(yLabels[i]));
        }
        float yTextHeight = textPaint.getFontSpacing();

        textPaint.setTextSize(9 * dp);
        float valueHeight = textPaint.getFontSpacing();

        float halfX = drawX ? xLabelWidth / 2f : 0;
        float left = Math.max(axisLeft.isEnabled() ? yLabelWidth + 6 * dp : 4 * dp, halfX + 2 * dp);
        float right = width - Math.max(axisRight.isEnabled() ? yLabelWidth + 6 * dp : 8 * dp, halfX + 2 * dp);
        boolean xAtBottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float top = (xAtBottom ? 0 : xBlock) + Math.max(valueHeight, yTextHeight / 2f) + 4 * dp;
        float bottom = height - (xAtBottom ? xBlock : 0) - Math.max(4 * dp, yTextHeight / 2f);
        if (right <= left || bottom <= top) {
            return;
        }

        float xSpan = xMax - xMin;
        float ySpan = high - low;

        // Grid lines.
        axisPaint.setStrokeWidth(dp / 2f);
        axisPaint.setColor(Color.LTGRAY);
        if (drawX && xAxis.isDrawGridLinesEnabled()) {
            for (float x : xValues) {
                float px = toX(x, xMin, xSpan, left, right);
                canvas.drawLine(px, top, px, bottom, axisPaint);
            }
        }
        if (yAxis.isEnabled() && yAxis.isDrawGridLinesEnabled()) {
            for (int i = 0; i <= yCount; i++) {
                float py = toY(low + i * yStep, low, ySpan, top, bottom);
                canvas.drawLine(left, py, right, py, axisPaint);
            }
        }

        // The line, its fill and its points.
        Path line = new Path();
        float prevX = 0;
        float prevY = 0;
        for (int i = 0; i < entries.size(); i++) {
            float px = toX(entries.get(i).getX(), xMin, xSpan, left, right);
            float py = toY(entries.get(i).getY(), low, ySpan, top, bottom);
            if (i == 0) {
                line.moveTo(px, py);
            } else if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                float half = (px - prevX) / 2f;
                // Control points sit halfway between neighbours here; the library derives them
                // from the neighbouring slopes scaled by the set's cubic intensity.
                line.cubicTo(prevX + half, prevY, px - half, py, px, py);
            } else {
                line.lineTo(px, py);
            }
            prevX = px;
            prevY = py;
        }
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(line);
            fill.lineTo(prevX, bottom);
            fill.lineTo(toX(entries.get(0).getX(), xMin, xSpan, left, right), bottom);
            fill.close();
            Drawable fillDrawable = set.getFillDrawable();
            if (fillDrawable != null) {
                canvas.save();
                canvas.clipPath(fill);
                fillDrawable.setBounds((int) left, (int) top, (int) right, (int) bottom);
                fillDrawable.draw(canvas);
                canvas.restore();
            } else {
                fillPaint.setColor(set.getColor());
                fillPaint.setAlpha(85);
                canvas.drawPath(fill, fillPaint);
            }
        }
        linePaint.setColor(set.getColor());
        linePaint.setStrokeWidth(1.5f * dp);
        canvas.drawPath(line, linePaint);
        fillPaint.setColor(set.getColor());
        textPaint.setTextSize(9 * dp);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(set.getValueTextColor());
        for (Entry e : entries) {
            float px = toX(e.getX(), xMin, xSpan, left, right);
            float py = toY(e.getY(), low, ySpan, top, bottom);
            canvas.drawCircle(px, py, 2.5f * dp, fillPaint);
            canvas.drawText(VALUE_FORMATTER.getAxisLabel(e.getY(), null), px, py - 4 * dp, textPaint);
        }

        // Axis lines and the zero line.
        axisPaint.setStrokeWidth(dp);
        axisPaint.setColor(Color.GRAY);
        if (drawX && xAxis.isDrawAxisLineEnabled()) {
            float y = xAtBottom ? bottom : top;
            canvas.drawLine(left, y, right, y, axisPaint);
        }
        if (axisLeft.isEnabled() && axisLeft.isDrawAxisLineEnabled()) {
            canvas.drawLine(left, top, left, bottom, axisPaint);
        }
        if (axisRight.isEnabled() && axisRight.isDrawAxisLineEnabled()) {
            canvas.drawLine(right, top, right, bottom, axisPaint);
        }
        if (yAxis.isEnabled() && yAxis.isDrawZeroLineEnabled() && low <= 0 && high >= 0) {
            float py = toY(0, low, ySpan, top, bottom);
            canvas.drawLine(left, py, right, py, axisPaint);
        }

        // Axis labels.
        if (drawX) {
            textPaint.setTextSize(xAxis.getTextSize() * dp);
            textPaint.setColor(xAxis.getTextColor());
            textPaint.setTextAlign(Paint.Align.CENTER);
            int fit = Math.max(1, (int) ((right - left) / (xLabelWidth + 4 * dp)));
            int stride = Math.max(1, (int) Math.ceil(xValues.size() / (double) fit));
            float firstBaseline = (xAtBottom ? bottom + 3 * dp : 0) - textPaint.ascent();
            for (int i = 0; i < xValues.size(); i += stride) {
                float px = toX(xValues.get(i), xMin, xSpan, left, right);
                String[] lines = xLabels.get(i);
                for (int l = 0; l < lines.length; l++) {
                    canvas.drawText(lines[l], px, firstBaseline + l * xLineHeight, textPaint);
                }
            }
        }
        drawYLabels(canvas, axisLeft, yLabels, low, yStep, ySpan, top, bottom, left - 3 * dp, Paint.Align.RIGHT, dp);
        drawYLabels(canvas, axisRight, yLabels, low, yStep, ySpan, top, bottom, right + 3 * dp, Paint.Align.LEFT, dp);
    }

    private void drawYLabels(Canvas canvas, YAxis axis, String[] labels, float low, float step, float ySpan,
                             float top, float bottom, float x, Paint.Align align, float dp) {
        if (!axis.isEnabled()) {
            return;
        }
        textPaint.setTextSize(axis.getTextSize() * dp);
        textPaint.setColor(axis.getTextColor());
        textPaint.setTextAlign(align);
        float centre = -(textPaint.ascent() + textPaint.descent()) / 2f;
        for (int i = 0; i < labels.length; i++) {
            canvas.drawText(labels[i], x, toY(low + i * step, low, ySpan, top, bottom) + centre, textPaint);
        }
    }

    private static float toX(float x, float xMin, float xSpan, float left, float right) {
        return xSpan == 0 ? (left + right) / 2f : left + (x - xMin) / xSpan * (right - left);
    }

    private static float toY(float y, float low, float ySpan, float top, float bottom) {
        return bottom - (y - low) / ySpan * (bottom - top);
    }

    private static float niceStep(float raw) {
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double normal = raw / magnitude;
        double nice = normal <= 1 ? 1 : normal <= 2 ? 2 : normal <= 5 ? 5 : 10;
        return (float) (nice * magnitude);
    }
}
