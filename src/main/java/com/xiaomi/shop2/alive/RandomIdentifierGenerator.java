package com.xiaomi.shop2.alive;

import java.security.SecureRandom;

/**
 * Random byte strings of a fixed length, e.g. the AES IV of each upload.
 */
public class RandomIdentifierGenerator {
    private final SecureRandom mRandom = new SecureRandom();
    private final int mLength;

    public RandomIdentifierGenerator(int length) {
        mLength = length;
    }

    public byte[] nextID() {
        byte[] id = new byte[mLength];
        mRandom.nextBytes(id);
        return id;
    }
}
