/*
 * Holds three fixed int constants, named as layout identifiers, for other code to reference.
 */
package app.res.ids;

public final class PrimaryIds {
    public static final int LAYOUT_SURVEY      = 2131427360;
    public static final int LAYOUT_NOTICE      = 2131427374;
    public static final int LAYOUT_NOTICE_WIDE = 2131427375;
}
