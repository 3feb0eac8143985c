package cabinet.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the admin cabinet's REST server (the other side of
 * com.zenravel.esmartconfigurator.restapi.ECRestServiceDescription), which cannot be had: a small
 * in-memory server on the loopback interface, under /api/. It keeps admin accounts with e-mail
 * confirmation, login tokens (Authorization: Bearer), password reset and change, the profile with
 * its avatar (fetched by its hash) and logout. The mails it would send (confirmation and reset links
 * in the forms the app's nav graphs declare) are written as text files into an outbox folder.
 * Errors are JSON bodies shaped like MessageResult ({"text", "code", "type"}).
 * Issue 6 adds the cards/clients endpoints in the same way (one handler branch per route).
 * Run: CabinetServer.start(port) / stop(), or main(port [outbox]); the outbox defaults to target/outbox.
 */
public final class CabinetServer {

    private static final class Account {
        String firstName, middleName, lastName, email, phone, password, avatarHash;
        String confirmationToken, resetToken;
        boolean confirmed;
    }

    private static final class Failure extends Exception {
        final int status;

        Failure(int status, String text) {
            super(text);
            this.status = status;
        }
    }

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new HashMap<>();   // by e-mail
    private final Map<String, Account> sessions = new HashMap<>();   // by login token
    private final Map<String, byte[]> avatars = new HashMap<>();     // by hash
    private final HttpServer http;
    private final File outbox;
    private int mails;

    private CabinetServer(int port, File outbox) throws IOException {
        this.outbox = outbox;
        outbox.mkdirs();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/api/", this::handle);
        http.start();
    }

    public static CabinetServer start(int port) throws IOException {
        return start(port, new File(System.getProperty("cabinet.outbox", "target/outbox")));
    }

    public static CabinetServer start(int port, File outbox) throws IOException {
        return new CabinetServer(port, outbox);
    }

    public static void main(String[] args) throws IOException {
        CabinetServer server = args.length > 1 ? start(Integer.parseInt(args[0]), new File(args[1])) : start(Integer.parseInt(args[0]));
        System.out.println("Cabinet server on " + server.baseUrl() + ", outbox " + server.outbox().getAbsolutePath());
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The value for the app's setting cabinet.rest.url. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/api/";
    }

    public File outbox() {
        return outbox;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath().substring("/api/".length());
        try {
            JsonObject body = "GET".equals(method) ? new JsonObject()
                    : gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
            if (body == null) body = new JsonObject();
            String route = method + " " + path;
            if (route.equals("POST user/registration")) {
                register(body);
                send(exchange, 200, null);
            } else if (route.startsWith("POST user/email-confirmation/")) {
                Account account = byToken(path.substring("user/email-confirmation/".length()), false);
                account.confirmed = true;
                account.confirmationToken = null;
                send(exchange, 200, null);
            } else if (route.equals("POST user/authorization")) {
                send(exchange, 200, login(body));
            } else if (route.equals("POST user/password-reset")) {
                Account account = accounts.get(required(body, "email"));
                if (account != null) {
                    account.resetToken = newToken();
                    mail(account.email, "Password reset", "To set a new password open https://example.invalid/password-change/" + account.resetToken);
                }
                send(exchange, 200, null);
            } else if (route.startsWith("POST user/password-reset/")) {
                Account account = byToken(path.substring("user/password-reset/".length()), true);
                account.password = required(body, "newPassword");
                account.resetToken = null;
                sessions.values().removeIf(a -> a == account);
                send(exchange, 200, null);
            } else if (route.equals("GET user/info")) {
                Account account = session(exchange);
                JsonObject info = new JsonObject();
                info.addProperty("firstName", account.firstName);
                info.addProperty("middleName", account.middleName);
                info.addProperty("lastName", account.lastName);
                info.addProperty("email", account.email);
                info.addProperty("phone", account.phone);
                info.addProperty("avatarUrl", account.avatarHash);
                send(exchange, 200, info);
            } else if (route.equals("PUT user/info")) {
                updateProfile(session(exchange), body);
                send(exchange, 200, null);
            } else if (route.equals("POST user/password-change")) {
                Account account = session(exchange);
                if (!account.password.equals(optional(body, "oldPassword"))) throw new Failure(403, "The current password is wrong");
                account.password = required(body, "newPassword");
                sessions.values().removeIf(a -> a == account);
                send(exchange, 200, null);
            } else if (route.equals("POST user/logout")) {
                session(exchange);
                sessions.remove(bearer(exchange));
                send(exchange, 200, null);
            } else if (route.startsWith("GET avatar/")) {
                byte[] image = avatars.get(path.substring("avatar/".length()));
                if (image == null) throw new Failure(404, "No such avatar");
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                exchange.sendResponseHeaders(200, image.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(image);
                }
            } else {
                throw new Failure(404, "No such endpoint: " + route);
            }
        } catch (Failure failure) {
            JsonObject error = new JsonObject();
            error.addProperty("text", failure.getMessage());
            error.addProperty("code", failure.status);
            error.addProperty("type", "error");
            send(exchange, failure.status, error);
        } catch (RuntimeException e) {
            JsonObject error = new JsonObject();
            error.addProperty("text", String.valueOf(e));
            error.addProperty("code", 500);
            error.addProperty("type", "error");
            send(exchange, 500, error);
        }
    }

    private void register(JsonObject body) throws Failure, IOException {
        Account account = new Account();
        account.firstName = required(body, "firstName");
        account.lastName = required(body, "lastName");
        account.email = required(body, "email");
        account.password = required(body, "password");
        Account known = accounts.get(account.email);
        // a repeated registration of an unconfirmed account sends a new link
        if (known != null && known.confirmed) throw new Failure(409, "This e-mail is already registered");
        account.confirmationToken = newToken();
        accounts.put(account.email, account);
        mail(account.email, "Confirm your e-mail", "To confirm your registration open https://example.invalid/email-confirmation/" + account.confirmationToken);
    }

    private JsonObject login(JsonObject body) throws Failure {
        Account account = accounts.get(required(body, "login"));
        if (account == null || !account.password.equals(required(body, "password"))) throw new Failure(403, "Wrong e-mail or password");
        if (!account.confirmed) throw new Failure(403, "The e-mail is not confirmed yet");
        String token = newToken();
        sessions.put(token, account);
        JsonObject result = new JsonObject();
        result.addProperty("success", true);
        result.addProperty("token", token);
        return result;
    }

    private void updateProfile(Account account, JsonObject body) throws Failure {
        String email = optional(body, "email");
        if (email != null && !email.isEmpty() && !email.equals(account.email)) {
            if (accounts.containsKey(email)) throw new Failure(409, "This e-mail is already registered");
            accounts.remove(account.email);
            account.email = email;
            accounts.put(email, account);
        }
        if (optional(body, "firstName") != null) account.firstName = optional(body, "firstName");
        if (optional(body, "middleName") != null) account.middleName = optional(body, "middleName");
        if (optional(body, "lastName") != null) account.lastName = optional(body, "lastName");
        if (optional(body, "phone") != null) account.phone = optional(body, "phone");
        String avatar = optional(body, "avatar");
        if (avatar != null && !avatar.isEmpty()) {
            byte[] image = Base64.getMimeDecoder().decode(avatar);
            account.avatarHash = sha1(image);
            avatars.put(account.avatarHash, image);
        }
    }

    private Account session(HttpExchange exchange) throws Failure {
        Account account = sessions.get(bearer(exchange));
        if (account == null) throw new Failure(401, "Not logged in");
        return account;
    }

    private static String bearer(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        return header != null && header.startsWith("Bearer ") ? header.substring(7) : "";
    }

    private Account byToken(String token, boolean reset) throws Failure {
        for (Account account : accounts.values())
            if (token.equals(reset ? account.resetToken : account.confirmationToken)) return account;
        throw new Failure(404, "The link is unknown or already used");
    }

    private static String optional(JsonObject body, String name) {
        return body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString() : null;
    }

    private static String required(JsonObject body, String name) throws Failure {
        String value = optional(body, name);
        if (value == null || value.trim().isEmpty()) throw new Failure(400, "Missing " + name);
        return value;
    }

    private String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    private static String sha1(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One mail per file: To, Subject, a blank line, the text. */
    private void mail(String to, String subject, String text) throws IOException {
        String name = String.format("%03d-%s.txt", ++mails, to.replaceAll("[^A-Za-z0-9@._-]", "_"));
        Files.write(new File(outbox, name).toPath(), ("To: " + to + "\nSubject: " + subject + "\n\n" + text + "\n").getBytes(StandardCharsets.UTF_8));
    }

    private void send(HttpExchange exchange, int status, JsonObject body) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
            return;
        }
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
