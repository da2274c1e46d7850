/*
 * Shows a pie chart of a user's tracked assets by status, and opens the asset list when a slice or
 * the all-vehicles button is tapped. onCreate and onRestart check connectivity and then start
 * GetCount. GetCount fetches one comma-separated line in the background and turns it into chart
 * slices on the UI thread. Zero counts produce no slice, so the statuslabel array records which
 * status each drawn slice index stands for. onValueSelected reads that array and passes the tapped
 * status to the list screen as "listtype". A non-cancelable spinner covers the screen from request
 * start until the response is handled.
 */
package com.calratra.worldtrackingsystem;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Extends the drawer activity, whose mainLay container and menu strips are used below, and serves
 * as the chart's own selection listener.
 */
public class PieDashBoard extends drawerr implements
        OnChartValueSelectedListener {

    private PieChart pieChart;
    Context cntx = this;
    private int currentApiVersion;
    private ProgressDialog progressDialog;
    /**
     * listtype holds the status chosen on the chart; uid and server come from shared preferences
     * and are read into GetCount's URL each time a task is constructed.
     */
    protected String uid, listtype, server;
    /**
     * Maps slice index to status name, filled by GetCount in drawing order; four slots because the
     * reply carries four status counts before the total.
     */
    protected String[] statuslabel = new String[4];
    Typeface typeface;
    private TextView tv_pie_board;
    int color_res;
    private Button all_veh_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before any GetCount is created, because the request URL is built from uid and
        // server in the task's field initializer; uid stays null if nothing was stored.
        SharedPreferences sp = getApplicationContext().getSharedPreferences("calratra", Context.MODE_PRIVATE);
        uid = sp.getString("uid", null);
        server = sp.getString("server", "http://203.0.113.10");

        // Created once and reused for every load; shown and dismissed by the two helper methods at
        // the bottom.
        progressDialog = new ProgressDialog(PieDashBoard.this);

        // These strips are inherited from the drawer base class; this screen keeps the bottom menu
        // and hides the filter bar.
        bottm_menu_strip.setVisibility(View.VISIBLE);
        filter_menu_strip.setVisibility(View.GONE);

        currentApiVersion = android.os.Build.VERSION.SDK_INT;
        color_res = getResources().getColor(R.color.list_item_selected);
        typeface = Typeface.createFromAsset(getAssets(), "fonts/myfonts.ttf");

        if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {
            // immersive sticky mode with the status bar hidden
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            final View decorView = getWindow().getDecorView();
            // When the status bar is revealed, the reported visibility lacks the fullscreen bit,
            // and the same flags are reapplied so the bar hides again.
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    }
                }
            });
        }

        // Inflates this screen into the base class container rather than replacing the whole
        // content, so the findViewById calls below only work after this line.
        getLayoutInflater().inflate(R.layout.activity_pie_dash_board,mainLay);
        pieChart = (PieChart) this.findViewById(R.id.chart);
        pieChart.setOnChartValueSelectedListener(this);
        // Gives an opaque white hole of radius 20 inside a radius-25 ring; the "Total" center text
        // is replaced with the real total once data loads.
        pieChart.setHoleColorTransparent(false);
        pieChart.setHoleColor(ContextCompat.getColor(getApplicationContext(), android.R.color.white));
        pieChart.setHoleRadius(20f);
        pieChart.setCenterText("Total");
        pieChart.setTransparentCircleRadius(25f);
        pieChart.getLegend().setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
        pieChart.getLegend().setForm(Legend.LegendForm.SQUARE);
        pieChart.getLegend().setTextColor(Color.BLACK);
        pieChart.getLegend().setTextSize(13);
        pieChart.getLegend().setTypeface(typeface );
        pieChart.setRotationEnabled(false);
        // Stays visible while the chart has no data, which is the state left when the first load
        // is skipped offline or the request fails.
        pieChart.setNoDataText("Please check internet connection.");


        tv_pie_board = (TextView)findViewById(R.id.tv_notification);
        tv_pie_board.setTypeface(typeface);
        all_veh_btn= (Button)findViewById(R.id.all_veh_btn);
        // Opens the list screen with no "listtype" extra, unlike a slice tap; offline, only a
        // toast is shown.
        all_veh_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try
                {
                    if(isNetworkAvailable())
                {
                    Intent secondActivity = new Intent(getApplicationContext(), Second.class);
                    startActivity(secondActivity);
                }
                    else
                    {
                        Toast.makeText(getApplicationContext(), "Internet connection lost.", Toast.LENGTH_LONG).show();
                    }
                }
                catch (Exception ex)
                {
                    Log.e("PieBoard Error",ex.getMessage());
                }
            }
        });

        // Only the first load happens here; later returns to this screen reload through onRestart.
        try{
          if (isNetworkAvailable()) {
            loadPie();
            } else {
            Toast.makeText(getApplicationContext(), "Internet connection lost.", Toast.LENGTH_LONG).show();
            }
         }
         catch (Exception ex)
        {
            Log.e("PieBoard Error",ex.getMessage());
        }
    }




    @Override
    public void onValueSelected(Entry entry, int i, Highlight highlight) {

        if (entry == null)
            return;
        try
        {

        // An index outside 0 to 3 leaves listtype at its previous value.
        if (highlight.getXIndex() == 0)
            {
        listtype = statuslabel[0];
             }
        else if (highlight.getXIndex() == 1) {
        listtype = statuslabel[1];
                }
        else if (highlight.getXIndex() == 2) {
        listtype = statuslabel[2];
                }
        else if (highlight.getXIndex() == 3) {
        listtype = statuslabel[3];
                }

        // Connectivity is rechecked on each tap; offline, only a toast is shown and no screen
        // opens.
        if (isNetworkAvailable()) {

        Intent secondActivity = new Intent(getApplicationContext(), Second.class);
        secondActivity.putExtra("listtype", listtype);
        startActivity(secondActivity);
                }
        else
                {
            Toast.makeText(getApplicationContext(), "Internet connection lost.", Toast.LENGTH_LONG).show();
                }
        }
        catch (Exception ex)
        {
            Log.e("PieBoard Error",ex.getMessage());
        }

    }


    @Override
    public void onNothingSelected() {
    }

    /**
     * Loads the dashboard counts in three steps: a spinner in onPreExecute, a single HTTP GET on
     * the worker thread, and chart building back on the UI thread.
     */
    class GetCount extends AsyncTask<String, Void, String> {
        /**
         * Evaluated when the task object is constructed, so it captures server and uid as they are
         * at that moment.
         */
        private final String webadd = server + "/livetracking/app_dashboard.php?userid=" + uid;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showProgressDialogWithTitle("Loading... Please wait");

        }

        @Override
        protected String doInBackground(String... params) { //fetch the status counts for this user
            try {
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

            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Dismissed before any parsing, so the dialog also goes away on the error and
            // exception paths below.
            hideProgressDialogWithTitle();
            try {

                // A network failure or an empty body arrives as null; a reply of exactly "error"
                // is treated the same way.
                if (result == null || "error".equals(result)) {
                    Toast.makeText(getApplicationContext(), "Error.", Toast.LENGTH_LONG).show();
                } else {

                    // The chart passes float values; casting to int prints whole counts, e.g. 7.0
                    // as "7".
                    ValueFormatter custom = new ValueFormatter() {
                        @Override
                        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler handler) {
                            return (int) value + "";
                        }
                    };


                    ArrayList<Entry> entries = new ArrayList<Entry>();
                    ArrayList<String> labels = new ArrayList<String>();

                    // Expected layout is status counts first and the total last. For example,
                    // "3,0,2,1,6" means Moving 3, Halted 0, Idle 2, No Data 1 and a total of 6.
                    String[] newsplit = result.split(",");   //split the counts of the assets with comma
                    int colours[] = new int[4];  //creating colour array
                    // The last field is shown as-is in the center, so the total comes from the
                    // reply rather than being summed here.
                    pieChart.setCenterText(newsplit[newsplit.length - 1] + "\n Total");//TextView in the center of the pie chart showing total assets
                    // slice indexes colours and statuslabel, and xIndex positions the entry; both
                    // advance together, so they stay equal.
                    int slice = 0, xIndex = 0;
                    // Walks every field except the last, and the i < 4 guard ignores any extra
                    // fields. For "3,0,2,1,6", Halted is skipped, so Moving lands at 0, Idle at 1
                    // and No Data at 2 in every parallel array. A non-numeric field throws and
                    // ends the update in the outer catch, after the center text has already
                    // changed.
                    for (int i = 0; i < newsplit.length - 1; i++)   //collect the non-zero counts of the 4 statuses with their labels and colours
                    {
                        if (i < 4) {
                            if (i == 0)  //moving
                            {
                                int count = Integer.parseInt(newsplit[0]);
                                // Zero counts are skipped, so no empty slice is drawn and the
                                // later statuses move down one position.
                                if (count == 0) {
                                    continue;
                                }
                                statuslabel[slice] = "Moving";
                                labels.add("Moving");
                                entries.add(new Entry(count, xIndex));
                                xIndex++;
                                colours[slice] = ContextCompat.getColor(getApplicationContext(), R.color.chartGreen);
                                slice++;
                            } else if (i == 1)   //halted
                            {
                                int count = Integer.parseInt(newsplit[1]);
                                if (count == 0) {
                                    continue;
                                }
                                statuslabel[slice] = "Halted";
                                labels.add("Halted");
                                entries.add(new Entry(count, xIndex));
                                xIndex++;
                                colours[slice] = ContextCompat.getColor(getApplicationContext(), R.color.chartRed);
                                slice++;
                            } else if (i == 2) //idle
                            {
                                int count = Integer.parseInt(newsplit[2]);
                                if (count == 0) {
                                    continue;
                                }
                                statuslabel[slice] = "Idle";
                                labels.add("Idle");
                                entries.add(new Entry(count, xIndex));
                                xIndex++;
                                colours[slice] = ContextCompat.getColor(getApplicationContext(), R.color.chartOrange);
                                slice++;
                            } else if (i == 3)  //no data
                            {
                                int count = Integer.parseInt(newsplit[3]);
                                if (count == 0) {
                                    continue;
                                }
                                statuslabel[slice] = "No Data";
                                labels.add("No Data");
                                entries.add(new Entry(count, xIndex));
                                xIndex++;
                                colours[slice] = ContextCompat.getColor(getApplicationContext(), R.color.chartBlue);
                                slice++;
                            }

                        }

                    }


                    PieDataSet dataset = new PieDataSet(entries, " ");
                    dataset.setValueFormatter(custom);   //show values as integers via "custom"

                    PieData data = new PieData(labels, dataset);
                    data.setValueTextColor(Color.WHITE);
                    data.setValueTextSize(13);
                    data.setValueTypeface(typeface);
                    // colours is filled in the same order as entries, so colour i paints slice i.
                    dataset.setColors(colours);


                    pieChart.setDescription(" ");
                    // Replacing the data on each load draws the chart with the new slices.
                    pieChart.setData(data); // set the data and list of labels into chart

                    // The legend configured in onCreate is hidden once data is present.
                    pieChart.getLegend().setEnabled(false);   // hide the legend

                    pieChart.setTransparentCircleColor(Color.BLACK);
                    pieChart.setCenterTextTypeface(typeface);
                    // Zero duration, so the new data appears without visible animation.
                    pieChart.animateY(0);

                }
            } catch (Exception ex) {
                Log.e("PieBoard Error", ex.getMessage());
            }
        }
    }




    @Override
    protected void onRestart() {
        super.onRestart();
        try{
        if (isNetworkAvailable()) {
        loadPie();
             }
            else
            {
                Toast.makeText(getApplicationContext(), "Internet connection lost.", Toast.LENGTH_LONG).show();
            }
        }
        catch(Exception ex){
            Log.e("PieBoard Error",ex.getMessage());
        }
    }

    /**
     * A new GetCount is made per call because an AsyncTask instance can execute only once; the new
     * task also picks up the current uid and server.
     */
    private void loadPie() {

            new GetCount().execute();  //load the counts for the pie chart

    }


    /**
     * True only when an active network exists and reports itself connected; this does not show
     * that the server is reachable.
     */
    private boolean isNetworkAvailable() {  ///check availability of network
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork == null) {
            return false;
        } else if (!activeNetwork.isConnected()) {
            return false;
        } else
            return true;

    }


    /**
     * Non-cancelable, so it stays up until hideProgressDialogWithTitle runs in onPostExecute.
     */
    private void showProgressDialogWithTitle(String substring) {


        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(substring);
        progressDialog.show();

    }

    /**
     * Called from onPostExecute on every outcome, before the result is examined.
     */
    private void hideProgressDialogWithTitle() {
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.dismiss();
    }

}
