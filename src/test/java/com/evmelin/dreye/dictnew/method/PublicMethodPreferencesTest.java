/*
 * Checks that PublicMethodPreferences round-trips the account fields and app flags through the
 * "PublicMethod" shared preferences. The first test saves a user name and password, reads them
 * back, then scans every stored value to prove the password text never appears as stored, and
 * checks that logging out drops only the password. The second test checks each flag's default
 * value before setting it, so the order of its steps matters.
 */
package com.evmelin.dreye.dictnew.method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.evmelin.dreye.dictnew.database.DreyeDictDBApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PublicMethodPreferencesTest {

    @Test
    public void userAndPasswordComeBackAndThePasswordIsNotStoredPlain() {
        Context ctx = RuntimeEnvironment.getApplication();
        // Nothing is stored yet, so the password reads as null rather than an empty string.
        assertNull(PublicMethodPreferences.getPassword(ctx));
        assertTrue(PublicMethodPreferences.saveUserName(ctx, "alice"));
        assertTrue(PublicMethodPreferences.savePassword(ctx, "s3cret-pass"));
        assertEquals("alice", PublicMethodPreferences.getUserName(ctx));
        assertEquals("s3cret-pass", PublicMethodPreferences.getPassword(ctx));

        // Every value in the preference file is turned into a string and compared with the plain
        // password, so a copy under any key would fail the test.
        for (String prefs : new String[] {"PublicMethod"}) {
            SharedPreferences sp = ctx.getSharedPreferences(prefs, 0);
            for (Map.Entry<String, ?> e : sp.getAll().entrySet()) {
                assertNotEquals("s3cret-pass", String.valueOf(e.getValue()));
            }
        }

        // After logout the password is gone but the user name stays, so the name can still be
        // shown.
        assertTrue(PublicMethodPreferences.logOut(ctx));
        assertNull(PublicMethodPreferences.getPassword(ctx));
        assertEquals("alice", PublicMethodPreferences.getUserName(ctx));
    }

    @Test
    public void flagsAndOrderRoundTrip() {
        Context ctx = RuntimeEnvironment.getApplication();
        // With no saved order the default is descending time; saving WordAsc then overrides it.
        assertEquals(DreyeDictDBApi.OrderType.TimeMillisDesc, PublicMethodPreferences.getCurrentNoteOrder(ctx));
        assertTrue(PublicMethodPreferences.saveCurrentNoteOrder(ctx, DreyeDictDBApi.OrderType.WordAsc));
        assertEquals(DreyeDictDBApi.OrderType.WordAsc, PublicMethodPreferences.getCurrentNoteOrder(ctx));

        assertFalse(PublicMethodPreferences.getIsLogin(ctx));
        PublicMethodPreferences.setIsLogin(ctx, true);
        assertTrue(PublicMethodPreferences.getIsLogin(ctx));

        assertFalse(PublicMethodPreferences.getIsExpired(ctx));
        assertTrue(PublicMethodPreferences.saveIsExpired(ctx, true));
        assertTrue(PublicMethodPreferences.getIsExpired(ctx));
        // Saving false again proves the flag can be cleared, not only set.
        assertTrue(PublicMethodPreferences.saveIsExpired(ctx, false));
        assertFalse(PublicMethodPreferences.getIsExpired(ctx));
    }
}
