/*
 * Wraps the customer-service settings under info. All five values, links and plain entries alike,
 * are kept as strings. There are no setters, so a key left unset reads null rather than "".
 */
package com.fendatro.sdk.model;

/**
 * The customer-service settings; a value "" or "0" means the entry is not offered.
 */
public class KfResult {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String pyq_url;
        private String kfq;
        private String kfq_url;
        private String kft;
        private String contactURL;

        public String getPyq_url() {
            return pyq_url;
        }

        public String getKfq() {
            return kfq;
        }

        public String getKfq_url() {
            return kfq_url;
        }

        public String getKft() {
            return kft;
        }

        public String getContactURL() {
            return contactURL;
        }
    }
}
