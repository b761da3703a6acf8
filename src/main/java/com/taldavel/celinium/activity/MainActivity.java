/*
 * Builds the application's tabbed main screen: onCreate sets the layout, then adds three tabs in
 * the order current conditions, forecast and graph, each showing its own activity started from an
 * Intent. The options menu comes from a single menu resource. onOptionsItemSelected starts the
 * About activity itself and passes every other item to the superclass.
 */
package com.taldavel.celinium.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TabHost;

import com.taldavel.celinium.R;

/**
 * Starts the application: one tab for each of the current conditions, the forecast and the graph.
 * The tabs' options menu is inflated here, and About is handled here.
 */
public class MainActivity extends TabActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        addTab("current", R.string.tab_current, R.drawable.ic_tab_current, CurrentActivity.class);
        addTab("forecast", R.string.tab_forecast, R.drawable.ic_tab_forecast, ForecastActivity.class);
        addTab("graph", R.string.tab_graph, R.drawable.ic_tab_graph, GraphActivity.class);
    }

    /**
     * The tag, label and icon resources are set per tab, and tab indexes follow call order: 0 is
     * current conditions, 1 is forecast and 2 is graph, which is how the tests select them.
     */
    private void addTab(String tag, int labelId, int iconId, Class<?> activityClass) {
        TabHost tabHost = getTabHost();
        tabHost.addTab(tabHost.newTabSpec(tag)
                .setIndicator(getString(labelId), getResources().getDrawable(iconId))
                .setContent(new Intent(this, activityClass)));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_item_about) {
            startActivity(new Intent(this, AboutActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
