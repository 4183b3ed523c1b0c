/*
 * Tests plaque and plaqueVideo ads through GameHost against the ordered entries in host.results.
 * loadAndOpen loads ad 3 at position pos, idles and opens it, and idles again only when the show
 * step should be processed. The cases cover closing, load-failure codes, a game resume after a
 * video, and opening a closed or unshown video.
 */
package ad.oppo.agents;

import static com.brilavan.testing.GameHost.idle;
import static com.brilavan.testing.GameHost.param;
import static org.junit.Assert.assertEquals;

import com.brilavan.ad.common.AdParam;
import com.brilavan.testing.GameHost;
import com.heytap.msp.mobad.api.ad.InterstitialAd;
import com.heytap.msp.mobad.api.ad.InterstitialVideoAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Interstitial ("plaque") and interstitial video ("plaqueVideo"). */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAgentsTest {

    private static AdParam loadAndOpen(GameHost host, String type, boolean show) {
        AdParam ad = param(type, 3, "pos");
        host.adapter.loadAD(ad);
        // Idling between load and open lets the load callbacks arrive first.
        idle();
        host.adapter.openAD(ad, host.container());
        if (show) {
            idle();
        }
        return ad;
    }

    @Test
    public void plaqueClosedSucceedsAndFreesItsSlot() {
        GameHost host = GameHost.start().withAdSource("app-1");
        AdParam plaque = loadAndOpen(host, "plaque", true);
        // Closing through the SDK listener records closed; opening the same ad again then fails
        // with -18.
        InterstitialAd.last.listener.onAdClose();
        host.adapter.openAD(plaque, host.container());
        assertEquals(Arrays.asList("3:dataLoaded", "3:loadSuccess", "3:show", "3:openSuccess", "3:closed",
                "3:openFail:-18"), host.results);
    }

    @Test
    public void plaqueLoadFailsWith20OnSdkFailureAnd14WithoutActivity() {
        GameHost host = GameHost.start().withAdSource("app-1");
        // An empty position ends in loadFail with -20.
        host.adapter.loadAD(param("plaque", 3, ""));
        idle();
        // After the activity is paused, stopped and destroyed, loading ad 4 fails with -14.
        host.controller.pause().stop().destroy();
        host.adapter.loadAD(param("plaque", 4, "pos"));
        assertEquals(Arrays.asList("3:loadFail:-20", "4:loadFail:-14"), host.results);
    }

    @Test
    public void plaqueVideoClosedSucceedsOnceThoughTheGameResumes() {
        GameHost host = GameHost.start().withAdSource("app-1");
        loadAndOpen(host, "plaqueVideo", true);
        InterstitialVideoAd.last.listener.onAdClose();
        // A resume after the close adds no second closed entry.
        host.adapter.onResume();
        assertEquals(Arrays.asList("3:loaded", "3:loadSuccess", "3:show", "3:openSuccess", "3:closed"), host.results);
    }

    @Test
    public void plaqueVideoResumeAfterShowSucceedsOnTheOpenedAdAfterOpenWithoutShowFails19() {
        GameHost host = GameHost.start().withAdSource("app-1");
        AdParam opened = param("plaqueVideo", 3, "pos");
        host.adapter.loadAD(opened);
        // Ad 4 is loaded but never opened, so only ad 3 shows and closes.
        host.adapter.loadAD(param("plaqueVideo", 4, "pos"));
        idle();
        host.adapter.openAD(opened, host.container());
        idle();
        // The first resume after ad 3 showed ends it with closed; the second adds nothing.
        host.adapter.onResume();
        host.adapter.onResume();
        // Reopening the closed ad fails with -18.
        host.adapter.openAD(opened, host.container());
        assertEquals(Arrays.asList("3:loaded", "3:loadSuccess", "4:loaded", "4:loadSuccess", "3:show", "3:openSuccess",
                "3:closed", "3:openFail:-18"), host.results);

        host.results.clear();
        // Opened without the idle that processes the show, so the resume records openFail with -19
        // and then closed.
        loadAndOpen(host, "plaqueVideo", false);
        host.adapter.onResume();
        idle();
        assertEquals(Arrays.asList("3:loaded", "3:loadSuccess", "3:openFail:-19", "3:closed"), host.results);
    }
}
