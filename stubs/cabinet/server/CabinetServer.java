/*
 * Serves each request under one instance lock, also held by log, activate and pushes, so the maps
 * and counters are never touched by two callers at once. handle joins method and path into a route
 * such as "POST user/authorization", serves the account routes itself and hands the rest to
 * cardsAndClients, which first demands a Bearer session. A Failure thrown on the way becomes a
 * JSON error with its status, and any other RuntimeException becomes a 500 carrying the exception
 * text. Each change to an account's cards or clients raises that list's version counter, which
 * sendList builds into the ETag. Setting a password through a reset link or a change ends every
 * session of that account.
 */
package cabinet.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stands in for the admin cabinet's REST server (the other side of
 * com.zenravel.esmartconfigurator.restapi.ECRestServiceDescription), which cannot be had: a small
 * in-memory server on the loopback interface, under /api/. It keeps admin accounts with e-mail
 * confirmation, login tokens (Authorization: Bearer), password reset and change, the profile with
 * its avatar (fetched by its hash) and logout. The mails it would send (confirmation and reset links
 * in the forms the app's nav graphs declare) are written as text files into an outbox folder.
 * Errors are JSON bodies shaped like MessageResult ({"text", "code", "type"}).
 * Per admin it also keeps the cards (ordered cards come as blank cards; an activation sent assigns a
 * blank card to a card holder, a revoke releases it), the card holders ("clients", with avatars) and
 * the custom pushes sent to each card. The card and client lists carry an ETag: a request with the
 * current one as If-None-Match gets 304 Not Modified.
 * Run: CabinetServer.start(port) / stop(); the outbox defaults to target/outbox.
 */
public final class CabinetServer {

    private static final class Account {
        String firstName, middleName, lastName, email, phone, password, avatarHash;
        String confirmationToken, resetToken;
        boolean confirmed;
        final List<JsonObject> cards = new ArrayList<>();
        final Map<String, JsonObject> clients = new LinkedHashMap<>();   // by uuid
        int cardsVersion, clientsVersion;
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
    private final Map<Integer, List<String>> pushes = new HashMap<>(); // texts by card id
    private int nextCardId = 8000001, nextBatchId = 1;
    private final String instance = newToken().substring(0, 8);      // keeps ETags apart between servers
    private final List<String> log = new ArrayList<>();              // "GET cards 304", ...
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
                log.add(route + " 200");
                exchange.sendResponseHeaders(200, image.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(image);
                }
            } else if (!cardsAndClients(exchange, route, body)) {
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

    /** The requests served so far, as "METHOD path status". */
    public synchronized List<String> log() {
        return new ArrayList<>(log);
    }

    /**
     * Plays the card holder's phone taking the activation sent to it (no app of this project does
     * that side): the assigned card becomes activated (status 1) on that device, which from then on
     * takes pushes.
     */
    public synchronized void activate(int cardId, String os) {
        for (Account account : accounts.values())
            for (JsonObject card : account.cards)
                if (card.get("cardId").getAsInt() == cardId && card.has("userUuid")) {
                    card.addProperty("activateStatus", "1");
                    card.addProperty("os", os);
                    account.clients.get(card.get("userUuid").getAsString()).addProperty("pushEnabled", true);
                    account.cardsVersion++;
                    account.clientsVersion++;
                    return;
                }
        throw new IllegalStateException("No assigned card " + cardId);
    }

    /** The custom push texts the card with this id received, oldest first. */
    public synchronized List<String> pushes(int cardId) {
        return new ArrayList<>(pushes.getOrDefault(cardId, new ArrayList<>()));
    }

    private boolean cardsAndClients(HttpExchange exchange, String route, JsonObject body) throws Failure, IOException {
        if (!route.matches("(GET|POST|PUT|DELETE) (cards|cards/order|clients|activation/send|activation/revoke|push/custom)")) return false;
        Account account = session(exchange);
        switch (route) {
            case "GET cards": {
                JsonArray list = new JsonArray();
                account.cards.forEach(list::add);
                JsonObject result = new JsonObject();
                result.add("cardsData", list);
                sendList(exchange, "cards-" + account.cardsVersion, result);
                break;
            }
            case "GET clients": {
                JsonArray list = new JsonArray();
                account.clients.values().forEach(list::add);
                JsonObject result = new JsonObject();
                result.add("usersData", list);
                sendList(exchange, "clients-" + account.clientsVersion, result);
                break;
            }
            case "POST cards/order": {
                int amount = body.has("amount") ? body.get("amount").getAsInt() : 0;
                if (amount <= 0) throw new Failure(400, "Missing amount");
                boolean test = body.has("test") && body.get("test").getAsBoolean();
                int batch = nextBatchId++;
                for (int i = 0; i < amount; i++) {
                    JsonObject card = new JsonObject();
                    card.addProperty("batchId", batch);
                    card.addProperty("cardId", nextCardId++);
                    card.addProperty("created", System.currentTimeMillis());
                    // 8 bytes: the longest Wiegand format the app shows (W66) reads 16 hex digits
                    card.addProperty("userId", newToken().substring(0, 16));
                    // test cards live one hour; others as long as the type (in seconds) says
                    card.addProperty("cardMaxUsage", test ? 3600 : body.get("cardType").getAsInt());
                    card.addProperty("activateStatus", "0");
                    account.cards.add(card);
                }
                account.cardsVersion++;
                send(exchange, 200, null);
                break;
            }
            case "POST clients": {
                JsonObject client = new JsonObject();
                client.addProperty("uuid", UUID.randomUUID().toString());
                client.addProperty("pushEnabled", false);   // until the holder's phone activates a card
                fillClient(client, body);
                account.clients.put(client.get("uuid").getAsString(), client);
                account.clientsVersion++;
                JsonObject result = new JsonObject();
                result.addProperty("uuid", client.get("uuid").getAsString());
                send(exchange, 200, result);
                break;
            }
            case "PUT clients":
                fillClient(client(account, body), body);
                account.clientsVersion++;
                send(exchange, 200, null);
                break;
            case "DELETE clients": {
                String uuid = client(account, body).get("uuid").getAsString();
                account.clients.remove(uuid);
                // the holder's cards go back to the blank ones
                for (JsonObject card : account.cards)
                    if (uuid.equals(optional(card, "userUuid"))) release(card);
                account.clientsVersion++;
                account.cardsVersion++;
                send(exchange, 200, null);
                break;
            }
            case "POST activation/send": {
                JsonObject card = card(account, body);
                String uuid = required(body, "userId");
                if (!account.clients.containsKey(uuid)) throw new Failure(404, "No such card holder");
                if (optional(card, "userUuid") != null) throw new Failure(409, "The card is already assigned");
                long now = System.currentTimeMillis();
                card.addProperty("userUuid", uuid);
                card.addProperty("activateId", newToken());
                card.addProperty("activateTime", now);
                card.addProperty("activateExpire", now + card.get("cardMaxUsage").getAsLong() * 1000);
                account.cardsVersion++;
                send(exchange, 200, null);
                break;
            }
            case "POST activation/revoke": {
                JsonObject card = card(account, body);
                if (!required(body, "userId").equals(optional(card, "userUuid"))) throw new Failure(409, "The card is not assigned to this holder");
                release(card);
                account.cardsVersion++;
                send(exchange, 200, null);
                break;
            }
            case "POST push/custom": {
                String text = required(body, "text");
                JsonArray ids = body.has("activationIds") ? body.getAsJsonArray("activationIds") : new JsonArray();
                if (ids.size() == 0) throw new Failure(400, "Missing activationIds");
                List<JsonObject> targets = new ArrayList<>();
                for (JsonElement id : ids) {
                    JsonObject target = null;
                    for (JsonObject card : account.cards)
                        if (id.getAsString().equals(optional(card, "activateId"))) target = card;
                    if (target == null) throw new Failure(404, "No card with activation " + id.getAsString());
                    targets.add(target);
                }
                for (JsonObject card : targets) pushes.computeIfAbsent(card.get("cardId").getAsInt(), k -> new ArrayList<>()).add(text);
                send(exchange, 200, null);
                break;
            }
            default:
                return false;
        }
        return true;
    }

    private JsonObject card(Account account, JsonObject body) throws Failure {
        for (JsonObject card : account.cards)
            if (body.has("cardId") && card.get("cardId").getAsInt() == body.get("cardId").getAsInt()
                    && body.has("batchId") && card.get("batchId").getAsInt() == body.get("batchId").getAsInt()) return card;
        throw new Failure(404, "No such card");
    }

    private JsonObject client(Account account, JsonObject body) throws Failure {
        JsonObject client = account.clients.get(required(body, "uuid"));
        if (client == null) throw new Failure(404, "No such card holder");
        return client;
    }

    private static void release(JsonObject card) {
        card.remove("userUuid");
        card.remove("activateId");
        card.remove("os");
        card.addProperty("activateTime", 0);
        card.addProperty("activateExpire", 0);
        card.addProperty("activateStatus", "0");
    }

    /** The request's name fields (the app sends the first name as "name"); the avatar is stored by its hash. */
    private void fillClient(JsonObject client, JsonObject body) throws Failure {
        client.addProperty("email", required(body, "email"));
        client.addProperty("firstName", required(body, "name"));
        client.addProperty("lastName", optional(body, "lastName"));
        client.addProperty("middleName", optional(body, "middleName"));
        client.addProperty("phone", optional(body, "phone"));
        client.addProperty("details", optional(body, "details"));
        String avatar = optional(body, "avatar");
        if (avatar != null && !avatar.isEmpty()) {
            byte[] image = Base64.getMimeDecoder().decode(avatar);
            String hash = sha1(image);
            avatars.put(hash, image);
            client.addProperty("avatarUrl", hash);
        }
    }

    /** A list with its ETag, or 304 when the caller holds the current one. */
    private void sendList(HttpExchange exchange, String version, JsonObject list) throws IOException {
        String etag = "\"" + instance + "-" + version + "\"";
        exchange.getResponseHeaders().set("ETag", etag);
        if (etag.equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) send(exchange, 304, null);
        else send(exchange, 200, list);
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
        log.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath().substring("/api/".length()) + " " + status);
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
