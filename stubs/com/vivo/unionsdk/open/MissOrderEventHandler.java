// Stand-in for the vivo union SDK (vivo account sign-in and billing): the handler of missed orders (paid, not reported complete).
package com.vivo.unionsdk.open;

import java.util.List;

public interface MissOrderEventHandler {
    void process(List orders);
}
