/*
 * Outcome codes for config loads. CoreManager.onLoadResult compares native integers against these
 * ordinals, so the order must stay fixed.
 */
package app.sdk.core;

public enum LoadResult
{
    SUCCESS,

    /**
     * 正在拉取任务失败
     */
    FAIL_TASKING,

    /**
     * 请求过期失败
     */
    FAIL_EXPIRES,

    /**
     * 网络问题失败
     */
    FAIL_NET,

    /**
     * 无法连接服务器
     */
    FAIL_CONNECT_ERROR,

    /**
     * 配置数据错误
     */
    FAIL_CONFIG_ERROR,

    /**
     * 请求失败
     */
    FAIL_APIGET,

    FAIL_DEBUG,

    FAIL_ADFLAG;
}
