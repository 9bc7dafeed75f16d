/*
 * Login screen that fills the email and password fields from saved preferences, connects through
 * XMPPClass when the connect button is pressed, and opens ChatsRooms only after a successful
 * login. It can also start or stop NotificationService, download an update APK once storage
 * permission is granted, and toggle whether the password is shown.
 */
package com.drametix.test2smack;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dcastalia.localappupdate.DownloadApk;

public class MainActivity extends AppCompatActivity {
    private EditText ETemail, ETpassword;
    private SharedPreferences pref;
    private Switch switchPass;

    String email, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // goToPageWithChats writes both keys only after a successful login, so until then the ""
        // defaults leave both fields empty.
        pref = getSharedPreferences("login_pass_pref", Context.MODE_PRIVATE);
        ETemail = findViewById(R.id.ETEmail);
        ETpassword = findViewById(R.id.ETPassword);
        switchPass = findViewById(R.id.SwitchBoxPassword);

        ETemail.setText(pref.getString("email", ""));
        ETpassword.setText(pref.getString("pass", ""));
    }

    /**
     * The static serverIsWorked flag is set by NotificationService once it starts registering
     * listeners and is cleared in its onDestroy. Checking it here avoids a second startService,
     * and the service checks the same flag itself.
     */
    public void RunService() {
        if (!NotificationService.serverIsWorked) {
            startService(new Intent(this, NotificationService.class));
        } else System.out.println("Server work!");
    }

    public void goToPageWithChats(View view) {
        try {
            SharedPreferences.Editor editor = pref.edit();

            email = ETemail.getText().toString();
            password = ETpassword.getText().toString();

            // XMPP_Connection returns false instead of throwing on connect or login errors. The
            // getUser check also rejects a connection that exists but has no logged-in user.
            // Credentials are stored only when both checks pass.
            boolean isLogin = XMPPClass.XMPP_Connection(email, password);
            if (!isLogin || XMPPClass.connection.getUser() == null) {
                System.out.println("Error connect!");
            }
            else {
                editor.putString("email", email);
                editor.putString("pass", password);
                // apply writes the preferences in the background, so switching activity is not
                // held up by disk I/O.
                editor.apply();

                Intent intent = new Intent(this, ChatsRooms.class);
                startActivity(intent);
            }

        } catch (Exception ex) {
            System.out.println(ex.getMessage());
        }
    }

    public void stopNotificationClick(View view) throws Exception {
        stopService(new Intent(this, NotificationService.class));
    }
    public void updateApp(View v) throws Exception {
        String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE","android.permission.REQUEST_INSTALL_PACKAGES"};
        // Only WRITE_EXTERNAL_STORAGE is checked. When it is missing, both permissions are
        // requested with request code 1 and no download starts in this call, so the button has to
        // be pressed again after granting.
        if(ContextCompat.checkSelfPermission
                (this, Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED){
            //We already have permission
            String BASEURL = System.getProperty("update.url", "https://downloads.example/app/app-debug.apk");

            DownloadApk downloadApk = new DownloadApk(MainActivity.this);
            downloadApk.startDownloadingApk(BASEURL);
        }
        else {
            // We do not own the permission to write to external storage, so we will request the permission
            ActivityCompat.requestPermissions(this, permissions, 1);
        }


    }

    public void showPass(View view) {
        // A checked switch shows the password as plain text; an unchecked one restores the masked
        // dots.
        if (switchPass.isChecked()) ETpassword.setTransformationMethod(new HideReturnsTransformationMethod());
        else ETpassword.setTransformationMethod(new PasswordTransformationMethod());
    }
}
