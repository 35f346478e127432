package cn.dormevia.feng.bean;

import com.google.gson.annotations.SerializedName;

import cn.dormevia.feng.base.BaseBean;

/**
 * A priced dictionary entry (download, join-chorus, join-videoTogether, reviewer invite), in
 * coins. codeX is the entry's code, e.g. "1002003".
 */
public class CommentPriceBean extends BaseBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        @SerializedName("code")
        private String codeX;
        private double value;
        private double vipPrice;

        public String getCodeX() {
            return codeX;
        }

        public double getValue() {
            return value;
        }

        public double getVipPrice() {
            return vipPrice;
        }
    }
}
