/*
 * Holds two compile-time int constants, which Java inlines at every use.
 */
package app.resource.ids;

public final class ResIdsPrimary {
    public static final int primaryId = 0x7f08045d;

    public static final int secondaryId = 0x7f08045e;
}
