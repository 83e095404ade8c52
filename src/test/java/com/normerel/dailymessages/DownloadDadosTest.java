/*
 * Starts a local HTTP server that records each request URI and answers every path with the same
 * body, with or without an X-Size header, and points the app's downloads at it by swapping the
 * http.proxyPort property. Because requests arrive in proxy form, the recorded URIs are absolute
 * addresses. Each test sets the body and header choice, launches, releases the held downloads, and
 * then checks which requests were made and which dialogs appeared.
 */
package com.normerel.dailymessages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The version check and access record against a parameters server on 127.0.0.1. */
public class DownloadDadosTest extends AppTest {
    private HttpServer server;
    /**
     * Copy-on-write because the handler adds from the server's thread while the test reads from
     * its own.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Read on every request, so a test can change the reply between launches.
     */
    private String body;
    private boolean sendSize;
    private String proxyPort;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which is read back when the proxy port is
        // set.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            if (sendSize) {
                exchange.getResponseHeaders().set("X-Size", String.valueOf(bytes.length));
            }
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // Kept so stopServer can put the property back.
        proxyPort = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @After
    public void stopServer() {
        System.setProperty("http.proxyPort", proxyPort);
        server.stop(0);
    }

    @Test
    public void newerVersionOffersTheUpdateAndAccessIsRecorded() {
        // 9.9 is above the app's version, so an update should be offered; salvar_acesso S asks the
        // app to record the access.
        body = "[{\"versao\":\"9.9\",\"salvar_acesso\":\"S\"}]";
        sendSize = true;
        MainActivity activity = launch();
        // The progress dialog is already showing before any download has run, because the paused
        // executor is still holding the tasks.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        runDownloads();

        // The parameters are read first; the access record follows only after that reply is
        // handled, with the country name form-encoded in the query.
        assertEquals("http://www.app-site.example/dailymessages/read_parametros.php", requests.get(0));
        assertEquals("http://www.dailymsgs.example/dailymessages/ins_acesso.php?locale=United+States", requests.get(1));
        // Searched among all shown dialogs instead of taking the newest one.
        AlertDialog update = (AlertDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof AlertDialog).findFirst().get();
        press(update, DialogInterface.BUTTON_POSITIVE);
        // Accepting the update opens the store page through a market URI.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.normerel.dailymessages", store.getDataString());
    }

    @Test
    public void badRepliesCloseTheProgressAndAreSkipped() {
        // Without X-Size, even a valid body is skipped: no update is offered and no access is
        // recorded.
        sendSize = false;
        body = "[{\"versao\":\"9.9\",\"salvar_acesso\":\"S\"}]";
        launch();
        runDownloads();
        assertSkipped();

        sendSize = true;
        // A non-JSON body is skipped too, even with a correct size header.
        body = "<html>erro</html>";
        launch();
        runDownloads();
        assertSkipped();
    }

    private void assertSkipped() {
        // Checks for no update dialog, a progress dialog that has been dismissed, and only the
        // parameters request; the list is then cleared so the next launch in the same test starts
        // empty.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof AlertDialog));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        assertFalse(progress.isShowing());
        assertEquals(List.of("http://www.app-site.example/dailymessages/read_parametros.php"), requests);
        requests.clear();
    }
}
