package cc.cyleren.major.entity;

/**
 * Id and code of the order being paid.
 */
public class OrderClient {

    private long orderId;

    private String orderCode;

    public long getOrderId() {
        return orderId;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }
}
