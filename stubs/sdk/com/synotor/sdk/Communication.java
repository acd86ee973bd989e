package com.synotor.sdk;

import java.io.ByteArrayOutputStream;

/**
 * Working replacement for the door-lock SDK's link layer (its own copy is not in the tree). A
 * frame is 0xA5, the payload's length, the payload (command, sub-command, data) and the low byte
 * of the payload's sum; a frame may come in several notifications. Phones and card numbers go as
 * 5 BCD bytes (their last 10 digits), passwords as 3 and times as 7.
 */
class Communication {
    static final byte HEAD = (byte) 0xA5;
    private static final ByteArrayOutputStream received = new ByteArrayOutputStream();

    static byte[] getSendData(byte cmd, int sub, byte[] data) {
        int length = data == null ? 0 : data.length;
        byte[] frame = new byte[length + 5];
        frame[0] = HEAD;
        frame[1] = (byte) (length + 2);
        frame[2] = cmd;
        frame[3] = (byte) sub;
        if (data != null) {
            System.arraycopy(data, 0, frame, 4, length);
        }
        frame[length + 4] = checksum(frame, 2, length + 2);
        return frame;
    }

    /** Adds one notification; returns the payload once a whole frame is in, else null. */
    static synchronized byte[] L1_receive_data(byte[] data) {
        received.write(data, 0, data.length);
        byte[] buffer = received.toByteArray();
        if (buffer[0] != HEAD) {
            received.reset();
            return null;
        }
        if (buffer.length < 2 || buffer.length < (buffer[1] & 0xff) + 3) {
            return null;
        }
        received.reset();
        int length = buffer[1] & 0xff;
        if (checksum(buffer, 2, length) != buffer[length + 2]) {
            MyLog.error("checksum error: " + byteToHex(buffer));
            return null;
        }
        byte[] payload = new byte[length];
        System.arraycopy(buffer, 2, payload, 0, length);
        return payload;
    }

    static synchronized void l1_reset() {
        received.reset();
    }

    static byte checksum(byte[] bytes, int from, int length) {
        int sum = 0;
        for (int i = from; i < from + length; i++) {
            sum += bytes[i] & 0xff;
        }
        return (byte) sum;
    }

    static String byteToHex(byte[] bytes) {
        return bytes == null ? "null" : byteToHex(bytes, bytes.length);
    }

    static String byteToHex(byte[] bytes, int length) {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < length; i++) {
            hex.append(String.format("%02x ", bytes[i]));
        }
        return hex.toString().trim();
    }

    static String byteToHexString(byte[] bytes, int length) {
        return byteToHex(bytes, length).replace(" ", "");
    }

    /** The key encrypted with itself, from which the lock and the phone take a check value. */
    static byte[] encode(byte[] key) {
        return XXtea.encrypt(key, key);
    }

    static byte[] phoneTobyteArray(String phone) {
        return bcd(phone, 5);
    }

    static byte[] readCardnoTobyteArray(String cardno) {
        return bcd(cardno, 5);
    }

    static byte[] handleStringPwd(String pwd) {
        return bcd(pwd, 3);
    }

    /** A time given as yyyyMMddHHmmss, separators allowed. */
    static byte[] handleStringTime(String time) {
        return time == null ? null : bcd(time.replaceAll("\\D", ""), 7);
    }

    /**
     * The answer to the lock's random: data holds the result byte, then the random. It is the
     * user's 5 bytes, then the random and the user encrypted with the key (32 hex digits).
     */
    static byte[] handlerRandom(byte[] data, String key, byte[] user) {
        byte[] plain = new byte[data.length - 1 + user.length];
        System.arraycopy(data, 1, plain, 0, data.length - 1);
        System.arraycopy(user, 0, plain, data.length - 1, user.length);
        byte[] sealed = XXtea.encrypt(plain, XXtea.getKey(key));
        byte[] answer = new byte[user.length + sealed.length];
        System.arraycopy(user, 0, answer, 0, user.length);
        System.arraycopy(sealed, 0, answer, user.length, sealed.length);
        return answer;
    }

    /** The last 2 * size digits as BCD, zero-padded on the left; null if it is not all digits. */
    private static byte[] bcd(String digits, int size) {
        if (digits == null || !digits.matches("\\d+")) {
            return null;
        }
        StringBuilder padded = new StringBuilder(digits);
        while (padded.length() < 2 * size) {
            padded.insert(0, '0');
        }
        String last = padded.substring(padded.length() - 2 * size);
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = (byte) ((last.charAt(2 * i) - '0') << 4 | (last.charAt(2 * i + 1) - '0'));
        }
        return bytes;
    }
}
