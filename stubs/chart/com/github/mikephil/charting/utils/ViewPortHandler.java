/* Stand-in for the MPAndroidChart chart library, which no registry here serves:
 * the chart's drawing area as handed to a ValueFormatter; the app reads nothing from it. */
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
