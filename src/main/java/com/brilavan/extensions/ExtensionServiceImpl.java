package com.brilavan.extensions;

import com.razerdp.annotations.modules.ServiceImpl;
import com.brilavan.core.common.sdk.BaseService;
import com.brilavan.core.common.sdk.plugin.PermissionHook;

/**
 * The router's PermissionHook; this build asks for no permissions at start, so every hook is empty.
 */
@ServiceImpl
public class ExtensionServiceImpl extends BaseService implements PermissionHook {
}
