/*
 * String resource ids of the consent dialogs' titles and messages, read from the SDK's generated R
 * class.
 */
package app.sdk.base;

import com.brilavan.sdk.R;

/**
 * String ids of the consent dialogs.
 */
public final class SdkStrings {
    public static final int CONFIRM_TITLE = R.string.sdk_confirm_title;
    public static final int CONFIRM_MESSAGE = R.string.sdk_confirm_message;
    public static final int EXIT_TITLE = R.string.sdk_exit_title;
    public static final int EXIT_MESSAGE = R.string.sdk_exit_message;
}
