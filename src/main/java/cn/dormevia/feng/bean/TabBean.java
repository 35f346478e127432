/*
 * Plain holder that pairs a name string with an integer select value, read and written through
 * getters and setters.
 */
package cn.dormevia.feng.bean;

public class TabBean {
    private String name;
    private int select;


    public int getSelect() {
        return select;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setSelect(int select) {
        this.select = select;
    }
}
