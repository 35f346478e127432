package cn.dormevia.feng.bean;

import java.util.List;

import cn.dormevia.feng.base.BaseBean;

/**
 * The labels of a program classify. The client puts a "全部" label with a null id in front.
 */
public class LabelListBean extends BaseBean {

    private List<LabelBean> result;

    public List<LabelBean> getResult() {
        return result;
    }

    public static class LabelBean {
        private Long id;
        private String name;

        public Long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
