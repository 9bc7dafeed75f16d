package com.drametix.test2smack;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AppTest {

    @Test
    public void signInSavesLoginAndOpensChatsRooms() {
        MainActivity main = signIn("alice", "secret");
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatsRooms.class.getName(), next.getComponent().getClassName());
        SharedPreferences pref = main.getSharedPreferences("login_pass_pref", Context.MODE_PRIVATE);
        assertEquals("alice", pref.getString("email", null));
        assertEquals("secret", pref.getString("pass", null));

        MainActivity again = Robolectric.setupActivity(MainActivity.class);
        assertEquals("alice", ((EditText) again.findViewById(R.id.ETEmail)).getText().toString());
        assertEquals("secret", ((EditText) again.findViewById(R.id.ETPassword)).getText().toString());
    }

    @Test
    public void wrongPasswordOrEmptyFieldStaysOnLoginScreen() {
        shadowOf(signIn("alice", "secret")).getNextStartedActivity();
        for (String[] login : new String[][]{{"alice", "wrong"}, {"alice", ""}, {"", "secret"}}) {
            MainActivity main = signIn(login[0], login[1]);
            assertNull(shadowOf(main).getNextStartedActivity());
            SharedPreferences pref = main.getSharedPreferences("login_pass_pref", Context.MODE_PRIVATE);
            assertEquals("secret", pref.getString("pass", null));
        }
    }

    @Test
    public void switchShowsAndHidesPassword() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        EditText password = main.findViewById(R.id.ETPassword);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        main.findViewById(R.id.SwitchBoxPassword).performClick();
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        main.findViewById(R.id.SwitchBoxPassword).performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }
}
