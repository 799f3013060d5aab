/*
 * Maps the FinishHook interface to one RsServiceImpl held at key 0, so it can be looked up through
 * getMap.
 */
package com.brilavan.core.common.router.gen;

import android.util.SparseArray;

import com.brilavan.core.common.sdk.ServiceMapProvider;
import com.brilavan.core.common.sdk.plugin.FinishHook;
import com.brilavan.rs.RsServiceImpl;

import java.util.HashMap;

final public class ServicesImplGen$$RsManagerService implements ServiceMapProvider {
  /**
   * Filled once at class load; getMap returns this same map and instance on every call.
   */
  private static final HashMap<Class, SparseArray<Object>> servicesMap = new HashMap();
  static {
    SparseArray<Object> baseService0 = new SparseArray();
    baseService0.put(0, new RsServiceImpl());
    servicesMap.put(FinishHook.class, baseService0);
  }

  @Override
  public HashMap<Class, SparseArray<Object>> getMap() {
    return servicesMap;
  }
}
