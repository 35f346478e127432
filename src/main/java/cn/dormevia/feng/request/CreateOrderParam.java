/*
 * Request parameters with type, objectId, payType, totalAmount, extendObjectId and prizeId, each
 * boxed so it stays null until its setter is called.
 */
package cn.dormevia.feng.request;

public class CreateOrderParam extends BaseParam {
    private Integer type;
    private Long objectId;
    private Integer payType;
    /**
     * totalAmount is a binary Double, so decimal amounts like 0.1 are held only approximately.
     */
    private Double totalAmount;
    private Long extendObjectId;
    /**
     * prizeId is an Integer, while every other id here is a Long.
     */
    private Integer prizeId;

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Long getObjectId() {
        return objectId;
    }

    public void setObjectId(Long objectId) {
        this.objectId = objectId;
    }

    public Integer getPayType() {
        return payType;
    }

    public void setPayType(Integer payType) {
        this.payType = payType;
    }

    public Double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(Double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public Long getExtendObjectId() {
        return extendObjectId;
    }

    public void setExtendObjectId(Long extendObjectId) {
        this.extendObjectId = extendObjectId;
    }

    public Integer getPrizeId() {
        return prizeId;
    }

    public void setPrizeId(Integer prizeId) {
        this.prizeId = prizeId;
    }
}
