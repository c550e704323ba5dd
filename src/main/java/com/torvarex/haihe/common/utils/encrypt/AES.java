package com.torvarex.haihe.common.utils.encrypt;

/**
 * Present only so that its one caller compiles; no job uses it.
 */
public class AES {

    public static String encrypt(String text) {
        throw new UnsupportedOperationException("AES is not available");
    }

    public static String decrypt(String text) {
        throw new UnsupportedOperationException("AES is not available");
    }
}
