/*
 * Singleton front for account features. init asks PluginFactory for the user plugin and
 * substitutes SimpleDefaultUser when it gets null back, and every other method forwards to that
 * implementation. Each forwarding method checks userInterface first and returns quietly when init
 * has not run, so earlier calls are dropped rather than throwing. isSupport answers false in that
 * state.
 */
package com.fendatro.plugin;

import com.fendatro.PluginFactory;
import com.fendatro.UserExtraData;
import com.fendatro.UserInterface;
import com.fendatro.imp.SimpleDefaultUser;
import com.fendatro.advert.common.util.log.Log;

public class UserPlugin {

    private static UserPlugin instance = null;
    private UserInterface userInterface;

    private UserPlugin() {
    }

    /**
     * Must run before the other methods have any effect; calling it again does a new lookup and
     * replaces the current implementation.
     */
    public void init() {
        userInterface = (UserInterface) PluginFactory.getInstance()
                .initPlugin(PluginFactory.PLUGIN_TYPE_USER);
        if (userInterface == null) {
            userInterface = new SimpleDefaultUser();
        }
    }

    /**
     * Created on first call; the private constructor leaves userInterface null until init runs.
     */
    public static UserPlugin getInstance() {
        if (instance == null) {
            instance = new UserPlugin();
        }
        return instance;
    }

    public boolean isSupport(String funName) {
        if (userInterface == null) {
            return false;
        }
        return userInterface.isSupportMethod(funName);
    }

    public void login() {
        if (userInterface == null) {
            return;
        }
        Log.i("t login now");
        userInterface.login();
    }

    /**
     * This overload goes to loginCustom with the given id rather than to login.
     */
    public void login(String id) {
        if (userInterface == null) {
            return;
        }
        userInterface.loginCustom(id);
    }

    public void switchLogin() {
        if (userInterface == null) {
            return;
        }
        userInterface.switchLogin();
    }

    public void showAccountCenter() {
        if (userInterface == null) {
            return;
        }
        userInterface.showAccountCenter();
    }

    public void logout() {
        if (userInterface == null) {
            return;
        }
        userInterface.logout();
    }

    /**
     * The data object is handed on as is; what happens with a null argument is up to the
     * implementation.
     */
    public void submitExtraData(UserExtraData userExtraData) {
        if (userInterface == null) {
            return;
        }
        userInterface.submitExtraData(userExtraData);
    }

    public void exit() {
        if (userInterface == null) {
            return;
        }
        userInterface.exit();
    }

    /**
     * code is passed through unchecked, and likewise pkgName in startGameCenter.
     */
    public void postGiftCode(String code) {
        if (userInterface == null) {
            return;
        }
        userInterface.postGiftCode(code);
    }

    public void startGameCenter(String pkgName) {
        if (userInterface == null) {
            return;
        }
        userInterface.startGameCenter(pkgName);
    }
}
