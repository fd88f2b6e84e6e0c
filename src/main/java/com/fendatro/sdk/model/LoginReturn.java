package com.fendatro.sdk.model;

/**
 * Answer of the login actions. info is null when the login failed; an anti-addiction refusal
 * carries info with the notice to show.
 */
public class LoginReturn {
    private int ret;
    private String msg;
    private InfoBean info;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String uid;
        private String uname;
        private String p;
        private String token;
        private String notice;
        private int need_realname;

        public String getUid() {
            return uid;
        }

        public String getUname() {
            return uname;
        }

        public String getP() {
            return p;
        }

        public String getToken() {
            return token;
        }

        public String getNotice() {
            return notice;
        }

        public int getNeed_realname() {
            return need_realname;
        }
    }
}
