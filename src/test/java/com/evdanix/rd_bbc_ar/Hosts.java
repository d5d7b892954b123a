/*
 * Starts stubhosts.HostReplacement from target/classes in a separate JVM, launched with the same
 * java binary, serving the given folder. stderr is merged into stdout, and startup succeeds only
 * when the first line is "ready". close() destroys the process and waits for it to exit.
 */
package com.evdanix.rd_bbc_ar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/** Runs the remote hosts' replacement (stubs/) as a process of its own, serving a folder. */
class Hosts implements AutoCloseable {
    private final Process process;

    Hosts(String folder) throws IOException {
        String java = ProcessHandle.current().info().command().get();
        process = new ProcessBuilder(java, "-cp", "target/classes", "stubhosts.HostReplacement", folder)
                .redirectErrorStream(true).start();
        // readLine blocks until a line arrives; if the process ends first it returns null, and the
        // message then shows "null".
        String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        if (!"ready".equals(line)) {
            process.destroy();
            throw new IOException("the host replacement did not start: " + line);
        }
    }

    @Override
    public void close() throws InterruptedException {
        process.destroy();
        process.waitFor();
    }
}
