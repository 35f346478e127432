/*
 * Request parameters naming an object by type and objectId, each with a getter and setter; both
 * stay null until set.
 */
package cn.dormevia.feng.request;

public class LikeParam extends BaseParam {
    private Integer type;
    private Long objectId;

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
}
