package tw.ralsaren.qrpoint;

import org.junit.Test;

import tw.ralsaren.qrpoint.object.UserAccountObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 13: change password from the profile page, as erin. Erin's server password changes here, so
 * the whole job runs in one test.
 */
public class ChangePasswordActivityTest extends AppTest {

    @Test
    public void changePassword() {
        MainActivity main = login("erin", "erin111");
        page(main, 4);
        main.mainLayout.personLayout.changePasswordBtn.performClick();
        ChangePasswordActivity screen = start(ChangePasswordActivity.class, started(main, ChangePasswordActivity.class));

        screen.changePasswordLayout.finishBtn.performClick();
        idleUntilDialog("請輸入新密碼");
        screen.changePasswordLayout.newPassCell.deatilEdit.setText("erin444");
        screen.changePasswordLayout.finishBtn.performClick();
        idleUntilDialog("請輸入確認新密碼");
        screen.changePasswordLayout.newPassCheckCell.deatilEdit.setText("erin445");
        screen.changePasswordLayout.finishBtn.performClick();
        idleUntilDialog("請新密碼與再次確認新密碼是否一致");

        screen.changePasswordLayout.newPassCheckCell.deatilEdit.setText("erin444");
        screen.changePasswordLayout.finishBtn.performClick();
        idleUntilDialog("成功|密碼已變更|");
        assertEquals("erin444", UserAccountObject.load(app()).pass);
        clickDialog("確認");
        assertTrue(screen.isFinishing());

        // The password is reset from the forgot-password screen, so the stored one is now stale
        // and the server refuses the next change.
        ForgetPasswordActivity forget = start(ForgetPasswordActivity.class, null);
        forget.forgetPasswordLayout.accountCell.edit.setText("erin");
        forget.forgetPasswordLayout.loginBtn.performClick();
        idleUntilDialog("新密碼已寄至您的信箱");
        ChangePasswordActivity again = start(ChangePasswordActivity.class, null);
        again.changePasswordLayout.newPassCell.deatilEdit.setText("erin555");
        again.changePasswordLayout.newPassCheckCell.deatilEdit.setText("erin555");
        again.changePasswordLayout.finishBtn.performClick();
        idleUntilDialog("錯誤|舊密碼錯誤|");
        assertEquals("erin444", UserAccountObject.load(app()).pass);
    }
}
