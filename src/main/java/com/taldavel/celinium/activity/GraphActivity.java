/*
 * Shows a single graph image and keeps it current. onCreate sets the layout and seeds the held
 * bundle from the cache, after which saved state may replace it. onResume drops the bundle if its
 * stored language differs from the device's, then calls loadGraph. loadGraph shows any held image,
 * and if there is none or it is more than 180 minutes old, it starts one background download
 * guarded by a volatile busy flag and posts the result back through runOnUiThread.
 */
package com.taldavel.celinium.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Toast;

import com.taldavel.celinium.R;
import com.taldavel.celinium.util.DataProvider;

import java.util.Calendar;

public class GraphActivity extends Activity {

    /**
     * Freshness window in minutes (3 hours); a graph obtained at 09:00 is reused until just before
     * 12:00.
     */
    private static final int GRAPH_PREEMPTION_PERIOD = 3 * 60;

    /** <code>true</code> when an attempt to refresh Graph (Bitmap) has been posted */
    private volatile boolean threadIsBusy;

    //--- Activity State

    private volatile Bundle graphBitmapBundle;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // Refresh discards the held graph, so loadGraph shows the loading placeholder and starts a
        // download unless one is already running.
        case R.id.menu_item_refresh:
            graphBitmapBundle = null;
            loadGraph();
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.i("trace", "onRestoreInstanceState: graphBitmapBundle: " + graphBitmapBundle);
        // A failed read, or no saved bundle, keeps the bundle loaded from the cache in onCreate,
        // since restore runs after onCreate.
        try {
            if (savedInstanceState.containsKey("graphBitmapBundle"))
                graphBitmapBundle = savedInstanceState.getParcelable("graphBitmapBundle");
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.i("trace", "onSaveInstanceState: graphBitmapBundle: " + graphBitmapBundle);
        // Only a present bundle is saved, so a restore then keeps the cached one.
        if (graphBitmapBundle != null) {
            outState.putBundle("graphBitmapBundle", graphBitmapBundle);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.graph);
        // A new instance always has a null bundle at this point, so the cache is read on every
        // creation; restored state arrives after onCreate and overrides it when a bundle was saved.
        if (graphBitmapBundle == null)
            graphBitmapBundle = DataProvider.getCachedGraph(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only the language is compared, not the full locale, and a mismatch forces the
        // placeholder and a fresh download.
        if (graphBitmapBundle != null)
            if (!getResources().getConfiguration().locale.getLanguage().equals(graphBitmapBundle.getString("language")))
                graphBitmapBundle = null;

        loadGraph();
    }

    public void loadGraph() {

        boolean retrieveGraph = true;
        boolean showToastGraphRefreshed = false;
        // If there's an existing bitmap, then set it in the UI and determine whether or not to
        // refresh it based on whether it's too old to be used any longer
        if (graphBitmapBundle != null) {
            try {
                ImageView img = (ImageView) findViewById(R.id.celinium_graph);
                img.setImageBitmap((Bitmap) graphBitmapBundle.getParcelable("bitmap"));
                Log.i("trace", "graphBitmapBundle=" + graphBitmapBundle);
                Calendar staleDate = Calendar.getInstance();
                staleDate.setTimeInMillis(graphBitmapBundle.getLong("dateObtained"));
                Log.i("trace", "Stored date for graph is ("+graphBitmapBundle.getLong("dateObtained")+") " + staleDate.getTime());
                staleDate.add(Calendar.MINUTE, GRAPH_PREEMPTION_PERIOD);
                Log.i("trace", "It's " + Calendar.getInstance().getTime() + " and this Graph expires on " + staleDate.getTime());
                // Data is current, don't retrieve it
                if (Calendar.getInstance().before(staleDate)) {
                    Log.i(this.getClass().getSimpleName(), "Using cached Graph bitmap");
                    retrieveGraph = false;
                }
            } catch (Exception e) {
                // ignore
            }
            // The refreshed toast is wanted only when a stale image was already showing; a failed
            // staleness check also counts, because retrieveGraph stays true.
            showToastGraphRefreshed = retrieveGraph;
        } else {
            // Display loading placeholder if graph doesn't exist
            ((ImageView) findViewById(R.id.celinium_graph)).setImageResource(R.drawable.graph_loading);
        }

        if (retrieveGraph) {

            // While a download is running, further calls only show a retrieving toast, and the
            // worker clears the flag in finally whatever the outcome.
            if (!threadIsBusy) {
                // Update the flag indicating that we've got a Thread busy retrieving Graph.
                threadIsBusy = true;
                // Start background thread to get the Graph data
                final boolean showToast = showToastGraphRefreshed;
                // showToast is a final copy of the local flag so the worker and its posted
                // Runnable can read it.
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            // Get the Graph info
                            final Bundle bundle = DataProvider.getGraph(getBaseContext());
                            // If we have retrieved a non-null Graph, then make sure it gets displayed
                            // in the activity view.
                            if (bundle != null) {
                                // A null bundle leaves the current image and shows no message;
                                // only an exception leads to the not-available toast.
                                graphBitmapBundle = bundle;
                                Log.i("trace", "LOADED: graphBitmapBundle: " + graphBitmapBundle + " --- " + graphBitmapBundle.getByteArray("bitmapBytes").length);
                                GraphActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (showToast) {
                                            Toast t = Toast.makeText(getBaseContext(),
                                                    getBaseContext().getString(R.string.toast_graph_refreshed),
                                                    Toast.LENGTH_SHORT);
                                            t.setGravity(Gravity.BOTTOM, 0, 0);
                                            t.show();
                                        }
                                        ImageView img = (ImageView) findViewById(R.id.celinium_graph);
                                        img.setImageBitmap((Bitmap) bundle.getParcelable("bitmap"));
                                    }
                                });
                            }
                        } catch (Exception e) {
                            GraphActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast t = Toast.makeText(getBaseContext(),
                                            getBaseContext().getString(R.string.toast_update_not_available),
                                            Toast.LENGTH_SHORT);
                                    t.setGravity(Gravity.BOTTOM, 0, 0);
                                    t.show();
                                }
                            });
                        } finally {
                            threadIsBusy = false;
                        }
                    }
                };
                // Launch the Thread
                thread.start();

            } else {
                Toast t = Toast.makeText(getBaseContext(), getBaseContext().getString(R.string.toast_retrieving),
                        Toast.LENGTH_SHORT);
                t.setGravity(Gravity.BOTTOM, 0, 0);
                t.show();
            }

        }

    }

}
