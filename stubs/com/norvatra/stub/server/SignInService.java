/*
 * Signs and checks tokens with a key pair made anew for each instance, unlike the hosted service,
 * whose signing keys outlive a restart, so a token from an earlier instance fails verify and
 * counts as no session.
 */
package com.norvatra.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the hosted sign-in service (OAuth 2 / OpenID Connect, as the Auth0 SDK calls it):
 * /authorize with a plain user-name and password form, /oauth/token (authorization code with PKCE,
 * password, refresh token), /.well-known/jwks.json, /userinfo and /v2/logout. Tokens are RS256 JWTs
 * signed with a key made at start; access tokens are what the API server takes as sessions.
 */
public class SignInService {
    public static final String CLIENT_ID = "field-app";
    private static final String KEY_ID = "stub-key";
    private static final long ACCESS_TOKEN_SECONDS = 24 * 3600;
    private static final String PASSWORD_REALM = "http://auth0.com/oauth/grant-type/password-realm";

    private final StubServer server;
    private final String issuer;
    private final KeyPair keys;
    /** Authorization codes waiting for their token exchange: code → [user id, redirect, challenge, nonce]. */
    private final Map<String, String[]> codes = new LinkedHashMap<>();
    private final Map<String, String> refreshTokens = new LinkedHashMap<>();
    private final Set<String> issued = new HashSet<>();
    private final Set<String> expired = new HashSet<>();
    private final Set<String> revoked = new HashSet<>();

    SignInService(StubServer server, String domain) throws Exception {
        this.server = server;
        this.issuer = "https://" + domain + "/";
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        keys = generator.generateKeyPair();
    }

    /** Ends every session issued so far: their access tokens now answer "jwt expired". */
    public void expireSessions() {
        synchronized (server) {
            expired.addAll(issued);
        }
    }

    /**
     * Signs the user in with a password, as the sign-in form does, and returns the token answer
     * (access_token, id_token, refresh_token …).
     */
    public JsonObject signIn(String username, String password) {
        synchronized (server) {
            JsonObject user = server.checkPassword(username, password);
            if (user == null) throw new StubServer.Failure(403, "Wrong email or password.");
            return tokens(user.get("id").getAsString(), null);
        }
    }

    String subjectOf(String userId) {
        return "auth0|" + userId;
    }

    /** The user id of a valid access token, else the API's session error. Callers hold the server's lock. */
    String userOfAccessToken(String token) {
        JsonObject claims = verify(token);
        if (claims == null || !claims.has("scope") || revoked.contains(claims.get("jti").getAsString()))
            throw new StubServer.Failure(401, "Unauthorized", "token", "invalid", null);
        if (expired.contains(claims.get("jti").getAsString())
                || claims.get("exp").getAsLong() < System.currentTimeMillis() / 1000)
            throw new StubServer.Failure(422, "jwt expired");
        return claims.get("sub").getAsString().substring("auth0|".length());
    }

    void revoke(String accessToken) {
        JsonObject claims = verify(accessToken);
        if (claims != null) revoked.add(claims.get("jti").getAsString());
    }

    Object handle(StubServer.Call call) throws java.io.IOException {
        String path = call.path;
        if (path.equals("/authorize")) return authorize(call);
        if (path.equals("/oauth/token") && call.method.equals("POST")) return token(call.params());
        if (path.equals("/.well-known/jwks.json")) return jwks();
        if (path.equals("/userinfo")) return userInfo(call);
        if (path.equals("/v2/logout")) {
            String returnTo = call.query.get("returnTo");
            if (returnTo == null) return "";
            redirect(call, returnTo);
            return null;
        }
        throw new StubServer.Failure(404, "Not found");
    }

    /**
     * GET shows the sign-in form; the form (or a GET carrying username and password) signs in and
     * sends the browser back to redirect_uri with a code and the caller's state.
     */
    private Object authorize(StubServer.Call call) throws java.io.IOException {
        Map<String, String> p = new LinkedHashMap<>(call.query);
        if (call.method.equals("POST")) p.putAll(call.params());
        // Any redirect_uri is taken, where the hosted service refuses one not listed among the
        // application's allowed callback URLs.
        if (!CLIENT_ID.equals(p.get("client_id"))) throw new StubServer.Failure(400, "Unknown client");
        String redirect = p.get("redirect_uri");
        if (redirect == null) throw new StubServer.Failure(400, "Missing redirect_uri");
        if (p.get("username") == null) {
            StringBuilder form = new StringBuilder("<html><body><form method=\"post\" action=\"/authorize\">");
            for (Map.Entry<String, String> e : p.entrySet()) {
                form.append("<input type=\"hidden\" name=\"").append(e.getKey()).append("\" value=\"")
                        .append(e.getValue().replace("\"", "&quot;")).append("\">");
            }
            form.append("<input name=\"username\"><input name=\"password\" type=\"password\">")
                    .append("<button type=\"submit\">Sign in</button></form></body></html>");
            StubServer.send(call.exchange, 200, "text/html", form.toString().getBytes(StandardCharsets.UTF_8));
            return null;
        }
        JsonObject user = server.checkPassword(p.get("username"), p.getOrDefault("password", ""));
        String separator = redirect.contains("?") ? "&" : "?";
        // A wrong password sends the browser back with error=access_denied, where the hosted login
        // page shows the error and lets the user try again.
        if (user == null) {
            redirect(call, redirect + separator + "error=access_denied&error_description="
                    + encode("Wrong email or password.") + state(p));
            return null;
        }
        String code = UUID.randomUUID().toString();
        codes.put(code, new String[]{user.get("id").getAsString(), redirect, p.get("code_challenge"), p.get("nonce")});
        redirect(call, redirect + separator + "code=" + code + state(p));
        return null;
    }

    private static String state(Map<String, String> p) {
        return p.get("state") == null ? "" : "&state=" + encode(p.get("state"));
    }

    /** A query value as the SDK reads it back (Uri.getQuery decodes %20, not '+'). */
    private static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20");
    }

    private static void redirect(StubServer.Call call, String location) throws java.io.IOException {
        call.exchange.getResponseHeaders().set("Location", location);
        call.exchange.sendResponseHeaders(302, -1);
    }

    private JsonObject token(Map<String, String> p) {
        if (!CLIENT_ID.equals(p.get("client_id"))) throw oauthError("invalid_client", "Unknown client");
        String grant = p.getOrDefault("grant_type", "");
        if (grant.equals("authorization_code")) {
            String[] pending = codes.remove(p.getOrDefault("code", ""));
            if (pending == null || !pending[1].equals(p.get("redirect_uri")))
                throw oauthError("invalid_grant", "Invalid authorization code");
            // PKCE: the verifier's SHA-256, Base64url, must be the challenge sent to /authorize.
            if (pending[2] != null && !pending[2].equals(base64Url(StubServer.sha256(
                    p.getOrDefault("code_verifier", "").getBytes(StandardCharsets.US_ASCII)))))
                throw oauthError("invalid_grant", "Failed to verify code verifier");
            return tokens(pending[0], pending[3]);
        }
        // The password-realm grant is served as the plain password grant and its realm parameter
        // is ignored, where the hosted service uses the realm to pick the user connection.
        if (grant.equals("password") || grant.equals(PASSWORD_REALM)) {
            JsonObject user = server.checkPassword(p.getOrDefault("username", ""), p.getOrDefault("password", ""));
            if (user == null) throw oauthError("invalid_grant", "Wrong email or password.");
            return tokens(user.get("id").getAsString(), null);
        }
        if (grant.equals("refresh_token")) {
            String userId = refreshTokens.get(p.getOrDefault("refresh_token", ""));
            if (userId == null) throw oauthError("invalid_grant", "Unknown or invalid refresh token.");
            JsonObject answer = tokens(userId, null);
            answer.remove("refresh_token");
            return answer;
        }
        throw oauthError("unsupported_grant_type", "Unsupported grant type: " + grant);
    }

    /**
     * The body also has Failure's message field beside error and error_description, the two fields
     * the hosted service's token errors carry.
     */
    private static StubServer.Failure oauthError(String error, String description) {
        StubServer.Failure failure = new StubServer.Failure(403, description);
        failure.body.addProperty("error", error);
        failure.body.addProperty("error_description", description);
        return failure;
    }

    private JsonObject tokens(String userId, String nonce) {
        JsonObject user = server.findUser(userId);
        long now = System.currentTimeMillis() / 1000;
        String jti = UUID.randomUUID().toString();
        issued.add(jti);

        JsonObject access = new JsonObject();
        access.addProperty("iss", issuer);
        access.addProperty("sub", subjectOf(userId));
        access.addProperty("aud", server.getServerUrl());
        access.addProperty("azp", CLIENT_ID);
        access.addProperty("iat", now);
        access.addProperty("exp", now + ACCESS_TOKEN_SECONDS);
        // Every token answer gets this fixed scope whatever was requested, and all but the refresh
        // grant's carry a refresh token, where the hosted service grants the requested scopes and
        // issues a refresh token only for offline_access.
        access.addProperty("scope", "openid profile email offline_access");
        access.addProperty("jti", jti);

        JsonObject id = new JsonObject();
        id.addProperty("iss", issuer);
        id.addProperty("sub", subjectOf(userId));
        id.addProperty("aud", CLIENT_ID);
        id.addProperty("iat", now);
        id.addProperty("exp", now + ACCESS_TOKEN_SECONDS);
        if (nonce != null) id.addProperty("nonce", nonce);
        id.addProperty("name", user.get("firstName").getAsString() + " " + user.get("lastName").getAsString());
        id.addProperty("nickname", user.get("firstName").getAsString());
        id.addProperty("email", user.get("username").getAsString());

        String refresh = "r" + UUID.randomUUID().toString().replace("-", "");
        refreshTokens.put(refresh, userId);

        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", sign(access));
        answer.addProperty("id_token", sign(id));
        answer.addProperty("refresh_token", refresh);
        answer.addProperty("token_type", "Bearer");
        answer.addProperty("expires_in", ACCESS_TOKEN_SECONDS);
        answer.addProperty("scope", "openid profile email offline_access");
        return answer;
    }

    /**
     * Answers only sub, email and name, where the hosted /userinfo also returns the other profile
     * and email claims the token's scope grants, such as nickname and email_verified.
     */
    private JsonObject userInfo(StubServer.Call call) {
        String authorization = call.header("Authorization");
        if (authorization == null || !authorization.startsWith("Bearer ")) throw new StubServer.Failure(401, "Unauthorized");
        JsonObject user = server.findUser(userOfAccessToken(authorization.substring("Bearer ".length())));
        JsonObject info = new JsonObject();
        info.addProperty("sub", subjectOf(user.get("id").getAsString()));
        info.addProperty("email", user.get("username").getAsString());
        info.addProperty("name", user.get("firstName").getAsString() + " " + user.get("lastName").getAsString());
        return info;
    }

    /**
     * The key has no x5c certificate chain or x5t thumbprint, which the hosted key set includes.
     */
    private JsonObject jwks() {
        RSAPublicKey publicKey = (RSAPublicKey) keys.getPublic();
        JsonObject key = new JsonObject();
        key.addProperty("kty", "RSA");
        key.addProperty("use", "sig");
        key.addProperty("alg", "RS256");
        key.addProperty("kid", KEY_ID);
        key.addProperty("n", base64Url(unsigned(publicKey.getModulus())));
        key.addProperty("e", base64Url(unsigned(publicKey.getPublicExponent())));
        JsonArray list = new JsonArray();
        list.add(key);
        JsonObject answer = new JsonObject();
        answer.add("keys", list);
        return answer;
    }

    private String sign(JsonObject claims) {
        JsonObject header = new JsonObject();
        header.addProperty("alg", "RS256");
        header.addProperty("typ", "JWT");
        header.addProperty("kid", KEY_ID);
        String content = base64Url(header.toString().getBytes(StandardCharsets.UTF_8)) + "."
                + base64Url(claims.toString().getBytes(StandardCharsets.UTF_8));
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(keys.getPrivate());
            signature.update(content.getBytes(StandardCharsets.US_ASCII));
            return content + "." + base64Url(signature.sign());
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The claims of a token this service signed, or null. */
    private JsonObject verify(String token) {
        String[] parts = token.split("\\.");
        if (parts.length != 3) return null;
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(keys.getPublic());
            signature.update((parts[0] + "." + parts[1]).getBytes(StandardCharsets.US_ASCII));
            if (!signature.verify(Base64.getUrlDecoder().decode(parts[2]))) return null;
            JsonObject claims = JsonParser.parseString(
                    new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
            return issuer.equals(StubServer.string(claims, "iss")) ? claims : null;
        } catch (RuntimeException | java.security.GeneralSecurityException e) {
            return null;
        }
    }

    private static byte[] unsigned(BigInteger value) {
        byte[] bytes = value.toByteArray();
        if (bytes[0] == 0) return java.util.Arrays.copyOfRange(bytes, 1, bytes.length);
        return bytes;
    }

    static String base64Url(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }
}
