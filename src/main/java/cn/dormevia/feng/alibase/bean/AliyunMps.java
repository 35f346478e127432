/*
 * Data holder for an MPS answer. MpsBean carries the region, auth info and HLS token, and its
 * AkInfo carries the temporary key id, secret and security token. Callers get getters only, and
 * neither class sets its own fields.
 */
package cn.dormevia.feng.alibase.bean;

/**
 * An MPS answer: region, auth info, HLS token and temporary keys for a media id.
 */
public class AliyunMps {

    public static class MpsBean {
        private String regionId;
        private String authInfo;
        private String hlsUriToken;
        private AkInfo akInfo;

        public String getRegionId() {
            return regionId;
        }

        public String getAuthInfo() {
            return authInfo;
        }

        public String getHlsUriToken() {
            return hlsUriToken;
        }

        public AkInfo getAkInfo() {
            return akInfo;
        }
    }

    /**
     * Kept apart from MpsBean and reached through getAkInfo.
     */
    public static class AkInfo {
        private String accessKeyId;
        private String accessKeySecret;
        private String securityToken;

        public String getAccessKeyId() {
            return accessKeyId;
        }

        public String getAccessKeySecret() {
            return accessKeySecret;
        }

        public String getSecurityToken() {
            return securityToken;
        }
    }
}
