/*
 * Binds the shared image list to grid cells, loading each picture with Picasso and opening
 * ViewImageActivity on a tap. The tap passes the row's position and the whole list serialized with
 * Gson, so the viewer gets a copy of the list as it stood at that moment.
 */
package com.example.user.imageslider;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import calbeMex.teasers.Image;

import java.util.List;

public class ImagesListAdapter extends RecyclerView.Adapter<ImageViewHolders> {
    private List<Image> images;
    private Context mContext;

    ImagesListAdapter(Context mContext, List<Image> images){
        this.mContext = mContext;
        this.images = images;
    }

    @Override
    public ImageViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null root, the item gets no layout params from its root; after the add
        // and remove below, it keeps params made by the parent.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.images_list_item, null);

        // Briefly attach the view to the parent to obtain its layout params
        parent.addView(layoutView);
        ViewGroup.LayoutParams layoutParams = layoutView.getLayoutParams();
        parent.removeView(layoutView);
        layoutView.setLayoutParams(layoutParams);

        return new ImageViewHolders(layoutView);
    }

    @Override
    public void onBindViewHolder(final ImageViewHolders holder, final int position) {
        // Uses the holder's adapter position rather than the position argument, and the click
        // listener reads it again when tapped, so the index sent matches the row's current place.
        Picasso.with(mContext).load(images.get(holder.getAdapterPosition()).getPathForPicasso()).into(holder.image);

        holder.image.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ViewImageActivity.class);
                intent.putExtra("position", holder.getAdapterPosition());

                Gson gson = new Gson();
                intent.putExtra("images", gson.toJson(images));
                mContext.startActivity(intent);
            }
        });
    }



    @Override
    public long getItemId(int position) {
        // Every item reports the same id, 0.
        return 0;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (images == null) ? 0 : images.size();
    }
}
