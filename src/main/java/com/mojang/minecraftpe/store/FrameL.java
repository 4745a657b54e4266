/*
 * The frame that holds each floating overlay's inflated layout before it is added to the window
 * manager.
 */
package com.mojang.minecraftpe.store;

import android.content.Context;
import android.widget.FrameLayout;

public class FrameL extends FrameLayout {

    public FrameL(Context context) {
        super(context);
    }
}
