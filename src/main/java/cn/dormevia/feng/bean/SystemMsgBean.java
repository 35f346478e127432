/*
 * Holds one system message under result as title, content and publish time, all strings returned
 * as read, with no parsing of the time.
 */
package cn.dormevia.feng.bean;

import cn.dormevia.feng.base.BaseBean;

public class SystemMsgBean extends BaseBean {

    private ResultBean result;

    public ResultBean getResult() { return result; }

    public static class ResultBean {
        private String title;
        private String content;
        private String publishTime;

        public String getTitle() { return title; }

        public String getContent() { return content; }

        public String getPublishTime() { return publishTime; }
    }
}
