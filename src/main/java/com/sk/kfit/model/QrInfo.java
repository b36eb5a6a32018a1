package com.sk.kfit.model;

/**
 * The whole url/save answer; data.qr is the login QR URL.
 */
public class QrInfo {
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        public String qr;

        public String getQr() {
            return qr;
        }
    }
}
