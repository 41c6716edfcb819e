/*
 * Two helpers that pair a visibility change with an animation loaded from resources.
 */
package com.tallatia.photoeditor.util;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.tallatia.photoeditor.R;

/**
 * Panel animations.
 */
public class utils {

    /**
     * Shows the view sliding in from below.
     */
    public static void SlideUP(View view, Context context) {
        // The view is made visible first, so that slide_up has a drawn view to move.
        view.setVisibility(View.VISIBLE);
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_up));
    }

    /**
     * Slides the view out downwards and hides it.
     */
    public static void SlideDown(View view, Context context) {
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_down));
        // Visibility becomes GONE right after startAnimation is called, not when the animation
        // ends.
        view.setVisibility(View.GONE);
    }
}
