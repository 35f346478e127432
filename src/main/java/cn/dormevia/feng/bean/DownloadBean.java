package cn.dormevia.feng.bean;

import cn.dormevia.feng.base.BaseBean;

/**
 * Download check of an audio: downloaded 1 when the viewer may download it, else 0.
 */
public class DownloadBean extends BaseBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private int downloaded;

        public int getDownloaded() {
            return downloaded;
        }
    }
}
