package com.zalvevan.jhea;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import server.StubServer;

/** Starts the stand-in server once for the whole run, outside Robolectric's sandbox, on the proxy ports. */
public class StubServerListener extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        StubServer.start(Integer.getInteger("http.proxyPort"), Integer.getInteger("https.proxyPort"), "stubs/server/seed.json",
                System.getProperty("javax.net.ssl.trustStore"), System.getProperty("javax.net.ssl.trustStorePassword"));
    }
}
