/*
 * Holds one compile-time int constant, which Java inlines at every use.
 */
package app.resource.ids;

public final class ResIdsSecondary {
    public static final int tertiaryId = 0x7f0b001e;
}
