package dz.compos.piecesdz;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;

/** Stops the server stand-in (keeping its state) and starts it again on the same port, as a shop's outage. */
final class ServerOutage {
    /**
     * The process to stop once start() has run; before that, the one ShopServerProcess began.
     */
    private final ShopServerProcess server;
    private Process restarted;
    /**
     * Written by stop() and read by start(), so start() needs a prior stop().
     */
    private File state;
    boolean down;

    ServerOutage(ShopServerProcess server) {
        this.server = server;
    }

    static JSONObject state(ShopServerProcess server) throws Exception {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                new URL(server.origin + "/admin/state").openStream(), StandardCharsets.UTF_8))) {
            StringBuilder sb = new StringBuilder();
            for (String l; (l = in.readLine()) != null; ) sb.append(l);
            return new JSONObject(sb.toString());
        }
    }

    /** Makes the running server answer 503 to one path (null: to none again), as a partial outage. */
    static void outage(ShopServerProcess server, String path) throws Exception {
        server.admin("/admin/outage" + (path == null ? "" : "?path=" + path));
    }

    void stop() throws Exception {
        stop(false);
    }

    /** Stops the server; with revoke, it comes back having revoked every device (as the shop's admin may). */
    void stop(boolean revoke) throws Exception {
        // The state is read over HTTP, so it has to be saved while the server is still up, before
        // the process is destroyed.
        state = File.createTempFile("shop-state", ".json");
        JSONObject saved = state(server);
        JSONObject devices = saved.getJSONObject("devices");
        // revoke is part of the loop condition, so without it no device is touched; with it every
        // device gets "revoked": true.
        for (java.util.Iterator<String> it = devices.keys(); revoke && it.hasNext(); ) devices.getJSONObject(it.next()).put("revoked", true);
        Files.writeString(state.toPath(), saved.toString());
        // After a restart the live process is the restarted one, not the first.
        Process p = restarted != null ? restarted : server.process;
        p.destroy();
        // Waits for the exit so "down" is only set once the process is gone.
        p.waitFor();
        down = true;
    }

    void start() throws Exception {
        String port = server.origin.substring(server.origin.lastIndexOf(':') + 1);
        // Up to 50 tries 200 ms apart, about 10 s in all. A try whose process ends without
        // printing LISTENING reaches end of stream and tries again.
        for (int attempt = 0; attempt < 50; attempt++) {
            restarted = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", "target/test-classes",
                    "shopstub.ShopServer", "--port", port, "--state", state.getPath(),
                    "--keystore", "target/server-cert/server.p12", "--storepass", "changeit")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            BufferedReader out = new BufferedReader(new InputStreamReader(restarted.getInputStream(), StandardCharsets.UTF_8));
            for (String line; (line = out.readLine()) != null; ) if (line.startsWith("LISTENING ")) {
                down = false;
                return;
            }
            Thread.sleep(200); // the port is not free yet
        }
        throw new IllegalStateException("server stand-in did not restart");
    }

    /**
     * Ends only a restarted process.
     */
    void end() {
        if (restarted != null) restarted.destroy();
    }
}
