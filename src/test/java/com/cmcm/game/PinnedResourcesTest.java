/*
 * Every constant in the game R's nested classes, except styleable, must resolve through the app's
 * Resources to a "type/entry" name equal to its own class and field name; the check also needs
 * more than 400 of them and the game layout id to equal the launcher R's.
 */
package com.cmcm.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** The hand-written R of the game names the resources that aapt built, at the same ids. */
@RunWith(RobolectricTestRunner.class)
public class PinnedResourcesTest {

    @Test
    public void handWrittenIdsResolveToTheirNames() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int checked = 0;
        for (Class<?> type : R.class.getDeclaredClasses()) {
            // styleable holds int arrays and attribute indexes rather than resource ids, so getInt
            // or the name lookup would not apply to it.
            if (type.getSimpleName().equals("styleable")) continue;
            for (Field field : type.getFields()) {
                int id = field.getInt(null);
                assertEquals(type.getSimpleName() + "/" + field.getName(),
                        res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id));
                checked++;
            }
        }
        // The count keeps a near-empty R from passing the test with nothing checked.
        assertTrue(checked > 400);
        assertEquals(com.telbenex.launcher.R.layout.game, R.layout.game);
    }
}
