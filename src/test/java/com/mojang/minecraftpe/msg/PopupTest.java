/*
 * Checks each of the three popup screens the same way, matched by index to its text and address.
 * Each screen must show its text as the first child of its layout root. The continue button must
 * finish the screen. The go-to button must start a view intent for the screen's address and then
 * finish.
 */
package com.mojang.minecraftpe.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samuel.blockcraft.space.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PopupTest {

    /**
     * The three arrays are read with the same index, so a screen added to one needs its text and
     * address at the same position in the other two.
     */
    private static final Class<?>[] SCREENS = {PopupFirst.class, PopupSecond.class, PopupThird.class};
    private static final int[] TEXTS = {R.string.popup_first_text, R.string.popup_second_text, R.string.popup_third_text};
    private static final int[] URLS = {R.string.popup_url_1, R.string.popup_url_2, R.string.popup_url_3};

    @SuppressWarnings("unchecked")
    private Activity open(int i) {
        // setupActivity runs the screen through create, start and resume, so its layout is
        // inflated before any view is looked up; the cast is unchecked because the array holds
        // Class<?>.
        return Robolectric.setupActivity((Class<Activity>) SCREENS[i]);
    }

    @Test
    public void eachScreenOpensWithItsLayout() {
        for (int i = 0; i < SCREENS.length; i++) {
            Activity a = open(i);
            // The content frame holds the layout set by the screen, so its first child is the
            // layout root, and the text view is expected as that root's first child.
            ViewGroup root = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(a.getString(TEXTS[i]), ((TextView) root.getChildAt(0)).getText().toString());
        }
    }

    @Test
    public void continueFinishes() {
        for (int i = 0; i < SCREENS.length; i++) {
            Activity a = open(i);
            a.findViewById(R.id.popup_continue).performClick();
            assertTrue(a.isFinishing());
        }
    }

    @Test
    public void goToViewsItsAddressAndFinishes() {
        for (int i = 0; i < SCREENS.length; i++) {
            Activity a = open(i);
            a.findViewById(R.id.popup_goto).performClick();
            // The intent is taken from the activity's shadow queue of started activities; null
            // here would fail the test on the next line with a NullPointerException.
            Intent started = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals(a.getString(URLS[i]), started.getData().toString());
            assertTrue(a.isFinishing());
        }
    }
}
