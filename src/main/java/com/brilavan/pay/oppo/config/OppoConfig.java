/*
 * Holds preference keys and activity-name constants for the channel. The first two are plain
 * strings, and every other constant is built at class load by passing a byte array and a key
 * through decrypt, then wrapping the result in a String with the platform default charset.
 * A-prefixed constants are compared with activity or plugin screen names, and K-prefixed ones
 * serve as boolean preference keys.
 */
package com.brilavan.pay.oppo.config;

public class OppoConfig {

    public static final String KEY_FIRST_LAUNCH_APP = "k_first_launch_app";

    public static final String KEY_FIRST_LAUNCH_FLAG = "k_first_launch_flag";

    public static final String A_LIM_V = new String(decrypt(new byte[]{}, Integer.valueOf(207)));

    public static final String A_CB_V = new String(decrypt(new byte[]{}, Integer.valueOf(192)));

    public static final String A_RNAME_V = new String(decrypt(new byte[]{}, Integer.valueOf(235)));

    public static final String A_VER_V = new String(decrypt(new byte[]{}, Integer.valueOf(81)));

    public static final String A_NOTIY_V = new String(decrypt(new byte[]{}, Integer.valueOf(116)));

    public static final String A_LN_V = new String(decrypt(new byte[]{}, Integer.valueOf(148)));

    public static final String K_LN_H_S = new String(decrypt(new byte[]{}, Integer.valueOf(62)));

    public static final String K_MM_T_O = new String(decrypt(new byte[]{}, Integer.valueOf(82)));

    public static final String K_CB_H_S = new String(decrypt(new byte[]{}, Integer.valueOf(64)));

    public static final String K_GO_H_S = new String(decrypt(new byte[]{}, Integer.valueOf(29)));

    public static final String K_RN_H_S = new String(decrypt(new byte[]{}, Integer.valueOf(50)));

    public static final String K_AI_H_S = new String(decrypt(new byte[]{}, Integer.valueOf(203)));

    public static final String K_VER_H_S = new String(decrypt(new byte[]{}, Integer.valueOf(53)));

    public static final String A_PR_V = new String(decrypt(new byte[]{}, Integer.valueOf(192)));

    // Undoes the chained XOR of the bytes, then applies the key to the first byte
    private static byte[] decrypt(byte[] data, Integer key) {
        // Walks from the last byte down to index 1, XORing each byte with its predecessor before
        // that predecessor changes; for example, bytes 5,6,3 become 5,3,5. The array is modified
        // in place and returned.
        for (int index = data.length - 1; index > 0; index--) {
            data[index] = (byte) (data[index] ^ data[index - 1]);
        }
        // Only the first byte takes the key, and after the byte cast only the key's low eight bits
        // matter; for example, key 207 applied to 5 gives 202 as an unsigned byte.
        if (data.length > 0) data[0] = (byte) (data[0] ^ key.intValue());
        return data;
    }

}
