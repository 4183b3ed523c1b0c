package com.brilavan.oppo.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brilavan.ad.common.AdParam;
import com.brilavan.core.common.CoreApp;
import com.brilavan.testing.GameHost;
import com.heytap.msp.mobad.api.ad.RewardVideoAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class OppoAdapterTest {

    @Test
    public void rewardedVideoWatchedToTheEndReachesTheGameAsOpenSuccess() {
        GameHost host = GameHost.start().withAdSource("app-1");
        assertTrue(host.app instanceof CoreApp);
        AdParam video = GameHost.param("video", 1, "pos-video");
        host.adapter.loadAD(video);
        GameHost.idle();
        host.adapter.openAD(video, host.container());
        GameHost.idle();
        RewardVideoAd.last.listener.onVideoPlayComplete();
        RewardVideoAd.last.listener.onVideoPlayClose(30000);
        assertEquals(Arrays.asList("1:loaded", "1:loadSuccess", "1:show", "1:openSuccess", "1:closed"), host.results);
    }
}
