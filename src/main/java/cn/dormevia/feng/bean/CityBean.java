package cn.dormevia.feng.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import cn.dormevia.feng.base.BaseBean;

/**
 * Dictionary children of one parent code: provinces, cities or areas. Code "1" is the whole
 * country.
 */
public class CityBean extends BaseBean {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        @SerializedName("code")
        private String codeX;
        private String name;

        public String getCodeX() {
            return codeX;
        }

        public String getName() {
            return name;
        }
    }
}
