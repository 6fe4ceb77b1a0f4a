/*
 * Downloads a banner picture off the UI thread and either shows it or dismisses the banner screen.
 * doInBackground formats a request address from the place, getUrlBanner follows redirects from it
 * to set newURLBanner, and the bitmap is then decoded from that final address. onPostExecute gets
 * the bitmap on the UI thread: a non-null result goes into the image view and makes the close
 * button visible, while a null result presses the close button instead. newURLBanner is shared
 * between the two background steps, so getUrlBanner must run before the stream is opened.
 */
package com.example.user.imageslider;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.MessageFormat;

/**
 * Асинхронная задача получения баннера для их отображения
 * Работа с сетью только в отдельном потоке (async task)
 */


public class GetBanner extends AsyncTask<String, Long, Bitmap>{
    private String newURLBanner = null;
    @SuppressLint("StaticFieldLeak")
    private ImageView imageView = null;
    @SuppressLint("StaticFieldLeak")
    private Button button = null;
    private String place = null;



    GetBanner(ImageView image, Button button, String place) {
        this.imageView = image;
        this.button = button;
        this.place = place;
    }



    @Override
    protected Bitmap doInBackground(String... strings) {


        Bitmap bitmap = null;
        try
        {
            String url = "http://tracker.example/click.php?key=YOUR_BANNER_KEY&app={0}&place={1}";
            // getUrlBanner returns false only when it throws, so no stream is opened then; an
            // error while opening or decoding lands in the catch and yields null.
            if (getUrlBanner(MessageFormat.format(url, "YOUR_APP_ID", place))) {
                InputStream in = new URL(newURLBanner).openStream();
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            }
        }
        catch (Exception e) {
            System.out.println("Error " + e.toString());
            bitmap = null;
        }

        return bitmap;
    }



    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    @Override
    protected void onPostExecute(Bitmap res) {
        if (res != null) {
            imageView.setImageBitmap(res);
            button.setVisibility(View.VISIBLE);
        }
        else {
            // callOnClick runs the button's click handler, so a failed load takes the same path as
            // the user pressing close.
            button.callOnClick();
        }
    }



    private boolean getUrlBanner (String string_url) {
        try {
            URL url = new URL(string_url);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                newURLBanner = string_url;
            }
            else if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP || responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_SEE_OTHER) {
                newURLBanner = conn.getHeaderField("Location");
                // Each redirect re-enters with the Location value, and the last hop's result
                // becomes the result.
                return getUrlBanner(newURLBanner);
            }
            return true;
        }
        catch (Exception e)
        {
            System.out.println("Error " + e.toString());
            return false;
        }

    }



}
