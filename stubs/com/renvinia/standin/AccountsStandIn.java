// Stand-in for the account service (api.collection.example, /api/v2/...): log-in with optional
// two-factor code, sign-up, access-token refresh and expiry, log-out. A plain sign-in stand-in for
// this build, not part of the app: it keeps its accounts and tokens in memory and answers in the
// JSON form the app's QueryExecutor reads ({"response":{"isError","code","message"}, tokens...}).
package com.renvinia.standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AccountsStandIn {
    public static final String HOST = "api.collection.example";

    /** Codes the app maps: wrong password, two-factor code needed or wrong, address in use, bad token. */
    public static final int CODE_LOGIN_FAILED = 4001;
    public static final int CODE_2FA = 4002;
    public static final int CODE_ADDRESS_IN_USE = 22;
    public static final int CODE_INVALID_TOKEN = 401;
    /** Sign-up refused because it needs an active subscription (the service's rule, off by default). */
    public static final int CODE_NOT_SUBSCRIBED = 3562;

    private static boolean signUpNeedsSubscription;

    private static final class Account {
        final String username;
        final String passwordMd5;
        final String mfaCode;

        Account(String username, String passwordMd5, String mfaCode) {
            this.username = username;
            this.passwordMd5 = passwordMd5;
            this.mfaCode = mfaCode;
        }
    }

    private static final Map<String, Account> accounts = new HashMap<>();
    /** access token -> user name; refresh token -> user name. */
    private static final Map<String, String> accessTokens = new HashMap<>();
    private static final Map<String, String> refreshTokens = new HashMap<>();
    /** access tokens that have run out (the services answer CODE_EXPIRED_TOKEN for them). */
    private static final Map<String, String> expiredTokens = new HashMap<>();

    /** The code the app's services answer for an access token that has run out. */
    public static final int CODE_EXPIRED_TOKEN = 402;

    private AccountsStandIn() {}

    /** Registers the handler; returns the port of the shared stand-in server. */
    public static int start() throws IOException {
        StandIns.serve(HOST, AccountsStandIn::handle);
        return StandIns.start();
    }

    /** An account that can log in; mfaCode null means no second factor. */
    public static synchronized void addAccount(String username, String password, String mfaCode) {
        accounts.put(username.toLowerCase(), new Account(username, md5Hex(password), mfaCode));
    }

    public static synchronized void reset() {
        accounts.clear();
        accessTokens.clear();
        refreshTokens.clear();
        expiredTokens.clear();
        signUpNeedsSubscription = false;
    }

    /** Whether the service refuses sign-ups with CODE_NOT_SUBSCRIBED (it cannot see a subscription). */
    public static synchronized void setSignUpNeedsSubscription(boolean needed) {
        signUpNeedsSubscription = needed;
    }

    /** The user a bearer token belongs to, or null (for the other stand-ins that need a log-in). */
    public static synchronized String userForAccessToken(String token) {
        return token == null ? null : accessTokens.get(token);
    }

    /** Makes a live access token invalid, as an expired one would be. */
    public static synchronized void expireAccessToken(String token) {
        String user = accessTokens.remove(token);
        if (user != null) {
            expiredTokens.put(token, user);
        }
    }

    /** Whether the bearer token was valid once and has run out. */
    public static synchronized boolean isExpiredAccessToken(String token) {
        return token != null && expiredTokens.containsKey(token);
    }

    /** Whether the account exists (it is gone after a deletion). */
    public static synchronized boolean hasAccount(String username) {
        return username != null && accounts.containsKey(username.toLowerCase());
    }

    /** Removes the account and every token of it (account deletion). */
    public static synchronized void deleteAccount(String username) {
        accounts.remove(username.toLowerCase());
        accessTokens.values().removeIf(username::equalsIgnoreCase);
        refreshTokens.values().removeIf(username::equalsIgnoreCase);
        expiredTokens.values().removeIf(username::equalsIgnoreCase);
    }

    private static synchronized void handle(HttpExchange exchange) throws IOException {
        String path = StandIns.path(exchange);
        String body = readBody(exchange);
        String bearer = bearer(exchange);
        String answer;
        switch (path) {
            case "/api/v2/user/login":
                answer = logIn(body);
                break;
            case "/api/v2/user/signup":
                answer = signUp(body);
                break;
            case "/api/v2/access-token/refresh": {
                String user = bearer == null ? null : refreshTokens.remove(bearer);
                answer = user == null ? error(CODE_INVALID_TOKEN, "Invalid refresh token") : tokensFor(user);
                break;
            }
            case "/api/v2/access-token/expire":
            case "/api/v2/user/logout": {
                String user = bearer == null ? null : accessTokens.remove(bearer);
                if (user != null && path.endsWith("logout")) {
                    refreshTokens.values().removeIf(user::equals);
                }
                answer = user == null ? error(CODE_INVALID_TOKEN, "Invalid access token") : ok("");
                break;
            }
            default:
                StandIns.reply(exchange, 404, "text/plain", new byte[0]);
                return;
        }
        StandIns.reply(exchange, 200, "application/json", answer.getBytes(StandardCharsets.UTF_8));
    }

    private static String logIn(String body) {
        String username = field(body, "username");
        Account account = username == null ? null : accounts.get(username.toLowerCase());
        if (account == null || !account.passwordMd5.equalsIgnoreCase(String.valueOf(field(body, "password")))) {
            return error(CODE_LOGIN_FAILED, "Incorrect username/password combination");
        }
        if (account.mfaCode != null) {
            String code = field(body, "authCode");
            if (code == null) {
                return error(CODE_2FA, "Two-factor authentication code required");
            }
            if (!account.mfaCode.equals(code)) {
                return error(CODE_2FA, "Invalid two-factor authentication code");
            }
        }
        return tokensFor(account.username);
    }

    private static String signUp(String body) {
        String email = field(body, "email");
        if (email == null || !email.contains("@")) {
            return error(-1, "Please enter a valid e-mail address");
        }
        if (accounts.containsKey(email.toLowerCase())) {
            return error(CODE_ADDRESS_IN_USE, "This e-mail address is already in use");
        }
        if (signUpNeedsSubscription) {
            return error(CODE_NOT_SUBSCRIBED, "An active subscription is needed to sign up");
        }
        // The service mails a password; the stand-in account gets none that can be typed in.
        accounts.put(email.toLowerCase(), new Account(email, md5Hex(UUID.randomUUID().toString()), null));
        return tokensFor(email);
    }

    private static String tokensFor(String user) {
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        accessTokens.put(access, user);
        refreshTokens.put(refresh, user);
        return ok(",\"accessToken\":\"" + access + "\",\"refreshToken\":\"" + refresh + "\",\"username\":\"" + escape(user) + "\"");
    }

    private static String ok(String extra) {
        return "{\"response\":{\"isError\":false,\"code\":0,\"message\":\"\"}" + extra + "}";
    }

    private static String error(int code, String message) {
        return "{\"response\":{\"isError\":true,\"code\":" + code + ",\"message\":\"" + escape(message) + "\"}}";
    }

    /** A top-level string field of the flat JSON the app posts. */
    static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(name) + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1).replace("\\\"", "\"").replace("\\/", "/").replace("\\\\", "\\") : null;
    }

    static String bearer(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        return header != null && header.startsWith("Bearer ") ? header.substring(7) : null;
    }

    static String readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String escape(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    static String md5Hex(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
