/*
 * Returns data as given; the key is never read, so every key gives the same result.
 */
package app.util;

/**
 * Stand-in: the real class decoded hidden strings (the ad-config URL). This one decodes nothing
 * and returns the data unchanged, so building a URL from it fails and the caller logs that.
 */
public class RC4 {

    public static String decry_RC4(String data, String key) {
        return data;
    }
}
