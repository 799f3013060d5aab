/*
 * Holds one fixed int constant, named as the main dimension, for other code to reference.
 */
package app.res.values;

public final class DimenIds {
    public static final int DIMEN_MAIN = 2131165274;
}
