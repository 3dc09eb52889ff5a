/*
 * Round-trips a password through the static DesCipher.encrypt and decrypt: the stored form must
 * differ from the plain text and decode back to it exactly, and an empty string must decode to an
 * empty string.
 */
package com.elmerel.common.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The saved login keeps its password only in the cipher's form. */
@RunWith(RobolectricTestRunner.class)
public class DesCipherTest {

    @Test
    public void storedPasswordIsEncryptedAndDecryptsBack() {
        String stored = DesCipher.encrypt("s3cret pass");
        assertNotEquals("s3cret pass", stored);
        assertEquals("s3cret pass", DesCipher.decrypt(stored));
        assertEquals("", DesCipher.decrypt(""));
    }
}
