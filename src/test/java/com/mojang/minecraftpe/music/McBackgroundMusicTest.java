/*
 * Drives the music service through create, start and destroy. It checks that the player is set to
 * loop and is playing while started, and that destroying the service leaves the player released.
 */
package com.mojang.minecraftpe.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

@RunWith(RobolectricTestRunner.class)
public class McBackgroundMusicTest {

    @Test
    public void loopsWhileStartedAndReleasesWhenStopped() {
        // Robolectric's player plays only sources it is told about.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // startCommand passes flags 0 and start id 1 into onStartCommand, which starts the player
        // only when it is not already playing.
        ServiceController<McBackgroundMusic> service =
                Robolectric.buildService(McBackgroundMusic.class).create().startCommand(0, 1);
        ShadowMediaPlayer player = shadowOf(service.get().player);
        assertTrue(service.get().player.isLooping());
        assertEquals(State.STARTED, player.getState());
        service.destroy();
        // END is the state a player reaches after release, so this proves onDestroy released the
        // player and did not only stop it.
        assertEquals(State.END, player.getState());
    }
}
