/*
 * Stand-in for MPAndroidChart's PieChart (the library is not served by the Maven registry here).
 * Written from this project's callers only: a View that draws one slice per entry of the PieData it is
 * given (angle in proportion to the entry's share of the sum, colours from the data set), the values
 * through the data set's ValueFormatter, the entry labels inside or outside the slices, an optional hole,
 * legend and description. No touch handling or animation.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

/**
 * Extends View directly, unlike MPAndroidChart, whose PieChart extends PieRadarChartBase; here
 * slice angles are recomputed from the data on every onDraw pass instead of being prepared when
 * the data is set.
 */
public class PieChart extends View {

    private PieData data;
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private boolean usePercentValues = false;
    private boolean drawHoleEnabled = true;
    private int holeColor = Color.WHITE;
    private float holeRadiusPercent = 50f;
    private float entryLabelTextSizePx;
    private int entryLabelColor = Color.WHITE;
    private float rotationAngle = 270f;
    private String noDataText = "No chart data available.";

    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public PieChart(Context context) {
        super(context);
        init();
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        slicePaint.setStyle(Paint.Style.FILL);
        linePaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        entryLabelTextSizePx = dp(13f);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public PieData getData() { return data; }
    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public Description getDescription() { return description; }
    public Legend getLegend() { return legend; }

    public boolean isUsePercentValuesEnabled() { return usePercentValues; }
    public void setUsePercentValues(boolean enabled) { this.usePercentValues = enabled; }

    public boolean isDrawHoleEnabled() { return drawHoleEnabled; }
    public void setDrawHoleEnabled(boolean enabled) { this.drawHoleEnabled = enabled; }

    /** Size in dp, like the library. */
    public void setEntryLabelTextSize(float size) { this.entryLabelTextSizePx = dp(size); }
    public void setEntryLabelColor(int color) { this.entryLabelColor = color; }

    public float getRotationAngle() { return rotationAngle; }
    /**
     * Keeps the angle exactly as given, so 450 stays 450, while MPAndroidChart normalizes it into
     * the range 0 to 360 and would return 90.
     */
    public void setRotationAngle(float angle) { this.rotationAngle = angle; }

    public void setNoDataText(String text) { this.noDataText = text; }

    /** Angle (degrees) of each slice, in entry order; empty when there is nothing to draw. */
    public float[] getDrawAngles() {
        if (data == null || data.getDataSet() == null) return new float[0];
        PieDataSet set = data.getDataSet();
        float sum = set.getYValueSum();
        List<PieEntry> entries = set.getEntries();
        float[] angles = new float[entries.size()];
        if (sum <= 0f) return new float[0];
        for (int i = 0; i < entries.size(); i++) {
            angles[i] = entries.get(i).getValue() / sum * 360f;
        }
        return angles;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float[] angles = getDrawAngles();
        if (angles.length == 0) {
            textPaint.setColor(Color.rgb(247, 189, 51));
            textPaint.setTextSize(dp(12f));
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        PieDataSet set = data.getDataSet();
        List<PieEntry> entries = set.getEntries();
        boolean outside = set.getXValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;

        float legendHeight = legend.isEnabled() ? dp(20f) : 0f;
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom() - legendHeight;
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        float radius = Math.min(width, height) / 2f;
        if (outside) {
            // Leave room for the connector lines and labels around the pie.
            radius = radius / (1f + set.getValueLinePart1Length() + set.getValueLinePart2Length() * 0.5f);
        }
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        float start = rotationAngle;
        for (int i = 0; i < angles.length; i++) {
            slicePaint.setColor(set.getColor(i));
            canvas.drawArc(oval, start, angles[i], true, slicePaint);
            start += angles[i];
        }
        // Draws only the opaque hole; MPAndroidChart by default also draws a translucent circle of
        // 55 percent of the radius around the hole, which this stub never draws.
        if (drawHoleEnabled) {
            slicePaint.setColor(holeColor);
            canvas.drawCircle(cx, cy, radius * holeRadiusPercent / 100f, slicePaint);
        }

        ValueFormatter formatter = set.getValueFormatter();
        float sum = set.getYValueSum();
        textPaint.setTextSize(dp(set.getValueTextSize()));
        start = rotationAngle;
        for (int i = 0; i < angles.length; i++) {
            PieEntry entry = entries.get(i);
            double mid = Math.toRadians(start + angles[i] / 2f);
            float cos = (float) Math.cos(mid);
            float sin = (float) Math.sin(mid);
            float value = usePercentValues ? entry.getValue() / sum * 100f : entry.getValue();
            String valueText = formatter != null ? formatter.getFormattedValue(value) : String.valueOf(value);

            float inner = drawHoleEnabled ? radius * (1f + holeRadiusPercent / 100f) / 2f : radius * 0.6f;
            if (set.isDrawValuesEnabled()) {
                textPaint.setColor(set.getValueTextColor());
                textPaint.setTextAlign(Paint.Align.CENTER);
                textPaint.setTextSize(dp(set.getValueTextSize()));
                canvas.drawText(valueText, cx + cos * inner, cy + sin * inner, textPaint);
            }
            if (entry.getLabel() != null && !entry.getLabel().isEmpty()) {
                textPaint.setTextSize(entryLabelTextSizePx);
                if (outside) {
                    float r1 = radius * (1f + set.getValueLinePart1Length());
                    float x0 = cx + cos * radius, y0 = cy + sin * radius;
                    float x1 = cx + cos * r1, y1 = cy + sin * r1;
                    float x2 = x1 + (cos >= 0 ? 1 : -1) * radius * set.getValueLinePart2Length();
                    linePaint.setColor(set.getValueLineColor());
                    canvas.drawLine(x0, y0, x1, y1, linePaint);
                    canvas.drawLine(x1, y1, x2, y1, linePaint);
                    textPaint.setColor(set.getValueTextColor());
                    textPaint.setTextAlign(cos >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
                    canvas.drawText(entry.getLabel(), x2 + (cos >= 0 ? dp(2f) : -dp(2f)), y1, textPaint);
                } else {
                    textPaint.setColor(entryLabelColor);
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(entry.getLabel(), cx + cos * inner, cy + sin * inner + entryLabelTextSizePx, textPaint);
                }
            }
            start += angles[i];
        }

        if (legend.isEnabled()) {
            float x = getPaddingLeft();
            float y = getHeight() - getPaddingBottom() - legendHeight / 2f;
            float box = dp(8f);
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setTextSize(dp(11f));
            textPaint.setColor(legend.getTextColor());
            for (int i = 0; i < entries.size(); i++) {
                slicePaint.setColor(set.getColor(i));
                canvas.drawRect(x, y - box / 2f, x + box, y + box / 2f, slicePaint);
                x += box + dp(4f);
                String label = entries.get(i).getLabel() == null ? "" : entries.get(i).getLabel();
                canvas.drawText(label, x, y + box / 2f, textPaint);
                x += textPaint.measureText(label) + dp(8f);
            }
        }
        if (description.isEnabled() && description.getText() != null) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            textPaint.setTextSize(dp(8f));
            textPaint.setColor(description.getTextColor());
            canvas.drawText(description.getText(), getWidth() - getPaddingRight() - dp(5f), getHeight() - getPaddingBottom() - dp(5f), textPaint);
        }
    }
}
