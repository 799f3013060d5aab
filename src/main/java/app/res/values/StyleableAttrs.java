/*
 * Holds index constants and two int arrays. ATTR_VALUE_A and ATTR_VALUE_B are 0 and 1, the two
 * positions in ARRAY_A, and STYLE_TYPE is 0, the only position in ARRAY_B.
 */
package app.res.values;

public final class StyleableAttrs {
    public static final int ATTR_VALUE_A = 0;
    public static final int ATTR_VALUE_B = 1;
    public static final int STYLE_TYPE   = 0;
    public static final int[] ARRAY_A    = new int[]{2130903273, 2130903531};
    public static final int[] ARRAY_B    = new int[]{2130903563};
}
