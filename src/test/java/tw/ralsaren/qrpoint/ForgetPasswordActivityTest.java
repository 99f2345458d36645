/*
 * Robolectric tests of the forgot-password screen. forgetScreen opens it from the login screen
 * once the event title shows that the event has loaded, and send types an account and taps the
 * button. The tests cover a successful mail-out that finishes the screen, the error dialogs, and
 * the layout hiding its event block when the screen is short.
 */
package tw.ralsaren.qrpoint;

import android.view.View;

import org.junit.Test;

import tw.ralsaren.qrpoint.layout.ForgetPasswordLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 5: forgot password, reached from the login screen.
 */
public class ForgetPasswordActivityTest extends AppTest {

    private static ForgetPasswordActivity forgetScreen() {
        LoginActivity login = start(LoginActivity.class, null);
        idleUntil("the event", () -> "城市尋寶集點活動".contentEquals(login.loginLayout.eventTitle.getText()));
        login.loginLayout.forgetPassword.performClick();
        return start(ForgetPasswordActivity.class, started(login, ForgetPasswordActivity.class));
    }

    private static void send(ForgetPasswordActivity forget, String acc) {
        forget.forgetPasswordLayout.accountCell.edit.setText(acc);
        forget.forgetPasswordLayout.loginBtn.performClick();
    }

    @Test
    public void forgotPasswordMailsNewOne() {
        ForgetPasswordActivity forget = forgetScreen();
        send(forget, "dave");
        idleUntilDialog("新密碼已寄至您的信箱");
        assertTrue(dialogText().contains("成功"));
        clickDialog("確認");
        assertTrue(forget.isFinishing());
    }

    @Test
    public void shortScreenHidesTheEventBlock() {
        ForgetPasswordLayout layout = new ForgetPasswordLayout(app());
        // At 1080×1920 the image stays visible; the second measure, at 1080×1440, must hide both
        // the image and the event title.
        layout.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        assertEquals(View.VISIBLE, layout.imageView.getVisibility());
        // a 3:4 tablet in portrait
        layout.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1440, View.MeasureSpec.EXACTLY));
        assertEquals(View.GONE, layout.imageView.getVisibility());
        assertEquals(View.GONE, layout.eventTitle.getVisibility());
    }

    @Test
    public void forgotPasswordErrorsShowDialogs() {
        ForgetPasswordActivity forget = forgetScreen();
        // An empty account is rejected before any request goes out, so its dialog is checked
        // without idling.
        send(forget, "");
        assertTrue(dialogText().contains("請輸入帳號"));
        send(forget, "nobody");
        // An unknown account needs a reply from the server, so this step waits for the dialog.
        idleUntilDialog("查無此帳號");
        assertTrue(dialogText().contains("錯誤"));
        clickDialog("確認");
        // After the error dialog is confirmed, the screen stays open so the user can try again.
        assertTrue(!forget.isFinishing());
    }
}
