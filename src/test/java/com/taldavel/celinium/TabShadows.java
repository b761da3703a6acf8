/*
 * Registers Robolectric shadows so that Android's real tab classes run. The TabHost, TabSpec,
 * ActivityGroup and TabActivity shadows add no behaviour of their own. The Activity shadow makes
 * an embedded child report the parent it was given.
 */
package com.taldavel.celinium;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Shadows that let Android's own TabActivity, ActivityGroup and TabHost code run, so that tab
 * children really start (listed in robolectric.properties).
 */
public class TabShadows {

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Implements(Activity.class)
    public static class EmbeddableActivity extends ShadowActivity {
        @RealObject
        Activity activity;

        @Implementation
        protected Activity getParent() {
            // Android sets mParent when an activity group embeds a child. Reading it lets a tab
            // child find its TabActivity, while a top-level activity falls back to the default.
            Activity parent = ReflectionHelpers.getField(activity, "mParent");
            return parent != null ? parent : super.getParent();
        }
    }

    @Implements(ActivityGroup.class)
    public static class RealActivityGroup extends EmbeddableActivity {
    }

    @Implements(TabActivity.class)
    public static class RealTabActivity extends RealActivityGroup {
    }

    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class NoSdkSandbox {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            // Answering false keeps activity starts off the SDK sandbox path, whose class is
            // outside the SDK jar.
            return false;
        }
    }
}
