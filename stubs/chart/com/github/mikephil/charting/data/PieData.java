/* Stand-in for the MPAndroidChart chart library, which no registry here serves:
 * a pie's data set with its x labels and how its values are drawn. */
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.Typeface;

import java.util.List;

public class PieData {

    private final List<String> xVals;
    private final PieDataSet dataSet;
    private int valueTextColor = Color.BLACK;
    private float valueTextSize = 13f;
    private Typeface valueTypeface = Typeface.DEFAULT;

    public PieData(List<String> xVals, PieDataSet dataSet) {
        this.xVals = xVals;
        this.dataSet = dataSet;
    }

    public PieDataSet getDataSet() { return dataSet; }

    public void setValueTextColor(int valueTextColor) { this.valueTextColor = valueTextColor; }

    public int getValueTextColor() { return valueTextColor; }

    public void setValueTextSize(float valueTextSize) { this.valueTextSize = valueTextSize; }

    public float getValueTextSize() { return valueTextSize; }

    public void setValueTypeface(Typeface valueTypeface) { this.valueTypeface = valueTypeface; }

    public Typeface getValueTypeface() { return valueTypeface; }
}
