/*
 * Holds one fixed int constant, named as a notice dialog style, for other code to reference.
 */
package app.res.ids;

public final class SingleIds {
    public static final int STYLE_NOTICE_DIALOG = 2131624120;
}
