package com.drametix.test2smack;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @Test
    public void updateAsksForPermissionThenDownloadsAndInstalls() throws Exception {
        byte[] apk = new byte[100000];
        for (int i = 0; i < apk.length; i++) apk[i] = (byte) (i * 31);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app-debug.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            exchange.getResponseBody().write(apk);
            exchange.close();
        });
        server.start();
        System.setProperty("update.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/app-debug.apk");
        try {
            MainActivity main = Robolectric.setupActivity(MainActivity.class);
            main.findViewById(R.id.UpdateButton).performClick();
            assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());

            shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            main.findViewById(R.id.UpdateButton).performClick();
            Intent[] started = new Intent[1];
            AppTest.waitFor(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
            Intent install = started[0];
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            assertEquals("content://com.drametix.test2smack.provider/downloads/app-debug.apk", install.getData().toString());
            assertArrayEquals(apk, Files.readAllBytes(new File(main.getExternalFilesDir(null), "app-debug.apk").toPath()));
        } finally {
            server.stop(0);
            System.clearProperty("update.url");
        }
    }
}
