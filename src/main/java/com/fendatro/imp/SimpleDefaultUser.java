/*
 * Implements the user interface with no behaviour: every void operation returns at once and both
 * boolean queries answer true.
 */
package com.fendatro.imp;

import com.fendatro.UserExtraData;
import com.fendatro.UserInterface;

public class SimpleDefaultUser implements UserInterface {
    @Override
    public void submitExtraData(UserExtraData data) {

    }

    @Override
    public void login() {

    }

    @Override
    public void logout() {

    }

    @Override
    public void switchLogin() {

    }

    @Override
    public void loginCustom(String content) {

    }

    @Override
    public void realNameRegister() {

    }

    @Override
    public void queryAntiAddiction() {

    }

    @Override
    public void startGameCenter(String chantype) {

    }

    @Override
    public void exit() {

    }

    /**
     * Reports every method name, null included, as supported, although the matching calls do
     * nothing.
     */
    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }

    @Override
    public boolean showAccountCenter() {
        // Returns true without showing anything.
        return true;
    }

    @Override
    public void postGiftCode(String content) {

    }
}
