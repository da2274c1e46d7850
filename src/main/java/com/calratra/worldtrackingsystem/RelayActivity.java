/*
 * Lets the user send a relay lock or unlock command for one asset named by the launching intent.
 * onCreate reads the user id and server from shared preferences and the asset id, IMEI and name
 * from intent extras. It then wires each button to start a fresh AsyncTask. LockAction sends
 * relay_cut_off and UnlockAction sends relay_recover, both as a GET with query parameters to the
 * same endpoint. While either task runs, both buttons are disabled; onPostExecute restores them
 * and toasts whether a reply line came back. LoadData_single builds a similar request through a
 * Volley queue instead.
 */
package com.calratra.worldtrackingsystem;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;

public class RelayActivity extends AppCompatActivity {


    TextView tv_asset_name_lbl, tv_asset_name;
    /**
     * The asset fields are set from intent extras in onCreate and read by the tasks when they
     * build URLs; command is overwritten by whichever task runs.
     */
    String asset_id, imei, uid, asset_name,command, server;
    private Typeface typeface;
    Button lockBtn, unlockBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences sp = getApplicationContext().getSharedPreferences("calratra", Context.MODE_PRIVATE);
        // Defaults to "0" when no user id is stored, so the URL always carries a user_id value.
        uid = sp.getString("uid", "0");
        server = sp.getString("server", "http://203.0.113.10");

        // A failure while setting the window flags is only logged, and the layout below still
        // loads.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // immersive sticky mode with the status bar hidden
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                final View decorView = getWindow().getDecorView();
                // Reapplies the flags, including the hidden navigation layout, whenever a
                // visibility change reports the status bar shown.
                decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                        }
                    }
                });
            }
        }
        catch(Exception ex)
        {
            Log.e("RelayActivity",ex.getMessage());
        }



        // Must precede the findViewById calls below, which would find no views without it.
        setContentView(R.layout.activity_relay);
        try{

        // Extras the caller did not supply come back as null here.
        asset_id = getIntent().getStringExtra("asset_id");
        imei = getIntent().getStringExtra("asset_imei");
        asset_name = getIntent().getStringExtra("asset_name");
        tv_asset_name_lbl= (TextView)findViewById(R.id.tv_asset_name_lbl);
        tv_asset_name= (TextView)findViewById(R.id.tv_asset_name);
        lockBtn= (Button)findViewById(R.id.lock_btn);
        unlockBtn= (Button)findViewById(R.id.unlock_btn);

        typeface = Typeface.createFromAsset(getAssets(), "fonts/myfonts.ttf");
        tv_asset_name_lbl.setTypeface(typeface);
        tv_asset_name.setTypeface(typeface);
        lockBtn.setTypeface(typeface);
        unlockBtn.setTypeface(typeface);

        tv_asset_name.setText(asset_name);

        lockBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try{
                    // A new task is made per click because an AsyncTask instance can run only
                    // once; the return statements only end the handler.
                    if (isNetworkAvailable()) {  //Check internet connection

                        new LockAction().execute();
                        return;
                    } else {
                        Toast.makeText(getApplicationContext(), "Check network connection.", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                catch(Exception ex){
                    Log.e("RelayActivity Lock",ex.getMessage());
                }
            }
        });


        unlockBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try{
                    if (isNetworkAvailable()) {  //Check internet connection
                        new UnlockAction().execute();
                        return;
                    } else {
                        Toast.makeText(getApplicationContext(), "Check network connection.", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                catch(Exception ex){
                    Log.e("RelayActivity Unlock",ex.getMessage());
                }
            }
        });

        }
        catch(Exception ex)
        {
            Log.e("RelayActivity",ex.getMessage());
        }

    }


    /**
     * Sends relay_recover. The task is created at click time, so webadd starts from the base path
     * on the current server.
     */
    class UnlockAction extends AsyncTask<String, Void, String> {
        private String webadd = server + "/relay_api_test.php?";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            unlockBtn.setText("Please Wait..");
            unlockBtn.setEnabled(false);
            lockBtn.setEnabled(false);
        }
        @Override
        protected String doInBackground(String... params) {

            try {
                command="relay_recover";
                // Built by plain concatenation, e.g.
                // user_id=5&asset_id=12&asset_imei=867&command=relay_recover appended after the
                // "?".
                webadd = webadd + "user_id=" + uid + "&asset_id=" + asset_id + "&asset_imei=" + imei + "&command=" + command;
                Log.e("RelayCommand Recover", webadd);
                URL url = new URL(webadd);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                BufferedReader in = new BufferedReader(new InputStreamReader(
                        con.getInputStream()));
                try {
                    // Any first line counts as success in onPostExecute, whatever its text; an
                    // empty body yields null and is reported as not sent.
                    return in.readLine();
                } finally {
                    in.close();
                    con.disconnect();
                }

            } catch (Exception e) {
                // Any exception maps to null, which onPostExecute reports as "Command not sent to
                // device."
                return null;
            }
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Success is judged only by whether a line was read, not by its content.
            Toast.makeText(getApplicationContext(), result == null ? "Command not sent to device." : "Command sent to device.", Toast.LENGTH_LONG).show();
            // Restores the label set in onPreExecute and re-enables both buttons; both were
            // disabled so only one command runs from this screen at a time.
            unlockBtn.setText("Unlock");
            unlockBtn.setEnabled(true);
            lockBtn.setEnabled(true);
                }

    }


    /**
     * Same flow as UnlockAction with command relay_cut_off, except that a failure is logged before
     * null is returned from the end of the method.
     */
    class LockAction extends AsyncTask<String, Void, String> {
        private String webadd = server + "/relay_api_test.php?";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            lockBtn.setText("Please Wait..");
            lockBtn.setEnabled(false);
            unlockBtn.setEnabled(false);
        }
        @Override
        protected String doInBackground(String... params) {

            try {
                command="relay_cut_off";
                webadd = webadd + "user_id=" + uid + "&asset_id=" + asset_id + "&asset_imei=" + imei + "&command=" + command;
                Log.e("RelayCommand Cut_off", webadd);
                URL url = new URL(webadd);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                BufferedReader in = new BufferedReader(new InputStreamReader(
                        con.getInputStream()));
                try {
                    return in.readLine();
                } finally {
                    in.close();
                    con.disconnect();
                }

            } catch (Exception e) {
                Log.e("RelayCommand Cut Error", e.getMessage());
            }
                return null;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Toast.makeText(getApplicationContext(), result == null ? "Command not sent to device." : "Command sent to device.", Toast.LENGTH_LONG).show();
            lockBtn.setText("Lock");
            lockBtn.setEnabled(true);
            unlockBtn.setEnabled(true);
        }

    }







    /**
     * Queues a Volley GET with command relay_cutoff. Volley performs it on its own threads, so
     * doInBackground returns "" right after queuing, and onPostExecute re-enables the buttons
     * without waiting for the reply.
     */
    class LoadData_single extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            lockBtn.setText("Please Wait..");
            lockBtn.setEnabled(false);
            unlockBtn.setEnabled(false);

        }

        @Override
        protected String doInBackground(String... params) {

            try {

                String fullUrl = server + "/relay_api_test.php?user_id="+uid+"&asset_id="+asset_id+"&asset_imei="+imei+"&command=relay_cutoff";
                // A new request queue is created for each call; the success listener only logs the
                // returned JSON array and the error listener only logs the message.
                RequestQueue relayRequestQueue = Volley.newRequestQueue(getApplicationContext());
                JsonArrayRequest relayRequest = new JsonArrayRequest(Request.Method.GET, fullUrl, null,
                        new Response.Listener<JSONArray>() {
                            @Override
                            public void onResponse(JSONArray response) {
                                try {
                                    Log.e("Relay Command cutoff",response.toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            Log.d("Error", error.getMessage());
                        } catch (Exception e) {
                            Log.d("Error", e.getMessage());
                        }
                    }
                });
                relayRequestQueue.add(relayRequest);

            } catch (Exception e) {
                // Null comes back only if building or queuing the request throws; onPostExecute
                // resets the buttons either way.
                return null;
            }
            return "";

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            lockBtn.setText("Lock");
            lockBtn.setEnabled(true);
            unlockBtn.setEnabled(true);
        }

    }


    /**
     * True only for an existing active network that reports itself connected; the click handlers
     * show a toast instead of sending when it is false.
     */
    private boolean isNetworkAvailable() {  ///check availability of network
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork == null) {
            return false;
        } else if (!activeNetwork.isConnected()) {
            return false;
        } else
            return true;

    }


}
