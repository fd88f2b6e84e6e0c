/*
 * Keeps the real-name check answer under info, and has no setters. Any field left unset reads null
 * for strings and 0 for ints.
 */
package com.fendatro.sdk.model;

/**
 * Answer of the real-name check.
 */
public class FcmData {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String true_name;
        private String id_card;
        private int age;
        private int is_adult;

        public String getTrue_name() {
            return true_name;
        }

        public String getId_card() {
            return id_card;
        }

        public int getAge() {
            return age;
        }

        public int getIs_adult() {
            return is_adult;
        }
    }
}
