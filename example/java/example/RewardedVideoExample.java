/*
 * Runs, under Robolectric, the steps a game takes to show a rewarded video. It registers the game
 * activity as the launcher and builds it, sets the result listener, and starts the adapter with
 * its ad source. It then loads and opens one video param and drives the ad SDK's listener through
 * play end, reward and close. After each adapter call the main looper is drained, so posted work
 * has finished before the next step. The last three calls go to the listener held by
 * RewardVideoAd.last, so they rely on the open having gone through.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;

import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.AdContainer;
import com.brilavan.ad.common.AdParam;
import com.brilavan.ad.common.AdSource;
import com.brilavan.oppo.adapter.OppoAdapter;
import com.heytap.msp.mobad.api.ad.RewardVideoAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/**
 * What a game does: its Application is the SDK's CoreApp (from the manifest); its activity starts
 * the ad adapter, loads the ad source, then loads and opens a rewarded video, and the player
 * watches it to the end on the stand-in ad SDK. Each result that reaches the game is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardedVideoExample {

    public static class GameActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(new FrameLayout(this));
        }
    }

    @Test
    public void run() {
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        ComponentName game = new ComponentName(RuntimeEnvironment.getApplication(), GameActivity.class);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // GameActivity is added to the package manager with a MAIN/LAUNCHER filter, so a query for
        // the app's launcher activity resolves to it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(game);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(game, launcher);
        // setup() takes the activity through create, start and resume, so GameContextHolder's
        // lifecycle callbacks record it as the front activity.
        Activity activity = Robolectric.buildActivity(GameActivity.class).setup().get();

        // The listener is set before the adapter starts, so no status sent during init or loading
        // is lost.
        ADParam.setListener((param, status, code, msg) ->
                System.out.println("game <- " + param.getType() + " #" + param.getId() + " " + status + " " + code + " " + msg));
        OppoAdapter adapter = new OppoAdapter();
        adapter.init(activity);
        adapter.loadAdSource(new AdSource("example-app-id"));
        idle();

        // The platform value must equal the adapter's name, because ADManager.closeAD finds the
        // adapter by it; id "1" reads back as 1 through getId.
        HashMap<String, String> keys = new HashMap<>();
        keys.put("type", "video");
        keys.put("id", "1");
        keys.put("code", "example-video-pos");
        keys.put("platform", OppoAdapter.adapterName);
        AdParam video = new AdParam(keys);
        adapter.loadAD(video);
        idle();
        adapter.openAD(video, new AdContainer(activity));
        idle();
        // The player's part on the stand-in SDK: the video plays to its end, then is closed.
        RewardVideoAd.last.listener.onVideoPlayComplete();
        RewardVideoAd.last.listener.onReward();
        RewardVideoAd.last.listener.onVideoPlayClose(30000);
    }

    /**
     * Runs every task queued on the main looper, such as handler posts made by the adapter.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
