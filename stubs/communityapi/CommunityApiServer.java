/*
 * Every request under /api/v1 goes to one synchronized handler, which splits the path on "/" and
 * picks register, login, token issue, upload, link or file fetch by the HTTP method, the segment
 * count and the segment names; a runtime error from bad JSON or a non-numeric id becomes a 400.
 * Members, their auth codes, their links and the uploaded files are kept only in this object's
 * fields, and a member's id is its position in the list counting from 1, so ids never change.
 * Linking needs an auth code that /auth_codes issued to the first member, so a caller must
 * register, then fetch a code, then link.
 */
package communityapi;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the community web API that the app calls at Constants' URLs, which cannot be
 * reached from here. It serves HTTPS on a loopback port with the key that android-prepare.sh makes,
 * and keeps members, their auth codes, their links and the uploaded files in memory:
 * POST /users, /users/login, /auth_codes, /files, /users/{id}/links/{otherId}; GET /files/{name}.
 */
public class CommunityApiServer {

    private static final String API = "/api/v1";
    private static final char[] KEY_PASSWORD = "changeit".toCharArray();

    private final HttpsServer server;
    private final List<Member> members = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Gson gson = new Gson();

    private static class Member {
        final int id;
        final String code;
        final JsonObject user;
        final Set<String> tokens = new LinkedHashSet<>();
        final Set<Member> links = new LinkedHashSet<>();

        Member(int id, String code, JsonObject user) {
            this.id = id;
            this.code = code;
            this.user = user;
        }
    }

    private CommunityApiServer(String keyStorePath) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStorePath)) {
            keyStore.load(in, KEY_PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, KEY_PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext(API + "/", this::handle);
        server.start();
    }

    /** Starts the server on a free loopback port with the PKCS12 key store at keyStorePath. */
    public static CommunityApiServer start(String keyStorePath) throws Exception {
        return new CommunityApiServer(keyStorePath);
    }

    /** The address to put in the app's BASE_URL (the app's HTTP library refuses IP literals). */
    public String url() {
        return "https://localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring(API.length()).split("/");
        byte[] body = exchange.getRequestBody().readAllBytes();
        try {
            if (exchange.getRequestMethod().equals("GET")) {
                byte[] file = path.length == 3 && path[1].equals("files") ? files.get(path[2]) : null;
                reply(exchange, file == null ? 404 : 200, file);
            } else if (path.length == 2 && path[1].equals("users")) {
                register(exchange, json(body));
            } else if (path.length == 3 && path[1].equals("users") && path[2].equals("login")) {
                login(exchange, json(body));
            } else if (path.length == 2 && path[1].equals("auth_codes")) {
                issueToken(exchange, json(body));
            } else if (path.length == 2 && path[1].equals("files")) {
                upload(exchange, body);
            } else if (path.length == 5 && path[1].equals("users") && path[3].equals("links")) {
                link(exchange, Integer.parseInt(path[2]), Integer.parseInt(path[4]), json(body));
            } else {
                reply(exchange, 404, null);
            }
        } catch (RuntimeException malformed) {
            reply(exchange, 400, null);
        }
    }

    /**
     * Body: {"auth_code": access code, "user": profile}. Replies {"id": new member's id}, or 409
     * when a member already has that email.
     */
    private void register(HttpExchange exchange, JsonObject request) throws IOException {
        JsonObject user = request.getAsJsonObject("user");
        String code = text(request, "auth_code");
        if (user == null || code == null || text(user, "email") == null) {
            reply(exchange, 400, null);
            return;
        }
        for (Member member : members) {
            if (text(user, "email").equals(text(member.user, "email"))) {
                reply(exchange, 409, null);
                return;
            }
        }
        Member member = new Member(members.size() + 1, code, user);
        user.addProperty("id", member.id);
        members.add(member);
        JsonObject answer = new JsonObject();
        answer.addProperty("id", member.id);
        reply(exchange, 200, answer);
    }

    /** Body: {"email", "code"}. Replies {"profile": member, "contacts": [linked members]}. */
    private void login(HttpExchange exchange, JsonObject request) throws IOException {
        Member member = find(text(request, "email"), text(request, "code"));
        if (member == null) {
            reply(exchange, 401, null);
            return;
        }
        JsonArray contacts = new JsonArray();
        for (Member contact : member.links) {
            contacts.add(contact.user);
        }
        JsonObject answer = new JsonObject();
        answer.add("profile", member.user);
        answer.add("contacts", contacts);
        reply(exchange, 200, answer);
    }

    /** Body: {"code": access code, "email"}. Replies {"code": a new auth code for that member}. */
    private void issueToken(HttpExchange exchange, JsonObject request) throws IOException {
        Member member = find(text(request, "email"), text(request, "code"));
        if (member == null) {
            reply(exchange, 401, null);
            return;
        }
        String token = UUID.randomUUID().toString();
        member.tokens.add(token);
        JsonObject answer = new JsonObject();
        answer.addProperty("code", token);
        reply(exchange, 200, answer);
    }

    /** Body: {"authCode": an auth code issued to member id, ...}. Links the two both ways. */
    private void link(HttpExchange exchange, int id, int otherId, JsonObject request) throws IOException {
        Member member = byId(id);
        Member other = byId(otherId);
        if (member == null || other == null) {
            reply(exchange, 404, null);
        } else if (!member.tokens.contains(text(request, "authCode"))) {
            reply(exchange, 403, null);
        } else {
            member.links.add(other);
            other.links.add(member);
            reply(exchange, 201, null);
        }
    }

    /**
     * Multipart form with the file part "thumbnail" and the parameter "authCode". Replies
     * {"filename": name the file is served under}, or {"error": why}.
     */
    private void upload(HttpExchange exchange, byte[] body) throws IOException {
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String boundary = "--" + contentType.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
        // ISO-8859-1 maps each byte to one char, so the file's bytes come back unchanged.
        String form = new String(body, StandardCharsets.ISO_8859_1);
        String authCode = null;
        String fileName = null;
        byte[] file = null;
        for (String part : form.split(boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, part.lastIndexOf("\r\n"));
            if (headers.contains("name=\"authCode\"")) {
                authCode = content.isEmpty() ? null : content;
            } else if (headers.contains("name=\"thumbnail\"")) {
                fileName = headers.replaceFirst("(?s).*filename=\"([^\"]*)\".*", "$1");
                file = content.getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        JsonObject answer = new JsonObject();
        if (authCode == null || file == null) {
            answer.addProperty("error", authCode == null ? "authCode is required" : "thumbnail is required");
        } else {
            String name = (files.size() + 1) + "_" + fileName.replaceAll("[^A-Za-z0-9._-]", "");
            files.put(name, file);
            answer.addProperty("filename", name);
        }
        reply(exchange, 200, answer);
    }

    private Member find(String email, String code) {
        for (Member member : members) {
            if (member.code.equals(code) && email != null && email.equals(text(member.user, "email"))) {
                return member;
            }
        }
        return null;
    }

    private Member byId(int id) {
        return id >= 1 && id <= members.size() ? members.get(id - 1) : null;
    }

    private static JsonObject json(byte[] body) {
        return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The string at key, or null when it is missing, null or empty. */
    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() || value.getAsString().isEmpty() ? null : value.getAsString();
    }

    private void reply(HttpExchange exchange, int status, Object body) throws IOException {
        byte[] bytes = body instanceof byte[] ? (byte[]) body
                : body == null ? null : gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", body instanceof byte[] ? "application/octet-stream" : "application/json");
        exchange.sendResponseHeaders(status, bytes == null ? -1 : bytes.length);
        if (bytes != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }
}
