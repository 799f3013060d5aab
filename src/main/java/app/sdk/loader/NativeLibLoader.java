package app.sdk.loader;

/**
 * Maps native library, class and method names to the names shipped in the build. This build
 * ships them under their own names, so every mapping is the identity.
 */
public class NativeLibLoader {
    /**
     * Every lookup returns its input unchanged, so names passed here must already be the shipped
     * ones.
     */
    private static final NativeLibLoader INSTANCE = new NativeLibLoader();

    public static NativeLibLoader getInstance() {
        return INSTANCE;
    }

    public String getLibName(String name) {
        return name;
    }

    /**
     * module is ignored; the key itself is returned.
     */
    public String getNativeString(String key, boolean module) {
        return key;
    }

    public String resolveClassName(String className) {
        return className;
    }

    public String resolveMethodName(String className, String methodName) {
        return methodName;
    }
}
