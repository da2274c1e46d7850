/* Stand-in for the MPAndroidChart chart library, which no registry here serves:
 * the entries of a pie, their colours and the formatter of their values. */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

public class PieDataSet {

    private final List<Entry> entries;
    private int[] colors = { Color.GRAY };
    private ValueFormatter valueFormatter;

    public PieDataSet(List<Entry> entries, String label) { this.entries = entries; }

    public List<Entry> getEntries() { return entries; }

    public void setColors(int[] colors) { this.colors = colors; }

    public int getColor(int index) { return colors[index % colors.length]; }

    public void setValueFormatter(ValueFormatter valueFormatter) { this.valueFormatter = valueFormatter; }

    public ValueFormatter getValueFormatter() { return valueFormatter; }
}
