package com.drametix.test2smack;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import java.util.function.BooleanSupplier;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.After;
import org.robolectric.Robolectric;

/** What the tests share: the user's sign-in, other users' own connections, waiting for the server. */
abstract class AppTest {
    static final String DOMAIN = "msg.chatserver.example";

    /** Starts the app, types the login and password and taps Connect. */
    MainActivity signIn(String login, String password) {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((EditText) main.findViewById(R.id.ETEmail)).setText(login);
        ((EditText) main.findViewById(R.id.ETPassword)).setText(password);
        main.findViewById(R.id.BtnConnect).performClick();
        return main;
    }

    /** Another user's own Smack connection to the local server. */
    static AbstractXMPPConnection connect(String user) throws Exception {
        AbstractXMPPConnection connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain(DOMAIN).setHost(System.getProperty("xmpp.host")).build());
        connection.connect().login(user, "secret");
        return connection;
    }

    /** Runs the main thread's queue until the condition holds, for at most 15 seconds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; !condition.getAsBoolean(); Thread.sleep(100)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @After
    public void signOut() {
        if (XMPPClass.connection != null) XMPPClass.connection.disconnect();
    }
}
