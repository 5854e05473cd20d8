/*
 * Implements the XXTEA cipher over 32-bit words. Data and key bytes are packed little-endian into
 * int arrays, and the plaintext gets an extra trailing word holding its byte length before being
 * enciphered in place. Decryption reverses the rounds and uses that trailing word to cut the
 * output back to the original length. The String overloads encode text and key with the given
 * charset and carry ciphertext as hex through ByteFormat.
 */
package com.evvonix.rechargelibrary.util;

import java.io.UnsupportedEncodingException;

public class XXTea {
    public static String encrypt(String data, String charset, String key) throws Exception {
        // Returns null if any argument is null. An unknown charset throws from getBytes.
        if (data != null && charset != null && key != null) {
            return ByteFormat.toHex(encrypt(data.getBytes(charset), key.getBytes(charset)));
        }
        return null;
    }

    public static String decrypt(String data, String charset, String key) {
        if (data != null && charset != null && key != null) {
            try {
                // If the decrypted length word is out of range, the bytes are null and null is
                // returned. Only an unknown charset is caught here.
                byte[] bytes = decrypt(ByteFormat.hexToBytes(data), key.getBytes(charset));
                return bytes == null ? null : new String(bytes, charset);
            } catch (UnsupportedEncodingException e) {
                LogUtil.d("decrypt() - " + e);
                return null;
            }
        }
        return null;
    }

    public static byte[] encrypt(byte[] data, byte[] key) {
        if (data == null || data.length == 0 || key == null) {
            return null;
        }
        // Only the plaintext gets the length word. For example, 5 bytes become 2 data ints plus 1,
        // so the ciphertext is 12 bytes.
        return toByteArray(encrypt(toIntArray(data, true), toIntArray(key, false)), false);
    }

    public static byte[] decrypt(byte[] data, byte[] key) {
        if (data == null || data.length == 0 || key == null) {
            return null;
        }
        // The ciphertext is unpacked without a length word, and toByteArray then reads the last
        // decrypted int as the original length.
        return toByteArray(decrypt(toIntArray(data, false), toIntArray(key, false)), true);
    }

    private static int[] encrypt(int[] v, int[] k) {
        int i;
        int y;
        int n = v.length - 1;
        if (n < 1) {
            return v;
        }
        // Keys shorter than four ints are zero-padded. Ints beyond the fourth are never read,
        // because (i & 3) ^ e stays within 0 to 3.
        if (k.length < 4) {
            int[] key = new int[4];
            System.arraycopy(k, 0, key, 0, k.length);
            k = key;
        }
        int z = v[n];
        int sum = 0;
        // The round count is 6 plus 52 divided by the word count. With 3 words that is 6 + 17 = 23
        // rounds.
        int q = (52 / (n + 1)) + 6;
        while (true) {
            // q2 is taken before the test, so the body runs exactly q times.
            int q2 = q - 1;
            if (q <= 0) {
                return v;
            }
            sum -= 1640531527;
            // e selects which key words are mixed with each position in this round.
            int e = (sum >>> 2) & 3;
            // Each word is mixed with its already-updated left neighbour z and its right neighbour
            // y. The last word wraps around to v[0] after the loop.
            for (i = 0; i < n; i++) {
                y = v[i + 1];
                z = v[i] + (((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4)) ^ ((sum ^ y) + (z ^ k[(i & 3) ^ e])));
                v[i] = z;
            }
            y = v[0];
            int mx = (((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4)) ^ ((sum ^ y) + (z ^ k[(i & 3) ^ e])));
            z = v[n] + mx;
            v[n] = z;
            q = q2;
        }
    }

    private static int[] decrypt(int[] v, int[] k) {
        int n = v.length - 1;
        if (n < 1) {
            return v;
        }
        if (k.length < 4) {
            int[] key = new int[4];
            System.arraycopy(k, 0, key, 0, k.length);
            k = key;
        }
        int y = v[0];
        // sum starts at the value encryption reaches after its final round, in wrapping int
        // arithmetic, and steps back one round per pass until it reaches zero.
        int sum = ((52 / (n + 1)) + 6) * -1640531527;
        while (sum != 0) {
            int e = (sum >>> 2) & 3;
            int z;
            // Words are restored from last to first, the reverse of the encryption order. v[0] is
            // done after the loop, using the restored v[n].
            for (int i = n; i > 0; i--) {
                z = v[i - 1];
                y = v[i] - ((((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4))) ^ ((sum ^ y) + (k[(i & 3) ^ e] ^ z)));
                v[i] = y;
            }
            z = v[n];
            y = v[0] - ((((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4))) ^ ((sum ^ y) + (z ^ k[(0 & 3) ^ e])));
            v[0] = y;
            sum -= -1640531527;
        }
        return v;
    }

    private static int[] toIntArray(byte[] v, boolean length) {
        int i;
        // The word count rounds up, so 5 bytes give 2 words.
        int n = (v.length & 3) == 0 ? v.length >>> 2 : (v.length >>> 2) + 1;
        int[] v2;
        if (length) {
            // With length set, an extra last word records the original byte count.
            v2 = new int[(n + 1)];
            v2[n] = v.length;
        } else {
            v2 = new int[n];
        }
        for (i = 0; i < v.length; i++) {
            // Byte i goes into word i/4 at bit offset 8*(i%4), so bytes 01 02 give the word
            // 0x0201.
            v2[i >>> 2] = v2[i >>> 2] | ((v[i] & 255) << ((i & 3) << 3));
        }
        return v2;
    }

    private static byte[] toByteArray(int[] v, boolean length) {
        int n = v.length << 2;
        if (length) {
            // The stored length must be between 1 and the array's byte capacity, otherwise null is
            // returned.
            n = v[v.length - 1];
            if (n > (v.length << 2) || n <= 0) {
                return null;
            }
        }
        byte[] v2 = new byte[n];
        for (int i = 0; i < n; i++) {
            v2[i] = (byte) ((v[i >>> 2] >>> ((i & 3) << 3)) & 255);
        }
        return v2;
    }
}
