package app.sdk.pay.callback;

import com.brilavan.pay.bean.ConsumeResult;
import com.brilavan.pay.bean.UnshippedOrder;

/**
 * The result of consuming an order on the pay server, with the order it was for.
 */
public interface ResultCallback {
    /**
     * order is the one the consume was for, so a result can be matched to its order.
     */
    void onResult(ConsumeResult result, UnshippedOrder order);
}
