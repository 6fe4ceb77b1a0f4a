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

public class MainActivity extends Activity {

    /** Called when the activity is first created. */

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Reuses the banner layout. Place "first" marks the launch banner for the tracker.
        setContentView(R.layout.banner);



        // Определение ссылки на изображение и кнопку закрытия баннера, GetBanner загружает баннер
        ImageView image = findViewById(R.id.image);
        Button button = findViewById(R.id.closeBanner);
        new GetBanner(image, button, "first").execute();
    }

    /**
     *  Функция закрытия банера
     */
    public void closeBanner(View view) {
        // Unlike BannerActivity, closing opens the image list without finishing, so this screen
        // stays in the back stack. This also runs when the banner fails to load, because GetBanner
        // then presses the close button.
        Intent intent = new Intent(getApplicationContext(), ImagesListActivity.class);
        startActivity(intent);
    }

    /**
     * Функция по клику на изображение, перенаправляет на сайт
     * @param view Изображение с баннером
     */
    public void redirect(View view) {
        String url = "http://tracker.example/click.php?key=YOUR_CLICK_KEY&app={0}&place={1}";
        Uri address = Uri.parse(MessageFormat.format(url, "YOUR_APP_ID", "first"));
        Intent openlink = new Intent(Intent.ACTION_VIEW, address);
        startActivity(openlink);
    }


}
