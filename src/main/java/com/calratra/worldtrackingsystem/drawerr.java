/*
 * Activity that shows the drawerr layout and looks up its bottom menu strip, filter menu strip and
 * main layout. It keeps them in protected fields, which subclasses and classes of this package can
 * reach.
 */
package com.calratra.worldtrackingsystem;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class drawerr extends AppCompatActivity {

    protected LinearLayout bottm_menu_strip, filter_menu_strip;
    protected RelativeLayout mainLay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawerr);

        // The lookups must follow setContentView; an id absent from the layout leaves its field
        // null.
        bottm_menu_strip = (LinearLayout) findViewById(R.id.bottm_menu_strip);
        filter_menu_strip = (LinearLayout) findViewById(R.id.filter_menu_strip);
        mainLay = (RelativeLayout) findViewById(R.id.mainLay);
    }
}
