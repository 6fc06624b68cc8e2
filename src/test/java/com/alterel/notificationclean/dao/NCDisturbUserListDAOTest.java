/*
 * Exercises the user-list DAO that the factory returns. It adds to the allow list, batch-adds to
 * the block list, and moves one package from allow to block, checking each list's contents and
 * order after every step.
 */
package com.alterel.notificationclean.dao;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.alterel.dao.NCDAOFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

/** The user's block/allow lists live in a database reached through the provider. */
@RunWith(RobolectricTestRunner.class)
public class NCDisturbUserListDAOTest {

    @Test
    public void listsAreStoredAndAPackageSwitchesSides() {
        Context context = RuntimeEnvironment.getApplication();
        NCDisturbUserListDAO dao = NCDAOFactory.getsDisturbUserListDAO(context);

        dao.addToWhiteList("com.chat");
        dao.applyToBlackListBatch(Arrays.asList("com.game", "com.shop"));
        assertEquals(Collections.singletonList("com.chat"), dao.getWhiteList());
        assertEquals(Arrays.asList("com.game", "com.shop"), dao.getBlackList());

        // Adding an allowed package to the block list removes it from the allow list and appends
        // it after the existing block entries. The package ends up on one side only.
        dao.addToBlackList("com.chat");
        assertEquals(Collections.emptyList(), dao.getWhiteList());
        assertEquals(Arrays.asList("com.game", "com.shop", "com.chat"), dao.getBlackList());
    }
}
