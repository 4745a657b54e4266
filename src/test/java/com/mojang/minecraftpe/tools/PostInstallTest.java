/*
 * Runs the first-run copy activity against Robolectric's shadowed external storage and checks what
 * it writes there. With write permission, both bundled archives are copied under games/worlds and
 * games/options and unpacked beside them, and a second run keeps files the user edited. Without
 * permission it asks, writes only after a grant, and finishes on a denial. Read-only storage gets
 * nothing, and a broken or missing archive must not throw.
 */
package com.mojang.minecraftpe.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PostInstallTest {

    private static final String[] PERMISSION = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private File worlds;
    private File options;

    @Before
    public void mountStorage() {
        // Every test starts with writable storage mounted; readOnlyStorageWritesNothing overrides
        // this afterwards.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = Environment.getExternalStorageDirectory();
        worlds = new File(root, "games/worlds");
        options = new File(root, "games/options");
    }

    private void grant() {
        // The grant is made on the application shadow before the activity is set up, so the
        // activity sees the permission as already held and copies at once without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSION);
    }

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    private void assertUnpacked() throws IOException {
        assertTrue(new File(worlds, "worlds.zip").isFile());
        assertTrue(new File(options, "options.zip").isFile());
        // The world folder and its nested db folder come from inside the bundled archive, so these
        // paths prove nested entries are unpacked with their parent folders created.
        assertEquals("Starter World\n", read(new File(worlds, "Starter World/levelname.txt")));
        assertEquals("seed=12345\n", read(new File(worlds, "Starter World/db/world.txt")));
        // Only the start of the options file is checked, so other settings in the bundled file can
        // change without breaking this test.
        assertTrue(read(new File(options, "options.txt")).startsWith("audio_music:1"));
    }

    @Test
    public void copiesAndUnpacksBothArchives() throws IOException {
        grant();
        Robolectric.setupActivity(PostInstall.class);
        assertUnpacked();
        byte[] bundled = RuntimeEnvironment.getApplication().getResources()
                .openRawResource(com.samuel.blockcraft.space.R.raw.worlds).readAllBytes();
        // A byte-for-byte match with the raw resource proves the archive is copied unchanged, not
        // merely that a file of that name exists.
        assertArrayEquals(bundled, Files.readAllBytes(new File(worlds, "worlds.zip").toPath()));
    }

    @Test
    public void secondStartLeavesUnpackedFilesAlone() throws IOException {
        grant();
        Robolectric.setupActivity(PostInstall.class);
        File options_txt = new File(options, "options.txt");
        Files.write(options_txt.toPath(), "changed".getBytes(StandardCharsets.UTF_8));
        // A second launch that unpacked again would overwrite options.txt; the edited text
        // surviving shows the second start skips the copy.
        Robolectric.setupActivity(PostInstall.class);
        assertEquals("changed", read(options_txt));
    }

    @Test
    public void withoutPermissionAsksAndWritesOnlyOnGrant() throws IOException {
        PostInstall denied = Robolectric.setupActivity(PostInstall.class);
        // Without a grant the activity asks for write permission and stays open, having written
        // nothing yet.
        assertEquals(PERMISSION[0], shadowOf(denied).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(worlds.exists());
        assertFalse(denied.isFinishing());
        // The result is delivered to the same instance, as the system would after the dialog; a
        // denial writes nothing and finishes the activity.
        denied.onRequestPermissionsResult(1, PERMISSION, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(worlds.exists());
        assertTrue(denied.isFinishing());

        // A new instance still lacks the permission, so it asks again, and only the granted result
        // makes it copy and unpack.
        PostInstall granted = Robolectric.setupActivity(PostInstall.class);
        granted.onRequestPermissionsResult(1, PERMISSION, new int[]{PackageManager.PERMISSION_GRANTED});
        assertUnpacked();
    }

    @Test
    public void readOnlyStorageWritesNothing() {
        grant();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        Robolectric.setupActivity(PostInstall.class);
        assertFalse(worlds.exists());
        assertFalse(options.exists());
    }

    @Test
    public void brokenArchiveIsLoggedNotThrown() throws IOException {
        File bad = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bad.zip");
        // Six bytes that ZipInputStream cannot read as a whole entry, so unpack meets an
        // IOException part-way through.
        Files.write(bad.toPath(), new byte[]{'P', 'K', 3, 4, 1, 2});
        new Decompress().unpack(bad.getPath(), worlds.getPath());
        // A path that does not exist fails when the input stream opens; the test passes only if
        // neither call throws.
        new Decompress().unpack(new File(bad.getParent(), "missing.zip").getPath(), worlds.getPath());
    }
}
