/*
 * Base class for the app's Robolectric tests. Before each test it starts the stub weather server
 * on a free port over a temporary folder and sends the JVM's HTTP traffic through it as a proxy.
 * It stops the server after the test. Tests place files with serve, then load the app with start
 * or show, which wait through Host.settle. They then compare the screen, and the server log
 * filtered by requests(), with expected values.
 */
package com.taldavel.celinium;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.taldavel.celinium.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import stubs.WeatherServer;

/**
 * Runs the app against the weather-server replacement, started in process over an empty folder
 * and pointed at by the JVM's proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * There are two hosts: the tests expect the app to try WWW first and to fall back to MIRROR.
     */
    protected static final String WWW = "www.weather-data.example";
    protected static final String MIRROR = "mirror.weather-data.example";
    protected static final String CURRENT = "montreal/data/currentweatherjson.php";
    protected static final String FORECAST = "montreal/data/forecastweatherjson.php";
    protected static final String METEOGRAM = "montreal/meteogram/celinium_meteogram.png";
    protected static final String GRAPH = "montreal/images/iphone.jpg";

    @Rule
    public final TemporaryFolder dir = new TemporaryFolder();
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private HttpServer server;
    protected MainActivity main;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system choose a free port. The log PrintStream flushes automatically, so
        // requests() sees each logged line.
        server = WeatherServer.start(0, dir.getRoot(), new PrintStream(log, true));
        // HttpURLConnection reads these properties, so the app's plain GETs to either host reach
        // the local server.
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Serves the example file at the path (stubs/data) from the host, with each pair of texts replaced. */
    protected void serve(String host, String path, String... replacements) throws IOException {
        // The example file is always read from the WWW copy, even when it is served from MIRROR.
        // Replacements are old/new pairs, and an odd count throws ArrayIndexOutOfBoundsException
        // at the last index.
        byte[] bytes = Files.readAllBytes(Paths.get("stubs/data", WWW, path));
        if (replacements.length > 0) {
            String text = new String(bytes, StandardCharsets.UTF_8);
            for (int i = 0; i < replacements.length; i += 2) {
                text = text.replace(replacements[i], replacements[i + 1]);
            }
            bytes = text.getBytes(StandardCharsets.UTF_8);
        }
        // Writing to folder/host/path makes the file available from that host only. Serving it
        // again overwrites the file, which lets refresh tests change the data between fetches.
        File file = new File(new File(dir.getRoot(), host), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
    }

    /** The requests the replacement got for the path, one line each: host, path and query. */
    protected String requests(String path) {
        StringBuilder lines = new StringBuilder();
        // Lines match by substring. An empty result means the path was never requested.
        for (String line : log.toString().split("\n")) {
            if (line.contains(path)) {
                lines.append(line).append('\n');
            }
        }
        return lines.toString();
    }

    /** Starts the app on its first tab and lets it load. */
    protected Activity start() throws InterruptedException {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setup() runs create, start and resume. settle then waits for the fetch threads and runs
        // what they post, so assertions see the loaded data.
        Host.settle();
        return main.getCurrentActivity();
    }

    /** Shows the tab of the started app and lets it load. */
    protected Activity show(int tab) throws InterruptedException {
        main.getTabHost().setCurrentTab(tab);
        Host.settle();
        return main.getCurrentActivity();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** An English image bundle as the bitmap DAOs cache it: a 48 pixels wide placeholder. */
    protected static Bundle bitmapBundle(long obtained) throws IOException {
        Bundle bundle = new Bundle();
        bundle.putLong("dateObtained", obtained);
        bundle.putString("language", "en");
        bundle.putByteArray("bitmapBytes", Files.readAllBytes(Paths.get("src/main/res/drawable/snow.png")));
        return bundle;
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static int imageWidth(Activity activity, int id) {
        return ((ImageView) activity.findViewById(id)).getDrawable().getIntrinsicWidth();
    }

    protected static int imageResource(Activity activity, int id) {
        return imageResource(activity.getWindow().getDecorView(), id);
    }

    protected static int imageResource(View view, int id) {
        // getCreatedFromResId returns the drawable's resource id, so tests can compare it with
        // R.drawable constants. It is 0 when the drawable was not made from a resource.
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
