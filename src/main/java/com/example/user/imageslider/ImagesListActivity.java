/*
 * Shows teaser images in a two-column staggered grid, filling the list first from a bundled CSV
 * asset and otherwise paging it in from a server. When the asset is missing, a GetTeasers task
 * fetches the first page, and the endless-scroll listener starts another task each time more rows
 * are wanted, until stopDownloadTeasers is set. Each task reads JSON on a background thread,
 * advances offset and holds its page; its onPostExecute then appends that page to the list the
 * adapter shares and notifies the adapter, or shows the error text in a dialog.
 */
package com.example.user.imageslider;

import au.com.bytecode.opencsv.CSVReader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.google.gson.Gson;

import calbeMex.teasers.Image;
import calbeMex.teasers.TeaserAnswer;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import project.Config;
import project.EndlessRecyclerViewScrollListener;

public class ImagesListActivity extends Activity {
    /**
     * The adapter is given this object's image list itself, so new pages appear only because rows
     * are added to that same list in place.
     */
    private TeaserAnswer teasersAnswer = new TeaserAnswer();
    /**
     * A background task sets this when the server sends no images or a short page; the scroll
     * listener reads it before it starts another fetch.
     */
    private boolean stopDownloadTeasers = false;
    /**
     * The number of server images received so far, sent as the offset of the next request; with a
     * limit of 20, it is 40 after two full pages.
     */
    private int offset = 0;

    private ImagesListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.images_list);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        final StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);

        // Проверяем наличие файла с тизерами
        try {
            InputStream inputStream = getAssets().open("teasers.csv");
            InputStreamReader streamReader = new InputStreamReader(inputStream);
            // Fields are split on semicolons and quoted with double quotes, and no lines are
            // skipped; each row needs at least three columns, or the indexing throws, the general
            // catch logs it, and the rows read so far stay in the list.
            CSVReader reader = new CSVReader(streamReader, ';', '"', 0);

            String [] nextLine;
            while ((nextLine = reader.readNext()) != null) {
                Image image = new Image();
                image.setName(nextLine[0]);
                image.setLink(nextLine[1]);
                image.setDescription(nextLine[2]);
                image.setIsFile();

                teasersAnswer.getImages().add(image);
            }
            reader.close();
        }
        catch (FileNotFoundException e) {
            // Only a missing asset starts a network load; any other read error is just logged.
            new GetTeasers().execute();
        }
        catch (Exception e) {
            System.out.println("List error: " + e);
        }

        List<Image> images = teasersAnswer.getImages();
        adapter = new ImagesListAdapter(ImagesListActivity.this, images);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(staggeredGridLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // Triggered only when new data needs to be appended to the list
                if (!stopDownloadTeasers) {
                    new GetTeasers().execute();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Sends the task to the background instead of finishing the activity, so the loaded list
        // and offset are kept.
        moveTaskToBack(true);
    }
    /**
     * Асинхронная задача по получению тизеров с сервера
     */
    @SuppressLint("StaticFieldLeak")
    private class GetTeasers extends AsyncTask<String, Long, String>
    {
        /**
         * The page received, appended in onPostExecute on the UI thread, where the adapter reads the list.
         */
        private List<Image> page = new ArrayList<>();

        protected String doInBackground(String... urls) {
            URL url = null;

            try {
                // The same limit is the full-page size checked below.
                url = new URL("http://teasers.example/android/get-teasers?app_id=" + "YOUR_APP_ID" + "&offset=" + offset + "&limit=" + Config.limit);

                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.connect();

                BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                StringBuilder json = new StringBuilder();
                String line;

                while ((line = reader.readLine()) != null) {
                    // Read and save the result line by line
                    json.append(line).append('\n');
                }
                reader.close();

                Gson gson = new Gson();
                TeaserAnswer answer = gson.fromJson(json.toString(), TeaserAnswer.class);
                // A false result returns the server's message for the dialog; offset and the stop
                // flag are left unchanged, so a later scroll asks for the same page again.
                if (!answer.getResult()) {
                    return answer.getMessage();
                }

                // A missing image list is treated as the end of the data.
                if (answer.getImages() == null) {
                    stopDownloadTeasers = true;
                    return "";
                }

                // A page shorter than the limit means nothing more remains; for example, 7 images
                // against a limit of 20 stop further fetches once this page is appended.
                if (answer.getImages().size() < Config.limit) {
                    stopDownloadTeasers = true;
                }

                if (teasersAnswer == null) {
                    teasersAnswer = answer;
                }
                else {
                    page = answer.getImages();
                }

                // Advances by the count actually received, not by the limit.
                offset = offset + answer.getImages().size();
                return "";

            } catch (MalformedURLException e) {
                return e.toString();
            } catch (IOException e) {
                return e.toString();
            }
            catch (Exception e) {
                return e.toString();
            }
        }

        protected void onPostExecute(String resultString) {
            if (resultString.length() == 0) {
                // An empty string means success; when the server sent no image list, page is still
                // its empty initial list, so nothing is added.
                teasersAnswer.getImages().addAll(page);
                adapter.notifyDataSetChanged();
            }
            else {
                // Show result with dialog box
                AlertDialog.Builder builder = new AlertDialog.Builder(ImagesListActivity.this);
                // Any non-empty string is an error, either the server's message or an exception's
                // text.
                builder.setMessage(resultString + "\nTry again later...");
                builder.setCancelable(true);
                builder.setNeutralButton(
                        android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                AlertDialog alert = builder.create();
                alert.show();
            }
        }
    }
}
