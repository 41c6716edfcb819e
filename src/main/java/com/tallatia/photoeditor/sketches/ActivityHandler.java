/*
 * Binds a Handler to the given activity's main looper, so messages posted through it run on the UI
 * thread.
 */
package com.tallatia.photoeditor.sketches;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

/**
 * The handler that the sketch filters are given: it runs on the activity's main thread.
 */
public class ActivityHandler extends Handler {

    public ActivityHandler(Context context, Activity activity) {
        super(activity.getMainLooper());
    }
}
