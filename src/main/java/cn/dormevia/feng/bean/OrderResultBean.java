package cn.dormevia.feng.bean;

import cn.dormevia.feng.base.BaseBean;

public class OrderResultBean extends BaseBean {

    private ResultBean result;

    public ResultBean getResult() { return result; }

    public static class ResultBean {
        private long id;
        /** A string for the Alipay SDK, an object with the WeixinPayBean fields for WeChat pay. */
        private Object payData;

        public long getId() { return id; }

        public Object getPayData() { return payData; }
    }
}
