/*
 * Before each test it starts the tracking server on a free port and logs user 1 in. It also makes
 * AsyncTask bodies run on the calling thread. Subclasses then call idle() to deliver results,
 * networkDown() to cut the connection, and login() to switch users.
 */
package com.calratra.worldtrackingsystem;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import trackingserver.TrackingServer;

/** Starts the tracking-server stand-in and logs user 1 in against it; AsyncTasks run in place. */
@RunWith(RobolectricTestRunner.class)
public abstract class TrackingTest {

    protected TrackingServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; the file path is resolved against the working
        // directory of the test run.
        server = new TrackingServer(0, "stubs/server/vehicles.txt");
        login("1");
        // doInBackground now runs at once inside execute(), while onPostExecute is still posted to
        // the main looper and waits for idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected void login(String uid) {
        // Writes the same preferences file and keys that the activities read, pointing them at the
        // local server's actual port; commit() writes synchronously, before the activity starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("calratra", Context.MODE_PRIVATE).edit()
                .putString("uid", uid).putString("server", "http://127.0.0.1:" + server.port()).commit();
    }

    protected ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    protected void networkDown() {
        // With no active network info, the app's connectivity check sees no connection.
        shadowOf(connectivity()).setActiveNetworkInfo(null);
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
