package ad.listener.base;

/**
 * Shared callback base class.
 * 回调基类。
 */
public class AdCallbackBase {

    public void notifyError(int errorCode) {
        throw null;
    }
}
