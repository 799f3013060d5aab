package app.res.ids;

/**
 * Integer ID constants; code comparing against them relies on these exact values.
 */
public final class PrimaryIds {
    public static final int ID_PRIMARY   = 2131427360;
    public static final int ID_SECONDARY = 2131427374;
    public static final int ID_TERTIARY  = 2131427375;
}
