/*
 * Holds two fixed int constants, named as layouts, for other code to reference.
 */
package app.res.values;

public final class LayoutIds {
    public static final int LAYOUT_A = 2131427364;
    public static final int LAYOUT_B = 2131427588;
}
