/*
 * Adds three floating overlay windows over the app and drives a background music service from one
 * of them. The constructor only prepares empty frames and schedules a single runnable five seconds
 * later. That runnable inflates a music toggle bar at the right edge and link buttons at the
 * bottom corners, wires their clicks, marks music on and starts McBackgroundMusic. toggleMusic
 * flips the shared isOn flag, and onPause and onResume hide or reshow the overlays and stop or
 * restart the music; a pause before the five seconds holds the runnable back until onResume.
 * onDestroy removes the three overlays.
 */
package com.mojang.minecraftpe.music;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageButton;

import com.mojang.minecraftpe.store.FrameL;
import com.samuel.blockcraft.space.R;

public class MusicTool {
    private static final int RUNNABLE_INTERVAL = 5000;
    private Handler handler;
    private Context ctx;
    private boolean isOn;
    private Runnable runnable;
    private Activity _activity;

    public MusicTool(Context context, Activity activity) {
        ctx = context;
        _activity = activity;
        isOn = false;

        // The frames exist from construction, so onPause and onResume can change their visibility
        // even before the delayed build has attached them to the window manager.
        windowView = new FrameL(ctx);
        windowViewGoto = new FrameL(ctx);
        windowViewGotoLeft = new FrameL(ctx);
        // A Handler with no arguments binds to the calling thread's Looper, so the constructor
        // must run on a thread that has one, and the runnable runs on that same thread.
        handler = new Handler();

        // Overlays and music start only after a delay
        runnable = new Runnable() {
            public void run() {
                // The three build calls must come before connectButt, which looks up the buttons
                // inside the views they inflate; reversing the order gives null views and a
                // NullPointerException.
                buildView();
                buildViewGotoButtons();
                buildViewGotoButtonsLeft();
                connectButt();
                // isOn is set before the service starts so that the first tap on the toggle stops
                // the music.
                isOn = true;
                _activity.startService(new Intent(_activity, McBackgroundMusic.class));
            }
        };
        handler.postDelayed(runnable, RUNNABLE_INTERVAL);
    }

    private WindowManager windowManager;
    private FrameL windowView;
    private View view;
    private View viewGoto;
    private View viewGotoLeft;
    private LayoutInflater inflater;
    private ImageButton butt;
    private ImageButton buttGotoOne;
    private ImageButton buttGotoTwo;

    private WindowManager windowManagerGoto;
    private FrameL windowViewGoto;
    private WindowManager windowManagerGotoLeft;
    private FrameL windowViewGotoLeft;

    private void buildView() {
        windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        inflater = LayoutInflater.from(ctx);
        view = inflater.inflate(R.layout.buttons_bar, null, false);
        DisplayMetrics displaymetrics = Resources.getSystem().getDisplayMetrics();
        int height = displaymetrics.heightPixels;

        windowView.addView(view);

        // TYPE_PHONE makes a system-level overlay window above other apps, FLAG_NOT_FOCUSABLE
        // leaves key input to the window underneath, and FLAG_LAYOUT_NO_LIMITS lets the window
        // extend past the screen edges.
        LayoutParams localLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_FULLSCREEN, PixelFormat.TRANSLUCENT);
        localLayoutParams.gravity = Gravity.RIGHT;
        // With only RIGHT gravity the window is centred vertically, and the negative y moves it up
        // by about a third of the screen height: on a 1920-pixel-tall display 1920 / -3.1 ≈
        // -619.35, rounded to -619.
        localLayoutParams.y = Math.round(height / -3.1f);

        windowManager.addView(windowView, localLayoutParams);
    }

    private void buildViewGotoButtons() {
        windowManagerGoto = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        inflater = LayoutInflater.from(ctx);
        viewGoto = inflater.inflate(R.layout.goto_buttons, null, false);

        windowViewGoto.addView(viewGoto);

        LayoutParams localLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_FULLSCREEN, PixelFormat.TRANSLUCENT);
        localLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;

        windowManagerGoto.addView(windowViewGoto, localLayoutParams);
    }

    private void buildViewGotoButtonsLeft() {
        windowManagerGotoLeft = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        inflater = LayoutInflater.from(ctx);

        viewGotoLeft = inflater.inflate(R.layout.goto_buttons_left, null, false);

        windowViewGotoLeft.addView(viewGotoLeft);

        LayoutParams localLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_FULLSCREEN, PixelFormat.TRANSLUCENT);
        localLayoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;

        windowManagerGotoLeft.addView(windowViewGotoLeft, localLayoutParams);
    }

    private void connectButt() {
        butt = view.findViewById(R.id.music_menu_toggle);
        buttGotoOne = viewGotoLeft.findViewById(R.id.button_bar_goto_one);
        buttGotoTwo = viewGoto.findViewById(R.id.button_bar_goto_two);

        butt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("MusicTool", "Toggle Music");
                toggleMusic();
            }
        });

        buttGotoOne.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("MusicTool", "Goto One");
                // The link target comes from string button_bar_goto_1, and unlike the popups the
                // owning activity is not finished, so it stays open under the opened page.
                Uri address = Uri.parse(_activity.getString(R.string.button_bar_goto_1));
                Intent viewIntent = new Intent(Intent.ACTION_VIEW, address);
                _activity.startActivity(viewIntent);
            }
        });

        buttGotoTwo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("MusicTool", "Goto Two");
                Uri address = Uri.parse(_activity.getString(R.string.button_bar_goto_2));
                Intent viewIntent = new Intent(Intent.ACTION_VIEW, address);
                _activity.startActivity(viewIntent);
            }
        });

    }

    private void toggleMusic() {
        if (isOn) {
            isOn = false;
            butt.setImageResource(R.drawable.note_off);
            _activity.stopService(new Intent(_activity, McBackgroundMusic.class));
        } else {
            isOn = true;
            butt.setImageResource(R.drawable.note);
            _activity.startService(new Intent(_activity, McBackgroundMusic.class));
        }

    }

    public void onDestroy() {
        // Before the delayed build nothing was added.
        if (view == null) return;
        butt.setOnClickListener(null);
        windowManager.removeView(windowView);
        windowManagerGoto.removeView(windowViewGoto);
        windowManagerGotoLeft.removeView(windowViewGotoLeft);
    }

    public void onPause() {
        // isOn is left unchanged here, so a later onResume knows whether to restart the music; the
        // overlays are hidden with GONE rather than removed.
        handler.removeCallbacks(runnable);
        _activity.stopService(new Intent(_activity, McBackgroundMusic.class));
        windowView.setVisibility(View.GONE);
        windowViewGoto.setVisibility(View.GONE);
        windowViewGotoLeft.setVisibility(View.GONE);
    }

    public void onResume() {
        if (windowView != null) {
            windowView.setVisibility(View.VISIBLE);
            windowViewGoto.setVisibility(View.VISIBLE);
            windowViewGotoLeft.setVisibility(View.VISIBLE);
        }
        // A build that onPause held back is scheduled again.
        if (view == null) {
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, RUNNABLE_INTERVAL);
        }
        // isOn only becomes true once the delayed runnable has run, so butt is already bound
        // whenever this branch touches it.
        if (isOn) {
            butt.setImageResource(R.drawable.note);
            _activity.startService(new Intent(_activity, McBackgroundMusic.class));
        }

    }

}
