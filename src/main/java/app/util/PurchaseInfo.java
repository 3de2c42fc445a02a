package app.util;

/**
 * A completed purchase as the billing service reports it: order id, product id, purchase token
 * and purchase time (milliseconds since the epoch).
 */
public class PurchaseInfo {

    private final String orderId;
    private final String productId;
    private final String purchaseToken;
    private final long purchaseTime;

    public PurchaseInfo(String orderId, String productId, String purchaseToken, long purchaseTime) {
        this.orderId = orderId;
        this.productId = productId;
        this.purchaseToken = purchaseToken;
        this.purchaseTime = purchaseTime;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }
}
