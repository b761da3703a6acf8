package com.taldavel.celinium;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's part that the tests and the launcher share: lets the app's fetch threads finish and
 * reads what a screen shows.
 */
public class Host {

    /** Runs the main looper until no thread of the app's is left running and nothing is posted. */
    public static void settle() throws InterruptedException {
        boolean running;
        int rounds = 0;
        do {
            running = appThreadsRunning();
            if (running) {
                Thread.sleep(20);
            }
            shadowOf(Looper.getMainLooper()).idle();
        } while ((running || appThreadsRunning()) && ++rounds < 1000);
    }

    private static boolean appThreadsRunning() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.isAlive() && thread.getClass().getName().startsWith("com.taldavel.celinium.")) {
                return true;
            }
        }
        return false;
    }

    /**
     * The texts of the shown text views under the given view, in layout order, and each shown
     * image as "[image name]", or "[image WxH]" when it is not a resource.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        } else if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ImageView && view.isShown() && ((ImageView) view).getDrawable() != null) {
            Drawable image = ((ImageView) view).getDrawable();
            int resource = shadowOf(image).getCreatedFromResId();
            texts.add("[image " + (resource > 0 ? view.getResources().getResourceEntryName(resource)
                    : image.getIntrinsicWidth() + "x" + image.getIntrinsicHeight()) + "]");
        }
        return texts;
    }

    /** The texts of the toasts shown so far. */
    public static List<String> toasts() {
        List<String> texts = new ArrayList<String>();
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            texts.add(ReflectionHelpers.<String>getField(Shadow.extract(toast), "text"));
        }
        return texts;
    }
}
