package com.fendatro.basecommonlibrary.model;

/**
 * One account's entry in the max_id cache (MaxIdFileUtil): the account name and the last max_id
 * of the customer messages seen for it.
 */
public class MaxIdAccount {
    private String account;
    private MaxIdWraper maxIdWraper;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public MaxIdWraper getMaxIdWraper() {
        return maxIdWraper;
    }

    public void setMaxIdWraper(MaxIdWraper maxIdWraper) {
        this.maxIdWraper = maxIdWraper;
    }

    /**
     * max_id is a number as text; a new cache entry holds "0" and flag false.
     */
    public static class MaxIdWraper {
        private String max_id;
        private boolean flag;

        public MaxIdWraper(String max_id, boolean flag) {
            this.max_id = max_id;
            this.flag = flag;
        }

        public String getMax_id() {
            return max_id;
        }
    }
}
