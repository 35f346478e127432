package cn.dormevia.feng.alibase.bean;

/**
 * A play-auth answer for a vid + auth source.
 */
public class AliyunPlayAuth {

    public static class PlayAuthBean {
        private String playAuth;

        public String getPlayAuth() {
            return playAuth;
        }
    }
}
