/*
 * Replacement, on this machine, for the remote hosts that the app talks to and that can't be had
 * here: the config page (radio-data.example), the image host (www.imagehost.example), the store
 * page (play.google.com) and the sample stations' stream host (stream.radio.example) over http
 * (port 80) and https (port 443), the library list page of glb_getWdata's type 2
 * (library-list.example), and pool.ntp.org over NTP (UDP port 123) with this machine's
 * clock. It serves the files of a folder (the argument, stubs/www by default) by host name and
 * path: <folder>/<host>/<path>; the query string is not read. The app's URLs stay as written: the
 * JVM finds these hosts on the loopback through -Djdk.net.hosts.file=stubs/hosts, and trusts the
 * self-signed certificate that the build makes (target/stub-hosts.p12) through
 * -Djavax.net.ssl.trustStore=target/stub-trust.p12. It runs as a process of its own, from the
 * project's folder: java -cp target/classes stubhosts.HostReplacement [folder]; it prints "ready"
 * once it serves. Ports under 1024 need root, as this machine's sessions and CI have.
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

    public static void main(String[] args) throws Exception {
        File root = new File(args.length > 0 ? args[0] : "stubs/www");
        InetAddress loopback = InetAddress.getLoopbackAddress();
        HttpHandler files = exchange -> serve(root, exchange);
        HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
        http.createContext("/", files);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(new File("target/stub-hosts.p12"))));
        https.createContext("/", files);
        DatagramSocket ntp = new DatagramSocket(new InetSocketAddress(loopback, 123));
        http.start();
        https.start();
        System.out.println("ready");
        answerNtp(ntp);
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
    private static void answerNtp(DatagramSocket ntp) throws IOException {
        byte[] buffer = new byte[48];
        while (true) {
            DatagramPacket request = new DatagramPacket(buffer, buffer.length);
            ntp.receive(request);
            System.arraycopy(buffer, 40, buffer, 24, 8);
            // Answers as an NTP version 3 server at stratum 1, leaving root delay, dispersion and
            // reference fields as the client sent them, which pool.ntp.org fills in.
            buffer[0] = (3 << 3) | 4;
            buffer[1] = 1;
            long now = System.currentTimeMillis();
            // Both stamps are the same instant, so the client sees no time spent on the server.
            writeTimeStamp(buffer, 32, now);
            writeTimeStamp(buffer, 40, now);
            ntp.send(new DatagramPacket(buffer, buffer.length, request.getSocketAddress()));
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
