package com.pelveren.android.corebase.unifiedlink.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The handshake answer is the lowercase hex SHA-256 of the key; anything else fails the check
 * (UnifiedLink then fails the connect with 410).
 */
public class CryptUtilTest {
    @Test
    public void checkAcceptsOnlyTheKeysDigest() {
        String abc = "ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad";
        assertTrue(CryptUtil.check("abc", abc));
        assertFalse(CryptUtil.check("abc", abc.toUpperCase()));
        assertFalse(CryptUtil.check("abd", abc));
        assertFalse(CryptUtil.check("abc", null));
    }
}
