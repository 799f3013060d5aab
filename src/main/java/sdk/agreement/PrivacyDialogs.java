/*
 * Shows two dark-theme dialogs for withdrawing consent. Confirming the first one opens the exit
 * dialog. Confirming the exit dialog clears the cache, runs "pm clear" on the app's own package,
 * finishes the activity and ends the process. The exit message puts AgreementManager's email in a
 * coloured HTML span.
 */
package sdk.agreement;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import app.sdk.base.SdkStrings;

import com.brilavan.core.common.utils.AppUtils;

import java.io.IOException;

public class PrivacyDialogs {
	private static int dpToPx(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel. For example, 10 dp at
		// density 2.75 gives 27.5 + 0.5 = 28 px.
		return (int) (dp * scale + 0.5f);
	}

	public static void showConfirmDialog(final Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
		builder.setTitle(activity.getResources().getString(SdkStrings.CONFIRM_TITLE));
		builder.setMessage(activity.getResources().getString(SdkStrings.CONFIRM_MESSAGE));
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showExitDialog(activity);
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	//退出确认弹框
	public static void showExitDialog(final Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
		builder.setTitle(activity.getResources().getString(SdkStrings.EXIT_TITLE));
		// The coloured span fills the format slot in EXIT_MESSAGE, and Html.fromHtml renders the
		// colour. Calling shared() here may also load the cached config.
		builder.setMessage(Html.fromHtml(String.format(activity.getResources().getString(SdkStrings.EXIT_MESSAGE), "<font color='#3db8f1'>" + AgreementManager.shared().getEmail() + "</font>")));
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int displayHeight = dm.heightPixels;

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				AppUtils.clearCache(activity.getApplicationContext());
				try {
					// exec starts the command without waiting for it, so finish and exit follow
					// right away.
					Runtime.getRuntime().exec("pm clear " + activity.getPackageName());
				} catch (IOException e) {
					e.printStackTrace();
				}

				activity.finish();
				System.exit(0);
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
		// The window size can only be set once show has created it. The quarter screen height is
		// treated as dp and converted, so a 2400 px screen at density 3 gives 600 dp, which is
		// 1800 px.
		alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, PrivacyDialogs.dpToPx(activity, displayHeight / 4.0f));
	}
}
