/*
 * Holds the key string for passing data through an intent.
 */
package app.tools;

public class Const {
    public static final String PARAM_INTENT = "intentData";

}
