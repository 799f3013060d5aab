/*
 * Shows a full-width, centered dialog-style activity that only its close button can end, since
 * back presses and touches are ignored. In onCreate, NativeViewFactory sets the orientation and
 * prepares the activity before the base onCreate runs, and then the layout is inflated and the
 * close button is wired to onClick.
 */
package brilavan.pay.common.dialog;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import app.sdk.view.NativeViewFactory;
import pay.auth.res.LayoutIds;
import pay.auth.res.ViewIds;

public class VivoAuthDialogActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Left empty so the back key cannot dismiss the dialog.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.vivoAuthClose) {
            finish();
        }
    }

    @SuppressLint({"WrongConstant"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On API 26 (O) no orientation is requested, and every other level takes it from
        // NativeViewFactory.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(NativeViewFactory.getInstance().getScreenOrientation());
        }
        NativeViewFactory.getInstance().prepareActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.vivoAuthDialog);
        findViewById(ViewIds.vivoAuthClose).setOnClickListener(this);
        // The window matches the screen width and wraps its content height, so it sizes to the
        // dialog layout.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false reports every touch as unhandled here.
        return false;
    }
}
