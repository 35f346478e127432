package cn.dormevia.feng.bean;

import cn.dormevia.feng.base.BaseBean;

/**
 * Reply to a verification-code request: the mobile the code was sent to.
 */
public class CodeBean extends BaseBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String mobile;

        public String getMobile() {
            return mobile;
        }
    }
}
