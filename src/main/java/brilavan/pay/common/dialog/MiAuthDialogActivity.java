/*
 * Shows a full-width, centered dialog-style activity that ends through either its close or its
 * confirm button, while back presses and touches are ignored. In onCreate, NativeViewFactory sets
 * the orientation and prepares the activity before the base onCreate runs, and then the layout is
 * inflated and both buttons share this onClick.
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

public class MiAuthDialogActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Left empty so the back key cannot dismiss the dialog.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        // Both close and confirm only finish the activity, and neither passes a result back.
        if (v.getId() == ViewIds.miAuthClose || v.getId() == ViewIds.miAuthConfirm) {
            finish();
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On API 26 (O) no orientation is requested, and every other level takes it from
        // NativeViewFactory.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(NativeViewFactory.getInstance().getScreenOrientation());
        }
        NativeViewFactory.getInstance().prepareActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.miAuthDialog);
        findViewById(ViewIds.miAuthClose).setOnClickListener(this);
        this.findViewById(ViewIds.miAuthConfirm).setOnClickListener(this);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false reports every touch as unhandled here.
        return false;
    }
}
