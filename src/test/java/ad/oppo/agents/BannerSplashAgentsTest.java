/*
 * Robolectric tests drive the ad adapter through GameHost and check both the entries it records in
 * host.results, written as the ad's id and an event, and the views placed in the activity. The
 * main looper only moves when the test calls idle or idleMs, so timed steps such as banner
 * attachment and splash dismissal happen at fixed points in each test. The banner tests show one
 * banner at a time, and close, failure or timeout clearing free the slot. The splash tests cover
 * the bottom area, hiding the banner and the load-failure codes.
 */
package ad.oppo.agents;

import static com.brilavan.testing.GameHost.idle;
import static com.brilavan.testing.GameHost.param;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilavan.ad.common.AdParam;
import com.brilavan.testing.GameHost;
import com.heytap.msp.mobad.api.ad.BannerAd;
import com.heytap.msp.mobad.api.ad.SplashAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import ad.res.oppo.R;

/** Banner and splash. */
@RunWith(RobolectricTestRunner.class)
public class BannerSplashAgentsTest {

    /**
     * Runs the main-looper tasks due within the next ms milliseconds, moving the fake clock
     * forward.
     */
    private static void idleMs(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** Opens a banner; returns the container the banner agent put over the game's content. */
    private static ViewGroup openBanner(GameHost host, AdParam banner) {
        // 100 ms of idling lets the agent attach the banner's view before its parent is read.
        host.adapter.openAD(banner, host.container());
        idleMs(100);
        View ad = BannerAd.last.getAdView();
        // null when the latest banner's view has no parent, which is how a refused open shows up
        // here.
        return ad.getParent() == null ? null : (ViewGroup) ad.getParent();
    }

    @Test
    public void bannerShowsInTheContentOneAtATimeAndCloseOrFailureFreesTheSlot() {
        GameHost host = GameHost.start().withAdSource("app-1");
        AdParam first = param("banner", 5, "pos");
        host.adapter.loadAD(first);
        ViewGroup box = openBanner(host, first);
        // The container sits directly in the activity's content view.
        assertSame(host.activity.findViewById(android.R.id.content), box.getParent());
        assertEquals(View.VISIBLE, box.getVisibility());
        // The default style gives a fixed height of 55; subStyle 1 below gives WRAP_CONTENT
        // instead.
        assertEquals(55, box.getChildAt(0).getLayoutParams().height);
        // Refused while banner 5 is shown, and it records nothing: the first entries for id 6 come
        // after 5:closed.
        assertNull(openBanner(host, param("banner", 6, "pos")));

        // Closing detaches the container and records 5:closed, which frees the slot.
        host.adapter.closeAD(first);
        assertNull(box.getParent());
        box = openBanner(host, param("banner", 6, "pos", "subStyle", "1"));
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, box.getChildAt(0).getLayoutParams().height);
        // A failure reported after the banner showed detaches it and is recorded as openFail with
        // -20.
        BannerAd.last.listener.onAdFailed(1, "gone");
        assertNull(box.getParent());
        AdParam timedOut = param("banner", 7, "pos");
        assertNotNull(openBanner(host, timedOut));
        // Clearing the timed-out ad frees the slot without a closed entry; the list has none for
        // 7.
        host.adapter.clearTimeOutAd(timedOut);
        assertNotNull(openBanner(host, param("banner", 8, "pos")));
        // Only banner 5 went through loadAD, so only it has loading and loadSuccess entries; the
        // others start at dataLoaded.
        assertEquals(Arrays.asList("5:loading", "5:loadSuccess", "5:dataLoaded", "5:show", "5:openSuccess", "5:closed",
                "6:dataLoaded", "6:show", "6:openSuccess", "6:openFail:-20",
                "7:dataLoaded", "7:show", "7:openSuccess", "8:dataLoaded", "8:show", "8:openSuccess"), host.results);
    }

    @Test
    public void splashShowsTheAppInItsBottomAreaHidesTheBannerAndSucceedsWhenDismissed() {
        GameHost host = GameHost.start().withAdSource("app-1");
        // A banner is shown first so that the splash can be seen hiding it.
        ViewGroup banner = openBanner(host, param("banner", 5, "pos"));
        // Cleared so only the splash's entries are checked.
        host.results.clear();
        AdParam splash = param("splash", 1, "pos");
        host.adapter.loadAD(splash);
        host.adapter.openAD(splash, host.container());
        // The banner is GONE as soon as openAD returns, before any idling.
        assertEquals(View.GONE, banner.getVisibility());
        idle();
        // The splash's bottom area must carry the app's title, description and icon.
        View bottom = SplashAd.last.params.getBottomArea();
        assertEquals("Oppo plug-in", ((TextView) bottom.findViewById(R.id.app_title)).getText().toString());
        assertEquals("1.0.0", ((TextView) bottom.findViewById(R.id.app_desc)).getText().toString());
        assertNotNull(((ImageView) bottom.findViewById(R.id.app_icon)).getDrawable());
        // Idling 5 seconds reaches the splash's dismissal, recorded as 1:closed after openSuccess;
        // loading a splash records preloaded, not loading.
        idleMs(5000);
        assertEquals(Arrays.asList("1:preloaded", "1:loadSuccess", "1:dataLoaded", "1:show", "1:openSuccess",
                "1:closed"), host.results);
    }

    @Test
    public void splashFailureOrTimeoutAfterAShownSplashIsALoadFail() {
        GameHost host = GameHost.start().withAdSource("app-1");
        // Opened without loadAD; splash 1 shows and closes within the 5 seconds of idling.
        host.adapter.openSplash(param("splash", 1, "pos"), "splash");
        idleMs(5000);
        // An empty position fails to load with 10001 and still reports closed.
        host.adapter.openSplash(param("splash", 2, ""), "splash");
        idle();
        host.adapter.openSplash(param("splash", 3, "pos"), "splash");
        // Destroying the splash's ad ends ad 3 as loadFail with -15 within the 9 seconds of
        // idling, followed by closed.
        SplashAd.last.destroyAd();
        idleMs(9000);
        assertEquals(Arrays.asList("1:dataLoaded", "1:show", "1:openSuccess", "1:closed",
                "2:loadFail:10001", "2:closed", "3:loadFail:-15", "3:closed"), host.results);
    }

    @Test
    public void splashOpenedByCodeReportsThroughTheEventSink() {
        GameHost host = GameHost.start().withAdSource("app-1");
        // The string form opens a splash from position, app id and key with no AdParam, so nothing
        // reaches host.results.
        host.adapter.openSplash("pos", "app-1", "key", "splash");
        idleMs(5000);
        assertTrue(host.results.isEmpty());
        assertNotNull(SplashAd.last.params.getBottomArea().findViewById(R.id.app_title));
        // The events are read from the tj-event log instead, keeping the first space-separated
        // word of each message, which is the event name EventTracker writes.
        assertEquals(Arrays.asList("ad_loadsucc", "ad_show", "ad_close"), ShadowLog.getLogsForTag("tj-event").stream()
                .map(l -> l.msg.split(" ")[0]).filter(n -> n.startsWith("ad_")).collect(Collectors.toList()));
    }
}
