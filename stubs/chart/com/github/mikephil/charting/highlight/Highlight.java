/* Stand-in for the MPAndroidChart chart library, which no registry here serves:
 * the x index of a selected entry. */
package com.github.mikephil.charting.highlight;

public class Highlight {

    private final int xIndex;

    public Highlight(int xIndex) { this.xIndex = xIndex; }

    public int getXIndex() { return xIndex; }
}
