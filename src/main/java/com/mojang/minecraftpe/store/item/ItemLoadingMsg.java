/*
 * Manages one full-screen overlay showing the waitmsg layout. The constructor builds the overlay
 * and attaches it to the window manager hidden. show, hide and showWithDelay only change its
 * visibility, and showWithDelay also schedules hide after ten seconds. onDestroy removes the
 * overlay.
 */
package com.mojang.minecraftpe.store.item;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.mojang.minecraftpe.store.FrameL;
import com.samuel.blockcraft.space.R;

public class ItemLoadingMsg {

    private static final int HIDE_INTERVAL = 10000;

    private Handler handler;
    private Context context;
    private Runnable runnable;
    private Activity activity;

    public ItemLoadingMsg(Activity act) {
        activity = act;
        context = activity.getApplicationContext();
        runnable = new Runnable() {
            public void run() {
                hide();
            }
        };
        // The no-argument Handler binds to the constructing thread's Looper, so construction must
        // happen on a thread that has one.
        handler = new Handler();
        initWaitMsg();
    }

    private FrameL windowView;
    private WindowManager windowManager;
    private View view;
    private LayoutInflater inflater;

    // Full-screen overlay, hidden until show() is called
    private void initWaitMsg() {
        windowView = new FrameL(getContext());
        windowView.setVisibility(View.GONE);

        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        inflater = LayoutInflater.from(getContext());
        view = inflater.inflate(R.layout.waitmsg, null, false);

        windowView.addView(view);

        LayoutParams localLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_FULLSCREEN, PixelFormat.TRANSLUCENT);
        // MATCH_PARENT in both directions plus the fill gravities make the overlay cover the whole
        // screen.
        localLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER | Gravity.FILL_HORIZONTAL | Gravity.FILL_VERTICAL;

        windowManager.addView(windowView, localLayoutParams);

    }

    private Context getContext() {
        return context;
    }

    public void show() {
        windowView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        windowView.setVisibility(View.GONE);
    }

    public void showWithDelay() {
        show();
        // A hide still pending from an earlier call is cancelled, so each call gets its ten seconds.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, HIDE_INTERVAL);
    }

    public void onDestroy() {
        windowManager.removeView(windowView);
    }

}
