/*
 * Replacement, on this machine, for the remote hosts that the app talks to and that can't be had
 * here: the config page (radio-data.example), the image host (www.imagehost.example), the store
 * page (play.google.com) and the sample stations' stream host (stream.radio.example) over http
 * (port 80) and https (port 443), and pool.ntp.org over NTP (UDP port 123) with this machine's
 * clock. It serves the files of a folder (stubs/www) by host name and path: <folder>/<host>/<path>;
 * the query string is not read. The app's URLs stay as written: the JVM finds these hosts on the
 * loopback through -Djdk.net.hosts.file=stubs/hosts, and trusts the self-signed certificate that
 * the build makes (target/stub-hosts.p12) through -Djavax.net.ssl.trustStore=target/stub-trust.p12.
 * Ports under 1024 need root, as this machine's sessions and CI have.
 */
package stubhosts;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class HostReplacement {
    private static final long OFFSET_1900_TO_1970 = 2208988800L;
    private static final char[] PASSWORD = "changeit".toCharArray();

    private final HttpServer http;
    private final HttpsServer https;
    private final DatagramSocket ntp;

    private HostReplacement(File root, File keyStore) throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        HttpHandler files = exchange -> serve(root, exchange);
        http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
        http.createContext("/", files);
        https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keyStore)));
        https.createContext("/", files);
        ntp = new DatagramSocket(new InetSocketAddress(loopback, 123));
        http.start();
        https.start();
        Thread ntpThread = new Thread(this::answerNtp, "stub-ntp");
        ntpThread.setDaemon(true);
        ntpThread.start();
    }

    /** Serves the files of root until stop(). */
    public static HostReplacement start(File root, File keyStore) throws Exception {
        return new HostReplacement(root, keyStore);
    }

    /** Serves stubs/www with the build's certificate; run from the project's folder. */
    public static HostReplacement start() throws Exception {
        return start(new File("stubs/www"), new File("target/stub-hosts.p12"));
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
        ntp.close();
    }

    private static SSLContext sslContext(File keyStore) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            store.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private static void serve(File root, HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").split(":")[0];
        File file = new File(new File(root, host), exchange.getRequestURI().getPath());
        if (file.isFile()) {
            byte[] body = Files.readAllBytes(file.toPath());
            String type = URLConnection.guessContentTypeFromName(file.getName());
            if (type != null) exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
        } else {
            exchange.sendResponseHeaders(404, -1);
        }
        exchange.close();
    }

    // Answers each client request with the server's receive and transmit time stamps: now.
    private void answerNtp() {
        byte[] buffer = new byte[48];
        while (!ntp.isClosed()) {
            try {
                DatagramPacket request = new DatagramPacket(buffer, buffer.length);
                ntp.receive(request);
                System.arraycopy(buffer, 40, buffer, 24, 8);
                buffer[0] = (3 << 3) | 4;
                buffer[1] = 1;
                long now = System.currentTimeMillis();
                writeTimeStamp(buffer, 32, now);
                writeTimeStamp(buffer, 40, now);
                ntp.send(new DatagramPacket(buffer, buffer.length, request.getSocketAddress()));
            } catch (IOException ex) {
                // closed by stop()
            }
        }
    }

    private static void writeTimeStamp(byte[] buffer, int offset, long millis) {
        long seconds = millis / 1000 + OFFSET_1900_TO_1970;
        long fraction = (millis % 1000) * 0x100000000L / 1000;
        for (int i = 0; i < 4; i++) {
            buffer[offset + i] = (byte) (seconds >> (24 - 8 * i));
            buffer[offset + 4 + i] = (byte) (fraction >> (24 - 8 * i));
        }
    }
}
