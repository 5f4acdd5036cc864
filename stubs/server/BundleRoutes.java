// Stand-in for the RN bundle tree's servers (skytree atlas and its CDN), which can't be had here; part of the
// server stand-in (ShopServer.java loads this file for its route skytree/atlas/getBundle).
// The bundles are the rows of bundles.tsv: each row's text is zipped at start as index.android.bundle (no JS engine
// runs here, so any text will do) and the zip's MD5 is computed. The bundle list answers, for the app and the module
// names asked, the rows whose branch and native API level fit; the zips are served over HTTP on CDN_PORT of the
// same host name (bundle.example, stubs/server/hosts).
// Only JDK types cross to ShopServer: it hands in the request's parameters and writes the map answered as JSON.

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class BundleRoutes implements Function<Map<String, String>, Object> {
    static final int CDN_PORT = 8490;
    static final String CDN_HOST = "bundle.example";

    /** one bundle of bundles.tsv, with its zip */
    static final class Bundle {
        String appKey, module, moduleId, version, branch, moduleMapVersion, description;
        int maxNativeApiLevel, maxCommonJSApiLevel, updateType;
        boolean residentMemory;
        byte[] zip;
        String md5;
        String path;
    }

    final List<Bundle> bundles = new ArrayList<>();
    final Map<String, Bundle> byPath = new LinkedHashMap<>();
    final AtomicLong traces = new AtomicLong();

    public BundleRoutes(Path dataDir) throws Exception {
        for (String line : Files.readAllLines(dataDir.resolve("bundles.tsv"), StandardCharsets.UTF_8)) {
            if (line.startsWith("#") || line.isBlank()) {
                continue;
            }
            String[] c = line.split("\t", -1);
            Bundle b = new Bundle();
            b.appKey = c[0];
            b.module = c[1];
            b.moduleId = c[2];
            b.version = c[3];
            b.branch = c[4];
            b.maxNativeApiLevel = Integer.parseInt(c[5]);
            b.maxCommonJSApiLevel = Integer.parseInt(c[6]);
            b.moduleMapVersion = c[7];
            b.updateType = Integer.parseInt(c[8]);
            b.residentMemory = Boolean.parseBoolean(c[9]);
            b.description = c[10];
            b.zip = zip("index.android.bundle", c[11].getBytes(StandardCharsets.UTF_8));
            b.md5 = md5(b.zip);
            b.path = "/rn/" + b.appKey + "/" + b.module + "-" + b.version + "-" + b.branch + ".zip";
            bundles.add(b);
            byPath.put(b.path, b);
        }
        try {
            HttpServer cdn = HttpServer.create(new InetSocketAddress("127.0.0.1", CDN_PORT), 0);
            cdn.createContext("/rn/", ex -> {
                Bundle b = byPath.get(ex.getRequestURI().getPath());
                byte[] body = b != null ? b.zip : "no such bundle".getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", b != null ? "application/zip" : "text/plain");
                ex.sendResponseHeaders(b != null ? 200 : 404, body.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(body);
                }
            });
            cdn.start();
        } catch (IOException e) {
            // another copy of the server stand-in serves the zips already
            System.out.println("bundle CDN not started on " + CDN_PORT + ": " + e);
        }
    }

    /**
     * The bundle list (POST JSON appKey, platform, branch, moduleNames, maxNativeApiLevel, rnEngineVersion):
     * for each module asked, the newest bundle of that app and branch (master when none is asked)
     * that the app's native API level can run.
     */
    @Override
    public Object apply(Map<String, String> q) {
        String appKey = q.getOrDefault("appKey", "");
        String branch = q.getOrDefault("branch", "");
        if (branch.isEmpty() || branch.equals("null")) {
            branch = "master";
        }
        int level = parseInt(q.get("maxNativeApiLevel"));
        List<String> names = names(q.get("moduleNames"));
        List<Object> modules = new ArrayList<>();
        for (String name : names) {
            // the newest fitting bundle: rows go oldest first
            Bundle b = null;
            for (Bundle row : bundles) {
                if (row.appKey.equals(appKey) && row.module.equals(name) && row.branch.equals(branch) && row.maxNativeApiLevel <= level) {
                    b = row;
                }
            }
            if (b != null) {
                modules.add(row("moduleId", b.moduleId, "moduleName", b.module, "version", b.version,
                        "description", b.description, "branch", b.branch, "moduleMapVersion", b.moduleMapVersion,
                        "makeTime", "", "urlcdn", "http://" + CDN_HOST + ":" + CDN_PORT + b.path, "urlmd5", b.md5,
                        "maxNativeApiLevel", b.maxNativeApiLevel, "maxCommonJSApiLevel", b.maxCommonJSApiLevel,
                        "updateType", b.updateType, "residentMemory", b.residentMemory));
            }
        }
        String traceId = Long.toHexString(System.currentTimeMillis()) + "-" + traces.incrementAndGet();
        if (appKey.isEmpty()) {
            return row("code", 400, "message", "no appKey", "traceId", traceId);
        }
        return row("code", 0, "message", "ok", "traceId", traceId, "data", row("appKey", appKey,
                "platform", q.getOrDefault("platform", "android"), "maxNativeApiLevel", level,
                "rnEngineVersion", parseInt(q.get("rnEngineVersion")), "modules", modules));
    }

    /** the module names as ShopServer hands on a JSON array: "[common, mstd]" */
    static List<String> names(String list) {
        List<String> names = new ArrayList<>();
        if (list == null) {
            return names;
        }
        for (String n : Arrays.asList(list.replaceAll("^\\[|\\]$", "").split(","))) {
            if (!n.trim().isEmpty()) {
                names.add(n.trim().replaceAll("^\"|\"$", ""));
            }
        }
        return names;
    }

    static int parseInt(String s) {
        try {
            return (int) Double.parseDouble(s);
        } catch (Exception e) {
            return 0;
        }
    }

    static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put(String.valueOf(kv[i]), kv[i + 1]);
        }
        return m;
    }

    /** a zip of one entry, with a fixed time so that its MD5 stays the same from start to start */
    static byte[] zip(String name, byte[] content) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            ZipEntry e = new ZipEntry(name);
            e.setTime(315532800000L);
            out.putNextEntry(e);
            out.write(content);
            out.closeEntry();
        }
        return bytes.toByteArray();
    }

    static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
