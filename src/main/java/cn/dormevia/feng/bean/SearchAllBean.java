package cn.dormevia.feng.bean;

import java.util.List;

import cn.dormevia.feng.base.BaseBean;

/**
 * Search sections. type: 1 users, 2 classical, 3 cross-border, 4 activities, 5 lives,
 * 6 small theatre, 7 exclusive; dataList holds that section's records, re-read per type.
 */
public class SearchAllBean extends BaseBean {

    private List<ResultBean> result;

    public List<ResultBean> getResult() { return result; }

    public static class ResultBean {
        private int type;
        private String name;
        private List<Object> dataList;

        public int getType() { return type; }

        public String getName() { return name; }

        public List<Object> getDataList() { return dataList; }

        public void setDataList(List<Object> dataList) { this.dataList = dataList; }
    }
}
