// Stand-in for an obfuscated internal ad record of the vivo ad SDK (com.vivo.ad.model.b_2), with only
// the accessors VivoReporter reads. The stand-in SDK never hands one out.
package com.vivo.ad.model;

public abstract class b_2 {
    /** Position id. */
    public abstract String L();

    /** Landing URL. */
    public abstract String D();

    /** App info: s() is JSON with "pkg", e() the app name. */
    public abstract App H();

    /** Ad type. */
    public abstract int n();

    /** Ad style. */
    public abstract int l();

    /** Whether the ad opens by deeplink. */
    public abstract boolean e0();

    /** Material: e() is the title. */
    public abstract Material g();

    public interface App {
        String s();

        String e();
    }

    public interface Material {
        String e();
    }
}
