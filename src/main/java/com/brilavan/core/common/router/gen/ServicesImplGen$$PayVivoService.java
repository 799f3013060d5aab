/*
 * Maps the ChannelSourceProvider interface to one PayVivoServiceImpl held at key 0, for lookup by
 * interface class through getMap.
 */
package com.brilavan.core.common.router.gen;

import android.util.SparseArray;

import com.brilavan.core.common.sdk.ServiceMapProvider;
import com.brilavan.core.common.sdk.plugin.ChannelSourceProvider;
import com.brilavan.pay.vivo.service.PayVivoServiceImpl;

import java.util.HashMap;

final public class ServicesImplGen$$PayVivoService implements ServiceMapProvider {
  /**
   * Built once at class load; every getMap call returns this same map, so callers share one
   * instance.
   */
  private static final HashMap<Class, SparseArray<Object>> SERVICES_IMPL_MAP = new HashMap();
  static {
    SparseArray<Object> baseService0 = new SparseArray();
    baseService0.put(0, new PayVivoServiceImpl());
    SERVICES_IMPL_MAP.put(ChannelSourceProvider.class, baseService0);
  }

  @Override
  public HashMap<Class, SparseArray<Object>> getMap() {
    return SERVICES_IMPL_MAP;
  }
}
