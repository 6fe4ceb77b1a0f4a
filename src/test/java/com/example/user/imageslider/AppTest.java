/*
 * Tests the app under Robolectric against a local HttpServer that acts as its HTTP proxy. The
 * app's absolute URLs to tracker.example and teasers.example therefore reach it, and each request
 * is logged with its full URL. The handler redirects the banner click while hasBanner is set,
 * serves the red.png asset as the banner, and answers feed requests from the feed queue. Tests set
 * these fields before opening an activity, then check the requests, views and started intents.
 */
package com.example.user.imageslider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import calbeMex.teasers.Image;
import calbeMex.teasers.TeaserAnswer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private HttpServer server;
    /** Requests that reached the server: method, host, path and query. */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * When false, /click.php gets a 404 instead of the redirect to the banner.
     */
    private boolean hasBanner = true;
    /** The feed's answers in turn; an empty page once they run out. */
    private final Deque<String> feed = new ArrayDeque<>();
    /** Held by a test to keep the feed's answers back. */
    private final ReentrantLock feedGate = new ReentrantLock();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below for the proxy setting.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Matching uses the path only, so the redirect to tracker.example/banner.png comes
            // back through the proxy and is served here too.
            String path = exchange.getRequestURI().getPath();
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            byte[] body = new byte[0];
            int status = 404;
            if (path.equals("/click.php") && hasBanner) {
                exchange.getResponseHeaders().add("Location", "http://tracker.example/banner.png");
                status = 302;
            } else if (path.equals("/banner.png")) {
                body = Files.readAllBytes(Paths.get("src/main/assets/red.png"));
                status = 200;
            } else if (path.equals("/android/get-teasers")) {
                // Locking and at once releasing makes the handler wait while a test holds
                // feedGate, so the answer is delayed without being changed.
                feedGate.lock();
                feedGate.unlock();
                // An empty queue answers with page(0), a successful answer with no teasers.
                body = (feed.isEmpty() ? page(0) : feed.poll()).getBytes();
                status = 200;
            }
            // -1 tells HttpServer there is no body, as for the 302 and 404 answers, because a
            // length of 0 would mean chunked.
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // These system properties route the http: connections of HttpURLConnection through this
        // server. Each test's server overwrites the port set by the one before.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Builds a successful feed answer with size teasers named t0, t1 and so on, each linking to
     * teasers.example/tN.png.
     */
    private static String page(int size) {
        List<String> images = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            images.add("{\"name\":\"t" + i + "\",\"link\":\"http://teasers.example/t" + i + ".png\",\"description\":\"d\"}");
        }
        return "{\"result\":true,\"images\":[" + String.join(",", images) + "]}";
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static List<Image> grid(Activity activity) throws Exception {
        return AppStart.teasers(activity.findViewById(R.id.recycler_view));
    }

    @Test
    public void launchBannerShowsImageAndClickOpensTrackerWithPlace() throws Exception {
        MainActivity activity = AppStart.open(MainActivity.class, null);
        // The first request is the banner lookup for place first, made with the banner key.
        assertEquals("GET http://tracker.example/click.php?key=YOUR_BANNER_KEY&app=YOUR_APP_ID&place=first", requests.get(0));
        assertTrue(((ImageView) activity.findViewById(R.id.image)).getDrawable() != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.closeBanner).getVisibility());
        // While a banner is shown, MainActivity starts no other activity on its own.
        assertNull(nextStarted());

        activity.findViewById(R.id.image).performClick();
        Intent open = nextStarted();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The click opens the tracker with the click key rather than the banner key used to fetch
        // the image.
        assertEquals("http://tracker.example/click.php?key=YOUR_CLICK_KEY&app=YOUR_APP_ID&place=first", open.getDataString());
    }

    @Test
    public void noBannerPressesCloseWhichOpensGrid() throws Exception {
        hasBanner = false;
        MainActivity activity = AppStart.open(MainActivity.class, null);
        // Without a banner the close button stays invisible and the grid is started straight away.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.closeBanner).getVisibility());
        assertEquals(ImagesListActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void gridShowsBundledTeasersAsAssets() throws Exception {
        // The server's feed answers with an empty page here, so the grid holds only the bundled
        // teasers.
        List<Image> teasers = grid(AppStart.open(ImagesListActivity.class, null));
        assertEquals("Red", teasers.get(0).getName());
        // A bundled teaser's link is an asset name, so it gets the asset prefix.
        assertEquals("file:///android_asset/red.png", teasers.get(0).getPathForPicasso());
        // A quoted field keeps its separator
        assertEquals("Blue; square", teasers.get(2).getName());
    }

    @Test
    public void gridAppendsFeedPagesUntilShortPage() throws Exception {
        // The feed gives 20 teasers, then 5, then empty pages.
        feed.add(page(20));
        feed.add(page(5));
        // Holding the gate keeps the first page back until setup has returned.
        feedGate.lock();
        ImagesListActivity activity = Robolectric.buildActivity(ImagesListActivity.class).setup().get();
        feedGate.unlock();
        // This waits in real time without running the looper: the request has been served and the
        // task is done, but its posted result has not run yet.
        while (requests.isEmpty() || !AppStart.tasksIdle()) {
            Thread.sleep(20);
        }
        // The page is appended on the UI thread, where the grid reads the list
        assertEquals(3, grid(activity).size());
        // Settling runs the posted result and whatever it sets off, including the request at
        // offset 20.
        AppStart.settle();
        List<Image> teasers = grid(activity);
        assertEquals(List.of(
                "POST http://teasers.example/android/get-teasers?app_id=YOUR_APP_ID&offset=0&limit=20",
                "POST http://teasers.example/android/get-teasers?app_id=YOUR_APP_ID&offset=20&limit=20"),
                requests.stream().filter(request -> request.contains("get-teasers")).toList());
        // No third request is made after the 5-teaser page.
        assertEquals(3 + 25, teasers.size());
        // Index 27 is the last item: 3 bundled teasers at 0–2, t0–t19 at 3–22 and t0–t4 at 23–27,
        // so it is t4.
        assertEquals("http://teasers.example/t4.png", teasers.get(27).getPathForPicasso());
    }

    @Test
    public void feedErrorsShowInDialog() throws Exception {
        // With result false, the server's message is shown with a retry hint.
        feed.add("{\"result\":false,\"message\":\"Unknown app\"}");
        AppStart.open(ImagesListActivity.class, null);
        assertEquals("Unknown app\nTry again later...", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // With the server stopped, the proxied connection fails and the exception's text replaces
        // the message.
        server.stop(0);
        AppStart.open(ImagesListActivity.class, null);
        // The pattern allows any text after the exception's class name, because that text varies.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .matches("java.net.ConnectException.*\nTry again later..."));
    }

    @Test
    public void backSendsTaskToBackground() throws Exception {
        ImagesListActivity activity = AppStart.open(ImagesListActivity.class, null);
        activity.onBackPressed();
        // Back moves the task behind others rather than finishing the grid.
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    @Test
    public void tapOpensViewerAtThatPosition() throws Exception {
        ImagesListActivity activity = AppStart.open(ImagesListActivity.class, null);
        RecyclerView recyclerView = activity.findViewById(R.id.recycler_view);
        // Position 1 is the second bundled teaser.
        recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = nextStarted();
        assertEquals(1, intent.getIntExtra("position", -1));

        ViewPager pager = AppStart.open(ViewImageActivity.class, intent).findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        // The viewer intent carries the whole list of 3 teasers along with the tapped position.
        assertEquals(3, pager.getAdapter().getCount());
    }

    @Test
    public void viewerStartsBannerOnPageElevenOnly() throws Exception {
        List<Image> images = new ArrayList<>();
        for (int i = 0; i < 13; i++) {
            // An empty Image has only null text fields, which Gson leaves out, so each page's JSON
            // holds isFile false alone.
            images.add(new Image());
        }
        Intent intent = new Intent().putExtra("images", new Gson().toJson(images)).putExtra("position", 9);
        // The pager makes the pages beside the current one: 8 to 10 start no banner, 11 does
        ViewPager pager = AppStart.open(ViewImageActivity.class, intent).findViewById(R.id.pager);
        assertNull(nextStarted());
        // With ViewPager's default offscreen limit of one, moving to 10 makes the pager build page
        // 11.
        pager.setCurrentItem(10);
        assertEquals(BannerActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void inListBannerAsksForPlaceImagesAndFinishesWithoutOne() throws Exception {
        hasBanner = false;
        BannerActivity activity = AppStart.open(BannerActivity.class, null);
        assertTrue(requests.get(0).endsWith("&place=images"));
        // Without a banner the activity finishes itself right after the lookup.
        assertTrue(activity.isFinishing());

        // Even on a finishing activity, the image still opens the tracker with the click key for
        // place images.
        activity.findViewById(R.id.image).performClick();
        assertEquals("http://tracker.example/click.php?key=YOUR_CLICK_KEY&app=YOUR_APP_ID&place=images", nextStarted().getDataString());
    }

    @Test
    public void teaserAnswerListsImagesWithCommaBetween() {
        // Pins TeaserAnswer's text: each teaser's toString in brackets, separated by a comma
        // without a space.
        TeaserAnswer answer = new Gson().fromJson(page(2), TeaserAnswer.class);
        assertEquals("ClassPojo [result = true, images = [name = t0, link = http://teasers.example/t0.png, description = d],"
                + "[name = t1, link = http://teasers.example/t1.png, description = d]]", answer.toString());
    }
}
