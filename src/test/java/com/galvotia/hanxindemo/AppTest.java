package com.galvotia.hanxindemo;

import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;

import hanxin.server.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/** Runs each test against the API server stand-in, seeded afresh, which the app's setting points at. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static ApiServer server;

    @Before
    public void startServer() throws IOException {
        if (server == null) {
            server = ApiServer.start(new File("stubs/server/data.json"));
            System.setProperty("hanxindemo.main_url", server.baseUrl());
        } else {
            server.reset();
        }
    }

    /** Runs the main looper until the app's requests have landed and the server has been quiet a while. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (server.quiet(200) && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("the app's requests did not land");
    }
}
