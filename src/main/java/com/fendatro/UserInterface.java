/*
 * Contract a user plugin implements: sign-in and account actions, role reporting, and
 * isSupportMethod so that callers can ask before calling an optional method. PluginFactory builds
 * the implementation.
 */
package com.fendatro;

/**
 * User (sign-in) plugin contract (see PluginFactory, UserPlugin).
 */
public interface UserInterface {

    void submitExtraData(UserExtraData data);

    void login();

    void logout();

    void switchLogin();

    void loginCustom(String content);

    void realNameRegister();

    void queryAntiAddiction();

    void startGameCenter(String chantype);

    void exit();

    boolean isSupportMethod(String methodName);

    boolean showAccountCenter();

    void postGiftCode(String content);
}
