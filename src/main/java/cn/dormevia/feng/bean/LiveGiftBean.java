/*
 * Carries the gift list of a live room as a bare list under result, each entry giving an id, a
 * name, a picture and a price.
 */
package cn.dormevia.feng.bean;

import java.util.List;

import cn.dormevia.feng.base.BaseBean;

/**
 * The gifts of the live room; price is in coins.
 */
public class LiveGiftBean extends BaseBean {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private long id;
        private String name;
        private String picUrl;
        /**
         * Kept as text, so any arithmetic needs parsing first; an absent price is null, not zero.
         */
        private String price;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getPrice() {
            return price;
        }
    }
}
