/*
 * Holds three fixed int constants, two named as notice strings, for other code to reference.
 */
package app.res.ids;

public final class SecondaryIds {
    public static final int STRING_NOTICE_NEXT = 2131558482;
    public static final int STRING_NOTICE_EXIT = 2131558483;
    public static final int ID_ALT_C = 2131558484;
}
