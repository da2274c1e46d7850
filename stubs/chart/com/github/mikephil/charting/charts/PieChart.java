/* Stand-in for the MPAndroidChart chart library, which no registry here serves: a View that keeps
 * the chart's settings and data, draws one slice per entry (clockwise from the top) with its value
 * text, the hole and the centre text, or the no-data text, and tells its listener of taps. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public class PieChart extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Never drawn: onDraw ignores the legend, while MPAndroidChart draws an enabled legend beside
     * the chart.
     */
    private final Legend legend = new Legend();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private OnChartValueSelectedListener listener;
    private PieData data;
    private String centerText = "", noDataText = "No chart data available.", description = "";
    private Typeface centerTextTypeface = Typeface.DEFAULT;
    private boolean holeColorTransparent, rotationEnabled = true;
    private int holeColor = Color.WHITE, transparentCircleColor = Color.WHITE;
    private float holeRadius = 50f, transparentCircleRadius = 55f;

    public PieChart(Context context) { super(context); }

    public PieChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) { this.listener = listener; }

    public void setHoleColorTransparent(boolean holeColorTransparent) { this.holeColorTransparent = holeColorTransparent; invalidate(); }

    public void setHoleColor(int holeColor) { this.holeColor = holeColor; invalidate(); }

    public void setHoleRadius(float percent) { holeRadius = percent; invalidate(); }

    public void setTransparentCircleRadius(float percent) { transparentCircleRadius = percent; invalidate(); }

    public void setTransparentCircleColor(int color) { transparentCircleColor = color; invalidate(); }

    public void setCenterText(String centerText) { this.centerText = centerText; invalidate(); }

    public String getCenterText() { return centerText; }

    public void setCenterTextTypeface(Typeface typeface) { centerTextTypeface = typeface; invalidate(); }

    public void setNoDataText(String noDataText) { this.noDataText = noDataText; invalidate(); }

    public void setDescription(String description) { this.description = description; invalidate(); }

    /**
     * Only stored; this stub has no drag-to-rotate, unlike MPAndroidChart, where enabled rotation
     * lets the user turn the pie by dragging.
     */
    public void setRotationEnabled(boolean rotationEnabled) { this.rotationEnabled = rotationEnabled; }

    public Legend getLegend() { return legend; }

    public void setData(PieData data) { this.data = data; invalidate(); }

    public PieData getData() { return data; }

    /** Draws the chart at once: this stand-in does not animate. */
    public void animateY(int durationMillis) { invalidate(); }

    private float radius() { return Math.min(getWidth(), getHeight()) * 0.45f; }

    private float sweep(Entry entry) {
        float total = 0;
        for (Entry e : data.getDataSet().getEntries()) total += e.getVal();
        return entry.getVal() / total * 360f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = radius(), hole = r * holeRadius / 100f;
        float density = getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setTextSize(12 * density);
        paint.setTypeface(Typeface.DEFAULT);
        if (data == null) {
            canvas.drawText(noDataText, cx, cy, paint);
            return;
        }
        // Centred at the bottom here, whereas MPAndroidChart draws the description right-aligned
        // at the bottom right.
        canvas.drawText(description, cx, getHeight() - paint.descent(), paint);
        PieDataSet set = data.getDataSet();
        List<Entry> entries = set.getEntries();
        float ring = (r + hole) / 2, start = -90f;
        RectF oval = new RectF(cx - ring, cy - ring, cx + ring, cy + ring);
        for (int i = 0; i < entries.size(); i++) {  // the slices, as a ring around the hole
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(r - hole);
            paint.setColor(set.getColor(i));
            float sweep = sweep(entries.get(i));
            canvas.drawArc(oval, start, sweep, false, paint);
            start += sweep;
        }
        paint.setStyle(Paint.Style.FILL);
        if (!holeColorTransparent) {
            paint.setColor(transparentCircleColor);
            paint.setAlpha(100);
            canvas.drawCircle(cx, cy, r * transparentCircleRadius / 100f, paint);
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, hole, paint);
        }
        paint.setColor(data.getValueTextColor());
        paint.setTextSize(data.getValueTextSize() * density);
        paint.setTypeface(data.getValueTypeface());
        start = -90f;
        for (Entry entry : entries) {  // each value in the middle of its slice
            float sweep = sweep(entry);
            double middle = Math.toRadians(start + sweep / 2);
            String text = set.getValueFormatter() == null ? String.valueOf(entry.getVal())
                    : set.getValueFormatter().getFormattedValue(entry.getVal(), entry, 0, viewPortHandler);
            canvas.drawText(text, cx + ring * (float) Math.cos(middle), cy + ring * (float) Math.sin(middle), paint);
            start += sweep;
        }
        paint.setColor(Color.BLACK);
        paint.setTextSize(12 * density);
        paint.setTypeface(centerTextTypeface);
        String[] lines = centerText.split("\n");
        float lineHeight = paint.getFontSpacing(), y = cy - lineHeight * (lines.length - 1) / 2;
        for (String line : lines) {
            canvas.drawText(line, cx, y, paint);
            y += lineHeight;
        }
    }

    /** A tap on a slice selects its entry; a tap in the hole or beside the pie selects nothing. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any release over a slice selects it, even at the end of a drag, and the selected slice
        // is not drawn highlighted; MPAndroidChart selects on a single tap and highlights the
        // slice.
        if (event.getActionMasked() != MotionEvent.ACTION_UP || listener == null) return true;
        float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
        double distance = Math.hypot(dx, dy);
        if (data != null && distance <= radius() && distance >= radius() * holeRadius / 100f) {
            double angle = (Math.toDegrees(Math.atan2(dy, dx)) + 450) % 360, start = 0;
            for (Entry entry : data.getDataSet().getEntries()) {
                start += sweep(entry);
                if (angle < start) {
                    listener.onValueSelected(entry, 0, new Highlight(entry.getXIndex()));
                    return true;
                }
            }
        }
        listener.onNothingSelected();
        return true;
    }
}
