/*
 * Checks MainActivity's tabs and its options menu. Each tab's indicator is read through
 * Host.texts, and each tab index must start the expected activity. About must open AboutActivity,
 * whose browse button builds a link with the same query values the app sends to the server.
 */
package com.taldavel.celinium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.widget.TabWidget;

import com.taldavel.celinium.activity.AboutActivity;
import com.taldavel.celinium.activity.CurrentActivity;
import com.taldavel.celinium.activity.ForecastActivity;
import com.taldavel.celinium.activity.GraphActivity;
import com.taldavel.celinium.util.Installation;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;

import java.util.Arrays;

public class MainActivityTest extends AppTest {

    @Test
    public void startsTheThreeTabs() throws Exception {
        Activity current = start();
        TabWidget tabs = main.getTabHost().getTabWidget();
        assertEquals(3, tabs.getTabCount());
        // Host.texts lists a tab indicator's icon by resource name, followed by its label.
        assertEquals(Arrays.asList("[image ic_tab_current]", "Current"), Host.texts(tabs.getChildTabViewAt(0)));
        assertEquals(Arrays.asList("[image ic_tab_forecast]", "Forecast"), Host.texts(tabs.getChildTabViewAt(1)));
        assertEquals(Arrays.asList("[image ic_tab_graph]", "Graph"), Host.texts(tabs.getChildTabViewAt(2)));
        assertTrue(current instanceof CurrentActivity);
        // The first tab's child activity must be resumed, which depends on the TabShadows shadows
        // running the real TabHost code.
        assertTrue(current.isResumed());
        assertTrue(show(1) instanceof ForecastActivity);
        assertTrue(show(2) instanceof GraphActivity);
    }

    @Test
    @Config(qualifiers = "fr")
    public void aboutFromTheMenuShowsTheVersionAndBrowsesTheStation() throws Exception {
        Activity current = start();
        Menu menu = new RoboMenu(current);
        // The menu is created on the tab's child activity, and it offers both the refresh and the
        // about items.
        assertTrue(current.onCreateOptionsMenu(menu));
        assertEquals("Refresh", menu.findItem(R.id.menu_item_refresh).getTitle());
        assertEquals("About", menu.findItem(R.id.menu_item_about).getTitle());
        shadowOf(current).clickMenuItem(R.id.menu_item_about);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());

        Activity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        assertEquals("Version 1.0", text(about, R.id.about_version));
        // The credits marquee must be selected for its text to scroll.
        assertTrue(about.findViewById(R.id.credits_marquee).isSelected());
        about.findViewById(R.id.btn_browse).performClick();
        Intent browse = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        Uri uri = browse.getData();
        assertEquals("1.0", uri.getQueryParameter("v"));
        assertEquals("android", uri.getQueryParameter("d"));
        assertEquals("fr", uri.getQueryParameter("lang"));
        assertEquals(Installation.id(about), uri.getQueryParameter("uuid"));
    }
}
