/*
 * Shows a swipeable pager over the teasers passed in the intent as a JSON list under "images". It
 * opens at the index under "position", or at the first page when that extra is absent.
 */
package com.example.user.imageslider;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import calbeMex.teasers.Image;

import java.util.ArrayList;

public class ViewImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_image);

        // Список изображений приходит в JSON вместе с номером выбранного
        ArrayList<Image> images = new Gson().fromJson(getIntent().getStringExtra("images"),
                new TypeToken<ArrayList<Image>>(){}.getType());

        ViewPager viewPager = findViewById(R.id.pager);
        viewPager.setAdapter(new ViewImageAdapter(ViewImageActivity.this, images, viewPager));
        // This comes after setAdapter because a ViewPager without an adapter ignores
        // setCurrentItem.
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }
}
