/*
 * Stand-in, on this machine (127.0.0.1, a free port), for the servers the app reaches: the LineageOS
 * download server (devices per version, changes per device in pages, nightly builds and their
 * SHA-256/SHA-1) with its devices.json, the Gerrit review server (a change, a revision's files and
 * commit), the LineageOS wiki's device YAML, and the older version's hosts (the CM changelog API, the
 * CM download page with its device spans and nightly table, the CM wiki's device pages). Every answer
 * is computed from the made-up data in stubs/data (lineage.json, cm.json, wiki/<codename>.yml).
 */
package com.privefen.cmchangelog.standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandInServer {

    /** The data's shape: lineage.json and cm.json. */
    static final class Lineage {
        int pageSize;
        List<String> unsupportedVersions;
        List<Device> devices;
        Map<String, List<String>> deviceProjects;
        List<Change> changes;
    }

    static final class Device {
        String model, oem, name;
        List<String> versions;
        List<List<String>> builds; // [version, yyyy-MM-dd]
    }

    static final class Change {
        int id;
        String project, subject, updated, owner, body, last_updated;
        Map<String, Integer> review;
        List<List<String>> comments; // [author, message]
        Map<String, int[]> files; // path -> [lines inserted, lines deleted]
        List<String> versions;
    }

    static final class Cm {
        Map<String, List<String>> versions, deviceProjects;
        Map<String, List<List<String>>> makers, builds; // maker -> [name, codename]; codename -> [version, date]
        List<Change> changes;
        Map<String, Map<String, String>> wiki;
    }

    private static final Gson GSON = new Gson();
    private static final String JSON = "application/json; charset=utf-8", TEXT = "text/plain; charset=utf-8",
            HTML = "text/html; charset=utf-8";
    private static final DateTimeFormatter GERRIT_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.000000000");

    private static String base;
    private static Path data;
    private static Lineage lineage;
    private static Cm cm;
    private static volatile boolean down;

    private StandInServer() {
    }

    /**
     * Starts the server once, points every cmchangelog.url.* property at it and returns its base URL.
     * The data folder is stubs/data under the working directory, or the property cmchangelog.standin.data.
     */
    public static synchronized String start() {
        if (base == null) {
            try {
                data = Paths.get(System.getProperty("cmchangelog.standin.data", "stubs/data")).toAbsolutePath();
                lineage = GSON.fromJson(read("lineage.json"), Lineage.class);
                cm = GSON.fromJson(read("cm.json"), Cm.class);
                lineage.changes.sort(Comparator.comparingLong((Change c) -> seconds(c.updated)).reversed());
                cm.changes.sort(Comparator.comparing((Change c) -> c.last_updated).reversed());
                HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                server.createContext("/", StandInServer::handle);
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "stand-in server");
                    t.setDaemon(true);
                    return t;
                }));
                server.start();
                base = "http://127.0.0.1:" + server.getAddress().getPort();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        System.setProperty("cmchangelog.url.download", base + "/download/");
        System.setProperty("cmchangelog.url.deviceInfos", base + "/download/devices.json");
        System.setProperty("cmchangelog.url.review", base + "/review/");
        System.setProperty("cmchangelog.url.wiki", base + "/wiki/%s.yml");
        System.setProperty("cmchangelog.url.cmApi", base + "/cm/api/");
        System.setProperty("cmchangelog.url.cmDownload", base + "/cm/download/");
        System.setProperty("cmchangelog.url.cmWiki", base + "/cm/wiki/");
        return base;
    }

    /** For the tests: while down, every request answers 503, as when the servers cannot be reached. */
    public static void setDown(boolean isDown) {
        down = isDown;
    }

    private static String read(String name) throws IOException {
        return new String(Files.readAllBytes(data.resolve(name)), StandardCharsets.UTF_8);
    }

    /** One answer: status, content type and body. */
    private static final class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, String body) {
            this(code, type, body.getBytes(StandardCharsets.UTF_8));
        }

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath(), query = exchange.getRequestURI().getQuery();
        Reply reply;
        try {
            reply = down ? new Reply(503, TEXT, "Service unavailable") : route(path, query == null ? "" : query);
        } catch (RuntimeException e) {
            reply = new Reply(500, TEXT, e.toString());
        }
        if (reply == null) {
            reply = new Reply(404, TEXT, "Not found: " + path);
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        exchange.getResponseBody().write(reply.body);
        exchange.close();
    }

    private static Reply route(String path, String query) {
        Matcher m;
        if (path.equals("/download/api/v1/devices")) {
            Map<String, List<String>> versions = new TreeMap<>();
            for (Device d : lineage.devices) {
                for (String v : d.versions) {
                    versions.computeIfAbsent(v, k -> new ArrayList<>()).add(d.model);
                }
            }
            return json(versions);
        } else if (path.equals("/download/devices.json")) {
            List<Object> infos = new ArrayList<>();
            for (Device d : lineage.devices) {
                infos.add(map("model", d.model, "oem", d.oem, "name", d.name));
            }
            return json(infos);
        } else if ((m = match("/download/api/v1/changes/([^/]+)/(-?\\d+)/?", path)) != null) {
            return changes(m.group(1), Long.parseLong(m.group(2)));
        } else if ((m = match("/download/api/v1/([^/]+)/([^/]+)/([^/]+)/?", path)) != null) {
            List<Object> builds = new ArrayList<>();
            Device d = device(m.group(1));
            if (d != null && m.group(2).equals("nightly")) {
                for (List<String> b : sortedBuilds(d)) {
                    String file = fileName(d, b);
                    builds.add(map("datetime", seconds(b.get(1) + " 00:00:00"), "filename", file, "romtype", "nightly",
                            "size", buildBytes(d, b).length, "url", base + "/download/builds/" + d.model + "/" + file,
                            "version", b.get(0)));
                }
            }
            return json(map("response", builds));
        } else if ((m = match("/download/builds/([^/]+)/([^/]+)", path)) != null) {
            Device d = device(m.group(1));
            for (List<String> b : d == null ? Collections.<List<String>>emptyList() : d.builds) {
                if (fileName(d, b).equals(m.group(2))) {
                    byte[] bytes = buildBytes(d, b);
                    return query.equals("sha256") ? new Reply(200, TEXT, hex("SHA-256", bytes))
                            : query.equals("sha1") ? new Reply(200, TEXT, hex("SHA-1", bytes))
                            : new Reply(200, "application/zip", bytes);
                }
            }
            return null;
        } else if ((m = match("/review/changes/(\\d+)(?:/revisions/([^/]+)/(files|commit))?/?", path)) != null) {
            return review(Integer.parseInt(m.group(1)), m.group(2), m.group(3));
        } else if ((m = match("/wiki/([A-Za-z0-9_-]+)\\.yml", path)) != null) {
            Path file = data.resolve("wiki").resolve(m.group(1) + ".yml");
            try {
                return Files.exists(file) ? new Reply(200, TEXT, Files.readAllBytes(file)) : new Reply(404, TEXT, "404: Not Found");
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        } else if ((m = match("/cm/api/devices/([^/]+)", path)) != null) {
            return json(cm.versions.getOrDefault(m.group(1), new ArrayList<String>()));
        } else if ((m = match("/cm/api/changes/([^/]+)/([^/]+)", path)) != null) {
            String version = m.group(1), device = m.group(2);
            List<Object> changes = new ArrayList<>();
            for (Change c : cm.changes) {
                if (c.versions.contains(version) && cm.versions.getOrDefault(version, Collections.<String>emptyList()).contains(device)
                        && appliesTo(cm.deviceProjects, c, device)) {
                    changes.add(map("id", c.id, "project", c.project, "subject", c.subject,
                            "last_updated", c.last_updated + ".000000000"));
                }
            }
            return json(changes);
        } else if (path.equals("/cm/download/")) {
            return new Reply(200, HTML, query.isEmpty() ? cmDeviceList() : cmNightlies(query));
        } else if ((m = match("/cm/wiki/([^/]+)_Info", path)) != null) {
            return cmWiki(m.group(1));
        }
        return null;
    }

    /** A page of at most pageSize changes of the device ("all" for every device) updated at or before before (-1: newest). */
    private static Reply changes(String codename, long before) {
        Device device = device(codename);
        if (!codename.equals("all") && device == null) {
            return new Reply(404, JSON, GSON.toJson(map("error", "Specified device not supported")));
        } else if (device != null && lineage.unsupportedVersions.containsAll(device.versions)) {
            return new Reply(404, JSON, GSON.toJson(map("error", "Specified LineageOS version not supported")));
        }
        List<Object> page = new ArrayList<>();
        long last = 0;
        for (Change c : lineage.changes) {
            long updated = seconds(c.updated);
            if (page.size() < lineage.pageSize && (before == -1 || updated <= before)
                    && (device == null || appliesTo(lineage.deviceProjects, c, device.model))) {
                // Gerrit shows a change's page at /c/<number>, but route has no path for
                // /review/c/, so opening this url here answers 404.
                page.add(map("url", base + "/review/c/" + c.id, "project", c.project, "subject", c.subject,
                        "updated", updated, "id", c.id));
                last = updated;
            }
        }
        return json(map("last", last, "res", page));
    }

    /** Gerrit: the change (revision null), or the files or commit of its current revision. */
    private static Reply review(int id, String revision, String what) {
        Change c = null;
        for (Change each : lineage.changes) {
            c = each.id == id ? each : c;
        }
        String current = hex("SHA-1", String.valueOf(id).getBytes(StandardCharsets.UTF_8));
        // The revision's hash is a digest of the change number, not of a commit as in Gerrit, and
        // only that exact hash matches here; Gerrit also takes "current" or a patch set number as
        // the revision, which this server answers with 404.
        if (c == null || (revision != null && !revision.equals(current))) {
            return new Reply(404, TEXT, "Not found: " + id);
        }
        String message = c.subject + "\n\n" + (c.body == null ? "" : c.body + "\n\n") + "Change-Id: I"
                + hex("SHA-1", ("change " + id).getBytes(StandardCharsets.UTF_8)) + "\n";
        Object body;
        if ("files".equals(what)) {
            Map<String, Object> files = new TreeMap<>();
            files.put("/COMMIT_MSG", map("status", "A", "lines_inserted", message.split("\n").length + 6));
            for (Map.Entry<String, int[]> f : c.files.entrySet()) {
                Map<String, Object> counts = new LinkedHashMap<>();
                if (f.getValue()[0] > 0) {
                    counts.put("lines_inserted", f.getValue()[0]);
                }
                if (f.getValue()[1] > 0) {
                    counts.put("lines_deleted", f.getValue()[1]);
                }
                files.put(f.getKey(), counts);
            }
            body = files;
        } else if ("commit".equals(what)) {
            Object author = map("name", c.owner, "date", date(seconds(c.updated) - 86400));
            body = map("commit", current, "author", author, "committer", author, "subject", c.subject, "message", message);
        } else {
            // Messages: the upload, one per vote, the data's comments, then the merge, an hour apart.
            List<String[]> texts = new ArrayList<>();
            texts.add(new String[]{c.owner, "Uploaded patch set 1."});
            List<Object> voters = new ArrayList<>();
            String merger = c.owner;
            for (Map.Entry<String, Integer> vote : c.review.entrySet()) {
                voters.add(map("name", vote.getKey(), "value", vote.getValue()));
                texts.add(new String[]{vote.getKey(), "Patch Set 1: Code-Review" + (vote.getValue() > 0 ? "+" : "") + vote.getValue()});
                merger = vote.getValue() == 2 && merger.equals(c.owner) ? vote.getKey() : merger;
            }
            for (List<String> comment : c.comments == null ? Collections.<List<String>>emptyList() : c.comments) {
                texts.add(new String[]{comment.get(0), "Patch Set 1:\n\n" + comment.get(1)});
            }
            texts.add(new String[]{merger, "Change has been successfully merged by " + merger});
            List<Object> messages = new ArrayList<>();
            for (int i = 0; i < texts.size(); i++) {
                messages.add(map("author", map("name", texts.get(i)[0]), "message", texts.get(i)[1],
                        "date", date(seconds(c.updated) - 3600L * (texts.size() - 1 - i)), "_revision_number", 1));
            }
            // Gerrit leaves messages, labels with every vote and current_revision out of a change
            // unless the request's o= options ask for them; here the query is never passed in, so
            // they always come.
            body = map("_number", id, "project", c.project, "subject", c.subject, "status", "MERGED",
                    "updated", date(seconds(c.updated)), "owner", map("name", c.owner), "current_revision", current,
                    "revisions", map(current, map("_number", 1)),
                    "labels", map("Code-Review", map("all", voters)), "messages", messages);
        }
        return new Reply(200, JSON, ")]}'\n" + GSON.toJson(body));
    }

    /** The CM download page: a maker heading span, then a span "Name (codename)" for each of its devices. */
    private static String cmDeviceList() {
        StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html><head><title>CyanogenMod Downloads</title></head><body>\n<ul>\n");
        for (Map.Entry<String, List<List<String>>> maker : cm.makers.entrySet()) {
            html.append("<li><span>").append(esc(maker.getKey())).append("</span><ul>\n");
            for (List<String> d : maker.getValue()) {
                html.append("<li><a href=\"/?device=").append(esc(d.get(1))).append("\"><span>").append(esc(d.get(0)))
                        .append(" (").append(esc(d.get(1))).append(")</span></a></li>\n");
            }
            html.append("</ul></li>\n");
        }
        return html.append("</ul>\n</body></html>\n").toString();
    }

    /** The CM download page of ?device=x&type=nightly: a table of the device's nightlies, newest first. */
    private static String cmNightlies(String query) {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : query.split("&")) {
            params.put(pair.split("=", 2)[0], pair.contains("=") ? pair.split("=", 2)[1] : "");
        }
        String device = params.getOrDefault("device", "");
        List<List<String>> builds = new ArrayList<>(cm.builds.getOrDefault(device, Collections.<List<String>>emptyList()));
        builds.sort(Comparator.comparing((List<String> b) -> b.get(1)).reversed());
        StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html><head><title>CyanogenMod Downloads: ")
                .append(esc(device)).append("</title></head><body>\n<table>\n<tr><th>Type</th><th>File</th><th>Device</th><th>Added</th></tr>\n");
        for (List<String> b : "nightly".equals(params.get("type")) ? builds : Collections.<List<String>>emptyList()) {
            String file = "cm-" + b.get(0) + "-" + b.get(1).substring(0, 10).replace("-", "") + "-NIGHTLY-" + device + ".zip";
            long job = (seconds(b.get(1)) - seconds("2016-01-01 00:00:00")) / 3600;
            html.append("<tr><td>nightly</td><td> <a href=\"/get/jenkins/").append(job).append('/').append(file).append("\">")
                    .append(file).append("</a></td><td>").append(esc(device)).append("</td><td>").append(b.get(1)).append("</td></tr>\n");
        }
        return html.append("</table>\n</body></html>\n").toString();
    }

    /** The CM wiki's page {Codename}_Info: a table row for each key of the device's data. */
    private static Reply cmWiki(String name) {
        for (Map.Entry<String, Map<String, String>> device : cm.wiki.entrySet()) {
            String codename = device.getKey();
            if ((codename.substring(0, 1).toUpperCase() + codename.substring(1)).equals(name)) {
                StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html><head><title>").append(esc(name))
                        .append(" Info - CyanogenMod</title></head><body>\n<table class=\"deviceinfo\">\n<tr><th>Codename</th><td>")
                        .append(esc(codename)).append("</td></tr>\n");
                for (Map.Entry<String, String> row : device.getValue().entrySet()) {
                    html.append("<tr><th>").append(esc(row.getKey())).append("</th><td>").append(esc(row.getValue())).append("</td></tr>\n");
                }
                return new Reply(200, HTML, html.append("</table>\n</body></html>\n").toString());
            }
        }
        return new Reply(404, HTML, "<html><body>There is currently no text in this page.</body></html>");
    }

    private static Device device(String codename) {
        for (Device d : lineage.devices) {
            if (d.model.equals(codename)) {
                return d;
            }
        }
        return null;
    }

    /** A change of a device project applies to that project's devices; any other change to every device. */
    private static boolean appliesTo(Map<String, List<String>> deviceProjects, Change c, String codename) {
        List<String> devices = deviceProjects.get(c.project);
        return devices == null || devices.contains(codename);
    }

    private static List<List<String>> sortedBuilds(Device d) {
        List<List<String>> builds = new ArrayList<>(d.builds);
        builds.sort(Comparator.comparing((List<String> b) -> b.get(1)));
        return builds;
    }

    private static String fileName(Device d, List<String> build) {
        return "lineage-" + build.get(0) + "-" + build.get(1).replace("-", "") + "-nightly-" + d.model + "-signed.zip";
    }

    /** A build's bytes: a short text naming it. */
    private static byte[] buildBytes(Device d, List<String> build) {
        // Not a zip archive, unlike the download server's builds, though the builds route serves
        // it as application/zip, so opening it as a zip fails; the listing's size and the ?sha256
        // and ?sha1 digests all come from these same bytes, so they agree with what a download
        // returns.
        return ("LineageOS " + build.get(0) + " nightly build for the " + d.oem + " " + d.name + " (" + d.model
                + "), built " + build.get(1) + "\n").getBytes(StandardCharsets.UTF_8);
    }

    private static long seconds(String utc) {
        return LocalDateTime.parse(utc.replace(' ', 'T')).toEpochSecond(ZoneOffset.UTC);
    }

    private static String date(long seconds) {
        return LocalDateTime.ofEpochSecond(seconds, 0, ZoneOffset.UTC).format(GERRIT_DATE);
    }

    private static String hex(String algorithm, byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Matcher match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static Reply json(Object body) {
        return new Reply(200, JSON, GSON.toJson(body));
    }
}
