package app.pay.callback;

import com.brilavan.pay.bean.ConsumeResult;
import com.brilavan.pay.bean.UnshippedOrder;

/**
 * Callback delivering a consume result together with its unshipped order.
 */
public interface PayResultListener {
    public void onResult(ConsumeResult result, UnshippedOrder order);
}
