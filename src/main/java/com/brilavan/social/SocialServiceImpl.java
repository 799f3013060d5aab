package com.brilavan.social;

import com.razerdp.annotations.modules.ServiceImpl;
import com.brilavan.core.common.sdk.BaseService;
import com.brilavan.core.common.sdk.plugin.StartHook;

/**
 * The router's StartHook for the social part; sign-in needs no start-up, so every hook is empty.
 */
@ServiceImpl
public class SocialServiceImpl extends BaseService implements StartHook {
}
