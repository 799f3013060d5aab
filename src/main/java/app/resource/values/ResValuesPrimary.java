/*
 * Holds two compile-time int constants, which Java inlines at every use.
 */
package app.resource.values;

public final class ResValuesPrimary {
    public static final int primaryValue = 0x7f0b0028;

    public static final int secondaryValue = 0x7f0b0108;
}
