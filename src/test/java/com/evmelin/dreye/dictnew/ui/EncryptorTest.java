/*
 * Checks that Encryptor's DES round trip gives the text back with the right key, for text both
 * shorter and longer than 32 bytes, and does not give it back with another key.
 */
package com.evmelin.dreye.dictnew.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EncryptorTest {

    @Test
    public void shortAndLongTextComeBackWithTheSameKey() throws Exception {
        String key = "k3y-0f-8";
        String shortText = "secret";
        String longText = "a password longer than thirty-two bytes, 0123456789";

        String cipher = Encryptor.encryptDES(shortText, key);
        assertNotEquals(shortText, cipher);
        assertEquals(shortText, Encryptor.decryptDES(cipher, key));
        assertEquals(longText, Encryptor.decryptDES(Encryptor.encryptDES(longText, key), key));
    }

    @Test
    public void aWrongKeyDoesNotGiveTheTextBack() throws Exception {
        String cipher = Encryptor.encryptDES("secret", "k3y-0f-8");
        String result;
        try {
            result = Encryptor.decryptDES(cipher, "other-k3");
        } catch (Exception e) {
            result = null;   // a bad padding is the usual answer to a wrong key
        }
        // Either an exception, with result left null, or different text passes; only the original
        // text fails.
        assertNotEquals("secret", result);
    }
}
