/*
 * Holds one compile-time int constant, which Java inlines at every use.
 */
package app.resource.values;

public final class ResValuesSecondary {
    public static final int tertiaryValue = 0x7f0e0199;
}
