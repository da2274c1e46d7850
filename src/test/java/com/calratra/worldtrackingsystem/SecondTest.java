/*
 * Robolectric tests of the vehicle list. With listtype "Idle" it shows user 1's single idle
 * vehicle, and tapping it opens relay control with that vehicle's id, IMEI and name. Without
 * listtype it shows all four of the user's vehicles.
 */
package com.calratra.worldtrackingsystem;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SecondTest extends TrackingTest {

    private Second open(String listtype) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Second.class);
        // Leaving the extra out makes getStringExtra return null, the unfiltered case.
        if (listtype != null) intent.putExtra("listtype", listtype);
        Second activity = Robolectric.buildActivity(Second.class, intent).setup().get();
        idle();
        return activity;
    }

    @Test
    public void listsTheStatusAndOpensRelayControl() {
        Second activity = open("Idle");
        ListView list = (ListView) activity.findViewById(R.id.vehicle_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Van 3", list.getAdapter().getItem(0));

        // A null view is enough, as the click listener uses only the position.
        list.performItemClick(null, 0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(RelayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("103", intent.getStringExtra("asset_id"));
        assertEquals("356938035643803", intent.getStringExtra("asset_imei"));
        assertEquals("Van 3", intent.getStringExtra("asset_name"));
    }

    @Test
    public void noListtypeListsAllOfTheUsersVehicles() {
        ListView list = (ListView) open(null).findViewById(R.id.vehicle_list);
        // Four matches the total that the dashboard test expects for the same user.
        assertEquals(4, list.getAdapter().getCount());
    }
}
