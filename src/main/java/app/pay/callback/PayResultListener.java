/*
 * A callback type, extending ResultCallback, that receives a consume result together with the
 * unshipped order it refers to.
 */
package app.pay.callback;

import com.brilavan.pay.bean.ConsumeResult;
import com.brilavan.pay.bean.UnshippedOrder;

import app.sdk.pay.callback.ResultCallback;

public interface PayResultListener extends ResultCallback {
    public void onResult(ConsumeResult result, UnshippedOrder order);
}
