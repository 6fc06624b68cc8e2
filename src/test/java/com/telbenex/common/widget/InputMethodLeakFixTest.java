/*
 * Checks BaseInputFixActivity.fixInputMethodLeak by planting views in InputMethodManager's private
 * mServedView field through reflection and reading it back. A view that belongs to the closing
 * screen must be cleared to null. A view created under another activity must stay as the same
 * object.
 */
package com.telbenex.common.widget;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * A screen that had the keyboard lets go of it: the input method manager's reference to
 * the screen's view is cleared, one of another screen is left alone.
 */
@RunWith(RobolectricTestRunner.class)
public class InputMethodLeakFixTest {

    /**
     * An empty subclass, so Robolectric can build and set up the base activity's behaviour.
     */
    public static class TypingScreen extends BaseInputFixActivity {
    }

    /**
     * The field is private to the platform class, so setAccessible is needed; getDeclaredField
     * throws NoSuchFieldException if the field isn't there.
     */
    private static Field servedView() throws Exception {
        Field field = InputMethodManager.class.getDeclaredField("mServedView");
        field.setAccessible(true);
        return field;
    }

    @Test
    public void theKeyboardLetsGoOfAClosedScreen() throws Exception {
        TypingScreen screen = Robolectric.buildActivity(TypingScreen.class).setup().get();
        EditText input = new EditText(screen);
        screen.setContentView(input);
        InputMethodManager imm = (InputMethodManager) screen.getSystemService(Context.INPUT_METHOD_SERVICE);

        // The EditText was made with the screen as its context, so the fix treats it as the
        // screen's own view.
        servedView().set(imm, input);
        screen.fixInputMethodLeak(screen);
        assertNull(servedView().get(imm));

        // A second activity supplies a view whose context is not the screen.
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        View foreign = new View(other);
        servedView().set(imm, foreign);
        // The same call on the same screen now has to leave the other activity's view untouched.
        screen.fixInputMethodLeak(screen);
        assertSame(foreign, servedView().get(imm));
    }
}
