package com.evvitec.client;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubhost.AppHost;
import stubserver.AppServer;

/** The app in its host (Robolectric) against one server stand-in for the whole run. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static AppServer server;

    @Before
    public void startServer() {
        if (server == null) {
            server = new AppServer().start();
            AppHost.hostSettings(server.url());
        }
    }
}
