package com.example.user.imageslider;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import java.text.MessageFormat;

public class BannerActivity extends Activity{

    /** Called when the activity is first created. */

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the platform throws. The
        // fullscreen flag is set on the same window before the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.banner);



        // Определение ссылки на изображение и кнопку закрытия баннера, GetBanner загружает баннер
        ImageView image = findViewById(R.id.image);
        Button button = findViewById(R.id.closeBanner);
        // Place "images" marks this in-list banner for the tracker. If no image arrives, GetBanner
        // presses the close button, which finishes this activity.
        new GetBanner(image, button, "images").execute();
    }

    /**
     *  Функция закрытия банера
     */
    public void closeBanner(View view) {
        finish();
    }

    /**
     * Функция по клику на изображение, перенаправляет на сайт
     * @param view Изображение с баннером
     */
    public void redirect(View view) {
        String url = "http://tracker.example/click.php?key=YOUR_CLICK_KEY&app={0}&place={1}";
        Uri address = Uri.parse(MessageFormat.format(url, "YOUR_APP_ID", "images"));
        Intent openlink = new Intent(Intent.ACTION_VIEW, address);
        startActivity(openlink);
    }


}
