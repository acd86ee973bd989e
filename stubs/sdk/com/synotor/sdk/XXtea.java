package com.synotor.sdk;

/**
 * Working replacement for the door-lock SDK's cipher (its own copy is not in the tree): the
 * published XXTEA block cipher (Wheeler and Needham), with the 128-bit key given as 32 hex digits.
 */
class XXtea {
    private static final int DELTA = 0x9e3779b9;

    /** The 16 key bytes that 32 hex digits stand for. */
    static byte[] getKey(String hex) {
        byte[] key = new byte[16];
        for (int i = 0; i < key.length; i++) {
            key[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return key;
    }

    /** Encrypts data, zero-padded to whole 32-bit words and at least two of them. */
    static byte[] encrypt(byte[] data, byte[] key) {
        int[] v = toInts(data, Math.max(2, (data.length + 3) / 4));
        int[] k = toInts(key, 4);
        int n = v.length;
        int rounds = 6 + 52 / n;
        int sum = 0;
        int z = v[n - 1];
        int y;
        while (rounds-- > 0) {
            sum += DELTA;
            int e = (sum >>> 2) & 3;
            for (int p = 0; p < n; p++) {
                y = v[(p + 1) % n];
                v[p] += ((z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4)) ^ ((sum ^ y) + (k[(p & 3) ^ e] ^ z));
                z = v[p];
            }
        }
        byte[] out = new byte[n * 4];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) (v[i / 4] >>> (8 * (i % 4)));
        }
        return out;
    }

    private static int[] toInts(byte[] bytes, int words) {
        int[] ints = new int[words];
        for (int i = 0; i < bytes.length && i < words * 4; i++) {
            ints[i / 4] |= (bytes[i] & 0xff) << (8 * (i % 4));
        }
        return ints;
    }
}
