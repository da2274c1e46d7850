/* Stand-in for the MPAndroidChart chart library, which no registry here serves:
 * the legend's settings, kept as the app gives them. */
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

public class Legend {

    public enum LegendPosition { BELOW_CHART_CENTER }

    public enum LegendForm { SQUARE }

    private LegendPosition position;
    private LegendForm form;
    private int textColor;
    private float textSize;
    private Typeface typeface;
    private boolean enabled = true;

    public void setPosition(LegendPosition position) { this.position = position; }

    public void setForm(LegendForm form) { this.form = form; }

    public void setTextColor(int textColor) { this.textColor = textColor; }

    public void setTextSize(float textSize) { this.textSize = textSize; }

    public void setTypeface(Typeface typeface) { this.typeface = typeface; }

    public void setEnabled(boolean enabled) { this.enabled = enabled; }
}
