/*
 * Search request fields behind plain getters and setters, each null until set.
 * CommonUtils.getMapParams reads the private fields by reflection, so a rename of a field, not of
 * its getter, changes the key sent.
 */
package cn.dormevia.feng.request;

public class SearchParam extends BaseParam {
    private String keyword;
    private Integer type;
    private Integer page;
    private Integer size;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public Integer getSize() {
        return size;
    }

    public void setSize(Integer size) {
        this.size = size;
    }
}
