/*
 * Serializable response base holding a code and a message; getApi_msg returns an empty string when
 * no message is set.
 */
package cn.dormevia.feng.base;

import java.io.Serializable;

public class BaseBean implements Serializable {

    private String message;
    private int code;

    public int getApi_code() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getApi_msg() {
        return message == null ? "" : message;
    }

}
