/*
 * Tests the ad SDK's carousel, interstitial, floating and native formats inside a plain activity,
 * against a local ad server started for each test. setUp clears process-wide caches by reflection,
 * initialises the SDK, starts the server and writes its URL into the SDK's preferences, so every
 * load in the test goes there; tearDown stops it. Each test builds an ad view or object, attaches
 * a listener that records callbacks, calls load, and waits through waitFor for the recorded
 * result. The floating listener writes into floatingErrors keyed by unit, so one test can check
 * several floating views.
 */
package com.evtatix.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.evtatix.ad.carousel.CarouselAdIn;
import com.evtatix.ad.carousel.CarouselAdInListener;
import com.evtatix.ad.common.DeviceInfoUtils;
import com.evtatix.ad.entity.AdsIn;
import com.evtatix.ad.entity.AdsSdkContent;
import com.evtatix.ad.interstitial.InterstitialInActivity;
import com.evtatix.ad.interstitial.InterstitialInAd;
import com.evtatix.ad.nativead.NativeInAd;
import com.evtatix.ad.nativead.NativeInAdListener;
import com.evtatix.ad.suspend.SuspendAdInListener;
import com.evtatix.ad.suspend.SuspendAdsView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import host.Stands;

import stubs.adserver.AdServer;

/**
 * The in-house ad SDK through its own classes in an activity, against the ad server stand-in
 * (stubs/data/ads.json: carousel 1500, interstitial 1000, floating 1801/1802, native 600/700).
 * A plain Application keeps the app's own start out; setUp does the SDK's part of it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class AdSdkTest {
    private AdServer server;
    private Context context;
    private Activity activity;
    /** What each floating ad's listener was told went wrong, by unit. */
    private final Map<Integer, AdInError> floatingErrors = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        // Each test is a fresh app launch: process-wide state of the SDK and Glide starts over.
        resetProcessState();
        context = RuntimeEnvironment.getApplication();
        AdInSDK.init(context, "MAJOR");
        server = new AdServer();
        server.start(0);
        // Written after init, so every load in this test reads this server's URL.
        pointAdServer(server.url());
        // A bare Activity hosts the ad views; each test sets its own content.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    @Test
    public void carouselPagesAdvanceTapAndSecondLoadFromCache() throws Exception {
        RecordingCarouselListener listener = new RecordingCarouselListener();
        CarouselAdIn carousel = showCarousel(1500, listener);
        waitFor("carousel loaded", () -> listener.loaded);
        assertNull(listener.error);

        // One page (and one dot) per entry with an image: 3 of the 4 served entries.
        ViewGroup dots = carousel.findViewById(R.id.viewGroup);
        assertEquals(3, dots.getChildCount());
        assertEquals(View.VISIBLE, dots.getVisibility());
        ViewGroup pager = carousel.findViewById(R.id.ad_view_pager);
        // Images come through Glide from the server. Layout is redone on every poll, so the pager
        // creates and binds its pages.
        waitFor("first page image from the stand-in", () -> {
            layout(carousel);
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (((ImageView) pager.getChildAt(i)).getDrawable() != null) return true;
            }
            return false;
        });

        // Advances by itself after 3 s.
        assertEquals(0, ((ViewPager) pager).getCurrentItem());
        // Advancing the main clock 3 s runs the auto-advance; a second layout lets the pager
        // settle on page 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        layout(carousel);
        assertEquals(1, ((ViewPager) pager).getCurrentItem());

        // A tap hands the page's own entry to the listener; the entry without image has no page.
        Set<String> tapped = new HashSet<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Reset before each tap, so that a missing callback is not hidden by the previous
            // page's value.
            listener.clicked = null;
            pager.getChildAt(i).performClick();
            assertNotNull(listener.clicked);
            tapped.add(listener.clicked.getCode());
        }
        assertEquals(new HashSet<>(Arrays.asList("cyc-vip", "cyc-lines", "cyc-invite")), tapped);

        // Second load in the same launch: from the SQLite cache, the server is not asked (it is gone).
        server.stop();
        RecordingCarouselListener second = new RecordingCarouselListener();
        CarouselAdIn again = showCarousel(1500, second);
        // A single idle is all the cached path gets, since no request goes over the network.
        idleMain();
        assertNull(second.error);
        assertEquals(3, ((ViewGroup) again.findViewById(R.id.viewGroup)).getChildCount());
    }

    @Test
    public void unknownUnitReportsNoFill() throws Exception {
        RecordingCarouselListener listener = new RecordingCarouselListener();
        // 4242 is not in the served data, so the answer is NO_FILL rather than a network error.
        showCarousel(4242, listener);
        waitFor("error", () -> listener.error != null);
        assertEquals(AdInError.NO_FILL, listener.error);

        // A new FrameLayout replaces the carousel as content to hold the floating view.
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        showFloating(root, 4243);
        waitFor("floating error", () -> floatingErrors.containsKey(4243));
        assertEquals(AdInError.NO_FILL, floatingErrors.get(4243));
    }

    @Test
    public void deadServerReportsNetworkError() throws Exception {
        // Starting and stopping a server gives an address where nothing listens, so the request
        // fails and the SDK reports NETWORK_ERROR.
        AdServer dead = new AdServer();
        dead.start(0);
        String url = dead.url();
        dead.stop();
        pointAdServer(url);

        RecordingCarouselListener listener = new RecordingCarouselListener();
        showCarousel(1500, listener);
        waitFor("error", () -> listener.error != null);
        assertEquals(AdInError.NETWORK_ERROR, listener.error);
    }

    @Test
    public void interstitialShowsAndClosedEntryIsSkippedNextLoad() throws Exception {
        Intent intent = loadAndShowInterstitial();
        assertEquals("stop-vip", shownAd(intent).getCode());

        // Built from the intent that show produced, so the screen gets the same extras.
        Activity shown = Robolectric.buildActivity(InterstitialInActivity.class, intent).setup().get();
        View close = shown.findViewById(R.id.id_iv_close);
        assertEquals(View.VISIBLE, close.getVisibility()); // allowClose 1
        // Closing finishes the screen and marks the entry as closed.
        close.performClick();
        assertTrue(shown.isFinishing());

        // The next load skips the closed entry and shows the next one.
        assertEquals("stop-lines", shownAd(loadAndShowInterstitial()).getCode());
    }

    @Test
    public void floatingAdTakesServerSizeOrImageRatio() throws Exception {
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        SuspendAdsView both = showFloating(root, 1801); // width 120dp, height 80dp
        SuspendAdsView heightOnly = showFloating(root, 1802); // height 40dp, image 100x50 px
        View bothWrap = both.findViewById(R.id.id_rl_suspend);
        View heightWrap = heightOnly.findViewById(R.id.id_rl_suspend);
        waitFor("floating ads shown", () -> bothWrap.getVisibility() == View.VISIBLE
                && heightWrap.getVisibility() == View.VISIBLE);

        // Unit 1801 has both sizes from the server, each turned from dp to px.
        assertEquals(DeviceInfoUtils.dip2px(context, 120), bothWrap.getLayoutParams().width);
        assertEquals(DeviceInfoUtils.dip2px(context, 80), bothWrap.getLayoutParams().height);
        assertEquals(View.VISIBLE, both.findViewById(R.id.id_suspend_close).getVisibility());

        // Unit 1802 has only a height. The width follows the 2:1 image: a 100x50 px image at 40dp
        // high gives a width of twice that height, within 1 px for rounding.
        int height = heightWrap.getLayoutParams().height;
        assertEquals(DeviceInfoUtils.dip2px(context, 40), height);
        // The image is twice as wide as high, so is the ad.
        assertTrue("width " + heightWrap.getLayoutParams().width,
                Math.abs(heightWrap.getLayoutParams().width - 2 * height) <= 1);
        assertEquals(View.GONE, heightOnly.findViewById(R.id.id_suspend_close).getVisibility());
        // Neither unit reported an error to its listener.
        assertTrue(floatingErrors.isEmpty());
    }

    @Test
    public void nativeAdsHandTheirListToTheListener() throws Exception {
        List<List<AdsIn>> loaded = new ArrayList<>();
        // One object loads positions 600 and 700 in a single call and reports them as one list.
        NativeInAd nativeInAd = new NativeInAd(activity, Arrays.asList(600, 700));
        nativeInAd.setAdListener(new NativeInAdListener() {
            @Override
            public void onNativeLoaded(List<AdsIn> nativeAds) {
                loaded.add(nativeAds);
            }

            @Override
            public void onNativeFailed(NativeInAd ad, AdInError adInError) {
                fail("native failed: " + adInError);
            }
        });
        nativeInAd.loadAd();
        waitFor("native ads", () -> !loaded.isEmpty());

        Set<Integer> positions = new HashSet<>();
        for (AdsIn adsIn : loaded.get(0)) {
            positions.add(adsIn.getPosition());
            assertEquals(1, adsIn.getInfo().size());
            // Each entry holds one info item whose first image URL points at this test's server.
            assertTrue(adsIn.getInfo().get(0).getImgUrls().get(0).startsWith("http://127.0.0.1:" + server.port() + "/"));
        }
        assertEquals(new HashSet<>(Arrays.asList(600, 700)), positions);
        assertTrue(nativeInAd.isCaheAds());
    }

    // ---------------------------------------------------------------- helpers

    /** Loads unit 1000, shows it, and returns the intent that starts InterstitialInActivity. */
    private Intent loadAndShowInterstitial() throws Exception {
        // An array, so the anonymous listener can set the flag.
        boolean[] loaded = new boolean[1];
        InterstitialInAd ad = new InterstitialInAd(activity, 1000);
        ad.setAdListener(new InterstitialInAd.InterstitialInAdListener() {
            @Override
            public void onInterstitialOneErr(InterstitialInAd ad, int errorNum) {
            }

            @Override
            public void onInterstitialStartLoad(String adPosition, String adCode) {
            }

            @Override
            public void onInterstitialLoaded() {
                loaded[0] = true;
            }

            @Override
            public void onInterstitialFailed(InterstitialInAd ad, AdInError error) {
                fail("interstitial failed");
            }

            @Override
            public void onInterstitialClicked(InterstitialInAd ad, AdsSdkContent adsSdkContent) {
            }

            @Override
            public void onInterstitialDismissed(InterstitialInAd ad) {
            }

            @Override
            public void onInterstitialShown(InterstitialInAd ad) {
            }
        });
        ad.loadAd();
        // onInterstitialLoaded comes only once the image is downloaded.
        waitFor("interstitial image downloaded", () -> loaded[0]);
        assertTrue(ad.isAdLoaded());

        ad.show(activity);
        // Robolectric records the intent from show instead of starting the activity.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(InterstitialInActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static AdsSdkContent shownAd(Intent intent) {
        // The shown entry travels as a Serializable extra under param_ads_content.
        return (AdsSdkContent) intent.getSerializableExtra("param_ads_content");
    }

    private CarouselAdIn showCarousel(int unitId, CarouselAdInListener listener) {
        CarouselAdIn carousel = new CarouselAdIn(activity);
        // A fixed 640x240 size, the same one that layout() uses.
        activity.setContentView(carousel, new ViewGroup.LayoutParams(640, 240));
        carousel.setAdUnitId(unitId);
        carousel.setCarouselAdInListener(listener);
        carousel.loadAd();
        return carousel;
    }

    private SuspendAdsView showFloating(FrameLayout root, int unitId) {
        SuspendAdsView view = new SuspendAdsView(activity);
        // Full width and wrap-content height. The view sizes its inner wrapper from the server's
        // sizes or the image.
        root.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        view.setAdUnitId(unitId);
        view.setSuspendAdInListener(new SuspendAdInListener() {
            @Override
            public void onAdLoaded(SuspendAdsView suspendAdsView) {
            }

            @Override
            public void onError(SuspendAdsView suspendAdsView, AdInError adInError) {
                // Only the last error for each unit is kept.
                floatingErrors.put(unitId, adInError);
            }

            @Override
            public void onAdClicked(SuspendAdsView suspendAdsView, AdsSdkContent adsSdkContent) {
            }
        });
        view.load();
        return view;
    }

    private static void layout(View view) {
        // Gives the view the same 640x240 as showCarousel, so the pages get a real size.
        view.measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 640, 240);
    }

    private void pointAdServer(String url) {
        // commit writes synchronously, so the URL is stored before the next load reads it.
        context.getSharedPreferences(NetUtil.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(NetUtil.KEY_SERVER_URL, url).commit();
    }

    private static void idleMain() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (where the SDK reports) until done, while background work goes on. */
    private static void waitFor(String what, BooleanSupplier done) {
        Stands.waitFor(what, 15_000, Duration.ZERO, done);
    }

    /**
     * AdsCache (units fetched in this launch) and Glide (bound to the first Application it saw) live
     * for the process; Robolectric runs every test in the same one.
     */
    private static void resetProcessState() throws Exception {
        // Clearing the units fetched in this launch makes the next load ask the server instead of
        // the cache.
        Field units = AdsCache.class.getDeclaredField("mUpdatedUnits");
        units.setAccessible(true);
        ((Set<?>) units.get(AdsCache.getInstance())).clear();
        // Dropping Glide's singleton and its application-level manager makes Glide bind to this
        // test's Application.
        Field glide = Glide.class.getDeclaredField("glide");
        glide.setAccessible(true);
        glide.set(null, null);
        Field manager = RequestManagerRetriever.class.getDeclaredField("applicationManager");
        manager.setAccessible(true);
        manager.set(RequestManagerRetriever.get(), null);
    }

    /**
     * Keeps only the latest value of each callback, and loaded is never reset; tests needing a
     * clean state create a new listener.
     */
    private static class RecordingCarouselListener implements CarouselAdInListener {
        boolean loaded;
        AdInError error;
        AdsSdkContent clicked;

        @Override
        public void onAdLoaded(CarouselAdIn carouselAdIn) {
            loaded = true;
        }

        @Override
        public void onLoggingImpression(CarouselAdIn carouselAdIn) {
        }

        @Override
        public void onError(CarouselAdIn carouselAdIn, AdInError adInError) {
            error = adInError;
        }

        @Override
        public void onAdClicked(CarouselAdIn carouselAdIn, AdsSdkContent adsSdkContent) {
            clicked = adsSdkContent;
        }
    }
}
