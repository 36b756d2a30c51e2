// Stand-in: a small working replacement of the app's three servers (the identity/sign-in service, the accounts API and
// the main API) for tests and tries. It is not the real service: it keeps its data in memory, loaded at start from
// seed.json, and listens on 127.0.0.1 only; the app reaches it through a hosts file and a trust store (see start.sh).
// Run: java -cp gson-2.8.6.jar stubs/server/StubServer.java <server.p12> <password> <port> <seed.json> <uploadDir>
// Set STUB_LOG=1 to print one line per request on stderr.
import com.google.gson.*;
import com.sun.net.httpserver.*;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class StubServer {

    // Every .example host the app's code names (StemsOneApplication, StemsAccountsAuthenticationContext, BuildConfig,
    // RetrofitFactory, AccountsRetrofit, StemsConfig, StemsAccountsConfig). The Host header picks the family.
    static final Set<String> IDENTITY_HOSTS = Set.of("accounts.vendor.example", "accounts.company.example", "accounts.provider.example");
    static final Set<String> ACCOUNTS_HOSTS = Set.of("accountsapi.vendor.example", "accountsapi.company.example",
            "accountsapi.provider.example", "accountsapi.example");
    static final Set<String> MAIN_HOSTS = Set.of("api.product.example", "api.service.example", "api.backend.example");

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    static final SecureRandom RND = new SecureRandom();
    static final boolean LOG = System.getenv("STUB_LOG") != null;
    /** The loopback address to serve on (STUB_ADDR; start.sh writes the same into the hosts file). */
    static final String ADDR = System.getenv().getOrDefault("STUB_ADDR", "127.0.0.1");
    static final int A = 1, M = 2, BOTH = 3; // route families: accounts API, main API, both

    final JsonObject seed, settings;
    final Path uploadDir;
    int seq = 1000;
    final Map<String, JsonObject> codes = new HashMap<>(), accessTokens = new HashMap<>(), refreshTokens = new HashMap<>(),
            idTokens = new HashMap<>(), sessions = new HashMap<>();
    final Map<String, FileRef> files = new HashMap<>();
    final List<Route> routes = new ArrayList<>();

    record FileRef(Path path, String name, int companyId) {}
    record Part(String name, String filename, String type, byte[] data) {}
    interface Handler { Resp handle(Req r, Matcher m) throws Exception; }
    record Route(String method, Pattern pattern, int family, boolean anonymous, Handler handler) {}

    static class HttpError extends RuntimeException {
        final int code; final JsonObject body;
        HttpError(int code, String msg) { this(code, msg, obj("success", false, "error", msg)); }
        HttpError(int code, String msg, JsonObject body) { super(msg); this.code = code; this.body = body; }
    }
    static HttpError err(int code, String msg) { return new HttpError(code, msg); }
    static HttpError oauth(int code, String error, String description) {
        return new HttpError(code, error, obj("error", error, "error_description", description));
    }

    static class Resp {
        int code; byte[] body; String type; final Map<String, String> headers = new LinkedHashMap<>();
        Resp(int code, byte[] body, String type) { this.code = code; this.body = body; this.type = type; }
    }
    static Resp json(int code, JsonElement e) { return new Resp(code, GSON.toJson(e).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8"); }
    static Resp ok(JsonElement e) { return json(200, e); }
    static Resp empty(int code) { return new Resp(code, null, null); }
    static Resp html(int code, String body) {
        return new Resp(code, ("<!doctype html><html><head><meta charset=\"utf-8\"><title>STEMS accounts (stand-in)</title></head><body>"
                + body + "</body></html>").getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }
    static Resp redirect(String location) { Resp r = empty(302); r.headers.put("Location", location); return r; }

    /** One request: host family, path without surrounding slashes, query, body; user and company once authenticated. */
    class Req {
        final HttpExchange ex; final String host, method, path; final Map<String, String> q; final byte[] body;
        JsonObject user; Integer company;
        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            String h = String.valueOf(ex.getRequestHeaders().getFirst("Host")).toLowerCase(Locale.ROOT);
            host = h.endsWith(":443") ? h.substring(0, h.length() - 4) : h;
            method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            path = ex.getRequestURI().getRawPath().replaceAll("^/+|/+$", "");
            q = parseForm(ex.getRequestURI().getRawQuery());
            try (InputStream in = ex.getRequestBody()) { body = in.readAllBytes(); }
        }
        String header(String k) { return ex.getRequestHeaders().getFirst(k); }
        String q(String k) { String v = q.get(k); return v == null || v.isBlank() ? null : v.trim(); }
        int qInt(String k, int d) { try { return q(k) == null ? d : Integer.parseInt(q(k)); } catch (NumberFormatException e) { throw err(400, "Bad number in " + k); } }
        Map<String, String> form() { return parseForm(new String(body, StandardCharsets.UTF_8)); }
        JsonObject jsonBody() {
            try { JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)); if (e.isJsonObject()) return e.getAsJsonObject(); }
            catch (JsonParseException ignored) { }
            throw err(400, "Expected a JSON object body");
        }
        int uid() { return num(user, "id", 0); }
        /** The company of X-Company-Context, or the user's first one; 403 if the user may not act for it. */
        int company() {
            if (company != null) return company;
            String h = header("X-Company-Context");
            int parsed;
            if (h == null || h.isBlank()) parsed = companiesOf(user).stream().findFirst().map(o -> num(o, "id", 0)).orElseThrow(() -> err(403, "User has no company"));
            else try { parsed = Integer.parseInt(h.trim()); } catch (NumberFormatException e) { throw err(400, "Bad X-Company-Context"); }
            final int c = parsed;
            if (companiesOf(user).stream().noneMatch(o -> num(o, "id", 0) == c)) throw err(403, "No access to company " + c);
            return company = c;
        }
    }

    // ------------------------------------------------------------------------------------------------ start-up

    public static void main(String[] a) throws Exception {
        if (a.length < 5) { System.err.println("usage: java -cp gson.jar StubServer.java <server.p12> <password> <port> <seed.json> <uploadDir>"); System.exit(2); }
        System.setProperty("java.awt.headless", "true");
        StubServer s = new StubServer(Path.of(a[3]), Path.of(a[4]));
        char[] pw = a[1].toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(a[0])) { ks.load(in, pw); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        int port = Integer.parseInt(a[2]);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(ADDR), port), 64);
        server.setHttpsConfigurator(new HttpsConfigurator(ctx));
        server.createContext("/", s::handle);
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
        System.out.println("StubServer (stand-in) listening on https://" + ADDR + ":" + port);
    }

    StubServer(Path seedFile, Path uploadDir) throws IOException {
        this.uploadDir = uploadDir;
        Files.createDirectories(uploadDir.resolve("seed"));
        try (Reader r = Files.newBufferedReader(seedFile)) { seed = resolveDates(JsonParser.parseReader(r)).getAsJsonObject(); }
        settings = seed.has("settings") ? seed.getAsJsonObject("settings") : new JsonObject();
        for (String k : List.of("users", "companies", "roles", "clients", "orgStructures", "hazardTypes", "hazardStatuses", "hazards", "events",
                "assets", "personnel", "associates", "news", "updates", "actions"))
            if (!seed.has(k)) seed.add(k, new JsonArray());
        for (String k : List.of("eventLookup", "eventLookupLists", "actionsLookup", "riskMatrix")) if (!seed.has(k)) seed.add(k, new JsonObject());
        for (JsonObject h : list(seed, "hazards")) {
            if (!h.has("actions")) h.add("actions", new JsonArray());
            JsonArray acts = new JsonArray();
            for (JsonElement e : h.getAsJsonArray("actions")) acts.add(e.isJsonPrimitive() ? obj("id", ++seq, "action", e.getAsString()) : e);
            h.add("actions", acts);
            fillHazard(h);
            for (JsonObject f : list(h, "files")) seedFile("hz", f, num(h, "companyId", 0), "/hazards/download/");
        }
        for (JsonObject e : list(seed, "events")) {
            fillEvent(e);
            for (JsonObject f : list(e, "files")) seedFile("ev", f, num(e, "companyId", 0), "/events/download/");
        }
        for (JsonObject n : list(seed, "news")) for (JsonObject f : list(n, "attachments")) seedFile("news", f, num(n, "companyId", 0), null);
        for (JsonObject u : list(seed, "updates")) for (JsonObject f : list(u, "attachments")) seedFile("upd", f, 0, null);
        for (JsonObject a : list(seed, "actions")) for (JsonObject f : list(a, "documents")) seedFile("act", f, num(a, "companyId", 0), null);
        defineRoutes();
    }

    /** Writes a seed attachment ("text", or "color" for a small PNG) under uploadDir/seed and registers it for download. */
    void seedFile(String kind, JsonObject f, int companyId, String contentUrlPrefix) throws IOException {
        String id = str(f, "id");
        String name = firstNonNull(str(f, "filename"), str(f, "fileName"), str(f, "attachmentFileName"), str(f, "name"), kind + id);
        byte[] data = f.has("color") ? png(str(f, "color")) : String.valueOf(str(f, "text")).getBytes(StandardCharsets.UTF_8);
        Path p = uploadDir.resolve("seed").resolve(kind + "-" + safeName(id + "-" + name));
        Files.write(p, data);
        files.put(kind + ":" + id, new FileRef(p, name, companyId));
        f.remove("color"); f.remove("text");
        if (contentUrlPrefix != null) f.addProperty("contentUrl", contentUrlPrefix + id);
        if (kind.equals("upd")) { f.addProperty("attachmentStorageName", p.getFileName().toString()); f.addProperty("attachmentFileSize", (long) data.length); }
    }

    static byte[] png(String color) throws IOException {
        BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.decode(color)); g.fillRect(0, 0, 160, 120);
        g.setColor(Color.WHITE); g.fillRect(20, 50, 120, 20);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static final Pattern REL_DATE = Pattern.compile("(ms:)?now(?:([+-]\\d+)([dhm]))?(?:T(\\d\\d):(\\d\\d))?");

    /** Seed strings like now-3dT09:30 become local ISO date-times ("ms:" in front: epoch milliseconds), so the data stays recent. */
    static JsonElement resolveDates(JsonElement e) {
        if (e.isJsonObject()) { for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) en.setValue(resolveDates(en.getValue())); return e; }
        if (e.isJsonArray()) { JsonArray a = e.getAsJsonArray(); for (int i = 0; i < a.size(); i++) a.set(i, resolveDates(a.get(i))); return e; }
        if (!e.isJsonPrimitive() || !e.getAsJsonPrimitive().isString()) return e;
        Matcher m = REL_DATE.matcher(e.getAsString());
        if (!m.matches()) return e;
        LocalDateTime t = LocalDateTime.now().withNano(0);
        if (m.group(2) != null) {
            long n = Long.parseLong(m.group(2));
            t = m.group(3).equals("d") ? t.plusDays(n) : m.group(3).equals("h") ? t.plusHours(n) : t.plusMinutes(n);
        }
        if (m.group(4) != null) t = t.withHour(Integer.parseInt(m.group(4))).withMinute(Integer.parseInt(m.group(5))).withSecond(0);
        return m.group(1) != null ? new JsonPrimitive(t.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()) : new JsonPrimitive(t.format(ISO));
    }

    // ------------------------------------------------------------------------------------------------ dispatch

    void handle(HttpExchange ex) throws IOException {
        Resp resp;
        String host = "?";
        try {
            Req r = new Req(ex);
            host = r.host;
            synchronized (this) { resp = dispatch(r); }
        } catch (HttpError e) {
            resp = json(e.code, e.body);
            // Every 401 gets a Bearer invalid_token challenge here, including the token endpoint's
            // invalid_client. For that error, the OAuth 2.0 standard asks for a challenge in the
            // scheme the client authenticated with, such as Basic.
            if (e.code == 401) resp.headers.put("WWW-Authenticate", "Bearer error=\"invalid_token\", error_description=\"" + e.getMessage() + "\"");
        } catch (Exception e) {
            resp = json(500, obj("success", false, "error", "Stand-in server error: " + e));
            e.printStackTrace();
        }
        if (LOG) System.err.printf("%s https://%s%s -> %d%n", ex.getRequestMethod(), host, ex.getRequestURI(), resp.code);
        resp.headers.forEach(ex.getResponseHeaders()::set);
        if (resp.body != null) ex.getResponseHeaders().set("Content-Type", resp.type);
        boolean hasBody = resp.body != null && resp.body.length > 0 && resp.code != 204 && !ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(resp.code, hasBody ? resp.body.length : -1);
        if (hasBody) ex.getResponseBody().write(resp.body);
        ex.close();
    }

    Resp dispatch(Req r) throws Exception {
        if (IDENTITY_HOSTS.contains(r.host)) return identity(r);
        int family = ACCOUNTS_HOSTS.contains(r.host) ? A : MAIN_HOSTS.contains(r.host) ? M : 0;
        if (family == 0) throw err(404, "Unknown host " + r.host);
        boolean pathKnown = false;
        for (Route rt : routes) {
            if ((rt.family & family) == 0) continue;
            Matcher m = rt.pattern.matcher(r.path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!rt.method.equals(r.method)) continue;
            if (!rt.anonymous) authenticate(r);
            return rt.handler.handle(r, m);
        }
        // Neither this 405 nor the one raised on identity paths sends an Allow header, which HTTP
        // requires on every 405 response.
        throw err(pathKnown ? 405 : 404, (pathKnown ? "Method not allowed: " : "No such endpoint: ") + r.method + " /" + r.path);
    }

    void route(String method, String regex, int family, Handler h) { routes.add(new Route(method, Pattern.compile(regex, Pattern.CASE_INSENSITIVE), family, false, h)); }
    void anon(String method, String regex, int family, Handler h) { routes.add(new Route(method, Pattern.compile(regex, Pattern.CASE_INSENSITIVE), family, true, h)); }

    void authenticate(Req r) {
        String h = r.header("Authorization");
        if (h == null || !h.regionMatches(true, 0, "Bearer ", 0, 7) || h.substring(7).isBlank()) throw err(401, "Missing bearer token");
        String token = h.substring(7).trim();
        JsonObject t = accessTokens.get(token);
        if (t == null) throw err(401, "Unknown bearer token");
        if (lng(t, "exp", 0) <= now()) { accessTokens.remove(token); throw err(401, "Bearer token expired"); }
        r.user = user(num(t, "userId", 0));
        if (r.user == null) throw err(401, "Token user no longer exists");
    }

    // ------------------------------------------------------------------------------------------------ identity server

    Resp identity(Req r) throws Exception {
        String p = r.path.toLowerCase(Locale.ROOT);
        switch (p) {
            case "auth/connect/authorize": return authorize(r);
            case "auth/connect/token": if (r.method.equals("POST")) return token(r); break;
            case "auth/connect/identitytokenvalidation": if (r.method.equals("POST")) return validateIdToken(r); break;
            case "auth/connect/endsession": return endSession(r);
            case "searchemail":
                if (r.method.equals("POST")) return html(200, "<p>If that address belongs to an account, a reset link is on its way.</p>");
                return html(200, "<h1>Reset your password</h1><form method=\"post\"><input type=\"email\" name=\"email\" placeholder=\"Work email\">"
                        + "<button type=\"submit\">Send reset link</button></form>");
            default: throw err(404, "No such endpoint: /" + r.path);
        }
        throw err(405, "Method not allowed: " + r.method + " /" + r.path);
    }

    String issuer(Req r) { return "https://" + r.host + "/auth"; }

    JsonObject client(String id) { return list(seed, "clients").stream().filter(c -> Objects.equals(str(c, "clientId"), id)).findFirst().orElse(null); }

    Resp authorize(Req r) {
        Map<String, String> p = r.method.equals("POST") ? r.form() : r.q;
        JsonObject client = client(p.get("client_id"));
        String redirectUri = p.get("redirect_uri");
        if (client == null) return html(400, "<p>Unknown client_id.</p>");
        if (redirectUri == null || !strings(client, "redirectUris").contains(redirectUri)) return html(400, "<p>redirect_uri is not registered for this client.</p>");
        String state = p.get("state");
        if (!"code".equals(p.get("response_type"))) return redirect(withQuery(redirectUri, "error", "unsupported_response_type", "state", state));
        if (p.get("code_challenge") == null || !"S256".equals(p.get("code_challenge_method")))
            return redirect(withQuery(redirectUri, "error", "invalid_request", "error_description", "PKCE with S256 is required", "state", state));
        // An OpenID Connect provider authenticates the user at this endpoint, but this stub shows
        // no sign-in page. It signs in the user whose work email matches login_hint, else
        // settings.defaultLogin, and falls back to the first seed user when none matches.
        String login = firstNonNull(p.get("login_hint"), str(settings, "defaultLogin"));
        JsonObject user = list(seed, "users").stream().filter(u -> String.valueOf(str(u, "workEmail")).equalsIgnoreCase(login)).findFirst()
                .orElse(list(seed, "users").stream().findFirst().orElse(null));
        if (user == null) return redirect(withQuery(redirectUri, "error", "access_denied", "state", state));
        String sid = randomToken(16);
        sessions.put(sid, obj("userId", num(user, "id", 0), "clientId", str(client, "clientId")));
        String code = randomToken(32);
        codes.put(code, obj("clientId", str(client, "clientId"), "redirectUri", redirectUri, "challenge", p.get("code_challenge"),
                "nonce", p.get("nonce"), "userId", num(user, "id", 0), "sid", sid, "scope", firstNonNull(p.get("scope"), "openid"),
                "exp", now() + num(settings, "codeLifetime", 300)));
        // session_state here is two random parts joined by a dot. In OpenID Connect session
        // management it is instead a salted hash of the client, the origin and the browser state,
        // followed by the salt.
        return redirect(withQuery(redirectUri, "code", code, "scope", firstNonNull(p.get("scope"), "openid"), "state", state,
                "session_state", randomToken(24) + "." + randomToken(12)));
    }

    Resp token(Req r) throws Exception {
        Map<String, String> f = r.form();
        String clientId = f.get("client_id"), secret = f.get("client_secret");
        String basic = r.header("Authorization");
        if (basic != null && basic.regionMatches(true, 0, "Basic ", 0, 6)) {
            String[] cs = new String(Base64.getDecoder().decode(basic.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
            clientId = URLDecoder.decode(cs[0], StandardCharsets.UTF_8);
            secret = cs.length > 1 ? URLDecoder.decode(cs[1], StandardCharsets.UTF_8) : null;
        }
        JsonObject client = client(clientId);
        if (client == null || !Objects.equals(str(client, "clientSecret"), secret)) throw oauth(401, "invalid_client", "Unknown client or wrong secret");
        String grant = String.valueOf(f.get("grant_type"));
        switch (grant) {
            case "authorization_code": {
                // The code is removed before any check, so it works at most once, even when the
                // exchange fails. A second use is refused, but tokens issued from the first use
                // stay valid, whereas OAuth 2.0 says the server should revoke them.
                JsonObject c = codes.remove(String.valueOf(f.get("code")));
                if (c == null || lng(c, "exp", 0) <= now()) throw oauth(400, "invalid_grant", "Unknown, used or expired code");
                if (!clientId.equals(str(c, "clientId"))) throw oauth(400, "invalid_grant", "Code was issued to another client");
                if (!Objects.equals(str(c, "redirectUri"), f.get("redirect_uri"))) throw oauth(400, "invalid_grant", "redirect_uri differs from the authorize request");
                String verifier = f.get("code_verifier");
                if (verifier == null) throw oauth(400, "invalid_grant", "code_verifier is required");
                String challenge = Base64.getUrlEncoder().withoutPadding().encodeToString(
                        MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII)));
                if (!challenge.equals(str(c, "challenge"))) throw oauth(400, "invalid_grant", "code_verifier does not match the code_challenge");
                return ok(issue(r, clientId, num(c, "userId", 0), str(c, "sid"), str(c, "nonce"), str(c, "scope"), null));
            }
            case "refresh_token": {
                String rt = f.get("refresh_token");
                JsonObject t = rt == null ? null : refreshTokens.get(rt);
                if (t == null || !clientId.equals(str(t, "clientId"))) throw oauth(400, "invalid_grant", "Unknown or revoked refresh token");
                if (user(num(t, "userId", 0)) == null) throw oauth(400, "invalid_grant", "User no longer exists");
                // The refresh token presented is issued again, and any scope sent with the request
                // is ignored. The new tokens always carry the stored scope, whereas OAuth 2.0 lets
                // the client ask for a narrower one.
                return ok(issue(r, clientId, num(t, "userId", 0), str(t, "sid"), str(t, "nonce"), str(t, "scope"), rt));
            }
            case "password": {
                JsonObject u = list(seed, "users").stream().filter(x -> String.valueOf(str(x, "workEmail")).equalsIgnoreCase(String.valueOf(f.get("username")))
                        && Objects.equals(str(x, "password"), f.get("password"))).findFirst().orElseThrow(() -> oauth(400, "invalid_grant", "invalid_username_or_password"));
                String sid = randomToken(16);
                sessions.put(sid, obj("userId", num(u, "id", 0), "clientId", clientId));
                return ok(issue(r, clientId, num(u, "id", 0), sid, null, firstNonNull(f.get("scope"), "openid offline_access"), null));
            }
            default: throw oauth(400, "unsupported_grant_type", "Grant " + grant + " is not supported");
        }
    }

    /** Issues an access token (opaque), an id token (JWT-shaped, unsigned) and, with offline_access, a refresh token. */
    JsonObject issue(Req r, String clientId, int userId, String sid, String nonce, String scope, String refreshToken) {
        long now = now(), life = num(settings, "accessTokenLifetime", 3600);
        String at = randomToken(32);
        accessTokens.put(at, obj("userId", userId, "sid", sid, "clientId", clientId, "exp", now + life, "scope", scope));
        JsonObject res = obj("access_token", at, "expires_in", life, "token_type", "Bearer", "scope", scope);
        if (scope.contains("openid")) {
            JsonObject claims = obj("iss", issuer(r), "aud", clientId, "sub", String.valueOf(userId), "sid", sid, "nonce", nonce,
                    "iat", now, "nbf", now, "exp", now + num(settings, "idTokenLifetime", 300), "auth_time", now, "idp", "local");
            claims.add("amr", GSON.toJsonTree(List.of("pwd")));
            Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
            // The third part is random text, where an unsecured JWT with alg none has an empty
            // one. The id token is matched as a whole string in idTokens.
            String idt = b64.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                    + b64.encodeToString(GSON.toJson(claims).getBytes(StandardCharsets.UTF_8)) + "." + randomToken(16);
            idTokens.put(idt, claims);
            res.addProperty("id_token", idt);
        }
        if (scope.contains("offline_access")) {
            String rt = refreshToken != null ? refreshToken : randomToken(32);
            refreshTokens.put(rt, obj("userId", userId, "sid", sid, "clientId", clientId, "nonce", nonce, "scope", scope));
            res.addProperty("refresh_token", rt);
        }
        return res;
    }

    Resp validateIdToken(Req r) {
        Map<String, String> f = r.form();
        if (client(f.get("client_id")) == null) throw oauth(400, "invalid_client", "Unknown client_id");
        JsonObject claims = f.get("token") == null ? null : idTokens.get(f.get("token"));
        if (claims == null) throw oauth(400, "invalid_token", "Unknown id token");
        if (!Objects.equals(str(claims, "aud"), f.get("client_id"))) throw oauth(400, "invalid_token", "Token audience is another client");
        if (lng(claims, "exp", 0) <= now()) throw oauth(400, "invalid_token", "Id token expired");
        JsonObject out = claims.deepCopy();
        out.addProperty("sub", Integer.parseInt(str(claims, "sub")));
        return ok(out);
    }

    Resp endSession(Req r) {
        // Only query parameters are read, so an end-session request sent as a POST form loses its
        // hint and ends nothing. OpenID Connect's RP-initiated logout accepts both GET and POST.
        JsonObject claims = r.q("id_token_hint") == null ? null : idTokens.get(r.q("id_token_hint"));
        String post = r.q("post_logout_redirect_uri");
        if (claims == null) return html(200, "<p>You are signed out.</p>");
        String sid = str(claims, "sid");
        sessions.remove(sid);
        Predicate<Map.Entry<String, JsonObject>> ofSid = e -> Objects.equals(str(e.getValue(), "sid"), sid);
        accessTokens.entrySet().removeIf(ofSid);
        refreshTokens.entrySet().removeIf(ofSid);
        JsonObject client = client(str(claims, "aud"));
        if (post == null || client == null || !strings(client, "postLogoutRedirectUris").contains(post)) return html(200, "<p>You are signed out.</p>");
        return redirect(withQuery(post, "sid", sid, "state", r.q("state")));
    }

    // ------------------------------------------------------------------------------------------------ API routes

    void defineRoutes() {
        // accounts API (stemsauth AccountsRemoteProvider, stemscommon AccountsRemoteApi / ClientsApi, legacy UserApi)
        route("GET", "users/me", A, (r, m) -> ok(userOut(r.user, r.host)));
        route("GET", "companies/me", A, (r, m) -> ok(page(r, companiesOf(r.user).stream()
                .filter(c -> contains(r.q("q"), str(c, "name"))).map(c -> obj("id", num(c, "id", 0), "name", str(c, "name"))).collect(Collectors.toList()))));
        route("POST", "users/picture", A, this::postPicture);
        anon("GET", "users/picture/(\\d+)", A, (r, m) -> serveFile("pic:" + m.group(1), null));
        route("GET", "users", BOTH, this::listUsers);
        route("GET", "updates", A, (r, m) -> ok(arr(list(seed, "updates").stream().sorted(byNum("dateMillis").reversed()).map(u -> updateOut(u, r.uid())))));
        route("GET", "updates/attachments/(\\d+)", A, (r, m) -> serveFile("upd:" + m.group(1), null));
        route("POST", "updates/(\\d+)/seen", A, (r, m) -> {
            JsonObject u = list(seed, "updates").stream().filter(x -> num(x, "id", 0) == Integer.parseInt(m.group(1))).findFirst()
                    .orElseThrow(() -> err(404, "No update " + m.group(1)));
            objAt(u, "_seenBy").addProperty(String.valueOf(r.uid()), nowIso());
            return ok(obj("success", true));
        });
        anon("GET", "clients/nocontent", A, (r, m) -> empty(204));
        // people, assets, org structures (UsersRemote and OrgStructureRemote are bound to either client in the app)
        route("GET", "personnel", BOTH, (r, m) -> ok(page(r, forCompany(r, "personnel").stream()
                .filter(p -> r.q("active") == null || bool(p, "active") == Boolean.parseBoolean(r.q("active")))
                .filter(p -> contains(r.q("name"), str(p, "givenName"), str(p, "middleName"), str(p, "surname")))
                .sorted(Comparator.comparing((JsonObject p) -> String.valueOf(str(p, "surname"))))
                .map(p -> obj("id", str(p, "id"), "givenName", str(p, "givenName"), "middleName", str(p, "middleName"), "surname", str(p, "surname"),
                        "type", "personnel", "active", bool(p, "active"))).collect(Collectors.toList()))));
        route("GET", "associates?/search", BOTH, (r, m) -> ok(page(r, forCompany(r, "associates").stream()
                .filter(p -> contains(r.q("name"), str(p, "firstName"), str(p, "surname")))
                .map(p -> obj("id", num(p, "associateId", 0), "associateId", num(p, "associateId", 0), "givenName", str(p, "firstName"),
                        "firstName", str(p, "firstName"), "surname", str(p, "surname"), "type", "associate")).collect(Collectors.toList()))));
        route("GET", "assets/search", M, (r, m) -> ok(page(r, forCompany(r, "assets").stream().filter(a -> contains(r.q("title"), str(a, "title"), str(a, "barcode")))
                .map(a -> obj("id", num(a, "id", 0), "title", str(a, "title"), "barcode", str(a, "barcode"))).collect(Collectors.toList()))));
        route("GET", "orgstructures", BOTH, (r, m) -> ok(arr(forCompany(r, "orgStructures").stream().map(StubServer::out))));
        route("GET", "orgstructures/hierarchy", BOTH, (r, m) -> {
            boolean onlyAssignable = !"false".equalsIgnoreCase(r.q("safetyAssignable"));
            List<JsonObject> all = forCompany(r, "orgStructures");
            return ok(arr(all.stream().filter(o -> str(o, "parentId") == null || all.stream().noneMatch(x -> Objects.equals(str(x, "id"), str(o, "parentId"))))
                    .map(o -> tree(o, all, onlyAssignable)).filter(Objects::nonNull)));
        });
        // hazards (HazardsRemote, legacy HazardApi via HttpProxy)
        route("GET", "hazards", M, this::listHazards);
        route("GET", "hazards/types", M, (r, m) -> ok(arr(forCompany(r, "hazardTypes").stream().map(StubServer::out))));
        route("GET", "hazards/download/(\\d+)", M, (r, m) -> serveFile("hz:" + m.group(1), r.company()));
        route("POST", "hazards", M, (r, m) -> {
            JsonObject h = saveHazard(r, r.jsonBody(), null);
            return ok(obj("success", true, "data", out(h)));
        });
        route("PUT", "hazards/(\\d+)", M, (r, m) -> ok(obj("success", true, "data", out(saveHazard(r, r.jsonBody(), hazard(r, m.group(1)))))));
        route("POST", "hazards/(\\d+)/photo", M, (r, m) -> {
            JsonObject h = hazard(r, m.group(1));
            Part p = filePart(r, "File");
            int id = store("hz", p, r.company(), "hazard-photo.jpg");
            JsonObject f = obj("id", id, "name", p.filename != null ? p.filename : "Photo " + id, "filename", files.get("hz:" + id).name(), "contentUrl", "/hazards/download/" + id);
            h.getAsJsonArray("files").add(f);
            return ok(f);
        });
        // events (EventsRemote)
        route("GET", "events/approvalData", M, (r, m) -> ok(page(r, forCompany(r, "events").stream().sorted(byStr("eventDateTime").reversed())
                .map(this::eventListOut).collect(Collectors.toList()))));
        route("GET", "events/lookup", M, (r, m) -> ok(seed.getAsJsonObject("eventLookup")));
        route("GET", "events/lookup/([A-Za-z]+)", M, (r, m) -> {
            JsonObject lists = seed.getAsJsonObject("eventLookupLists");
            String key = lists.keySet().stream().filter(k -> k.equalsIgnoreCase(m.group(1))).findFirst().orElseThrow(() -> err(404, "No lookup " + m.group(1)));
            return ok(lists.get(key));
        });
        route("POST", "events", M, (r, m) -> ok(eventSubmitOut(saveEvent(r, r.jsonBody(), null))));
        route("PUT", "events", M, (r, m) -> {
            JsonObject b = r.jsonBody();
            return ok(eventSubmitOut(saveEvent(r, b, event(r, String.valueOf(num(b, "id", 0))))));
        });
        route("POST", "events/(\\d+)/photo", M, (r, m) -> {
            JsonObject e = event(r, m.group(1));
            Part p = filePart(r, "image");
            int id = store("ev", p, r.company(), "event-photo.jpg");
            String name = files.get("ev:" + id).name();
            e.getAsJsonArray("files").add(obj("id", id, "name", name, "filename", name, "contentUrl", "/events/download/" + id));
            return ok(obj("success", true, "data", obj("id", id, "url", "/events/download/" + id, "eventId", num(e, "id", 0), "caption", name, "fileName", name)));
        });
        route("GET", "events/download/(\\d+)", M, (r, m) -> serveFile("ev:" + m.group(1), r.company()));
        // actions (ActionsRemote)
        route("GET", "actions/lookup", M, (r, m) -> ok(seed.getAsJsonObject("actionsLookup")));
        route("GET", "actions/me", M, (r, m) -> ok(page(r, forCompany(r, "actions").stream().filter(a -> isParty(a, r.uid()))
                .filter(a -> Boolean.parseBoolean(r.q("includeClosed")) || !"Closed".equals(str(a, "status")))
                .sorted(byStr("dateRaised").reversed()).map(this::actionOut).collect(Collectors.toList()))));
        route("GET", "actions/(\\d+)/attachment/(\\d+)", M, (r, m) -> {
            JsonObject a = action(r, Integer.parseInt(m.group(1)));
            if (list(a, "documents").stream().noneMatch(d -> num(d, "id", 0) == Integer.parseInt(m.group(2)))) throw err(404, "No document " + m.group(2) + " on this action");
            return serveFile("act:" + m.group(2), r.company());
        });
        route("POST", "actions/(\\d+)/communication", M, (r, m) -> {
            JsonObject a = action(r, Integer.parseInt(m.group(1)));
            String text = firstNonNull(str(r.jsonBody(), "communication"), str(r.jsonBody(), "description"));
            if (text == null || text.isBlank()) throw err(400, "communication is required");
            arrAt(a, "communications").add(obj("description", text.trim(), "fromUser", fullName(r.user), "fromUserId", r.uid(), "dateAdded", nowIso()));
            return empty(200);
        });
        route("POST", "actions/(\\d+)/communication/read", M, (r, m) -> {
            for (JsonObject c : list(action(r, Integer.parseInt(m.group(1))), "communications"))
                if (num(c, "fromUserId", 0) != r.uid() && !c.has("readDate")) c.addProperty("readDate", nowIso());
            return empty(200);
        });
        route("POST", "actions/(\\d+)/document", M, (r, m) -> {
            JsonObject a = action(r, Integer.parseInt(m.group(1)));
            Part p = filePart(r, "document");
            int id = store("act", p, r.company(), "document.bin");
            String name = files.get("act:" + id).name();
            arrAt(a, "documents").add(obj("id", id, "name", name, "extension", name.contains(".") ? name.substring(name.lastIndexOf('.')) : "",
                    "dateUploaded", nowIso(), "tag", p.type != null && p.type.startsWith("image/") ? "photo" : "document"));
            return ok(new JsonPrimitive(id));
        });
        route("POST", "action-process/([a-z-]+)", M, (r, m) -> actionStep(r, m.group(1).toLowerCase(Locale.ROOT)));
        // news (NewsRemote)
        route("GET", "news/me", M, (r, m) -> ok(arr(forCompany(r, "news").stream().sorted(byNum("id").reversed()).map(n -> {
            JsonObject o = out(n);
            String read = str(objAt(n, "_readBy"), String.valueOf(r.uid()));
            if (read != null) o.addProperty("readDate", read);
            o.add("attachments", arr(list(n, "attachments").stream().map(x -> obj("id", str(x, "id"), "fileName", str(x, "fileName")))));
            return o;
        }))));
        route("POST", "news/(\\d+)/read", M, (r, m) -> {
            JsonObject n = forCompany(r, "news").stream().filter(x -> num(x, "id", 0) == Integer.parseInt(m.group(1))).findFirst()
                    .orElseThrow(() -> err(404, "No news item " + m.group(1)));
            JsonObject readBy = objAt(n, "_readBy");
            if (!readBy.has(String.valueOf(r.uid()))) readBy.addProperty(String.valueOf(r.uid()), nowIso());
            return empty(200);
        });
        route("GET", "news/attachment/([^/]+)", M, (r, m) -> serveFile("news:" + m.group(1), r.company()));
        // reports (ReportsRemote), counted from the hazards and events held
        route("GET", "safety/riskMatrix", M, (r, m) -> ok(seed.getAsJsonObject("riskMatrix")));
        route("GET", "safety/summary", M, (r, m) -> {
            List<JsonObject> hz = forCompany(r, "hazards"), ev = forCompany(r, "events");
            return ok(obj("hazards", obj("total", hz.size(), "uncontrolled", hz.stream().filter(h -> num(h, "statusId", 1) <= 2).count()),
                    "events", obj("total", ev.size(), "open", ev.stream().filter(e -> num(e, "statusId", 1) != 3).count())));
        });
        route("GET", "safety/typedistribution", M, (r, m) -> {
            List<JsonObject> hz = forCompany(r, "hazards");
            return ok(arr(forCompany(r, "hazardTypes").stream().map(t -> obj("typeId", num(t, "id", 0), "typeName", str(t, "type"),
                    "total", hz.stream().filter(h -> num(h, "typeId", 0) == num(t, "id", 0)).count()))));
        });
        route("GET", "safety/frequencyrates", M, (r, m) -> {
            JsonObject c = company(r.company());
            double hours = c == null ? 0 : num(c, "hoursWorkedPerMonth", 0);
            List<JsonObject> ev = forCompany(r, "events");
            JsonArray res = new JsonArray();
            YearMonth now = YearMonth.now();
            for (int i = 11; i >= 0; i--) {
                YearMonth ym = now.minusMonths(i);
                long n = ev.stream().filter(e -> String.valueOf(str(e, "eventDateTime")).startsWith(ym.toString())).count();
                res.add(obj("year", ym.getYear(), "month", ym.getMonthValue(), "value", hours <= 0 ? 0.0 : Math.round(n * 1_000_000.0 / hours * 100) / 100.0));
            }
            return ok(res);
        });
    }

    // ------------------------------------------------------------------------------------------------ accounts

    JsonObject user(int id) { return list(seed, "users").stream().filter(u -> num(u, "id", 0) == id).findFirst().orElse(null); }
    JsonObject company(int id) { return list(seed, "companies").stream().filter(c -> num(c, "id", 0) == id).findFirst().orElse(null); }
    static String fullName(JsonObject u) { return u == null ? null : (String.valueOf(firstNonNull(str(u, "givenName"), "")) + " " + firstNonNull(str(u, "surname"), "")).trim(); }
    static boolean isStaff(JsonObject u) { return list(u, "roles").stream().anyMatch(r -> num(r, "roleId", 0) >= 1 && num(r, "roleId", 0) <= 3); }

    /** Staff (roles 1-3) may act for every company; everyone else for the companies of their roles. */
    List<JsonObject> companiesOf(JsonObject u) {
        Set<Integer> mine = list(u, "roles").stream().map(r -> num(r, "customerId", 0)).collect(Collectors.toSet());
        return list(seed, "companies").stream().filter(c -> isStaff(u) || mine.contains(num(c, "id", 0))).collect(Collectors.toList());
    }

    JsonObject userOut(JsonObject u, String host) {
        JsonObject o = out(u);
        o.remove("password");
        o.addProperty("fullName", fullName(u));
        JsonArray roles = new JsonArray();
        for (JsonObject role : list(u, "roles")) {
            JsonObject ro = role.deepCopy();
            JsonObject def = list(seed, "roles").stream().filter(x -> num(x, "roleId", 0) == num(role, "roleId", 0)).findFirst().orElse(new JsonObject());
            ro.addProperty("roleName", str(def, "roleName"));
            ro.addProperty("roleKey", str(def, "roleKey"));
            JsonObject c = company(num(role, "customerId", 0));
            if (c != null) ro.addProperty("customerName", str(c, "name"));
            roles.add(ro);
        }
        o.add("roles", roles);
        if (u.has("_pictureId")) {
            String url = "https://" + host + "/users/picture/" + str(u, "_pictureId");
            o.addProperty("profilePictureId", str(u, "_pictureId"));
            o.addProperty("profilePictureIsAvatar", false);
            o.addProperty("profilePictureUrl", url);
            o.addProperty("serverUrl", url);
        }
        return o;
    }

    Resp postPicture(Req r, Matcher m) throws IOException {
        Part p = filePart(r, "File");
        int id = store("pic", p, 0, "profile-picture");
        r.user.addProperty("_pictureId", String.valueOf(id));
        return ok(obj("url", "https://" + r.host + "/users/picture/" + id, "isAvatar", false));
    }

    Resp listUsers(Req r, Matcher m) {
        int companyId = r.q("companyId") != null ? r.qInt("companyId", 0) : r.company();
        if (companiesOf(r.user).stream().noneMatch(c -> num(c, "id", 0) == companyId)) throw err(403, "No access to company " + companyId);
        return ok(page(r, list(seed, "users").stream()
                .filter(u -> list(u, "roles").stream().anyMatch(x -> num(x, "customerId", 0) == companyId))
                .filter(u -> contains(r.q("q"), str(u, "givenName"), str(u, "middleName"), str(u, "surname"), str(u, "workEmail"), fullName(u)))
                .sorted(Comparator.comparing((JsonObject u) -> String.valueOf(str(u, "surname"))))
                .map(u -> obj("id", num(u, "id", 0), "givenName", str(u, "givenName"), "middleName", str(u, "middleName"), "surname", str(u, "surname"),
                        "fullName", fullName(u), "workEmail", str(u, "workEmail"), "type", "user")).collect(Collectors.toList())));
    }

    JsonObject updateOut(JsonObject u, int uid) {
        JsonObject o = out(u);
        o.addProperty("seen", objAt(u, "_seenBy").has(String.valueOf(uid)));
        JsonArray atts = new JsonArray();
        for (JsonObject a : list(u, "attachments")) { JsonObject x = a.deepCopy(); x.addProperty("updateId", num(u, "id", 0)); atts.add(x); }
        o.add("attachments", atts);
        o.addProperty("totalAttachments", atts.size());
        return o;
    }

    // ------------------------------------------------------------------------------------------------ hazards

    JsonObject hazard(Req r, String id) {
        return forCompany(r, "hazards").stream().filter(h -> String.valueOf(num(h, "id", 0)).equals(id)).findFirst().orElseThrow(() -> err(404, "No hazard " + id));
    }

    Resp listHazards(Req r, Matcher m) {
        Set<Integer> statuses = new HashSet<>();
        if (r.q("status") != null) for (String s : r.q("status").split(",")) {
            if (s.isBlank()) continue;
            if (s.trim().matches("\\d+")) statuses.add(Integer.parseInt(s.trim()));
            else list(seed, "hazardStatuses").stream().filter(x -> String.valueOf(str(x, "name")).equalsIgnoreCase(s.trim())).forEach(x -> statuses.add(num(x, "id", 0)));
        }
        long from = r.q("startDate") == null ? Long.MIN_VALUE : Long.parseLong(r.q("startDate")), to = r.q("endDate") == null ? Long.MAX_VALUE : Long.parseLong(r.q("endDate"));
        int type = r.qInt("type", -1), subType = r.qInt("subType", -1);
        return ok(page(r, forCompany(r, "hazards").stream()
                .filter(h -> contains(r.q("q"), str(h, "title"), str(h, "description"), str(h, "reportedByName"), str(h, "typeString")))
                .filter(h -> lng(h, "reportedDate", 0) >= from && lng(h, "reportedDate", 0) <= to)
                .filter(h -> type < 0 || num(h, "typeId", 0) == type).filter(h -> subType < 0 || num(h, "subTypeId", 0) == subType)
                .filter(h -> statuses.isEmpty() || statuses.contains(num(h, "statusId", 1)))
                .filter(h -> r.q("approvalStatus") == null || String.valueOf(str(h, "approvalStatus")).equalsIgnoreCase(r.q("approvalStatus")))
                .sorted(byNum("reportedDate").reversed()).map(StubServer::out).collect(Collectors.toList())));
    }

    /** POST (existing == null) or PUT of a hazard as the legacy Hazard.toJsonObject sends it; returns the stored hazard. */
    JsonObject saveHazard(Req r, JsonObject b, JsonObject existing) {
        int companyId = r.company();
        if (str(b, "title") == null || str(b, "title").isBlank()) throw err(400, "title is required");
        JsonObject type = forCompany(r, "hazardTypes").stream().filter(t -> num(t, "id", 0) == num(b, "typeId", 0)).findFirst()
                .orElseThrow(() -> err(400, "Unknown hazard type " + num(b, "typeId", 0)));
        if (num(b, "subTypeId", 0) > 0 && list(type, "subTypes").stream().noneMatch(s -> num(s, "id", 0) == num(b, "subTypeId", 0)))
            throw err(400, "Unknown hazard sub-type " + num(b, "subTypeId", 0));
        checkOrgStructure(r, str(b, "orgStructureId"));
        int statusId = num(b, "statusId", 1);
        if (statusId < 1 || statusId > 4) throw err(400, "statusId must be 1-4");
        JsonObject h = existing != null ? existing : obj("id", ++seq, "companyId", companyId, "userId", r.uid());
        if (existing == null) h.add("files", new JsonArray());
        Set<Integer> oldActionIds = list(h, "actions").stream().map(a -> num(a, "id", 0)).collect(Collectors.toSet());
        for (String k : List.of("title", "description", "immediateAction", "orgStructureId", "eliminatedComment")) copy(b, h, k);
        h.addProperty("reportedDate", b.has("reportedDate") ? lng(b, "reportedDate", 0) : System.currentTimeMillis());
        h.addProperty("typeId", num(b, "typeId", 0));
        h.addProperty("subTypeId", num(b, "subTypeId", 0));
        h.addProperty("statusId", statusId);
        if (b.has("reportedBy") && b.get("reportedBy").isJsonObject()) h.add("reportedBy", b.getAsJsonObject("reportedBy").deepCopy());
        else if (!h.has("reportedBy")) h.add("reportedBy", obj("id", String.valueOf(r.uid()), "givenName", str(r.user, "givenName"), "surname", str(r.user, "surname"), "type", "user"));
        h.remove("location");
        if (b.has("location") && b.get("location").isJsonObject()) h.add("location", b.getAsJsonObject("location").deepCopy());
        JsonArray actions = new JsonArray();
        if (b.has("actions")) for (JsonElement e : b.getAsJsonArray("actions")) {
            if (e.isJsonPrimitive()) actions.add(obj("id", ++seq, "action", e.getAsString()));
            else if (e.isJsonObject()) {
                int id = num(e.getAsJsonObject(), "id", 0);
                actions.add(obj("id", oldActionIds.contains(id) ? id : ++seq, "action", str(e.getAsJsonObject(), "action")));
            }
        }
        h.add("actions", actions);
        h.addProperty("approvalStatus", "Submitted");
        h.remove("rejectReason");
        h.addProperty("dateProcessed", 0);
        h.addProperty("processedBy", 0);
        fillHazard(h);
        if (existing == null) seed.getAsJsonArray("hazards").add(h);
        return h;
    }

    /** Derives the HazardDto fields the app reads (type names, reporter, flat reportedBy*) from what is stored. */
    void fillHazard(JsonObject h) {
        JsonObject type = list(seed, "hazardTypes").stream().filter(t -> num(t, "id", 0) == num(h, "typeId", 0)).findFirst().orElse(null);
        JsonObject sub = type == null ? null : list(type, "subTypes").stream().filter(s -> num(s, "id", 0) == num(h, "subTypeId", 0)).findFirst().orElse(null);
        h.addProperty("typeName", str(type, "type"));
        h.addProperty("subTypeName", str(sub, "subType"));
        h.addProperty("typeString", sub == null ? str(type, "type") : str(type, "type") + " - " + str(sub, "subType"));
        JsonObject rb = h.has("reportedBy") ? h.getAsJsonObject("reportedBy") : new JsonObject();
        h.addProperty("reportedById", str(rb, "id"));
        h.addProperty("reportedByName", (firstNonNull(str(rb, "givenName"), "") + " " + firstNonNull(str(rb, "surname"), "")).trim());
        h.addProperty("reportedByType", firstNonNull(str(rb, "type"), "user"));
        for (String k : List.of("actions", "files")) if (!h.has(k)) h.add(k, new JsonArray());
        if (!h.has("statusId")) h.addProperty("statusId", 1);
    }

    void checkOrgStructure(Req r, String id) {
        if (id != null && forCompany(r, "orgStructures").stream().noneMatch(o -> id.equals(str(o, "id")))) throw err(400, "Unknown org structure " + id);
    }

    JsonObject tree(JsonObject node, List<JsonObject> all, boolean onlyAssignable) {
        List<JsonObject> kids = all.stream().filter(x -> Objects.equals(str(x, "parentId"), str(node, "id")))
                .map(x -> tree(x, all, onlyAssignable)).filter(Objects::nonNull).collect(Collectors.toList());
        boolean selectable = bool(node, "isSafetyAssignable");
        if (onlyAssignable && !selectable && kids.isEmpty()) return null;
        return obj("id", str(node, "id"), "name", str(node, "name"), "typeName", str(node, "typeName"), "selectable", selectable, "children", arr(kids.stream()));
    }

    // ------------------------------------------------------------------------------------------------ events

    JsonObject event(Req r, String id) {
        return forCompany(r, "events").stream().filter(e -> String.valueOf(num(e, "id", 0)).equals(id)).findFirst().orElseThrow(() -> err(404, "No event " + id));
    }

    /** POST (existing == null) or PUT of an EventSubmitDto; returns the stored event. */
    JsonObject saveEvent(Req r, JsonObject b, JsonObject existing) {
        int companyId = r.company();
        JsonObject rec = list(seed.getAsJsonObject("eventLookup"), "eventRecordGroups").stream()
                .filter(x -> num(x, "recordId", 0) == num(b, "eventRecordId", 0)).findFirst().orElseThrow(() -> err(400, "Unknown eventRecordId " + num(b, "eventRecordId", 0)));
        checkOrgStructure(r, str(b, "orgStructureId"));
        JsonObject e = existing;
        if (e == null) {
            int id = ++seq;
            e = obj("id", id, "companyId", companyId, "userId", r.uid(), "referenceNo", String.format("EV-%05d", id), "statusId", 1);
            e.add("files", new JsonArray());
        }
        for (String k : List.of("title", "description", "immediateAction", "eventDateTime", "unplannedEvent", "task", "orgStructureId", "supervisor")) copy(b, e, k);
        e.addProperty("eventRecordId", num(rec, "recordId", 0));
        e.addProperty("reportedDateTime", firstNonNull(str(b, "reportedDateTime"), nowIso()));
        e.addProperty("hasHighPotential", bool(b, "hasHighPotential"));
        e.addProperty("hasLegalObligations", bool(b, "hasLegalObligations"));
        e.remove("location");
        if (b.has("location") && b.get("location").isJsonObject()) e.add("location", b.getAsJsonObject("location").deepCopy());
        if (b.has("reportedBy") && b.get("reportedBy").isJsonObject()) e.add("reportedBy", b.getAsJsonObject("reportedBy").deepCopy());
        else if (!e.has("reportedBy")) e.add("reportedBy", obj("id", String.valueOf(r.uid()), "surname", str(r.user, "surname"), "givenName", str(r.user, "givenName"), "type", "user"));
        JsonArray actions = new JsonArray();
        if (b.has("suggestedActions")) for (JsonElement x : b.getAsJsonArray("suggestedActions"))
            actions.add(x.isJsonPrimitive() ? x : obj("id", num(x.getAsJsonObject(), "id", 0) > 0 ? num(x.getAsJsonObject(), "id", 0) : ++seq, "action", str(x.getAsJsonObject(), "action")));
        e.add("suggestedActions", actions);
        e.add("eventDetails", b.has("eventDetails") ? b.getAsJsonArray("eventDetails").deepCopy() : new JsonArray());
        e.addProperty("approvalStatus", "Submitted");
        e.remove("rejectReason");
        fillEvent(e);
        if (existing == null) seed.getAsJsonArray("events").add(e);
        return e;
    }

    /** Gives ids to new details, persons and amounts, and fills the names the app shows (record, manager, lookups). */
    void fillEvent(JsonObject e) {
        JsonObject lookup = seed.getAsJsonObject("eventLookup"), lists = seed.getAsJsonObject("eventLookupLists");
        list(lookup, "eventRecordGroups").stream().filter(x -> num(x, "recordId", 0) == num(e, "eventRecordId", 0)).findFirst()
                .ifPresent(x -> e.addProperty("eventRecord", str(x, "recordName")));
        JsonObject manager = list(seed, "users").stream().filter(u -> list(u, "roles").stream()
                .anyMatch(x -> num(x, "customerId", 0) == num(e, "companyId", 0) && bool(x, "isEventManager"))).findFirst().orElse(null);
        e.addProperty("eventManagerId", num(manager, "id", 0));
        e.addProperty("eventManager", fullName(manager));
        JsonArray actions = new JsonArray();
        for (JsonElement x : arrAt(e, "suggestedActions")) actions.add(x.isJsonPrimitive() ? obj("id", ++seq, "action", x.getAsString()) : x);
        e.add("suggestedActions", actions);
        arrAt(e, "files");
        for (JsonObject d : list(e, "eventDetails")) {
            if (num(d, "id", 0) <= 0) d.addProperty("id", ++seq);
            for (String k : List.of("agencyOfInjuryIDs", "partOfBodyIDs", "mechanismOfInjuryIDs", "natureOfInjuryIDs", "checklists", "questionnaires")) arrAt(d, k);
            for (JsonObject p : list(arrAt(d, "personsInvolved"))) {
                if (num(p, "id", 0) <= 0) p.addProperty("id", ++seq);
                list(lookup, "personInvolvementTypes").stream().filter(t -> num(t, "involvementTypeID", 0) == num(p, "involvementTypeId", 0)).findFirst()
                        .ifPresent(t -> p.addProperty("involvementType", str(t, "involvementTypeName")));
            }
            for (JsonObject a : list(arrAt(d, "environmentAmounts"))) {
                if (num(a, "id", 0) <= 0) a.addProperty("id", ++seq);
                list(lists, "amountType").stream().filter(t -> num(t, "amountTypeID", 0) == num(a, "amountTypeId", 0)).findFirst()
                        .ifPresent(t -> a.addProperty("amountType", str(t, "amountTypeName")));
            }
        }
    }

    /** EventDto (events/approvalData): location is a plain string with separate latitude/longitude. */
    JsonObject eventListOut(JsonObject e) {
        JsonObject o = eventSubmitOut(e);
        JsonObject loc = o.has("location") && o.get("location").isJsonObject() ? o.remove("location").getAsJsonObject() : new JsonObject();
        if (str(loc, "description") != null) o.addProperty("location", str(loc, "description"));
        o.addProperty("locationLatitude", loc.has("lat") ? loc.get("lat").getAsDouble() : 0.0);
        o.addProperty("locationLongitude", loc.has("lng") ? loc.get("lng").getAsDouble() : 0.0);
        return o;
    }

    /** EventSubmitResponseDto (POST/PUT events): location stays a LocationDto object. */
    JsonObject eventSubmitOut(JsonObject e) {
        JsonObject o = out(e);
        if (o.has("orgStructureId")) o.add("orgStructureRelationshipId", o.remove("orgStructureId"));
        return o;
    }

    // ------------------------------------------------------------------------------------------------ actions

    JsonObject action(Req r, int id) {
        JsonObject a = forCompany(r, "actions").stream().filter(x -> num(x, "actionId", 0) == id).findFirst().orElseThrow(() -> err(404, "No action " + id));
        if (!isParty(a, r.uid()) && !isStaff(r.user)) throw err(403, "Not a party to action " + id);
        return a;
    }

    static boolean isParty(JsonObject a, int uid) { return uid == num(a, "raisedById", -1) || uid == num(a, "raisedAgainstId", -1) || uid == num(a, "ccId", -1); }

    JsonObject actionOut(JsonObject a) {
        JsonObject o = out(a);
        o.add("raisedBy", obj("id", num(a, "raisedById", 0), "name", fullName(user(num(a, "raisedById", 0)))));
        o.add("raisedAgainst", obj("id", num(a, "raisedAgainstId", 0), "name", fullName(user(num(a, "raisedAgainstId", 0)))));
        if (num(a, "ccId", 0) > 0) o.add("actionCc", obj("id", num(a, "ccId", 0), "name", fullName(user(num(a, "ccId", 0)))));
        String status = str(a, "status"), due = str(a, "dueDate");
        if (due != null && due.compareTo(nowIso()) < 0 && ("Open".equals(status) || "Pending".equals(status)))
            o.addProperty("status", "Open".equals(status) ? "Overdue" : "Pending Overdue");
        for (String k : List.of("suggestedChanges", "documents", "communications", "logs")) if (!o.has(k)) o.add(k, new JsonArray());
        return o;
    }

    /** The action-process/* steps: RA = the person the action is raised against, RB = who raised it (or is CC'd). */
    Resp actionStep(Req r, String step) {
        JsonObject b = r.jsonBody();
        JsonObject a = action(r, num(b, "actionId", 0));
        String comment = str(b, "comment");
        if (comment == null || comment.isBlank()) throw err(400, "comment is required");
        int me = r.uid(), ra = num(a, "raisedAgainstId", 0), rb = num(a, "raisedById", 0);
        boolean isRA = me == ra, isRB = me == rb || me == num(a, "ccId", -1);
        String status = str(a, "status");
        JsonArray changes = arrAt(a, "suggestedChanges");
        String next, description;
        int toReply;
        switch (step) {
            case "accept-pending": need(isRA, status, "Pending"); next = "Open"; description = "Action accepted"; toReply = 0; break;
            case "decline-pending": {
                need(isRA, status, "Pending");
                String due = str(b, "suggestedDueDate");
                int who = num(b, "suggestedRaisedAgainstId", 0);
                if (who > 0) requireCompanyUser(r, who);
                if (due != null && !due.isBlank()) changes.add(obj("fieldName", "dueDate", "suggestedValue", due));
                if (who > 0) changes.add(obj("fieldName", "raisedAgainstId", "suggestedValue", String.valueOf(who)));
                next = changes.size() > 0 ? "Pending" : "Pending Decline";
                description = changes.size() > 0 ? "Changes suggested" : "Action declined";
                toReply = rb; break;
            }
            case "close": need(isRA, status, "Open", "Pending");
                next = ra == rb ? "Closed" : "Close Pending"; description = ra == rb ? "Action closed" : "Close requested"; toReply = ra == rb ? 0 : rb; break;
            case "accept-pending-decline": {
                need(isRB, status, "Pending Decline");
                int who = num(b, "newRaisedAgainstId", 0);
                if (who <= 0) throw err(400, "newRaisedAgainstId is required");
                requireCompanyUser(r, who);
                a.addProperty("raisedAgainstId", who);
                next = "Pending"; description = "Decline accepted, action reassigned"; toReply = who; break;
            }
            case "decline-pending-decline": need(isRB, status, "Pending Decline"); next = "Open"; description = "Decline rejected"; toReply = ra; break;
            case "accept-raisedagainst-changes": {
                need(isRB, status, "Pending");
                if (changes.size() == 0) throw err(409, "No suggested changes to accept");
                next = "Open";
                for (JsonObject c : list(changes)) {
                    if ("dueDate".equals(str(c, "fieldName"))) a.addProperty("dueDate", str(c, "suggestedValue").contains("T") ? str(c, "suggestedValue") : str(c, "suggestedValue") + "T00:00:00");
                    if ("raisedAgainstId".equals(str(c, "fieldName"))) { a.addProperty("raisedAgainstId", Integer.parseInt(str(c, "suggestedValue"))); next = "Pending"; }
                }
                a.add("suggestedChanges", new JsonArray());
                description = "Suggested changes accepted"; toReply = num(a, "raisedAgainstId", 0); break;
            }
            case "decline-raisedagainst-changes":
                need(isRB, status, "Pending");
                if (changes.size() == 0) throw err(409, "No suggested changes to decline");
                a.add("suggestedChanges", new JsonArray());
                next = "Open"; description = "Suggested changes declined"; toReply = ra; break;
            case "close-skip-process": need(isRB, status, "Pending", "Open", "Pending Decline", "Close Pending"); next = "Closed"; description = "Action closed"; toReply = 0; break;
            case "accept-close-pending": need(isRB, status, "Close Pending"); next = "Closed"; description = "Close approved"; toReply = 0; break;
            case "decline-close-pending": need(isRB, status, "Close Pending"); next = "Open"; description = "Close declined"; toReply = ra; break;
            case "reopen": need(isRB, status, "Closed"); next = "Open"; description = "Action reopened"; toReply = ra; break;
            default: throw err(404, "No such action step: " + step);
        }
        a.addProperty("status", next);
        if (next.equals("Closed")) { a.addProperty("dateClosed", nowIso()); a.addProperty("closedComment", comment.trim()); }
        else { a.remove("dateClosed"); a.remove("closedComment"); }
        JsonObject log = obj("date", nowIso(), "description", description, "status", next, "comment", comment.trim(),
                "userRepliedBy", obj("id", me, "name", fullName(r.user)), "userToReply", obj("id", toReply, "name", fullName(user(toReply))));
        JsonArray logs = arrAt(a, "logs"), newLogs = new JsonArray();
        newLogs.add(log);
        newLogs.addAll(logs);
        a.add("logs", newLogs);
        return empty(200);
    }

    static void need(boolean party, String status, String... allowed) {
        if (!party) throw err(403, "This step belongs to the other party of the action");
        if (!Arrays.asList(allowed).contains(status)) throw err(409, "Step not allowed while the action is " + status);
    }

    void requireCompanyUser(Req r, int uid) {
        JsonObject u = user(uid);
        if (u == null || list(u, "roles").stream().noneMatch(x -> num(x, "customerId", 0) == r.company())) throw err(400, "User " + uid + " is not in this company");
    }

    // ------------------------------------------------------------------------------------------------ files and multipart

    /** The first part named {@code preferred} (case-insensitive), else the first part carrying data. */
    Part filePart(Req r, String preferred) {
        List<Part> parts = multipart(r);
        return parts.stream().filter(p -> preferred.equalsIgnoreCase(p.name) && p.data.length > 0).findFirst()
                .orElse(parts.stream().filter(p -> p.data.length > 0).findFirst().orElseThrow(() -> err(400, "Expected a multipart file part named " + preferred)));
    }

    static List<Part> multipart(Req r) {
        String ct = String.valueOf(r.header("Content-Type"));
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ct);
        if (!ct.toLowerCase(Locale.ROOT).startsWith("multipart/") || !bm.find()) throw err(400, "Expected multipart/form-data");
        byte[] b = r.body, delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1), next = ("\r\n--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        List<Part> parts = new ArrayList<>();
        int pos = indexOf(b, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 >= b.length || (b[start] == '-' && b[start + 1] == '-')) break;
            // The two bytes after a boundary are skipped as CRLF without being checked. A boundary
            // line carrying trailing whitespace, which MIME allows, therefore shifts where the
            // part headers are read from.
            start += 2;
            int headerEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0) break;
            String headers = new String(b, start, headerEnd - start, StandardCharsets.UTF_8);
            int end = indexOf(b, next, headerEnd + 4);
            if (end < 0) break;
            Matcher n = Pattern.compile("[;\\s]name=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE).matcher(headers);
            // Only the quoted filename parameter is read. An extended filename* value is not
            // decoded, and a name containing an escaped quote is cut off at that quote.
            Matcher f = Pattern.compile("filename=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE).matcher(headers);
            Matcher t = Pattern.compile("(?im)^content-type:\\s*([^\\r\\n;]+)").matcher(headers);
            parts.add(new Part(n.find() ? n.group(1) : null, f.find() ? f.group(1) : null, t.find() ? t.group(1).trim() : null,
                    Arrays.copyOfRange(b, headerEnd + 4, end)));
            pos = end + 2;
        }
        return parts;
    }

    static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** Saves an upload in uploadDir and registers it as kind:id; returns the new id. */
    int store(String kind, Part p, int companyId, String fallbackName) throws IOException {
        int id = ++seq;
        String name = p.filename != null && !p.filename.isBlank() ? Paths.get(p.filename.replace('\\', '/')).getFileName().toString() : fallbackName;
        if (!name.contains(".")) name += sniffExtension(p.data);
        Path path = uploadDir.resolve(kind + "-" + id + "-" + safeName(name));
        Files.write(path, p.data);
        files.put(kind + ":" + id, new FileRef(path, name, companyId));
        return id;
    }

    static String sniffExtension(byte[] d) {
        if (d.length > 3 && (d[0] & 0xff) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G') return ".png";
        if (d.length > 2 && (d[0] & 0xff) == 0xFF && (d[1] & 0xff) == 0xD8) return ".jpg";
        if (d.length > 3 && d[0] == '%' && d[1] == 'P' && d[2] == 'D' && d[3] == 'F') return ".pdf";
        return ".bin";
    }

    Resp serveFile(String key, Integer companyId) throws IOException {
        FileRef f = files.get(key);
        if (f == null || (companyId != null && f.companyId() != 0 && f.companyId() != companyId)) throw err(404, "No such file");
        String n = f.name().toLowerCase(Locale.ROOT);
        String type = n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg" : n.endsWith(".pdf") ? "application/pdf"
                : n.endsWith(".txt") ? "text/plain; charset=utf-8" : "application/octet-stream";
        Resp r = new Resp(200, Files.readAllBytes(f.path()), type);
        r.headers.put("Content-Disposition", "attachment; filename=\"" + f.name().replace("\"", "") + "\"");
        return r;
    }

    static String safeName(String s) { return s.replaceAll("[^A-Za-z0-9._-]", "_"); }

    // ------------------------------------------------------------------------------------------------ small helpers

    /** Items of a seed list that belong to the request's company (items without companyId belong to all). */
    List<JsonObject> forCompany(Req r, String key) {
        int c = r.company();
        return list(seed, key).stream().filter(o -> !o.has("companyId") || o.get("companyId").isJsonNull() || num(o, "companyId", 0) == c).collect(Collectors.toList());
    }

    /** A page of items as both PagedResult shapes read it: items (stemsauth, legacy) and data (stemsone dtos). */
    static JsonObject page(Req r, List<JsonObject> all) {
        int size = r.qInt("pageSize", 0), pg = Math.max(1, r.qInt("page", 1)), n = all.size();
        int from = size <= 0 ? 0 : (int) Math.min((long) (pg - 1) * size, n), to = size <= 0 ? n : (int) Math.min((long) from + size, n);
        List<JsonObject> part = all.subList(from, to);
        JsonArray items = arr(part.stream());
        JsonObject o = obj("pageSize", size <= 0 ? n : size, "currentPage", pg, "totalItems", n, "totalPages", size <= 0 ? 1 : (n + size - 1) / size);
        o.add("items", items);
        o.add("data", items.deepCopy());
        return o;
    }

    static boolean contains(String q, String... fields) {
        if (q == null) return true;
        String needle = q.toLowerCase(Locale.ROOT);
        return Arrays.stream(fields).anyMatch(f -> f != null && f.toLowerCase(Locale.ROOT).contains(needle));
    }

    /** A copy without the server-only keys (those starting with "_"). */
    static JsonObject out(JsonObject o) {
        JsonObject c = o.deepCopy();
        c.keySet().removeIf(k -> k.startsWith("_"));
        return c;
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            Object v = kv[i + 1];
            String k = (String) kv[i];
            if (v == null) continue;
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else o.addProperty(k, v.toString());
        }
        return o;
    }

    static JsonArray arr(java.util.stream.Stream<? extends JsonElement> s) { JsonArray a = new JsonArray(); s.forEach(a::add); return a; }
    static List<JsonObject> list(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a) if (e.isJsonObject()) l.add(e.getAsJsonObject());
        return l;
    }
    static List<JsonObject> list(JsonObject o, String k) { return o != null && o.has(k) && o.get(k).isJsonArray() ? list(o.getAsJsonArray(k)) : new ArrayList<>(); }
    static List<String> strings(JsonObject o, String k) {
        List<String> l = new ArrayList<>();
        if (o != null && o.has(k) && o.get(k).isJsonArray()) for (JsonElement e : o.getAsJsonArray(k)) l.add(e.getAsString());
        return l;
    }
    static JsonArray arrAt(JsonObject o, String k) { if (!o.has(k) || !o.get(k).isJsonArray()) o.add(k, new JsonArray()); return o.getAsJsonArray(k); }
    static JsonObject objAt(JsonObject o, String k) { if (!o.has(k) || !o.get(k).isJsonObject()) o.add(k, new JsonObject()); return o.getAsJsonObject(k); }
    static void copy(JsonObject from, JsonObject to, String k) {
        if (from.has(k) && !from.get(k).isJsonNull()) to.add(k, from.get(k).deepCopy()); else to.remove(k);
    }
    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
    }
    static int num(JsonObject o, String k, int d) { try { String s = str(o, k); return s == null ? d : (int) Double.parseDouble(s); } catch (NumberFormatException e) { return d; } }
    static long lng(JsonObject o, String k, long d) { try { String s = str(o, k); return s == null ? d : (long) Double.parseDouble(s); } catch (NumberFormatException e) { return d; } }
    static boolean bool(JsonObject o, String k) { return Boolean.parseBoolean(str(o, k)); }
    static Comparator<JsonObject> byNum(String k) { return Comparator.comparingLong(o -> lng(o, k, 0)); }
    static Comparator<JsonObject> byStr(String k) { return Comparator.comparing(o -> String.valueOf(firstNonNull(str(o, k), ""))); }
    @SafeVarargs static <T> T firstNonNull(T... v) { for (T x : v) if (x != null) return x; return null; }
    static long now() { return System.currentTimeMillis() / 1000; }
    static String nowIso() { return LocalDateTime.now().withNano(0).format(ISO); }
    static String randomToken(int bytes) { byte[] b = new byte[bytes]; RND.nextBytes(b); return Base64.getUrlEncoder().withoutPadding().encodeToString(b); }

    static Map<String, String> parseForm(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            m.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    static String withQuery(String uri, String... kv) {
        StringBuilder sb = new StringBuilder(uri);
        char sep = uri.contains("?") ? '&' : '?';
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (kv[i + 1] == null) continue;
            sb.append(sep).append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], StandardCharsets.UTF_8).replace("+", "%20"));
            sep = '&';
        }
        return sb.toString();
    }
}
