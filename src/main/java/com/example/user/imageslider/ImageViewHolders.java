/*
 * Keeps a RecyclerView item's ImageView (id image), looked up once when the holder is built so
 * every bind reuses it.
 */
package com.example.user.imageslider;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

public class ImageViewHolders extends RecyclerView.ViewHolder {
    public ImageView image;

    ImageViewHolders(View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.image);
    }
}
