package payment.common.core.service;

import com.razerdp.annotations.modules.ServiceImpl;
import com.brilavan.core.common.sdk.plugin.Switchable;

/**
 * The router's switch for the common pay service: on or off.
 */
@ServiceImpl
public class PayCommonServiceImpl implements Switchable {
    /**
     * Written only through setEnabled; activate and deactivate are shorthands for true and false.
     */
    private boolean enabled;

    @Override
    public void activate() {
        setEnabled(true);
    }

    @Override
    public void deactivate() {
        setEnabled(false);
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
