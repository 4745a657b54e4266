/*
 * Starts the activity under Robolectric and reads the FrameL overlays it adds from the window
 * manager's shadow. Helpers advance the main looper clock. At first only the loading overlay
 * exists, and the music bar with its two link buttons and the music service appear after five
 * seconds. Other tests cover the music toggle, the link intents, pause and resume hiding the bar
 * and stopping music, pausing before the delay, removal on destroy, and the loading overlay's
 * show, hide and ten-second timed hide.
 */
package com.samuel.blockcraft.space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.mojang.minecraftpe.music.McBackgroundMusic;
import com.mojang.minecraftpe.store.FrameL;
import com.mojang.minecraftpe.tools.PostInstall;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    private Application app;
    private ActivityController<StartActivity> controller;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        // setup runs create, start and resume, so PostInstall has already been started and the
        // five-second delay is already pending when each test begins.
        controller = Robolectric.buildActivity(StartActivity.class).setup();
    }

    // The loading overlay first, then the music bar and the two link buttons.
    private List<View> overlays() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        List<View> frames = new ArrayList<>();
        // Only FrameL views are kept, since the window manager can hold other views. The list
        // keeps the order of addition, which the tests rely on by index.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v instanceof FrameL) frames.add(v);
        }
        return frames;
    }

    private View find(int id) {
        for (View v : overlays()) {
            // The first overlay containing the id wins; null comes back when none does, as for the
            // music toggle before the five seconds have run.
            View found = v.findViewById(id);
            if (found != null) return found;
        }
        return null;
    }

    private void afterDelay() {
        // Runs every task posted to the main looper that falls due within the next five seconds of
        // its clock.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
    }

    // Only the loading overlay and no music until five seconds have run, then all four and music.
    private void assertBarAndMusicOnlyAfterDelay() {
        assertEquals(1, overlays().size());
        // The shadow's started-service queue is drained one entry per call, so null means nothing
        // was started since the last read.
        assertNull(nextService());
        afterDelay();
        assertEquals(4, overlays().size());
        assertEquals(McBackgroundMusic.class.getName(), nextService());
    }

    private static String className(Intent i) {
        return i == null ? null : i.getComponent().getClassName();
    }

    private String nextService() {
        return className(shadowOf(app).getNextStartedService());
    }

    private String nextStoppedService() {
        return className(shadowOf(app).getNextStoppedService());
    }

    private int shownRes(int id) {
        // The drawable's shadow records which resource it was created from, which tells whether
        // the toggle shows the note or the note_off image.
        return shadowOf(((ImageButton) find(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void startsPostInstallThenOverlaysAndMusicAfterFiveSeconds() {
        assertEquals(PostInstall.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        assertBarAndMusicOnlyAfterDelay();
    }

    @Test
    public void toggleStopsAndRestartsMusic() {
        afterDelay();
        // Drains the service start from the delay, so the following assertions see only what the
        // toggle does.
        nextService();
        find(R.id.music_menu_toggle).performClick();
        assertEquals(McBackgroundMusic.class.getName(), nextStoppedService());
        assertEquals(R.drawable.note_off, shownRes(R.id.music_menu_toggle));
        find(R.id.music_menu_toggle).performClick();
        assertEquals(McBackgroundMusic.class.getName(), nextService());
        assertEquals(R.drawable.note, shownRes(R.id.music_menu_toggle));
    }

    @Test
    public void linkButtonsViewTheirAddresses() {
        afterDelay();
        int[][] links = {{R.id.button_bar_goto_one, R.string.button_bar_goto_1},
                {R.id.button_bar_goto_two, R.string.button_bar_goto_2}};
        // Discards the PostInstall start from the queue, so the next entries are only the link
        // buttons' intents.
        shadowOf(controller.get()).getNextStartedActivity();
        for (int[] link : links) {
            find(link[0]).performClick();
            Intent view = shadowOf(controller.get()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(app.getString(link[1]), view.getData().toString());
        }
    }

    @Test
    public void pauseHidesAndStopsResumeRestartsOnlyWhenOn() {
        afterDelay();
        nextService();
        controller.pause();
        assertEquals(McBackgroundMusic.class.getName(), nextStoppedService());
        // subList(1, 4) skips the loading overlay at index 0 and covers the bar and the two link
        // buttons.
        for (View v : overlays().subList(1, 4)) assertEquals(View.GONE, v.getVisibility());
        controller.resume();
        for (View v : overlays().subList(1, 4)) assertEquals(View.VISIBLE, v.getVisibility());
        assertEquals(McBackgroundMusic.class.getName(), nextService());

        // With music switched off by the toggle, the following pause and resume must not start the
        // service again.
        find(R.id.music_menu_toggle).performClick();
        controller.pause();
        controller.resume();
        assertNull(nextService());
    }

    @Test
    public void pauseBeforeFiveSecondsHoldsOverlaysAndMusicUntilResume() {
        controller.pause();
        // Five seconds pass while paused, yet after resume the helper still expects only the
        // loading overlay and no music until another five seconds have run.
        afterDelay();
        controller.resume();
        assertBarAndMusicOnlyAfterDelay();
    }

    @Test
    public void destroyRemovesEveryOverlayBeforeOrAfterTheDelay() {
        afterDelay();
        controller.pause().stop().destroy();
        // A second activity is destroyed before its delay ran, covering the case where the bar was
        // never added.
        Robolectric.buildActivity(StartActivity.class).setup().pause().stop().destroy();
        // Zero overlays left shows both paths removed everything they added to the window manager.
        assertEquals(0, overlays().size());
    }

    @Test
    public void loadingOverlayHiddenFirstShowsHidesAndHidesAfterTenSeconds() {
        View overlay = overlays().get(0);
        // The loading overlay is added hidden and only becomes visible when asked.
        assertEquals(View.GONE, overlay.getVisibility());
        StartActivity.itemLoadingMsg.show();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        StartActivity.itemLoadingMsg.hide();
        assertEquals(View.GONE, overlay.getVisibility());
        StartActivity.itemLoadingMsg.showWithDelay();
        // The overlay is still visible after nine seconds and is hidden once the tenth second
        // passes, so the timed hide falls at ten seconds.
        ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, overlay.getVisibility());
    }
}
