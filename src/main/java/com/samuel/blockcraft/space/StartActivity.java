/*
 * The app's start: runs the first-run archive copy, then puts up the music bar with its link
 * buttons and the hidden loading overlay, passes pause and resume on to the music bar, and
 * removes the overlays at destroy.
 */
package com.samuel.blockcraft.space;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mojang.minecraftpe.music.MusicTool;
import com.mojang.minecraftpe.store.item.ItemLoadingMsg;
import com.mojang.minecraftpe.tools.PostInstall;

public class StartActivity extends Activity {

    // The hosting game calls show, hide and showWithDelay on this.
    public static ItemLoadingMsg itemLoadingMsg;

    private MusicTool musicTool;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, PostInstall.class));
        musicTool = new MusicTool(this, this);
        itemLoadingMsg = new ItemLoadingMsg(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        musicTool.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        musicTool.onResume();
    }

    @Override
    protected void onDestroy() {
        musicTool.onDestroy();
        itemLoadingMsg.onDestroy();
        super.onDestroy();
    }
}
