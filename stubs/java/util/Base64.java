/*
 * Stand-in for the small Base64 utility the push service uses: decoding is handed to
 * java.util.Base64.
 */
package util;

public class Base64 {

    public static byte[] decode(String s) {
        return java.util.Base64.getDecoder().decode(s);
    }
}
