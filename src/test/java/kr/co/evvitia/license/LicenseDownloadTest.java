/*
 * Runs VTRequest.licenseDownload against a server on a loopback port, which it reaches through the
 * system properties vt.license.host and vt.license.port, and records every message the main-looper
 * handler receives. licenseDownload returns 0 at once and reports later through the handler, so
 * awaitMessage idles and polls until message 103 arrives. assertRefused then checks the whole
 * message list and that no licence file was written. One test answers with a SOAP reply whose
 * result is -9; the other points at a port that was just closed, so the connection fails.
 */
package kr.co.evvitia.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import kr.co.evvitia.VTRequest;
import kr.co.evvitia.common.VwCertificateException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The licence download against a local server that refuses (never the vendor's host): the handler
 * gets 102, 101 with the error text, then 103, and no licence is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenseDownloadTest {
    /**
     * Filled on the main looper as messages are handled. It is read only after idling.
     */
    private final List<Message> messages = new ArrayList<>();
    private Context context;
    private File dbDir;
    private VTRequest request;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // files/vwtts/hts is created up front so the download has an existing target folder.
        dbDir = new File(context.getFilesDir(), "vwtts/hts");
        dbDir.mkdirs();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The copy is needed because the looper recycles the original message once
                // handleMessage returns, which would wipe what and obj.
                messages.add(Message.obtain(msg));
            }
        };
        request = new VTRequest(context, handler, 1);
    }

    @After
    public void tearDown() {
        // Cleared so that a later test never reuses a port from this one.
        System.clearProperty("vt.license.host");
        System.clearProperty("vt.license.port");
    }

    @Test
    public void refusalFromServerIsReported() throws Exception {
        // Port 0 lets the system pick a free port; the backlog is 1, and the socket listens only
        // on loopback.
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // If no client connects, accept gives up after 10 s instead of blocking the thread
        // forever.
        server.setSoTimeout(10000);
        final StringBuilder received = new StringBuilder();
        Thread serverThread = new Thread(() -> {
            try (Socket s = server.accept()) {
                InputStream in = s.getInputStream();
                ByteArrayOutputStream req = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int n;
                // Reads until the closing envelope tag has arrived or the stream ends, so the
                // whole request is captured before replying.
                while (!req.toString("UTF-8").contains("</soap:Envelope>") && (n = in.read(buf)) > 0)
                    req.write(buf, 0, n);
                // The request is kept so the assertion below can check which cdkey was sent.
                received.append(req.toString("UTF-8"));
                String body = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                        + "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                        + "<soap:Body><get_licenseResponse xmlns=\"http://license.vendor.example/ws\">"
                        + "<get_licenseResult>-9</get_licenseResult></get_licenseResponse></soap:Body></soap:Envelope>";
                // body.length() counts chars, which equals the byte count only because the body is
                // plain ASCII.
                String reply = "HTTP/1.1 200 OK\r\nContent-Type: text/xml; charset=utf-8\r\nContent-Length: "
                        + body.length() + "\r\n\r\n" + body;
                s.getOutputStream().write(reply.getBytes("UTF-8"));
                s.getOutputStream().flush();
            } catch (Exception e) {
                // A server failure lands in received, so the cdkey assertion's message shows it.
                received.append("server failed: ").append(e);
            }
        });
        serverThread.start();
        System.setProperty("vt.license.host", "127.0.0.1");
        System.setProperty("vt.license.port", String.valueOf(server.getLocalPort()));

        // 0 only means the download started; the refusal comes through the handler.
        assertEquals(0, request.licenseDownload("TEST-CDKEY", dbDir.getPath()));
        awaitMessage(103);
        // Joining the server thread makes its writes to received visible before they are read.
        serverThread.join(5000);
        server.close();

        assertTrue(received.toString(), received.toString().contains("<cdkey>TEST-CDKEY</cdkey>"));
        // The server's -9 must reach the handler as VwCertificateException's text for -9.
        assertRefused(VwCertificateException.getErrMessage(-9));
    }

    @Test
    public void unreachableServerIsReported() throws Exception {
        // Binding and then closing yields a port that nothing listens on.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        int port = closed.getLocalPort();
        closed.close();
        System.setProperty("vt.license.host", "127.0.0.1");
        System.setProperty("vt.license.port", String.valueOf(port));

        assertEquals(0, request.licenseDownload("TEST-CDKEY", dbDir.getPath()));
        awaitMessage(103);

        // When the connection fails, the handler is expected to carry the text for -55.
        assertRefused(VwCertificateException.getErrMessage(-55));
    }

    private void awaitMessage(int what) throws InterruptedException {
        // Up to 500 rounds of 20 ms, about 10 s. On timeout it returns without failing, so a
        // missing message surfaces in assertRefused instead.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Message m : messages)
                if (m.what == what)
                    return;
            Thread.sleep(20);
        }
    }

    private void assertRefused(String errorText) {
        // Exactly three messages: 102, then 101 carrying the error text, then 103.
        assertEquals(3, messages.size());
        assertEquals(102, messages.get(0).what);
        assertEquals(101, messages.get(1).what);
        assertEquals(errorText, messages.get(1).obj);
        assertEquals(103, messages.get(2).what);
        assertFalse(new File(dbDir, "verification.txt").exists());
        assertFalse(request.isLicenseExist());
    }
}
