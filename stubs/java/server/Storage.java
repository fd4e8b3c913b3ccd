package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The storage half of the replacement server: what the com.qiniu Android SDK (7.3.15) talks to, on the same
 * port as the API. State in memory.
 *
 * Upload token (issued through /Upload/Token): "ak:sign:policy", policy = urlsafe base64 (with padding) of
 * {"scope":"<bucket>","deadline":<epoch s>,"returnBody":"<template>"}, sign = urlsafe base64 of
 * HMAC-SHA1(secret, policy). The SDK's UpToken.parse splits the token on ':' and needs exactly 3 parts, the
 * third decoding to JSON with a non-empty "scope" and a non-zero optInt "deadline"; nothing else is checked
 * on the device. Here a token is accepted only if this storage issued it and its deadline has not passed.
 *
 * Uploads:
 * - form upload: POST / multipart/form-data, fields token, key, file, and the SDK's crc32 and x:... params;
 * - chunked upload (files over the SDK's 4 MB putThreshold), "Authorization: UpToken <token>":
 *   POST /mkblk/<blockSize>, POST /bput/<ctx>/<offset> (body = chunk) answer {"ctx","crc32","offset",...};
 *   POST /mkfile/<size>[/key/<b64>][/mimeType/<b64>][/fname/<b64>][/x:name/<b64>] (body = ctx list).
 * A finished upload is answered with the policy's returnBody, its $(bucket) $(key) $(mimeType) $(fsize)
 * $(fname) $(x:name) filled from the upload, Content-Type application/json and an X-Reqid header: the SDK's
 * ResponseInfo.isOK() needs status 200, no error (Client sets one when the content type is not
 * application/json) and a reqId or a JSON body; without X-Reqid a reply counts as "not from qiniu".
 * Errors answer Qiniu's way: a status (401 bad token, 614 file exists, 406 crc32 mismatch, 701 bad ctx, ...)
 * and {"error":"..."}.
 * Files are served by GET /file/<url-encoded key> with their mime type.
 */
final class Storage {

    static final String ACCESS_KEY = "replacement-ak";
    static final String RETURN_BODY =
            "{\"bucket\":\"$(bucket)\",\"key\":\"$(key)\",\"mimeType\":\"$(mimeType)\",\"fileSize\":$(fsize)}";
    private static final long TOKEN_SECONDS = 3600;

    static final class Stored {
        final String bucket, key, mimeType;
        final byte[] data;

        Stored(String bucket, String key, String mimeType, byte[] data) {
            this.bucket = bucket;
            this.key = key;
            this.mimeType = mimeType;
            this.data = data;
        }
    }

    /** An upload refused the storage service's way: HTTP status plus {"error":message}. */
    static final class Reject extends RuntimeException {
        final int status;

        Reject(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final String baseUrl;
    private final SecureRandom random = new SecureRandom();
    private final byte[] secret = new byte[20];
    private final Map<String, String> issued = new ConcurrentHashMap<>(); // token -> uid it was issued to
    private final Map<String, Stored> files = new ConcurrentHashMap<>(); // key -> file
    private final Map<String, ByteArrayOutputStream> blocks = new ConcurrentHashMap<>(); // ctx -> block

    Storage(String baseUrl) {
        this.baseUrl = baseUrl;
        random.nextBytes(secret);
    }

    String issueToken(String bucket, String uid) {
        JsonObject policy = ReplacementServer.obj("scope", bucket,
                "deadline", System.currentTimeMillis() / 1000 + TOKEN_SECONDS, "returnBody", RETURN_BODY);
        String encoded = b64(policy.toString().getBytes(StandardCharsets.UTF_8));
        String token = ACCESS_KEY + ":" + b64(hmac(encoded)) + ":" + encoded;
        issued.put(token, uid);
        return token;
    }

    String fileUrl(String key) {
        try {
            return baseUrl + "/file/" + URLEncoder.encode(key, "UTF-8").replace("+", "%20");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The URL of the file a returnBody (object, or its JSON text) names, or null when nothing was stored. */
    String urlOf(JsonElement returnBody) {
        try {
            if (returnBody != null && returnBody.isJsonPrimitive()) {
                returnBody = new JsonParser().parse(returnBody.getAsString());
            }
            if (returnBody == null || !returnBody.isJsonObject() || !returnBody.getAsJsonObject().has("key")) {
                return null;
            }
            String key = returnBody.getAsJsonObject().get("key").getAsString();
            return files.containsKey(key) ? fileUrl(key) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    Stored file(String key) {
        return files.get(key);
    }

    static boolean isUploadPath(String path) {
        return path.equals("/") || path.startsWith("/mkblk/") || path.startsWith("/bput/")
                || path.startsWith("/mkfile/");
    }

    /** POST to the upload host: a form upload at "/", or one step of a chunked upload. */
    void upload(HttpExchange ex, String path) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String reply;
        try {
            if (path.equals("/")) {
                reply = formUpload(body, ex.getRequestHeaders().getFirst("Content-Type"));
            } else {
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                JsonObject policy = policy(auth != null && auth.startsWith("UpToken ") ? auth.substring(8) : null);
                reply = chunked(path, body, policy);
            }
        } catch (Reject r) {
            send(ex, r.status, ReplacementServer.obj("error", r.getMessage()).toString());
            return;
        }
        send(ex, 200, reply);
    }

    private String formUpload(byte[] body, String contentType) {
        Map<String, Part> parts = multipart(body, contentType);
        JsonObject policy = policy(text(parts.get("token")));
        Part file = parts.get("file");
        if (file == null || file.fileName == null) {
            throw new Reject(400, "file not specified");
        }
        String crc = text(parts.get("crc32"));
        if (crc != null && !crc.isEmpty() && !crc.equals(String.valueOf(crc32(file.data)))) {
            throw new Reject(406, "crc32 not match");
        }
        Map<String, String> vars = new HashMap<>();
        for (Part p : parts.values()) {
            if (p.name.startsWith("x:")) {
                vars.put(p.name, text(p));
            }
        }
        vars.put("fname", file.fileName);
        return store(policy, text(parts.get("key")), file.contentType, file.data, vars);
    }

    private String chunked(String path, byte[] body, JsonObject policy) {
        String[] seg = path.substring(1).split("/");
        if (seg[0].equals("mkblk") || seg[0].equals("bput")) {
            String ctx;
            if (seg[0].equals("mkblk")) {
                ctx = ReplacementServer.hex(16);
                blocks.put(ctx, new ByteArrayOutputStream());
            } else {
                ctx = seg.length == 3 ? seg[1] : "";
                ByteArrayOutputStream block = blocks.get(ctx);
                if (block == null || !seg[2].equals(String.valueOf(block.size()))) {
                    throw new Reject(701, "bad ctx or offset");
                }
            }
            ByteArrayOutputStream block = blocks.get(ctx);
            block.write(body, 0, body.length);
            return ReplacementServer.obj("ctx", ctx, "checksum", "", "crc32", crc32(body), "offset", block.size(),
                    "host", baseUrl, "expired_at", policy.get("deadline").getAsLong()).toString();
        }
        if (!seg[0].equals("mkfile") || seg.length < 2) {
            throw new Reject(404, "no such upload call");
        }
        Map<String, String> vars = new HashMap<>();
        for (int i = 2; i + 1 < seg.length; i += 2) {
            vars.put(seg[i], new String(Base64.getUrlDecoder().decode(seg[i + 1]), StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        String ctxList = new String(body, StandardCharsets.UTF_8).trim();
        for (String ctx : ctxList.isEmpty() ? new String[0] : ctxList.split(",")) {
            ByteArrayOutputStream block = blocks.get(ctx.trim());
            if (block == null) {
                throw new Reject(701, "bad ctx");
            }
            all.write(block.toByteArray(), 0, block.size());
        }
        if (!seg[1].equals(String.valueOf(all.size()))) {
            throw new Reject(400, "file size does not match the blocks");
        }
        for (String ctx : ctxList.split(",")) {
            blocks.remove(ctx.trim());
        }
        return store(policy, vars.remove("key"), vars.remove("mimeType"), all.toByteArray(), vars);
    }

    /** The policy of a token this storage issued and that has not expired. */
    private JsonObject policy(String token) {
        if (token == null || token.isEmpty()) {
            throw new Reject(401, "token not specified");
        }
        String[] parts = token.split(":");
        if (parts.length != 3 || !issued.containsKey(token)) {
            throw new Reject(401, "bad token");
        }
        JsonObject policy = new JsonParser().parse(
                new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8)).getAsJsonObject();
        if (policy.get("deadline").getAsLong() < System.currentTimeMillis() / 1000) {
            throw new Reject(401, "expired token");
        }
        return policy;
    }

    /** Stores an upload and answers the policy's returnBody filled from it. */
    private String store(JsonObject policy, String key, String mimeType, byte[] data, Map<String, String> vars) {
        String scope = policy.get("scope").getAsString();
        String bucket = scope.contains(":") ? scope.substring(0, scope.indexOf(':')) : scope;
        if (key == null) {
            key = ReplacementServer.hex(12); // the service names an upload without a key itself
        }
        if (scope.contains(":") && !scope.substring(scope.indexOf(':') + 1).equals(key)) {
            throw new Reject(403, "key doesn't match with scope");
        }
        mimeType = mimeType(mimeType, key);
        Stored old = files.putIfAbsent(key, new Stored(bucket, key, mimeType, data));
        if (old != null && !Arrays.equals(old.data, data)) {
            throw new Reject(614, "file exists");
        }
        vars.put("bucket", bucket);
        vars.put("key", key);
        vars.put("mimeType", mimeType);
        Matcher m = Pattern.compile("\\$\\(([^)]+)\\)").matcher(policy.get("returnBody").getAsString());
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String value;
            if (m.group(1).equals("fsize")) {
                value = String.valueOf(data.length);
            } else {
                String quoted = new JsonPrimitive(vars.getOrDefault(m.group(1), "")).toString();
                value = quoted.substring(1, quoted.length() - 1);
            }
            m.appendReplacement(out, Matcher.quoteReplacement(value));
        }
        m.appendTail(out);
        return out.toString();
    }

    /** GET (or HEAD) /file/<key>. */
    void serve(HttpExchange ex, String key) throws IOException {
        Stored f = files.get(key);
        if (f == null) {
            ReplacementServer.send(ex, 404, "application/json; charset=utf-8",
                    "{\"error\":\"no such file\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        ReplacementServer.sendFile(ex, f.mimeType, f.data);
    }

    private static String mimeType(String sent, String key) {
        if (sent != null && !sent.isEmpty() && !sent.startsWith("application/octet-stream")) {
            return sent;
        }
        String ext = key.substring(key.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "mp4":
                return "video/mp4";
            case "mp3":
                return "audio/mpeg";
            case "amr":
                return "audio/amr";
            case "apk":
                return "application/vnd.android.package-archive";
            default:
                String guess = URLConnection.guessContentTypeFromName(key);
                return guess != null ? guess : "application/octet-stream";
        }
    }

    private void send(HttpExchange ex, int status, String json) throws IOException {
        ex.getResponseHeaders().set("X-Reqid", ReplacementServer.hex(8));
        ReplacementServer.send(ex, status, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    // ---- multipart/form-data ----

    static final class Part {
        String name, fileName, contentType;
        byte[] data;
    }

    private static String text(Part p) {
        return p == null ? null : new String(p.data, StandardCharsets.UTF_8);
    }

    static Map<String, Part> multipart(byte[] body, String contentType) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType == null ? "" : contentType);
        if (contentType == null || !contentType.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")
                || !b.find()) {
            throw new Reject(400, "multipart/form-data expected");
        }
        byte[] delimiter = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, Part> parts = new HashMap<>();
        int pos = indexOf(body, delimiter, 0);
        if (pos < 0) {
            throw new Reject(400, "bad multipart body");
        }
        pos += delimiter.length;
        while (pos + 1 < body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), pos);
            int end = headersEnd < 0 ? -1 : indexOf(body, next, headersEnd + 4);
            if (end < 0) {
                throw new Reject(400, "bad multipart body");
            }
            Part p = new Part();
            for (String line : new String(body, pos, headersEnd - pos, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = line.toLowerCase(Locale.ROOT);
                if (lower.startsWith("content-disposition:")) {
                    p.name = headerParam(line, "name");
                    p.fileName = headerParam(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    p.contentType = line.substring(13).trim();
                }
            }
            p.data = Arrays.copyOfRange(body, headersEnd + 4, end);
            if (p.name != null) {
                parts.put(p.name, p);
            }
            pos = end + next.length;
        }
        return parts;
    }

    private static String headerParam(String line, String name) {
        Matcher m = Pattern.compile("(?:^|;)\\s*" + name + "=\"([^\"]*)\"").matcher(line.substring(line.indexOf(':') + 1));
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- small helpers ----

    private static long crc32(byte[] data) {
        CRC32 c = new CRC32();
        c.update(data);
        return c.getValue();
    }

    private byte[] hmac(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret, "HmacSHA1"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String b64(byte[] data) {
        return Base64.getUrlEncoder().encodeToString(data);
    }
}
