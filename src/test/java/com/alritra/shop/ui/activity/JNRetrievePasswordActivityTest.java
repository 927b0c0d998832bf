/*
 * Tests the forgotten-password screen, opened from the login screen in password mode.
 * userWithoutPassword makes an account by calling the SMS login endpoint directly, and openReset
 * opens the reset screen from the login screen's forgot link. One test goes through the picture
 * code, the SMS code and a new password, then signs in with that password and expects the
 * registration screen with sign_type password. The other test covers the input rules and the
 * server's refusals. Class setup reuses JNLoginActivityTest.server, and each test closes its
 * screens afterwards.
 */
package com.alritra.shop.ui.activity;

import static com.alritra.shop.ui.activity.JNLoginActivityTest.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import com.alritra.shop.R;
import com.alritra.shop.TestUtil;
import com.alritra.shop.ui.widget.ActivationCodeView;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Reset a forgotten password from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class JNRetrievePasswordActivityTest {
    @BeforeClass
    public static void server() {
        JNLoginActivityTest.server();
    }

    @After
    public void closeScreens() {
        closeAll();
    }

    /** A user who signed up by SMS code and so has no password yet. */
    static String userWithoutPassword() throws Exception {
        String mobile = newMobile();
        sentBefore(mobile, 1);
        // A code of 0 from the SMS login endpoint asserts that the account was created.
        assertEquals(0, TestUtil.post("https://mi.shop.example/user/login/sms", "mobile", mobile,
                "verification_code", sms(mobile)).get("code").getAsInt());
        return mobile;
    }

    static JNRetrievePasswordActivity openReset(JNLoginActivity login) {
        // Switches to password login first, then taps the forgot link.
        login.findViewById(R.id.tv_password_login).performClick();
        login.findViewById(R.id.tv_forgot_password).performClick();
        return open(JNRetrievePasswordActivity.class, nextStarted());
    }

    @Test
    public void resetWithPictureCodeThenLogInWithTheNewPassword() throws Exception {
        String mobile = userWithoutPassword();
        sentBefore(mobile, 2);
        JNLoginActivity login = openLogin();
        JNRetrievePasswordActivity r = openReset(login);
        type(r, R.id.edt_userphone, mobile);
        r.findViewById(R.id.btn_sendCode).performClick();
        // The first send opens a picture-code dialog before any SMS goes out.
        Dialog d = pictureDialog();
        TestUtil.until("picture loaded", () -> captcha(mobile) != null);
        ((EditText) ((ActivationCodeView) d.findViewById(R.id.edt_verification)).getChildAt(1)).setText(captcha(mobile));
        Button send = r.findViewById(R.id.btn_sendCode);
        // The button text switching to the sent prefix marks the SMS as sent, and the dialog must
        // be closed by then.
        TestUtil.until("code sent", () -> send.getText().toString().startsWith("已发送"));
        assertFalse(d.isShowing());
        // The SMS sent must be of the password-reset type.
        assertEquals("REST_PWD", inbox(mobile).get("type").getAsString());
        type(r, R.id.edt_smscode, sms(mobile));
        type(r, R.id.edt_pws_password, "newpass9");
        assertTrue(r.findViewById(R.id.btn_submit).isClickable());
        r.findViewById(R.id.btn_submit).performClick();
        TestUtil.until("reset", r::isFinishing);
        assertEquals("重置密码成功", toast());
        // back on the login screen, the new password signs in (a user without shop data goes on to registration)
        type(login, R.id.edt_pws_username, mobile);
        type(login, R.id.edt_pws_password, "newpass9");
        login.findViewById(R.id.btn_pws_login).performClick();
        Intent[] next = new Intent[1];
        // The account has no shop data, so signing in with the new password leads on to
        // registration, marked as a password sign-in.
        TestUtil.until("registration", () -> (next[0] = nextStarted()) != null);
        assertEquals(JNRegisteredUserTypeActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("password", next[0].getStringExtra("sign_type"));
    }

    @Test
    public void checksAndRefusals() throws Exception {
        JNRetrievePasswordActivity r = openReset(openLogin());
        Button submit = r.findViewById(R.id.btn_submit);
        assertFalse(submit.isClickable());
        r.findViewById(R.id.btn_sendCode).performClick();
        // With no phone entered, sending is refused on the device.
        assertEquals("手机号码错误", toast());
        // an unregistered mobile gets no code
        type(r, R.id.edt_userphone, newMobile());
        r.findViewById(R.id.btn_sendCode).performClick();
        // An unregistered mobile is refused by the server, so the toast is polled for.
        TestUtil.until("refused", () -> "该手机号未注册".equals(toast()));
        // the button needs the phone, a six-character code and a password of 6-20
        String mobile = userWithoutPassword();
        type(r, R.id.edt_userphone, mobile);
        // Without a code, even a valid 20-character password leaves submit off.
        type(r, R.id.edt_pws_password, "12345678901234567890");
        assertFalse(submit.isClickable());
        type(r, R.id.edt_smscode, "000000");
        // With a code present, 5 characters and 21 characters both fail and 20 passes, so the
        // accepted length runs from 6 to 20.
        type(r, R.id.edt_pws_password, "12345");
        assertFalse(submit.isClickable());
        type(r, R.id.edt_pws_password, "123456789012345678901");
        assertFalse(submit.isClickable());
        type(r, R.id.edt_pws_password, "12345678901234567890");
        assertTrue(submit.isClickable());
        // Clearing the code after submit turned on still reaches the empty-code check on click.
        type(r, R.id.edt_smscode, "");
        r.findViewById(R.id.btn_submit).performClick();
        assertEquals("验证码不能为空", toast());
        type(r, R.id.edt_smscode, "000000");
        type(r, R.id.edt_pws_password, "");
        r.findViewById(R.id.btn_submit).performClick();
        assertEquals("密码不能为空", toast());
        type(r, R.id.edt_pws_password, "newpass9");
        r.findViewById(R.id.btn_submit).performClick();
        // A wrong code is refused by the server, and the screen stays open.
        TestUtil.until("wrong code refused", () -> "验证码错误或已过期".equals(toast()));
        assertFalse(r.isFinishing());
    }
}
