/*
 * Lists the logged-in user's vehicles and opens relay control for the one tapped. It can limit the
 * list to a single status. onCreate reads the user id and server address from shared preferences
 * and the status from the intent's listtype extra. It then wires the item click and starts
 * GetVehicles. That task fetches one JSON line in the background, then on the main thread fills
 * vehicles and the adapter's names in the same order, so a row's position indexes vehicles
 * directly.
 */
package com.calratra.worldtrackingsystem;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class Second extends AppCompatActivity {

    ListView vehicle_list;
    String uid, server, listtype;
    /**
     * Holds the shown vehicles in list order; it is filled only in onPostExecute, so a click reads
     * the object of the same row.
     */
    ArrayList<JSONObject> vehicles = new ArrayList<JSONObject>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second);

        SharedPreferences sp = getApplicationContext().getSharedPreferences("calratra", Context.MODE_PRIVATE);
        uid = sp.getString("uid", null);
        server = sp.getString("server", "http://203.0.113.10");
        // A null listtype means no status filter, so every vehicle of the user is listed.
        listtype = getIntent().getStringExtra("listtype");

        vehicle_list = (ListView) findViewById(R.id.vehicle_list);
        vehicle_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position is valid here because each name was added to the adapter together with
                // its vehicle at the same index.
                JSONObject vehicle = vehicles.get(position);
                Intent relayActivity = new Intent(getApplicationContext(), RelayActivity.class);
                relayActivity.putExtra("asset_id", vehicle.optString("asset_id"));
                relayActivity.putExtra("asset_imei", vehicle.optString("asset_imei"));
                relayActivity.putExtra("asset_name", vehicle.optString("asset_name"));
                startActivity(relayActivity);
            }
        });

        new GetVehicles().execute();  //load the vehicles of this user
    }

    class GetVehicles extends AsyncTask<String, Void, String> {
        /**
         * Built when the task object is created, so it uses the server and uid already read in
         * onCreate above; creating the task earlier would capture nulls.
         */
        private final String webadd = server + "/livetracking/app_vehicles.php?userid=" + uid;

        @Override
        protected String doInBackground(String... params) {
            try {
                URL url = new URL(webadd);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                BufferedReader in = new BufferedReader(new InputStreamReader(
                        con.getInputStream()));
                try {
                    // Only the first line is read, as the whole JSON array is expected on one
                    // line.
                    return in.readLine();
                } finally {
                    in.close();
                    con.disconnect();
                }
            } catch (Exception e) {
                Log.e("Second Error", e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // A null or non-JSON result makes this throw; the catch below logs it and the list
                // is left without an adapter.
                JSONArray array = new JSONArray(result);
                ArrayList<String> names = new ArrayList<String>();
                for (int i = 0; i < array.length(); i++) {  //keep the vehicles of the chosen status, all when none is given
                    JSONObject vehicle = array.getJSONObject(i);
                    // Example: with listtype "Idle" only vehicles whose status is exactly "Idle"
                    // are kept; a vehicle without a status or asset_name throws and abandons the
                    // whole list.
                    if (listtype == null || listtype.equals(vehicle.getString("status"))) {
                        vehicles.add(vehicle);
                        names.add(vehicle.getString("asset_name"));
                    }
                }
                vehicle_list.setAdapter(new ArrayAdapter<String>(Second.this, android.R.layout.simple_list_item_1, names));
            } catch (Exception ex) {
                Log.e("Second Error", ex.toString());
            }
        }
    }
}
