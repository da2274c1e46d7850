/*
 * Robolectric tests of relay control for vehicle 103. While a command is in flight the button
 * reads "Please Wait..", and both buttons are disabled. Afterwards the app toasts whether the
 * command reached the server and re-enables both buttons. The exact query the local server
 * received is checked each time.
 */
package com.calratra.worldtrackingsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

public class RelayActivityTest extends TrackingTest {

    private RelayActivity open() {
        // The same three extras that Second puts on its intent for a tapped vehicle.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RelayActivity.class)
                .putExtra("asset_id", "103").putExtra("asset_imei", "356938035643803").putExtra("asset_name", "Van 3");
        return Robolectric.buildActivity(RelayActivity.class, intent).setup().get();
    }

    /**
     * Checks the in-flight state before idle() and the finished state after it, for one button and
     * the command it must send.
     */
    private void press(RelayActivity activity, Button button, String text, String command) {
        button.performClick();
        // The background work has already run in place, but its result waits on the main looper,
        // so the busy text still shows here.
        assertEquals("Please Wait..", button.getText().toString());
        assertFalse(activity.lockBtn.isEnabled() || activity.unlockBtn.isEnabled());
        Map<String, String> sent = new LinkedHashMap<>();
        // User id 1 comes from the login done in TrackingTest.
        sent.put("user_id", "1");
        sent.put("asset_id", "103");
        sent.put("asset_imei", "356938035643803");
        sent.put("command", command);
        // Compares against the latest request the server recorded; Map equality ignores parameter
        // order.
        assertEquals(sent, server.commands.get(server.commands.size() - 1));

        idle();
        assertEquals("Command sent to device.", ShadowToast.getTextOfLatestToast());
        assertEquals(text, button.getText().toString());
        assertTrue(activity.lockBtn.isEnabled() && activity.unlockBtn.isEnabled());
    }

    @Test
    public void lockAndUnlockReachTheServer() {
        RelayActivity activity = open();
        assertEquals("Van 3", ((TextView) activity.findViewById(R.id.tv_asset_name)).getText().toString());
        press(activity, activity.lockBtn, "Lock", "relay_cut_off");
        press(activity, activity.unlockBtn, "Unlock", "relay_recover");
        assertEquals(2, server.commands.size());
    }

    @Test
    public void unreachableServerIsNotReportedAsSent() {
        RelayActivity activity = open();
        // With the server stopped, each request fails to connect.
        server.stop();
        for (Button button : new Button[] { activity.lockBtn, activity.unlockBtn }) {
            // Cleared per button, so each assertion sees only that button's toast.
            ShadowToast.reset();
            button.performClick();
            idle();
            assertEquals("Command not sent to device.", ShadowToast.getTextOfLatestToast());
            assertTrue(activity.lockBtn.isEnabled() && activity.unlockBtn.isEnabled());
        }
    }

    @Test
    public void noNetworkSendsNothing() {
        RelayActivity activity = open();
        networkDown();
        activity.lockBtn.performClick();
        assertEquals("Check network connection.", ShadowToast.getTextOfLatestToast());
        // The network check must stop the request before anything reaches the server.
        assertTrue(server.commands.isEmpty());
    }
}
