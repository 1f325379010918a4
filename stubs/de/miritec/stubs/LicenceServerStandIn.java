/*
 * Stand-in for the vendor's sign-in and licence server (Scripts/WWSAPP.EXE), which cannot be had
 * here. It grants nothing: every Ident (login) and freee (device reset) request is refused with
 * an answer that starts with neither 1 nor 2. It listens on this machine only; the app is pointed
 * at it by the system property mais.server.
 */
package de.miritec.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LicenceServerStandIn implements AutoCloseable {
    /** the answer to every request: access refused */
    public static final String REFUSED = "0";

    private final HttpServer server;
    /** the queries received, in order, e.g. "Ident?L=..." */
    public final List<String> queries = Collections.synchronizedList(new ArrayList<>());

    public LicenceServerStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/Scripts/WWSAPP.EXE", exchange -> {
            queries.add(exchange.getRequestURI().getRawQuery());
            byte[] body = REFUSED.getBytes(StandardCharsets.ISO_8859_1);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** the address to give as mais.server, e.g. http://127.0.0.1:40123 */
    public String address() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
