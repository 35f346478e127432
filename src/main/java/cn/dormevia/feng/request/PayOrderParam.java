/*
 * Request parameters with an orderId and a payType, both boxed so they stay null until their
 * setters run.
 */
package cn.dormevia.feng.request;

public class PayOrderParam extends BaseParam {
    private Long orderId;
    private Integer payType;

    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public Integer getPayType() {
        return payType;
    }

    public void setPayType(Integer payType) {
        this.payType = payType;
    }
}
