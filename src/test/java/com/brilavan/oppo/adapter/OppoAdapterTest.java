/*
 * Covers the OPPO adapter's SDK start and its handling of loads requested before init, and the
 * rewarded-video result rules. Loads made before an ad source is set are held and run once
 * withAdSource supplies a non-empty app id. Rewarded tests use openVideo to load, open and advance
 * the clock past the agent's delayed show report. They then drive the most recent RewardVideoAd's
 * listener and compare host.results. Each video must end in exactly one success or failure,
 * whatever repeated callbacks or resumes follow.
 */
package com.brilavan.oppo.adapter;

import static android.media.AudioManager.STREAM_MUSIC;
import static com.brilavan.testing.GameHost.idle;
import static com.brilavan.testing.GameHost.param;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;

import com.brilavan.ad.common.AdParam;
import com.brilavan.core.common.CoreApp;
import com.brilavan.testing.GameHost;
import com.heytap.msp.mobad.api.ad.RewardVideoAd;
import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** SDK start and the queue before init, and rewarded video. */
@RunWith(RobolectricTestRunner.class)
public class OppoAdapterTest {

    @Test
    public void loadsAskedBeforeInitAreQueuedByIdAndLoadedOnceInitSucceeds() {
        GameHost host = GameHost.start();
        // The video and the banner share id 1, so the banner replaces the queued video; only
        // banner and splash results appear below.
        host.adapter.loadAD(param("video", 1, "replaced"));
        host.adapter.loadAD(param("banner", 1, "pos-banner"));
        host.adapter.loadAD(param("splash", 2, "pos-splash"));
        idle();
        assertTrue(host.results.isEmpty());
        host.withAdSource("app-1");
        // The queued loads run and report by the time withAdSource returns, with no extra idle.
        assertEquals(Arrays.asList("1:loading", "1:loadSuccess", "2:preloaded", "2:loadSuccess"), host.results);
    }

    @Test
    public void emptyAppIdStartsNothingAndALaterAppIdStillStartsIt() {
        // An empty app id neither starts the SDK nor drops the queued load; the later non-empty id
        // still runs it.
        GameHost host = GameHost.start().withAdSource("");
        host.adapter.loadAD(param("splash", 1, "pos-splash"));
        idle();
        assertTrue(host.results.isEmpty());
        assertFalse(OppoInitializer.getInstance().isInitSuccess());
        host.withAdSource("app-1");
        assertEquals(Arrays.asList("1:preloaded", "1:loadSuccess"), host.results);
    }

    private static IRewardVideoAdListener openVideo(GameHost host) {
        AdParam video = param("video", 1, "pos-video");
        host.adapter.loadAD(video);
        idle();
        // Opening must come after the idle that completes the load, otherwise the open fails with
        // -18, as the early-close test shows.
        host.adapter.openAD(video, host.container());
        // past the agent's own delayed show report
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return RewardVideoAd.last.listener;
    }

    @Test
    public void rewardedVideoCompletedOrRewardedSucceedsOnce() {
        GameHost host = GameHost.start().withAdSource("app-1");
        assertTrue(host.app instanceof CoreApp);
        // A completed video closed after 30000 ms succeeds, and "openSuccess" is reported after
        // "show", at close time.
        openVideo(host).onVideoPlayComplete();
        RewardVideoAd.last.listener.onVideoPlayClose(30000);
        assertEquals(Arrays.asList("1:loaded", "1:loadSuccess", "1:show", "1:openSuccess", "1:closed"), host.results);

        host.results.clear();
        IRewardVideoAdListener ad = openVideo(host);
        // A reward callback succeeds as well, and the repeated close, the landing-page close and
        // onResume must add no second result.
        ad.onReward();
        ad.onVideoPlayClose(30000);
        ad.onVideoPlayClose(30000);
        ad.onLandingPageClose();
        host.adapter.onResume();
        assertEquals(Arrays.asList("1:loaded", "1:loadSuccess", "1:show", "1:reward", "1:openSuccess", "1:closed"),
                host.results);
    }

    @Test
    public void rewardedVideoClosedEarlyFailsWith17AndRestoresTheVolume() {
        GameHost host = GameHost.start().withAdSource("app-1");
        AudioManager audio = (AudioManager) host.activity.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(STREAM_MUSIC, 7, 0);
        // Opening a video that was never loaded fails at once with -18.
        host.adapter.openAD(param("video", 1, "pos-video"), host.container());
        assertEquals(Arrays.asList("1:openFail:-18"), host.results);

        host.results.clear();
        IRewardVideoAdListener ad = openVideo(host);
        audio.setStreamVolume(STREAM_MUSIC, 2, 0);
        // Closing at 1000 ms with no completion or reward fails with -17, and music volume returns
        // to the 7 it had before the video opened, even though it was changed to 2 meanwhile.
        ad.onVideoPlayClose(1000);
        assertEquals(7, audio.getStreamVolume(STREAM_MUSIC));
        assertEquals(Arrays.asList("1:loaded", "1:loadSuccess", "1:show", "1:openFail:-17", "1:closed"), host.results);

        host.results.clear();
        ad = openVideo(host);
        ad.onVideoPlayError("decode");
        // A play error reports -5 straight away, and the close that follows adds neither a second
        // failure nor "closed".
        ad.onVideoPlayClose(1000);
        assertEquals(Arrays.asList("1:loaded", "1:loadSuccess", "1:show", "1:openFail:-5"), host.results);
    }

    @Test
    public void landingPageThenResumeGivesExactlyOneResult() {
        GameHost host = GameHost.start().withAdSource("app-1");
        IRewardVideoAdListener ad = openVideo(host);
        ad.onLandingPageOpen();
        // A resume while the landing page is open must not settle the ad; only the close gives the
        // -17 result, and the second resume adds nothing.
        host.adapter.onResume();
        ad.onLandingPageClose();
        ad.onVideoPlayClose(1000);
        host.adapter.onResume();
        assertEquals(Arrays.asList("1:loaded", "1:loadSuccess", "1:show", "1:openFail:-17", "1:closed"), host.results);
    }
}
