/*
 * Holds one compile-time int constant, which Java inlines at every use.
 */
package app.resource.ids;

public final class ResIdsTertiary {
    public static final int quaternaryId = 0x7f0e00b6;
}
