/*
 * Binds a list of effect image streams to thumbnail cells. Each bind rewinds its stream, decodes
 * it and shows or hides a lock badge from a shared preference. The same stream objects are rewound
 * and decoded again by GPUImageFilterTools when an overlay is applied, so both readers depend on
 * reset returning to the start. A failed reset is only printed, and decoding then continues from
 * wherever the stream stands.
 */
package com.tallatia.photoeditor.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tallatia.photoeditor.R;
import com.tallatia.photoeditor.interfaces.RecyclerViewClickListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * One thumbnail per effect image. A tap goes to the context, the activity, as
 * recyclerViewListClicked with the item's view, its position and this adapter's type. Position 3
 * shows that it is locked until the rewarded video has stored showVideoAds = false.
 */
public class RecyclerViewEffectsAdapter extends RecyclerView.Adapter<RecyclerViewEffectsAdapter.EffectViewHolder> {

    private final Context context;
    /**
     * Kept by reference, not copied, so the item count follows whatever the caller holds in this
     * list.
     */
    private final ArrayList<InputStream> effectsList;
    /**
     * Passed back unchanged with every tap, so one listener can tell which adapter the tap came
     * from.
     */
    private final int type;

    public RecyclerViewEffectsAdapter(Context context, ArrayList<InputStream> effectsList, int type) {
        this.context = context;
        this.effectsList = effectsList;
        this.type = type;
    }

    @Override
    public EffectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EffectViewHolder(LayoutInflater.from(context).inflate(R.layout.effect_item, parent, false));
    }

    @Override
    public void onBindViewHolder(EffectViewHolder holder, int position) {
        InputStream stream = effectsList.get(position);
        try {
            // The overlay reads the same stream, so every reader starts from its beginning.
            stream.reset();
        } catch (IOException e) {
            e.printStackTrace();
        }
        holder.thumbnail.setImageBitmap(BitmapFactory.decodeStream(stream));
        // The preference is read only for position 3 and defaults to true, so that item stays
        // locked until showVideoAds is stored as false. It is read on every bind, so a rebind
        // after the preference changes is what clears the badge.
        boolean locked = position == 3 && context.getSharedPreferences("VideoAds", Context.MODE_PRIVATE).getBoolean("showVideoAds", true);
        holder.locked.setVisibility(locked ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return effectsList.size();
    }

    class EffectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView thumbnail;
        final View locked;

        EffectViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            locked = itemView.findViewById(R.id.locked);
            itemView.setOnClickListener(this);
        }

        /**
         * The context must implement RecyclerViewClickListener, or the cast throws
         * ClassCastException on the first tap. getAdapterPosition can be RecyclerView.NO_POSITION,
         * -1, while the list is being changed.
         */
        @Override
        public void onClick(View v) {
            ((RecyclerViewClickListener) context).recyclerViewListClicked(v, getAdapterPosition(), type);
        }
    }
}
