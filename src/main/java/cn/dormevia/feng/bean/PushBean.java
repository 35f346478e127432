package cn.dormevia.feng.bean;

/**
 * A push message's extras: type picks the page to open, objectId the item (both numeric text).
 */
public class PushBean {

    private String type;
    private String objectId;

    public String getType() { return type; }

    public String getObjectId() { return objectId; }
}
