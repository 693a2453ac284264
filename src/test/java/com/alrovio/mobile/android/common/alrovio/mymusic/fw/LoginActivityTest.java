package com.alrovio.mobile.android.common.alrovio.mymusic.fw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.alrovio.framework.springboard.WebEngine.Util.LinkParaHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private Activity signIn(StartApp start, String login, String password) throws Exception {
        StubServer.reset();
        return start.run(LoginActivity.class.getName(), "reqLogin=true", Arrays.asList(
                "type truelifelogin_edittext_username " + login,
                "type truelifelogin_edittext_password " + password,
                "tap truelifelogin_button_signin", "wait 3000"));
    }

    private String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    @Test
    public void signsInAndOut() throws Exception {
        StartApp start = new StartApp();
        assertNull(signIn(start, "malee@example.com", "secret2")); // back where reqLogin came from
        LinkParaHelper user = LinkParaHelper.getInstance();
        assertTrue(user.isLogon(false));
        assertEquals("90002", user.getSSOID());
        assertEquals("Malee K.", user.getName());
        String token = user.getAccessToken();
        assertEquals("90002", StubServer.uidForToken(token));

        user.logout();
        start.settle(2000);
        assertFalse(user.isLogon(false));
        assertEquals("", user.getSSOID());
        assertNull(StubServer.uidForToken(token)); // revoked at the server
    }

    @Test
    public void refusesAWrongPassword() throws Exception {
        Activity top = signIn(new StartApp(), "somchai@example.com", "secret2");
        assertEquals(LoginActivity.class, top.getClass());
        assertEquals(top.getString(R.string.truelifelogin_error_msg_005), toast());
        assertFalse(LinkParaHelper.getInstance().isLogon(false));
    }

    @Test
    public void asksForAnEmptyPassword() throws Exception {
        Activity top = signIn(new StartApp(), "somchai@example.com", "");
        assertEquals(top.getString(R.string.truelifelogin_error_msg_003), toast());
        assertTrue(StubServer.get().requests().stream().noneMatch(r -> r.host.equals("auth.login-service.example"))); // nothing sent
    }
}
