package cn.dormevia.feng.base;

/**
 * An envelope whose result is a plain string.
 */
public class BaseResultBean extends BaseBean {

    private String result;

    public String getResult() {
        return result;
    }
}
