// Stand-in for the carrier one-key sign-in SDK: the auth page's theme. It only keeps the values it is
// given; the stand-in draws no page.
package com.cmic.sso.sdk;

import com.cmic.sso.sdk.auth.BackPressedListener;
import com.cmic.sso.sdk.auth.CheckBoxListener;
import com.cmic.sso.sdk.auth.LoginClickListener;

public class AuthThemeConfig implements Cloneable {
    int statusBarColor;
    boolean statusBarFlag;
    int authLayoutResID;
    int clauseLayoutResID;
    String clauseLayoutReturnId;
    int navTextSize;
    int navTextColor;
    int navColor;
    int numberSize;
    boolean numberSizeFlag;
    int numberColor;
    int numberOffsetX;
    int numFieldOffsetY_B;
    int numFieldOffsetY;
    int logBtnTextColor;
    String logBtnImgPath;
    String logBtnText;
    int logBtnColor;
    int logBtnSize;
    boolean logBtnFlag;
    int logBtnOffsetY_B;
    int logBtnOffsetY;
    int logBtnMarginLeft;
    int logBtnMarginRight;
    String checkTipText;
    BackPressedListener backPressedListener;
    LoginClickListener logBtnClickListener;
    CheckBoxListener checkBoxListener;
    String checkedImgPath;
    String uncheckedImgPath;
    int checkBoxImgWidth;
    int checkBoxImgHeight;
    boolean privacyState;
    String privacyText;
    String[] privacyClauses;
    int privacyTextSize;
    int privacyTextColor;
    int privacyClauseColor;
    boolean privacyTextFlag1;
    boolean privacyTextFlag2;
    int clauseBaseColor;
    int clauseColor;
    int privacyMarginLeft;
    int privacyMarginRight;
    int privacyOffsetY;
    int privacyOffsetY_B;
    int checkBoxLocation;
    int appLanguageType;
    boolean privacyBookSymbol;
    boolean windowMode;
    int windowWidth;
    int windowHeight;
    int themeId;

    AuthThemeConfig() {
    }

    AuthThemeConfig copy() {
        try {
            return (AuthThemeConfig) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Every setter returns the Builder; build() hands out a snapshot, so changing the Builder
     * afterwards does not change a config already built.
     */
    public static class Builder {
        private final AuthThemeConfig config = new AuthThemeConfig();

        public Builder() {
        }

        public Builder setStatusBar(int color, boolean flag) {
            config.statusBarColor = color;
            config.statusBarFlag = flag;
            return this;
        }

        public Builder setAuthLayoutResID(int layoutId) {
            config.authLayoutResID = layoutId;
            return this;
        }

        public Builder setClauseLayoutResID(int layoutId, String returnId) {
            config.clauseLayoutResID = layoutId;
            config.clauseLayoutReturnId = returnId;
            return this;
        }

        public Builder setNavTextSize(int size) {
            config.navTextSize = size;
            return this;
        }

        public Builder setNavTextColor(int color) {
            config.navTextColor = color;
            return this;
        }

        public Builder setNavColor(int color) {
            config.navColor = color;
            return this;
        }

        public Builder setNumberSize(int size, boolean flag) {
            config.numberSize = size;
            config.numberSizeFlag = flag;
            return this;
        }

        public Builder setNumberColor(int color) {
            config.numberColor = color;
            return this;
        }

        public Builder setNumberOffsetX(int offsetX) {
            config.numberOffsetX = offsetX;
            return this;
        }

        public Builder setNumFieldOffsetY_B(int offsetY) {
            config.numFieldOffsetY_B = offsetY;
            return this;
        }

        public Builder setNumFieldOffsetY(int offsetY) {
            config.numFieldOffsetY = offsetY;
            return this;
        }

        public Builder setLogBtnTextColor(int color) {
            config.logBtnTextColor = color;
            return this;
        }

        public Builder setLogBtnImgPath(String imgPath) {
            config.logBtnImgPath = imgPath;
            return this;
        }

        public Builder setLogBtnText(String text, int color, int size, boolean flag) {
            config.logBtnText = text;
            config.logBtnColor = color;
            config.logBtnSize = size;
            config.logBtnFlag = flag;
            return this;
        }

        public Builder setLogBtnOffsetY_B(int offsetY) {
            config.logBtnOffsetY_B = offsetY;
            return this;
        }

        public Builder setLogBtnOffsetY(int offsetY) {
            config.logBtnOffsetY = offsetY;
            return this;
        }

        public Builder setLogBtnMargin(int left, int right) {
            config.logBtnMarginLeft = left;
            config.logBtnMarginRight = right;
            return this;
        }

        public Builder setCheckTipText(String text) {
            config.checkTipText = text;
            return this;
        }

        public Builder setBackPressedListener(BackPressedListener listener) {
            config.backPressedListener = listener;
            return this;
        }

        public Builder setLogBtnClickListener(LoginClickListener listener) {
            config.logBtnClickListener = listener;
            return this;
        }

        public Builder setCheckBoxListener(CheckBoxListener listener) {
            config.checkBoxListener = listener;
            return this;
        }

        public Builder setCheckedImgPath(String imgPath) {
            config.checkedImgPath = imgPath;
            return this;
        }

        public Builder setUncheckedImgPath(String imgPath) {
            config.uncheckedImgPath = imgPath;
            return this;
        }

        public Builder setCheckBoxImgPath(String checkedImgPath, String uncheckedImgPath, int width, int height) {
            config.checkedImgPath = checkedImgPath;
            config.uncheckedImgPath = uncheckedImgPath;
            config.checkBoxImgWidth = width;
            config.checkBoxImgHeight = height;
            return this;
        }

        public Builder setPrivacyState(boolean checked) {
            config.privacyState = checked;
            return this;
        }

        /**
         * text, then pairs of clause name and url.
         */
        public Builder setPrivacyAlignment(String text, String... clauses) {
            config.privacyText = text;
            config.privacyClauses = clauses;
            return this;
        }

        public Builder setPrivacyText(int size, int textColor, int clauseColor, boolean flag1, boolean flag2) {
            config.privacyTextSize = size;
            config.privacyTextColor = textColor;
            config.privacyClauseColor = clauseColor;
            config.privacyTextFlag1 = flag1;
            config.privacyTextFlag2 = flag2;
            return this;
        }

        public Builder setClauseColor(int baseColor, int clauseColor) {
            config.clauseBaseColor = baseColor;
            config.clauseColor = clauseColor;
            return this;
        }

        public Builder setPrivacyMargin(int left, int right) {
            config.privacyMarginLeft = left;
            config.privacyMarginRight = right;
            return this;
        }

        public Builder setPrivacyOffsetY(int offsetY) {
            config.privacyOffsetY = offsetY;
            return this;
        }

        public Builder setPrivacyOffsetY_B(int offsetY) {
            config.privacyOffsetY_B = offsetY;
            return this;
        }

        public Builder setCheckBoxLocation(int location) {
            config.checkBoxLocation = location;
            return this;
        }

        public Builder setAppLanguageType(int type) {
            config.appLanguageType = type;
            return this;
        }

        public Builder setPrivacyBookSymbol(boolean flag) {
            config.privacyBookSymbol = flag;
            return this;
        }

        public Builder setAuthPageWindowMode(int width, int height) {
            config.windowMode = true;
            config.windowWidth = width;
            config.windowHeight = height;
            return this;
        }

        public Builder setThemeId(int themeId) {
            config.themeId = themeId;
            return this;
        }

        public AuthThemeConfig build() {
            return config.copy();
        }
    }
}
