package com.brilavan.core.common.sdk;

import android.util.SparseArray;

import java.util.HashMap;

/**
 * One generated router map (ServicesImplGen$$*): the service objects of one part, by interface.
 */
public interface ServiceMapProvider {
    /**
     * Keyed by interface class; each SparseArray holds the service objects for that interface.
     */
    HashMap<Class, SparseArray<Object>> getMap();
}
