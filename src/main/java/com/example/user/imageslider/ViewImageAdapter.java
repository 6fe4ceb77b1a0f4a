/*
 * Pages through images full-size in a ViewPager, inflating one page per position and loading its
 * picture with Picasso. Each page's view is both the child added to the container and the key
 * object returned, which is why isViewFromObject compares by identity and destroyItem removes the
 * object as a view. Building certain pages also starts BannerActivity.
 */
package com.example.user.imageslider;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;

import calbeMex.teasers.Image;

import java.util.ArrayList;

import project.Config;

public class ViewImageAdapter extends PagerAdapter {
    private ArrayList<Image> images;
    private Context mContext;


    ViewImageAdapter(Context mContext, ArrayList<Image> images, ViewPager viewPager){
        this.mContext = mContext;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        assert layoutInflater != null;
        View view = layoutInflater.inflate(R.layout.view_page_image_item, container, false);
        ImageView image = view.findViewById(R.id.picture);

        Picasso.with(mContext).load(images.get(position).getPathForPicasso()).into(image);

        // The banner test uses the position minus one, after the picture has been loaded by the
        // real index; with addBannerAfter at 10, page 11 becomes 10 and opens the banner, while
        // pages 0 and 1 never do.
        position--;
        container.addView(view);

        // Every tenth page opens the banner
        if ((position>0) && (position % Config.addBannerAfter == 0)) {
            Intent intent = new Intent(mContext, BannerActivity.class);
            mContext.startActivity(intent);
        }

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the page casts its root to LinearLayout, so the item layout's root must be one.
        container.removeView((LinearLayout) object);
    }
}
