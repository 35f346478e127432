/*
 * Holds the seven strings of a WeChat Pay order, each read through its getter. It does not extend
 * BaseBean, and no field carries a renaming annotation, so each field name must equal its key in
 * payData for that field to be filled.
 */
package cn.dormevia.feng.bean;

/**
 * The payData of a WeChat-pay order, read back into a PayReq.
 */
public class WeixinPayBean {

    private String appid;
    private String partnerId;
    private String prepayId;
    private String packageName;
    private String nonceStr;
    private String timeStamp;
    private String sign;

    public String getAppid() { return appid; }

    public String getPartnerId() { return partnerId; }

    public String getPrepayId() { return prepayId; }

    public String getPackageName() { return packageName; }

    public String getNonceStr() { return nonceStr; }

    public String getTimeStamp() { return timeStamp; }

    public String getSign() { return sign; }
}
