/*
 * A single content field behind a getter and setter, null until set.
 */
package cn.dormevia.feng.request;

public class SuggestParam extends BaseParam {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
