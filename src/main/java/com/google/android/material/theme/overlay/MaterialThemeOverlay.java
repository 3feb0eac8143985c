/*
 * Builds a context for a view that puts the theme named by the materialThemeOverlay attribute over
 * the caller's context, then re-applies the view's own android:theme or theme attribute on top of
 * it. wrap is the only public entry point. The two private helpers each read their attributes and
 * recycle their TypedArray before returning.
 */
package com.google.android.material.theme.overlay;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

public class MaterialThemeOverlay {

    /**
     * The order matters: obtainAndroidThemeOverlayId() reads index 0 as android:theme and index 1 as the second theme
     * attribute.
     */
    private static final int[] ANDROID_THEME_OVERLAY_ATTRS = new int[]{android.R.attr.theme,
            R.attr.theme};
    private static final int[] MATERIAL_THEME_OVERLAY_ATTR = new int[]{
            R.attr.materialThemeOverlay};


    /**
     * Reads only the layout attrs, with no default style. It returns the android:theme resource
     * when set, otherwise the second theme attribute, and 0 when neither is set.
     */
    private static int obtainAndroidThemeOverlayId(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, ANDROID_THEME_OVERLAY_ATTRS);
        int themeId = ta.getResourceId(0, 0);
        int expectedThemeId = ta.getResourceId(1, 0);
        ta.recycle();

        return (themeId != 0) ? themeId : expectedThemeId;
    }

    /**
     * Resolves materialThemeOverlay through the layout attrs, then defStyleAttr, then defStyleRes;
     * 0 means no overlay was found.
     */
    private static int obtainMaterialThemeOverlayId(Context context, AttributeSet attrs, int defStyleAttr,
                         int defStyleRes) {
        TypedArray ta = context.obtainStyledAttributes(attrs, MATERIAL_THEME_OVERLAY_ATTR, defStyleAttr, defStyleRes);
        int materialThemeOverlayId = ta.getResourceId(0, 0);
        ta.recycle();

        return materialThemeOverlayId;
    }

    // Wraps the context with the materialThemeOverlay style, then re-applies the view's own theme on top.
    public static Context wrap(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {

        int materialThemeOverlayId = obtainMaterialThemeOverlayId(context, attrs, defStyleAttr, defStyleRes);

        // A context that is already a wrapper over this same overlay is not wrapped again, so
        // repeated calls don't stack identical wrappers.
        final boolean isOverlayThemeAlreadyApplied =
                context instanceof ContextThemeWrapper
                        && ((ContextThemeWrapper) context).getThemeResId() == materialThemeOverlayId;

        // With no overlay (id 0), or with the overlay already applied, the caller's context is
        // returned unchanged.
        if (materialThemeOverlayId != 0 && !isOverlayThemeAlreadyApplied) {
            Context contextThemeWrapper = new ContextThemeWrapper(context, materialThemeOverlayId);

            // the theme attribute is read from the original, unwrapped context
            int themeId = obtainAndroidThemeOverlayId(context, attrs);
            if (themeId != 0) {
                // force=true lets the view's own theme replace values the overlay already set for
                // the same attributes.
                contextThemeWrapper.getTheme().applyStyle(themeId, true);
            }
            return contextThemeWrapper;
        }
        return context;
    }
}
