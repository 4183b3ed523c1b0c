/*
 * Drives the OPPO native template type "yuans" and the native self-render types through the
 * adapter's load, show, timeout and close paths, and checks each ad's result strings in the order
 * they are reported. Each test starts a GameHost with an ad source, loads an AdParam, and idles
 * the main looper so posted work runs. It then acts on the SDK listener held by the most recently
 * created NativeTempletAd. The shared loadAndRelease helper loads a self-render param and checks
 * that clearing it empties the ad view the SDK filled.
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
import android.widget.FrameLayout;

import com.brilavan.ad.common.AdParam;
import com.brilavan.testing.GameHost;
import com.heytap.msp.mobad.api.ad.NativeTempletAd;
import com.heytap.msp.mobad.api.params.INativeTempletAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** Native template ("yuans") and native self-render types through NativeAgent. */
@RunWith(RobolectricTestRunner.class)
public class NativeAgentsTest {

    /** Loads the param; asserts it got its ad's view, frees it and asserts the SDK's view was released. */
    private static AdParam loadAndRelease(GameHost host, AdParam ad) {
        // The view is read only after idle, because the load only completes on the looper; a view
        // with no children at that point means the SDK content never arrived.
        host.adapter.loadAD(ad);
        idle();
        ViewGroup view = (ViewGroup) ad.getNativeData().getAdView();
        assertTrue(view.getChildCount() > 0);
        // Clearing a loaded ad through the timeout path must also take the SDK's view out, so a
        // later load starts from an empty container.
        host.adapter.clearTimeOutAd(ad);
        assertEquals(0, view.getChildCount());
        return ad;
    }

    @Test
    public void yuansShowsOnceInTheGamesBoxAndTheSdksCloseTakesItOutThroughTheAdapter() {
        GameHost host = GameHost.start().withAdSource("app-1");
        AdParam ad = param("yuans", 7, "pos");
        host.adapter.loadAD(ad);
        idle();
        FrameLayout box = new FrameLayout(host.activity);
        // The game hands its own box to the native callback; the agent places the ad view there as
        // the box's only child, checked next by identity.
        ad.getNativeCallback().onResult(box);
        ViewGroup adView = (ViewGroup) box.getChildAt(0);
        assertSame(ad.getNativeData().getAdView(), adView);
        // Show then close through the SDK listener: the close must detach the view from the box,
        // empty it and drop the reference from the native data, all in one call.
        NativeTempletAd.last.listener.onAdShow(null);
        NativeTempletAd.last.listener.onAdClose(null);
        assertEquals(0, box.getChildCount());
        assertEquals(0, adView.getChildCount());
        assertNull(ad.getNativeData().getAdView());
        assertEquals(Arrays.asList("7:dataLoaded", "7:nativeData", "7:show", "7:closed"), host.results);

        // A param cleared before the looper runs its load must report nothing at all, so the
        // result count stays at the four from the first ad.
        AdParam timedOut = param("yuans", 8, "pos");
        host.adapter.loadAD(timedOut);
        host.adapter.clearTimeOutAd(timedOut);
        idle();
        assertEquals(4, host.results.size());
    }

    @Test
    public void yuansEmptyResultOrNullViewFails18AndSdkFailure20() {
        GameHost host = GameHost.start().withAdSource("app-1");
        host.adapter.loadAD(param("yuans", 7, ""));
        idle();
        // The load with an empty position has already reported -20 by now; each later success
        // callback first reports dataLoaded, and then -18 because the list is empty or its only
        // view is null.
        NativeTempletAd.last.listener.onAdSuccess(Collections.emptyList());
        NativeTempletAd.last.listener.onAdSuccess(Collections.singletonList(new INativeTempletAdView() {
            public View getAdView() {
                return null;
            }

            public void destroy() {
            }
        }));
        assertEquals(Arrays.asList("7:loadFail:-20", "7:dataLoaded", "7:loadFail:-18", "7:dataLoaded", "7:loadFail:-18"),
                host.results);
    }

    @Test
    public void selfRenderTypesLoadThroughNativeAgentAndNatSplashThroughOpenSplash() {
        GameHost host = GameHost.start().withAdSource("app-1");
        // natPlaque goes the plain loadAD route and ends released; natSplash goes through
        // openSplash and must keep its view, since nothing here frees it.
        loadAndRelease(host, param("natPlaque", 8, "pos"));
        AdParam natSplash = param("natSplash", 9, "pos");
        host.adapter.openSplash(natSplash, "natSplash");
        idle();
        assertNotNull(natSplash.getNativeData().getAdView());
        // No show or closed results appear: loading and opening a splash only deliver data here,
        // and showing is left to the game.
        assertEquals(Arrays.asList("8:dataLoaded", "8:nativeData", "9:dataLoaded", "9:nativeData"), host.results);
    }
}
