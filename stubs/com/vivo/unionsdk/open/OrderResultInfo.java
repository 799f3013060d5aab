// Stand-in for the vivo union SDK (vivo account sign-in and billing): an order's result: the game's order number, the price in fen and vivo's
// transaction number.
package com.vivo.unionsdk.open;

public class OrderResultInfo {
    private final String cpOrderNumber;
    private final String productPrice;
    private final String transNo;

    OrderResultInfo(String cpOrderNumber, String productPrice, String transNo) {
        this.cpOrderNumber = cpOrderNumber;
        this.productPrice = productPrice;
        this.transNo = transNo;
    }

    public String getCpOrderNumber() {
        return cpOrderNumber;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public String getTransNo() {
        return transNo;
    }
}
