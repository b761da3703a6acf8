/*
 * Checks the graph tab (index 2) against the stub server and the bitmap cache. The tests cover
 * what shows before and after the fetch, when a cached graph is reused or fetched again, and which
 * toasts result.
 */
package com.taldavel.celinium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;

import com.taldavel.celinium.dao.DAOLocator;
import com.taldavel.celinium.util.DataProvider;

import org.junit.Test;

import java.util.Arrays;

public class GraphActivityTest extends AppTest {

    @Test
    public void showsTheLoadingPlaceholderThenTheServedGraph() throws Exception {
        serve(WWW, GRAPH);
        start();
        // The tab is switched without settling, so the loading placeholder is visible before the
        // fetch thread finishes.
        main.getTabHost().setCurrentTab(2);
        Activity graph = main.getCurrentActivity();
        assertEquals(R.drawable.graph_loading, imageResource(graph, R.id.celinium_graph));
        Host.settle();
        assertEquals(200, imageWidth(graph, R.id.celinium_graph));
        // The fetched graph is cached as a Bitmap parcelable under "bitmap", not as the byte array
        // used in bitmapBundle.
        assertEquals(200, DataProvider.getCachedGraph(context()).<Bitmap>getParcelable("bitmap").getWidth());
        assertTrue(requests(GRAPH).startsWith(WWW + " /" + GRAPH + " v=1.0&d=android&lang=en&uuid="));
    }

    @Test
    public void aFreshCachedGraphIsShownWithoutARequest() throws Exception {
        cache(System.currentTimeMillis());
        start();
        assertEquals(48, imageWidth(show(2), R.id.celinium_graph));
        assertEquals("", requests(GRAPH));
    }

    @Test
    public void aStaleGraphIsFetchedAgainAndTheRefreshIsToasted() throws Exception {
        cache(System.currentTimeMillis() - 181 * 60 * 1000);
        serve(MIRROR, GRAPH);
        start();
        assertEquals(200, imageWidth(show(2), R.id.celinium_graph));
        assertTrue(Host.toasts().contains(context().getString(R.string.toast_graph_refreshed)));
    }

    @Test
    public void aFailedFetchGivesTheNotAvailableToast() throws Exception {
        start();
        // Toasts from the first tab are counted first, so only those from showing the graph tab
        // are compared: exactly one, not available.
        int toasts = Host.toasts().size();
        show(2);
        assertTrue(requests(GRAPH).contains(MIRROR));
        assertEquals(Arrays.asList(context().getString(R.string.toast_update_not_available)),
                Host.toasts().subList(toasts, Host.toasts().size()));
    }

    private static void cache(long obtained) throws Exception {
        DAOLocator.getCachedBitmapDAO(context()).storeGraph(bitmapBundle(obtained));
    }
}
