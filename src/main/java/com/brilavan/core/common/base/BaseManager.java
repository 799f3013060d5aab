package com.brilavan.core.common.base;

import java.util.HashMap;

/**
 * Base of the SDK's singletons: getInstance(cls) makes one instance of each class, with its
 * no-argument constructor, and hands the same one back after that.
 */
public class BaseManager {
    private static final HashMap<Class<?>, Object> instances = new HashMap<Class<?>, Object>();

    public static Object getInstance(Class<?> cls) {
        // One lock covers every class. A constructor running here blocks other threads'
        // getInstance calls for any class until it returns.
        synchronized (instances) {
            Object instance = instances.get(cls);
            if (instance == null) {
                try {
                    java.lang.reflect.Constructor<?> constructor = cls.getDeclaredConstructor();
                    // This lets classes with private constructors be created.
                    constructor.setAccessible(true);
                    instance = constructor.newInstance();
                } catch (Exception e) {
                    // Nothing is stored on failure, so a class without a usable no-argument
                    // constructor throws on every call.
                    throw new IllegalStateException("cannot create " + cls.getName(), e);
                }
                instances.put(cls, instance);
            }
            return instance;
        }
    }
}
