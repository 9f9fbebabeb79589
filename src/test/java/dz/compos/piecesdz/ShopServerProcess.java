package dz.compos.piecesdz;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Runs the server stand-in (stubs/server) in its own process on 127.0.0.1, as the shop's server would be, and
 * asks it for pairing tokens through its loopback-only admin endpoint.
 */
final class ShopServerProcess {
    final Process process;
    final String origin;

    ShopServerProcess() throws Exception {
        this(new String[0]);
    }

    /** The same server with extra options, e.g. "--release-apk", file, "--release-code", "11". */
    ShopServerProcess(String... extra) throws Exception {
        String java = System.getProperty("java.home") + "/bin/java";
        // Port 0 lets the system pick a free port. The server prints "LISTENING <origin>" once it
        // is ready.
        List<String> cmd = new ArrayList<>(List.of(java, "-cp", "target/test-classes",
                "shopstub.ShopServer", "--port", "0", "--keystore", "target/server-cert/server.p12", "--storepass", "changeit"));
        cmd.addAll(List.of(extra));
        // Stderr is discarded, and stdout is only read up to the LISTENING line.
        process = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        String line;
        String found = null;
        // Stops at the first LISTENING line. substring(10) drops "LISTENING " (10 characters). If
        // the process ends first, found stays null.
        while ((line = out.readLine()) != null && found == null) {
            if (line.startsWith("LISTENING ")) found = line.substring(10).trim();
        }
        if (found == null) throw new IllegalStateException("server stand-in did not start");
        origin = found;
    }

    String pairLink() throws Exception {
        return admin("/admin/pair-token").getString("link");
    }

    /** POSTs to one of the stand-in's loopback-only admin paths and answers its JSON. */
    JSONObject admin(String pathAndQuery) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(origin + pathAndQuery).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        // Closing the empty body sends a POST with no content.
        conn.getOutputStream().close();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8))) {
            StringBuilder sb = new StringBuilder();
            for (String l; (l = in.readLine()) != null; ) sb.append(l);
            return new JSONObject(sb.toString());
        }
    }

    /**
     * Destroys the process without waiting for it to exit.
     */
    void stop() {
        process.destroy();
    }
}
