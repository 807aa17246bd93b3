/**
 * Stand-in for ParallaxBackLayout's ParallaxHelper: gives each @ParallaxBack activity a ParallaxBackLayout
 * wrapped around its decor view's content, and forgets it when the activity is destroyed.
 */
package com.github.anzewei.parallaxbacklayout;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.github.anzewei.parallaxbacklayout.widget.ParallaxBackLayout;

import java.util.Map;
import java.util.WeakHashMap;

public class ParallaxHelper implements Application.ActivityLifecycleCallbacks {
    private static final ParallaxHelper INSTANCE = new ParallaxHelper();
    // Weak keys so activities of an unregistered helper (no onActivityDestroyed) are not kept alive.
    private final Map<Activity, ParallaxBackLayout> layouts = new WeakHashMap<>();

    public static ParallaxHelper getInstance() {
        return INSTANCE;
    }

    /** The activity's swipe-back layout, created and attached on first call; null without @ParallaxBack. */
    public static ParallaxBackLayout getParallaxBackLayout(Activity activity) {
        if (activity.getClass().getAnnotation(ParallaxBack.class) == null) return null;
        ParallaxBackLayout layout = INSTANCE.layouts.get(activity);
        if (layout == null) {
            layout = new ParallaxBackLayout(activity);
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            View content = decor.getChildAt(0);
            if (content != null) {
                decor.removeView(content);
                layout.addView(content);
            }
            decor.addView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            INSTANCE.layouts.put(activity, layout);
        }
        return layout;
    }

    @Override public void onActivityDestroyed(Activity activity) { layouts.remove(activity); }

    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
    @Override public void onActivityStarted(Activity activity) {}
    @Override public void onActivityResumed(Activity activity) {}
    @Override public void onActivityPaused(Activity activity) {}
    @Override public void onActivityStopped(Activity activity) {}
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
}
