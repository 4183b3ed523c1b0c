/*
 * Renders the native interstitial (natPlaque) dialog in Robolectric and checks its layouts,
 * close-button timing, image loading, clicks and placement. Each test sets the host field first,
 * because the withAdView, show and showMaterial helpers create views on its activity. withAdView
 * builds NativeAdData with a plain TextView as media, so most tests skip the SDK load. show
 * attaches the view to a new AdContainer and idles. showMaterial overrides the ad texts and image
 * URLs, then waits in real time until the view reports a result. Results are read from
 * host.results as "id:event" strings.
 */
package com.brilavan.ad.nat.plaque;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilavan.ad.R;
import com.brilavan.ad.common.AdContainer;
import com.brilavan.ad.common.AdParam;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.widget.RatioFrameLayout;
import com.brilavan.core.common.ui.DensityUtil;
import com.brilavan.testing.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class NativePlaqueViewTest {

    /**
     * Set by each test before any helper is called; the helpers read its activity and results
     * list.
     */
    private GameHost host;

    @Test
    public void loadedNatPlaqueAdShowsInItsDialogAndClosesOnTheCloseButton() {
        host = GameHost.start().withAdSource("app-1");
        // subStyle 3 with xdelay 0 makes the close area visible at once, which lets the test click
        // it without advancing the clock.
        AdParam param = GameHost.param("natPlaque", 7, "pos-np", "subStyle", "3", "xdelay", "0");
        host.adapter.loadAD(param);
        GameHost.idle();
        View adView = param.getNativeData().getAdView();
        NativePlaqueView view = show(new NativePlaqueView(host.activity, param.getNativeData()));
        RatioFrameLayout media = view.findViewById(R.id.fl_mediaViewContainer);
        // The plaque attaches itself to the activity's content frame, not to the AdContainer
        // passed to showAd.
        assertSame(host.activity.findViewById(android.R.id.content), view.getParent());
        assertSame(media, adView.getParent());
        // With an SDK-supplied ad view, the media box keeps the fixed 1.6 width-to-height ratio.
        assertEquals(1.6f, media.getRatio(), 0);
        assertEquals(View.VISIBLE, view.findViewById(R.id.close_layout).getVisibility());
        boolean[] closed = {false};
        view.setOnCloseListener(() -> closed[0] = true);
        // Clicking close must call the listener, detach the plaque, drop its children and clear
        // the param's native data, so the ad cannot be shown twice.
        view.findViewById(R.id.close_view).performClick();
        assertTrue(closed[0]);
        assertNull(view.getParent());
        assertEquals(0, view.getChildCount());
        assertNull(param.getNativeData());
        // A second closeAd after the click-driven close must add no further result; the list below
        // holds a single "closed".
        view.closeAd();
        assertEquals(Arrays.asList("7:dataLoaded", "7:nativeData", "7:show", "7:closed"), host.results);
        // Only the first word of each tj-event log line is kept, and only ad_ events, so each ad
        // stage must log exactly once and in order.
        assertEquals(Arrays.asList("ad_request", "ad_load", "ad_show", "ad_close"), ShadowLog.getLogsForTag("tj-event")
                .stream().map(l -> l.msg.split(" ")[0]).filter(e -> e.startsWith("ad_")).collect(Collectors.toList()));
    }

    @Test
    public void eachSubStyleShowsItsOwnLayoutAndUnknownStylesBecomeStyle3() {
        host = GameHost.start();
        // Pairs of subStyle and expected root layout: 9/10, 11/12 and 13/14 share one layout each,
        // while 19, 20, 21 and 99 all fall back to the style 3 layout.
        int[] styles = {1, R.layout.native_plaque_dialog1, 2, R.layout.native_plaque_dialog2,
                3, R.layout.native_plaque_dialog3, 4, R.layout.native_plaque_dialog4, 5, R.layout.native_plaque_dialog5,
                6, R.layout.native_plaque_dialog6, 7, R.layout.native_plaque_dialog7, 8, R.layout.native_plaque_dialog8,
                9, R.layout.native_plaque_dialog910, 10, R.layout.native_plaque_dialog910,
                11, R.layout.native_plaque_dialog1112, 12, R.layout.native_plaque_dialog1112,
                13, R.layout.native_plaque_dialog1314, 14, R.layout.native_plaque_dialog1314,
                15, R.layout.native_plaque_dialog15, 19, R.layout.native_plaque_dialog3,
                20, R.layout.native_plaque_dialog3, 21, R.layout.native_plaque_dialog3, 99, R.layout.native_plaque_dialog3};
        AdParam param = null;
        for (int i = 0; i < styles.length; i += 2) {
            param = GameHost.param("natPlaque", styles[i], "pos", "subStyle", "" + styles[i]);
            // Each style gets a fresh param and view, and the root child's source layout id
            // identifies which layout was inflated.
            NativePlaqueView view = show(withAdView(param));
            assertEquals("subStyle " + styles[i], styles[i + 1], view.getChildAt(0).getSourceLayoutResId());
            assertTrue(host.results.contains(styles[i] + ":show"));
        }
        // After the loop the param is the one for 99, and its subStyle value has been rewritten to
        // "3", so later readers see the style that was used.
        assertEquals("3", param.getValue("subStyle"));
    }

    @Test
    public void closeAreaAppearsAfterXdelayANegativeDelayBeingOneSecond() {
        host = GameHost.start();
        // the button's endless pulse would drive frames, and with them the clock, while idling
        ShadowChoreographer.setPaused(true);
        View closeArea = show(withAdView(GameHost.param("natPlaque", 1, "pos", "xdelay", "-5")))
                .findViewById(R.id.close_layout);
        // xdelay -5 is treated as one second: the area is still hidden at 999 ms and appears at
        // exactly 1000 ms.
        assertEquals(View.INVISIBLE, closeArea.getVisibility());
        ShadowLooper.idleMainLooper(999, MILLISECONDS);
        assertEquals(View.INVISIBLE, closeArea.getVisibility());
        ShadowLooper.idleMainLooper(1, MILLISECONDS);
        assertEquals(View.VISIBLE, closeArea.getVisibility());
    }

    @Test
    public void imageIsLoadedFromItsUrlAndShownOnItsBackgroundElseTheErrorIsReported() throws Exception {
        host = GameHost.start();
        File png = File.createTempFile("plaque", ".png");
        png.deleteOnExit();
        // A real 300x300 PNG on disk, so the view's loader decodes an actual file and the test can
        // check the bitmap width.
        ImageIO.write(new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB), "png", png);
        NativePlaqueView view = showMaterial(1, png.toURI().toString());
        RatioFrameLayout media = view.findViewById(R.id.fl_mediaViewContainer);
        ImageView image = view.findViewById(R.id.img_big);
        assertSame(media, image.getParent());
        // The image view is moved into the media box, and the decoded bitmap keeps the file's full
        // 300 px width.
        assertEquals(300, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        // a square picture gets a 1.25 box filled by its blurred background
        assertEquals(1.25f, media.getRatio(), 0);
        assertNotNull(((ImageView) media.findViewWithTag("bgImage")).getDrawable());
        assertEquals("T", ((TextView) view.findViewById(R.id.title_text)).getText().toString());
        // The description shows the title and the description joined by two spaces.
        assertEquals("T  D", ((TextView) view.findViewById(R.id.desc_text)).getText().toString());
        assertEquals("B", ((TextView) view.findViewById(R.id.dialog_btn)).getText().toString());

        // With no URL the view is never attached and reports -12; a URL to a missing file also
        // leaves it detached but reports -13.
        assertNull(showMaterial(2, null).getParent());
        assertNull(showMaterial(3, new File(png.getPath() + ".missing").toURI().toString()).getParent());
        assertEquals(Arrays.asList("1:show", "2:error:-12", "3:error:-13"), host.results);
    }

    @Test
    public void clicksOnDialogMediaAndButtonAreAdClicksAndGrowTheSmallCloseButton() {
        host = GameHost.start();
        NativePlaqueView view = show(withAdView(GameHost.param("natPlaque", 19, "pos", "subStyle", "19")));
        View close = view.findViewById(R.id.close_view);
        // Style 19 starts with an 11 dp close button; each of the three ad clicks below is
        // reported, and the button ends at 25 dp.
        assertEquals(DensityUtil.dpToPx(host.activity, 11), close.getLayoutParams().width);
        for (int id : new int[]{R.id.dialog_layout, R.id.fl_mediaViewContainer, R.id.dialog_btn}) {
            view.findViewById(id).performClick();
        }
        assertEquals(Arrays.asList("19:show", "19:click", "19:click", "19:click"), host.results);
        assertEquals(DensityUtil.dpToPx(host.activity, 25), close.getLayoutParams().width);
    }

    @Test
    public void dialogIsCentredInPortraitAndInLandscapeTakesItsWidthFromTheMediaBox() {
        host = GameHost.start();
        NativePlaqueView view = show(withAdView(GameHost.param("natPlaque", 1, "pos")));
        View dialog = view.getChildAt(0);
        RatioFrameLayout media = view.findViewById(R.id.fl_mediaViewContainer);
        // In portrait the plaque fills its parent's height and the dialog sits at half the spare
        // height, e.g. a 1000 px plaque with a 600 px dialog puts its top at 200.
        assertEquals(((View) view.getParent()).getHeight(), view.getHeight());
        assertEquals((view.getHeight() - dialog.getHeight()) / 2, dialog.getTop());
        // The media height is its width divided by 1.6, truncated: a 480 px wide box gets 300 px.
        assertEquals((int) (media.getWidth() / 1.6f), media.getHeight());

        // a landscape screen tall enough that the 1.6 box with the texts below it passes the 90% rule
        RuntimeEnvironment.setQualifiers("w800dp-h480dp-land");
        // The host is restarted so the landscape qualifiers set above take effect on a new
        // activity.
        host = GameHost.start();
        view = show(withAdView(GameHost.param("natPlaque", 2, "pos", "y", "40")));
        View box = view.findViewById(R.id.dialog_layout);
        media = view.findViewById(R.id.fl_mediaViewContainer);
        int padding = box.getPaddingLeft() + box.getPaddingRight();
        // The "y" value of 40 places the dialog's top at 40 px instead of centring it.
        assertEquals(40, view.getChildAt(0).getTop());
        // the media box leaves room for title, text and button, which end whole on screen
        View button = view.findViewById(R.id.dialog_btn);
        Rect seen = new Rect();
        // The button's visible rectangle must be as tall as the button, so no part of it is cut
        // off by the screen edge.
        assertTrue(button.getGlobalVisibleRect(seen));
        assertEquals(button.getHeight(), seen.height());
        assertEquals(box.getHeight() - box.getPaddingBottom(), button.getBottom());
        // In landscape the media height comes first and the width follows: a 200 px tall box is
        // 320 px wide, and the white box adds its left and right padding.
        assertEquals((int) (media.getHeight() * 1.6f), media.getWidth());
        assertEquals(media.getWidth() + padding, box.getWidth());

        // a narrow picture: the dialog is widened to 90% of its height, the media box with it
        NativeAdData data = new NativeAdData(host.activity, GameHost.param("natPlaque", 3, "pos"));
        // A 100x300 bitmap is narrower than the 1.6 box, which triggers the widening rule checked
        // next.
        data.setImageBitmap(Bitmap.createBitmap(100, 300, Bitmap.Config.ARGB_8888));
        view = show(new NativePlaqueView(host.activity, data));
        box = view.findViewById(R.id.dialog_layout);
        media = view.findViewById(R.id.fl_mediaViewContainer);
        // The box width is 90% of the root height, integer-divided: a 500 px tall root gives a 450
        // px box, and the media box is that less the padding.
        assertEquals(view.getChildAt(0).getHeight() * 9 / 10, box.getWidth());
        assertEquals(box.getWidth() - padding, media.getWidth());

        // each dialog, decoration strip included, is as wide as its white box, centred, its texts shown
        for (int style : new int[]{1, 2, 9, 11, 13, 15}) {
            view = show(withAdView(GameHost.param("natPlaque", style, "pos", "subStyle", "" + style)));
            View root = view.getChildAt(0);
            // The root is centred horizontally, so its left edge equals half of the width left
            // over.
            assertEquals("style " + style, (view.getWidth() - root.getWidth()) / 2, root.getLeft());
            assertEquals("style " + style, root.getWidth(), view.findViewById(R.id.dialog_layout).getWidth());
            for (int id : new int[]{R.id.title_text, R.id.desc_text, R.id.dialog_btn}) {
                assertTrue("style " + style, view.findViewById(id).getHeight() > 0);
            }
        }
    }

    private NativePlaqueView withAdView(AdParam param) {
        // No SDK load happens here: a plain TextView stands in as the media view, so only the
        // plaque's own layout code runs.
        NativeAdData data = new NativeAdData(host.activity, param);
        data.setMediaView(new TextView(host.activity));
        return new NativePlaqueView(host.activity, data);
    }

    private NativePlaqueView show(NativePlaqueView view) {
        // Each call uses a new AdContainer, and the idle lets the posted layout and show work
        // finish before the test reads sizes.
        view.showAd(new AdContainer(host.activity));
        GameHost.idle();
        return view;
    }

    private NativePlaqueView showMaterial(int id, String url) throws InterruptedException {
        AdParam param = GameHost.param("natPlaque", id, "pos-" + id, "subStyle", "3");
        NativePlaqueView view = new NativePlaqueView(host.activity, new NativeAdData(host.activity, param) {
            // The first image URL is empty and the main image is null, so the only usable image
            // source is the given URL, which also serves as the icon.
            public List<String> getImageUrls() { return Arrays.asList("", url); }
            public String getMainImageUrl() { return null; }
            public String getTitle() { return "T"; }
            public String getDesc() { return "D"; }
            public String getButtonText() { return "B"; }
            public String getIconUrl() { return url; }
        });
        // The result count before showAd is the marker; the loop below waits for it to change.
        int reported = host.results.size();
        view.showAd(new AdContainer(host.activity));
        // The wait lasts at most about 3 seconds (300 rounds of a 10 ms sleep and a looper idle).
        // The sleep gives the image load real time, and the idle runs what it posts back. The loop
        // stops at the first new result, either a show or an error.
        for (int i = 0; i < 300 && host.results.size() == reported; i++) {
            Thread.sleep(10);
            GameHost.idle();
        }
        return view;
    }
}
