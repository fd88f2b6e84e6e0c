/*
 * Wraps the init answer under info, whose fields fall into a few groups. There are int switches
 * for normal register, normal login and mobile login, and strings for the agreement texts and URL.
 * Further groups set up the login virtual check with its type and URL, and the feedback entry. A
 * nested privacy agreement config can travel between components as a Parcelable.
 */
package com.fendatro.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The init answer: feature switches and URLs of the login screens.
 */
public class Initialation {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private int can_normal_reg;
        private int can_normal_login;
        private int can_mobile_login;
        private String only_agreement;
        private String only_privacy;
        private String agreement_url;
        private int check_login_virtual;
        private int virtual_check_type;
        private String check_login_virtual_url;
        private int feedback_status;
        private String feedback_url;
        private PrivacyAgreementConfigBean privacy_agreement_config;

        public int getCan_normal_reg() {
            return can_normal_reg;
        }

        public int getCan_normal_login() {
            return can_normal_login;
        }

        public int getCan_mobile_login() {
            return can_mobile_login;
        }

        public String getOnly_agreement() {
            return only_agreement;
        }

        public String getOnly_privacy() {
            return only_privacy;
        }

        public String getAgreement_url() {
            return agreement_url;
        }

        public int getCheck_login_virtual() {
            return check_login_virtual;
        }

        public int getVirtual_check_type() {
            return virtual_check_type;
        }

        public String getCheck_login_virtual_url() {
            return check_login_virtual_url;
        }

        public int getFeedback_status() {
            return feedback_status;
        }

        public String getFeedback_url() {
            return feedback_url;
        }

        public PrivacyAgreementConfigBean getPrivacy_agreement_config() {
            return privacy_agreement_config;
        }

        /**
         * Parcelable so the privacy URL can be put into a Bundle or Intent and rebuilt on the
         * other side.
         */
        public static class PrivacyAgreementConfigBean implements Parcelable {
            private String privacy_agreement_url;

            public PrivacyAgreementConfigBean(String privacy_agreement_url) {
                this.privacy_agreement_url = privacy_agreement_url;
            }

            public String getPrivacy_agreement_url() {
                return privacy_agreement_url;
            }

            @Override
            public int describeContents() {
                // 0 says the parcel holds no file descriptors, which is true since only a string
                // is written.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The only value written; createFromParcel reads it back in the same order, so any
                // new field must be written and read in matching order.
                dest.writeString(privacy_agreement_url);
            }

            /**
             * Android finds the unparceling factory through this public static final field, which
             * must be named CREATOR.
             */
            public static final Creator<PrivacyAgreementConfigBean> CREATOR = new Creator<PrivacyAgreementConfigBean>() {
                @Override
                public PrivacyAgreementConfigBean createFromParcel(Parcel source) {
                    return new PrivacyAgreementConfigBean(source.readString());
                }

                @Override
                public PrivacyAgreementConfigBean[] newArray(int size) {
                    // Returns an array of nulls of the requested size for the framework to fill.
                    return new PrivacyAgreementConfigBean[size];
                }
            };
        }
    }
}
