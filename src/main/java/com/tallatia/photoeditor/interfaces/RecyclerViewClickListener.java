/*
 * Implemented by the activity that hosts the lists; the effects adapter casts its context to this
 * type to deliver taps.
 */
package com.tallatia.photoeditor.interfaces;

import android.view.View;

/**
 * Taps on list items, handed on by the adapters to their activity.
 */
public interface RecyclerViewClickListener {
    void recyclerViewListClicked(View v, int position, int type);

    void recyclerViewListNameClicked(View v, int position, String name);
}
