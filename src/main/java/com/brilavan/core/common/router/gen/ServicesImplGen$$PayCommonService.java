/*
 * Maps the Switchable interface to one PayCommonServiceImpl held at key 0, so it can be looked up
 * by interface class through getMap.
 */
package com.brilavan.core.common.router.gen;

import android.util.SparseArray;

import com.brilavan.core.common.sdk.ServiceMapProvider;
import com.brilavan.core.common.sdk.plugin.Switchable;
import payment.common.core.service.PayCommonServiceImpl;

import java.util.HashMap;

final public class ServicesImplGen$$PayCommonService implements ServiceMapProvider {
  /**
   * Built once at class load; getMap returns this same map object, so every caller shares the one
   * instance.
   */
  private static final HashMap<Class, SparseArray<Object>> SERVICES_IMPL_MAP = new HashMap();
  static {
    SparseArray<Object> baseService0 = new SparseArray();
    baseService0.put(0, new PayCommonServiceImpl());
    SERVICES_IMPL_MAP.put(Switchable.class, baseService0);
  }

  @Override
  public HashMap<Class, SparseArray<Object>> getMap() {
    return SERVICES_IMPL_MAP;
  }
}
