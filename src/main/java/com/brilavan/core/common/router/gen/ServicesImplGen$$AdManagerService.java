/*
 * Maps the ActivityHook interface to one AppLifecycleService held at key 0, so it can be looked up
 * through getMap.
 */
package com.brilavan.core.common.router.gen;

import android.util.SparseArray;

import ad.service.lifecycle.AppLifecycleService;
import com.brilavan.core.common.sdk.ServiceMapProvider;
import com.brilavan.core.common.sdk.plugin.ActivityHook;

import java.util.HashMap;

final public class ServicesImplGen$$AdManagerService implements ServiceMapProvider {
  /**
   * Built once when the class loads; getMap returns this same map and the same instance on every
   * call, not a copy.
   */
  private static final HashMap<Class, SparseArray<Object>> servicesMap = new HashMap();
  static {
    SparseArray<Object> baseService0 = new SparseArray();
    baseService0.put(0, new AppLifecycleService());
    servicesMap.put(ActivityHook.class, baseService0);
  }

  @Override
  public HashMap<Class, SparseArray<Object>> getMap() {
    return servicesMap;
  }
}
