/*
 * Config kinds that native code reports by ordinal, so this declaration order must stay fixed.
 */
package app.sdk.core;

public enum ConfigType
{
    /**
     * 基础信道池配置
     */
    CTYPE_MM,

    /**
     * 广告配置
     */
    CTYPE_AD,

    /**
     * 小游戏推广配置
     */
    CTYPE_XYX,

    /**
     * 游戏化配置
     */
    CTYPE_GAME;
}
