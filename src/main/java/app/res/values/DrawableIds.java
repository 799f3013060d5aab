/*
 * Holds two fixed int constants, named as drawables, for other code to reference.
 */
package app.res.values;

public final class DrawableIds {
    public static final int DRAWABLE_A = 2131230977;
    public static final int DRAWABLE_B = 2131231813;
}
