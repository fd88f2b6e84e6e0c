/*
 * Checks the start end to end. A setting placed on the account server before launch must reach the
 * SDK's parsed init answer while the login dialog shows, and the screen is then saved as a PNG.
 * Native graphics mode makes Robolectric draw real pixels.
 */
package com.fendatro;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.fendatro.sdk.login.LoginDialog;
import com.fendatro.sdk.net.status.BaseInfo;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The app's start: MainActivity starts the SDK against the account server, which answers init,
 * and the login dialog opens. Prints what the game received and leaves target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends GameTestCase {

    @Test
    public void startOpensLoginDialogWithInitAnswer() throws Exception {
        // Set before startGame, so it is part of the init answer that startGame waits for.
        server.settings().put("can_normal_reg", 0);
        startGame();
        LoginDialog loginDialog = dialog("logindialog");
        assertTrue(loginDialog.getDialog().isShowing());
        assertEquals(0, BaseInfo.initialation.getInfo().getCan_normal_reg());
        System.out.println("The game received:\n" + results());
        screenshot(loginDialog.getDialog(), "target/start.png");
    }

    private void screenshot(Dialog dialog, String file) throws Exception {
        View screen = activity.getWindow().getDecorView();
        View window = dialog.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        // The dialog has its own window outside the activity's view tree, so it is drawn after the
        // screen and centred. A 1080x1920 screen with a 900x600 dialog gives an offset of (90,
        // 660).
        canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
        window.draw(canvas);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
