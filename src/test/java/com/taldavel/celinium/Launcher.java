package com.taldavel.celinium;

import android.widget.TabWidget;
import android.widget.TextView;

import com.taldavel.celinium.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Starts the app in Robolectric, its host here: `mvn test -Dtest=Launcher` (README). Shows each
 * tab in turn and prints its visible texts and the toasts it gave.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void run() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabWidget tabs = main.getTabHost().getTabWidget();
        int toastsShown = 0;
        for (int tab = 0; tab < tabs.getTabCount(); tab++) {
            main.getTabHost().setCurrentTab(tab);
            Host.settle();
            System.out.println("== " + Host.texts(tabs.getChildTabViewAt(tab)));
            for (String text : Host.texts(main.getCurrentActivity().getWindow().getDecorView())) {
                System.out.println(text);
            }
            List<String> toasts = Host.toasts();
            for (String toast : toasts.subList(toastsShown, toasts.size())) {
                System.out.println("[toast] " + toast);
            }
            toastsShown = toasts.size();
        }
    }
}
