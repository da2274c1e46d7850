/*
 * Robolectric tests of the pie dashboard against the local tracking server. They check the slices,
 * colours, value text and centre total drawn from user 1's counts. They also cover a server error,
 * a lost and restored network, and taps that open the vehicle list.
 */
package com.calratra.worldtrackingsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.NetworkInfo;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PieDashBoardTest extends TrackingTest {

    /**
     * setup() runs create, start and resume; idle() then delivers the queued results of the
     * dashboard's background loading.
     */
    private PieDashBoard open() {
        PieDashBoard activity = Robolectric.buildActivity(PieDashBoard.class).setup().get();
        idle();
        return activity;
    }

    private PieChart chart(PieDashBoard activity) {
        return (PieChart) activity.findViewById(R.id.chart);
    }

    @Test
    public void showsTheCountsAsSlices() {
        PieDashBoard activity = open();
        PieChart chart = chart(activity);
        assertSame(chart, activity.mainLay.findViewById(R.id.chart));
        assertEquals(View.VISIBLE, activity.mainLay.findViewById(R.id.all_veh_btn).getVisibility());

        PieDataSet set = chart.getData().getDataSet();
        // Three slices although the server reports four statuses; per the comment above
        // tapSecondSlice they are Moving, Idle and No Data.
        assertEquals(3, set.getEntries().size());
        int[] values = { 2, 1, 1 };
        int[] colours = { R.color.chartGreen, R.color.chartOrange, R.color.chartBlue };
        for (int i = 0; i < 3; i++) {
            assertEquals(values[i], set.getEntries().get(i).getVal(), 0);
            assertEquals(ContextCompat.getColor(activity, colours[i]), set.getColor(i));
        }
        // The formatter must print a whole count without decimals, so 2f becomes "2".
        assertEquals("2", set.getValueFormatter().getFormattedValue(2f, set.getEntries().get(0), 0, null));
        // The total 4 is 2 + 1 + 1, with the label on a second line.
        assertEquals("4\n Total", chart.getCenterText());
        // Any dialog shown while loading must be dismissed once the data is in.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void serverErrorShowsNoSlices() {
        // The server's counts answer "error" for a user with no vehicles in its file; the test
        // relies on user 9 being one.
        login("9");
        PieDashBoard activity = open();
        assertEquals("Error.", ShadowToast.getTextOfLatestToast());
        assertNull(chart(activity).getData());
    }

    @Test
    public void noNetworkLoadsNothingUntilComingBack() {
        // Kept so the same network can be restored after the outage.
        NetworkInfo network = connectivity().getActiveNetworkInfo();
        networkDown();
        ActivityController<PieDashBoard> controller = Robolectric.buildActivity(PieDashBoard.class).setup();
        idle();
        assertEquals("Internet connection lost.", ShadowToast.getTextOfLatestToast());
        assertNull(chart(controller.get()).getData());

        shadowOf(connectivity()).setActiveNetworkInfo(network);
        // Cycling the activity through stop, restart, start and resume is expected to reload the
        // counts once the network is back.
        controller.stop().restart().start().resume();
        idle();
        assertEquals(3, chart(controller.get()).getData().getDataSet().getEntries().size());
    }

    private void tapSecondSlice(PieChart chart) {
        // slices run clockwise from the top: Moving (2) on the right, Idle (1) below left, No Data (1) above left
        float d = Math.min(chart.getWidth(), chart.getHeight()) / 6f;
        // Worked example: d is one sixth of the short side, so the point lies d√2 ≈ 0.236 of that
        // side from the centre, between the hole (0.225) and the rim (0.45); its angle from the
        // top is 225°, past Moving's 180° sweep and inside Idle's, which ends at 270°.
        float x = chart.getWidth() / 2f - d, y = chart.getHeight() / 2f + d;
        // Both events are dispatched, but the chart selects on the release alone.
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void sliceAndAllVehiclesOpenTheList() {
        PieDashBoard activity = open();
        tapSecondSlice(chart(activity));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Second.class.getName(), intent.getComponent().getClassName());
        assertEquals("Idle", intent.getStringExtra("listtype"));

        activity.findViewById(R.id.all_veh_btn).performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Second.class.getName(), intent.getComponent().getClassName());
        // The all-vehicles button passes no listtype, which Second reads as no filter.
        assertFalse(intent.hasExtra("listtype"));
    }

    @Test
    public void noNetworkOpensNoList() {
        PieDashBoard activity = open();
        networkDown();
        tapSecondSlice(chart(activity));
        assertEquals("Internet connection lost.", ShadowToast.getTextOfLatestToast());
        // Reset so that the toast checked next can only come from the button click.
        ShadowToast.reset();
        activity.findViewById(R.id.all_veh_btn).performClick();
        assertEquals("Internet connection lost.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
