/*
 * Shared fixtures for the course tests. pdf builds a real PDF with PDFBox. serve runs a JDK
 * HttpServer on a free loopback port that answers fixed paths, and url builds the address a client
 * must use to reach it. idleUntil polls a condition while running the Robolectric main looper. The
 * download test uses all three together and must stop the server itself.
 */
package com.ixvivik.medicaleducation;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Test helpers: a PDF maker, a file server on 127.0.0.1 and a wait that runs the main looper. */
final class MedicalTestSupport {
    private MedicalTestSupport() {
    }

    /**
     * Adds blank pages only; the tests depend on the page count alone, so pdf(4) gives a reader
     * that shows "1/4".
     */
    static byte[] pdf(int pages) throws IOException {
        try (PDDocument document = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            for (int i = 0; i < pages; i++) {
                document.addPage(new PDPage());
            }
            document.save(out);
            return out.toByteArray();
        }
    }

    /** Serves the given paths; any other path answers 404. */
    static HttpServer serve(Map<String, byte[]> files) throws IOException {
        // Copied, so later changes to the caller's map do not change what is served.
        Map<String, byte[]> served = new HashMap<>(files);
        // Port 0 lets the system choose a free port; url reads the chosen port back from the
        // server address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = served.get(exchange.getRequestURI().getPath());
            // A length of -1 sends the 404 with no body. For a found path, the exact byte count is
            // declared before the body is written.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    static String url(HttpServer server, String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Waits ten seconds at most. The sleep lets a background thread make progress, and idling
        // the looper runs whatever that thread posted to the main thread.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
