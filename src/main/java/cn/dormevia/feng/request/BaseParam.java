package cn.dormevia.feng.request;

import java.util.Map;

/**
 * Fields common to every request. sign holds the map CommonUtils.getMapParams built from the
 * fields set before it, and goes out with them on the next getMapParams call.
 */
public class BaseParam {
    private String version;
    private Map<String, Object> sign;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Map<String, Object> getSign() {
        return sign;
    }

    public void setSign(Map<String, Object> sign) {
        this.sign = sign;
    }
}
