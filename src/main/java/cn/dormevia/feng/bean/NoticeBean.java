/*
 * Wraps the notice-setting reply: getResult() gives a ResultBean with one int flag, which reads 0
 * when the field is absent.
 */
package cn.dormevia.feng.bean;

import cn.dormevia.feng.base.BaseBean;

public class NoticeBean extends BaseBean {

    private ResultBean result;

    public ResultBean getResult() { return result; }

    public static class ResultBean {
        /** 1 receives notices, 0 does not. */
        private int isReceive;

        public int getIsReceive() { return isReceive; }
    }
}
