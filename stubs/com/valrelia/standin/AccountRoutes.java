/*
 * Part of the stand-in server (StandInServer): the account server: config, login, register, SMS, captcha, notice, zone, role, and the gameInfoc reports.
 * In memory, on 127.0.0.1. Not the real service.
 */
package com.valrelia.standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;

public class AccountRoutes {

    /** An account: a registered user (by name or phone), a guest, or a Google/Facebook user. */
    public static class User {
        public final long uid;
        public String name;
        public String tel;
        public String password;
        public boolean activated = true;
        public boolean guest;
        public String realName;
        public String idCard;

        User(long uid) {
            this.uid = uid;
        }
    }

    private final StandInServer server;
    private final SecureRandom random = new SecureRandom();
    private final KeyPair keys;
    private final Set<String> hashes = ConcurrentHashMap.newKeySet();
    private final Map<String, Long> tokens = new ConcurrentHashMap<>();
    private final Map<String, Long> tokenExpires = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, User> byKey = new ConcurrentHashMap<>();

    public final Map<Long, User> users = new ConcurrentHashMap<>();
    /** Lifetime of a new access key, in ms. */
    public long tokenLifetime = 30L * 24 * 3600 * 1000;
    /** The text of the last image captcha (null: none pending). */
    public volatile String captchaText;
    /** The gameInfoc reports received (their parameters), oldest first. */
    public final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> roles = new CopyOnWriteArrayList<>();
    /** Answers of /api/client/switch and /api/client/notice (code 0 is added); a test may change them. */
    public final JSONObject switches = new JSONObject();
    public final JSONObject notice = new JSONObject();
    /** Whether /api/client/config asks for the real-name step (config_realname); a test may set it. */
    public volatile boolean realNameRequired;

    AccountRoutes(StandInServer server) {
        this.server = server;
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            keys = generator.generateKeyPair();
            switches.put("find_password_state", "1").put("find_password_url", "about:blank")
                    .put("user_agreement_state", "1").put("user_agreement_url", server.url() + "/agreement");
            notice.put("open_login", 1).put("has_notice", 0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        server.route("/api/client/config", this::config);
        server.route("/api/client/switch", r -> ok().put("find_password_state", switches.get("find_password_state"))
                .put("find_password_url", switches.get("find_password_url"))
                .put("user_agreement_state", switches.get("user_agreement_state"))
                .put("user_agreement_url", switches.get("user_agreement_url")));
        server.route("/api/client/rsa", r -> rsaKey(ok()));
        server.route("/api/client/login", this::login);
        server.route("/api/client/user.info", this::userInfo);
        server.route("/api/client/session.renew", r -> {
            User user = user(r);
            return user == null ? StandInServer.answer(-101, "access key invalid") : session(user);
        });
        server.route("/api/client/login.guest", this::guest);
        server.route("/api/client/login.third", this::third);
        server.route("/api/client/captcha", r -> captcha());
        server.route("/face.png", r -> png("face"));
        server.route("/agreement", r -> "<html><body>User agreement (stand-in)</body></html>");
        server.route("/api/client/sms.send", this::sendSms);
        server.route("/api/client/reg.tel", this::registerTel);
        server.route("/api/client/reg.user", this::registerUser);
        server.route("/api/client/activate", this::activate);
        server.route("/api/client/tourist.bind", this::bindTourist);
        server.route("/api/client/password.reset", this::resetPassword);
        server.route("/api/client/realname", this::realName);
        server.route("/api/client/country.list", r -> ok().put("countryList", new JSONObject().put("list", new JSONArray()
                .put(country(1, "China", 86)).put(country(2, "Hong Kong", 852)).put(country(3, "Taiwan", 886))
                .put(country(4, "Japan", 81)).put(country(5, "United States", 1)))));
        server.route("/api/client/notice", r -> {
            JSONObject answer = new JSONObject(notice.toString());
            return answer.put("code", 0).put("message", "ok");
        });
        server.route("/api/client/zone.notify", r -> user(r) == null ? StandInServer.answer(-101, "access key invalid") : ok());
        server.route("/api/client/role.create", r -> {
            roles.add(r.params);
            return ok();
        });
        server.route("/", r -> {
            reports.add(r.params);
            return new JSONObject().put("code", 0);
        });
    }

    /** Adds a user who can log in with name and password. */
    public User addUser(String name, String password) {
        User user = newUser();
        user.name = name;
        user.password = password;
        byKey.put("name:" + name, user);
        return user;
    }

    /**
     * The SMS code last sent to a phone number (what the user would read on the phone); an activation code goes to
     * the account's number, or is kept under its name when it has none.
     */
    public String smsCode(String tel) {
        return smsCodes.get(tel);
    }

    /** The user an access key belongs to, if it is valid. */
    public User userOf(String accessKey) {
        Long uid = accessKey == null ? null : tokens.get(accessKey);
        Long expires = accessKey == null ? null : tokenExpires.get(accessKey);
        return uid == null || expires < System.currentTimeMillis() ? null : users.get(uid);
    }

    private JSONObject config(StandInServer.Request r) throws Exception {
        String url = server.url();
        JSONObject answer = ok().put("timestamp", System.currentTimeMillis());
        if ("1".equals(r.param("type"))) {
            return answer.put("config_pay_android_https", 0).put("config_pay_http", url);
        }
        return answer.put("config_https", 0).put("http_list", url).put("config_login_android_https", 0)
                .put("config_login_http", url).put("config_gameinfoc", url)
                .put("config_tourist_register", 1).put("config_namepwd_register", 1)
                .put("config_realname", realNameRequired ? 1 : 0);
    }

    private JSONObject login(StandInServer.Request r) throws Exception {
        String password = password(r);
        if (password == null) {
            return rsaKey(StandInServer.answer(-662, "rsa key expired"));
        }
        User user = byKey.get("name:" + r.param("user_id"));
        if (user == null) {
            user = byKey.get("tel:" + r.param("user_id"));
        }
        if (user == null) {
            return StandInServer.answer(500003, "no such user");
        }
        if (!password.equals(user.password)) {
            return StandInServer.answer(500002, "wrong password");
        }
        JSONObject answer = session(user);
        if (user.activated) {
            return answer;
        }
        // the server sends the account its activation code by SMS
        smsCodes.put(user.tel != null ? user.tel : user.name, newSmsCode());
        return answer.put("code", 500001).put("message", "not activated");
    }

    private JSONObject userInfo(StandInServer.Request r) throws Exception {
        User user = user(r);
        if (user == null) {
            return StandInServer.answer(-101, "access key invalid");
        }
        String face = server.url() + "/face.png";
        String name = user.name != null ? user.name : user.tel != null ? user.tel
                : user.guest ? "guest" + user.uid : String.valueOf(user.uid);
        return ok().put("uid", String.valueOf(user.uid)).put("uname", name).put("face", face).put("s_face", face)
                .put("refresh_token", r.param("access_key")).put("access_key", r.param("access_key"))
                .put("is_bind", user.activated ? 1 : 0);
    }

    private JSONObject guest(StandInServer.Request r) throws Exception {
        String device = "device:" + r.param("udid");
        User user = byKey.get(device);
        if (user != null && !captchaPassed(r.param("captcha"))) {
            return StandInServer.answer(-105, "captcha wrong");
        }
        user = newUser();
        user.guest = true;
        byKey.put(device, user);
        return session(user);
    }

    private JSONObject third(StandInServer.Request r) throws Exception {
        String id = r.param("channel_user_id");
        if (empty(id) || empty(r.param("access_key")) && empty(r.param("google_code"))) {
            return StandInServer.answer(900000, "third party token invalid");
        }
        String key = "channel" + r.param("channel_type") + ":" + id;
        User user = byKey.get(key);
        if (user == null) {
            user = newUser();
            byKey.put(key, user);
        }
        return session(user);
    }

    private JSONObject sendSms(StandInServer.Request r) throws Exception {
        String tel = r.param("tel");
        if (empty(tel)) {
            return StandInServer.answer(500015, "phone number invalid");
        }
        // the first code to a number goes out at once; a further one needs the image captcha
        if (smsCodes.containsKey(tel) && !captchaPassed(r.param("captcha"))) {
            return StandInServer.answer(-105, "captcha wrong");
        }
        smsCodes.put(tel, newSmsCode());
        return ok();
    }

    private JSONObject registerTel(StandInServer.Request r) throws Exception {
        return giveTel(null, r);
    }

    /** Gives the account (a new one when null) the phone number whose SMS code the request carries, and a password. */
    private JSONObject giveTel(User user, StandInServer.Request r) throws Exception {
        String tel = r.param("tel");
        JSONObject error = checkSms(tel, r.param("captcha"));
        if (error != null) {
            return error;
        }
        if (byKey.containsKey("tel:" + tel)) {
            return StandInServer.answer(500016, "phone number taken");
        }
        String password = password(r);
        if (password == null) {
            return rsaKey(StandInServer.answer(-662, "rsa key expired"));
        }
        if (user == null) {
            user = newUser();
        }
        user.guest = false;
        user.tel = tel;
        user.password = password;
        byKey.put("tel:" + tel, user);
        return session(user);
    }

    private JSONObject registerUser(StandInServer.Request r) throws Exception {
        if (!captchaPassed(r.param("captcha"))) {
            return StandInServer.answer(-105, "captcha wrong");
        }
        String name = r.param("user_id");
        if (byKey.containsKey("name:" + name)) {
            return StandInServer.answer(500008, "name taken");
        }
        String password = password(r);
        if (password == null) {
            return rsaKey(StandInServer.answer(-662, "rsa key expired"));
        }
        return session(addUser(name, password));
    }

    private JSONObject activate(StandInServer.Request r) throws Exception {
        User user = user(r);
        if (user == null) {
            return StandInServer.answer(-101, "access key invalid");
        }
        String code = smsCodes.get(user.tel != null ? user.tel : user.name);
        if (code == null || !code.equals(r.param("captcha"))) {
            return StandInServer.answer(500014, "activation code wrong");
        }
        user.activated = true;
        return ok();
    }

    private JSONObject bindTourist(StandInServer.Request r) throws Exception {
        User user = user(r);
        if (user == null || !user.guest) {
            return StandInServer.answer(-101, "access key invalid");
        }
        return giveTel(user, r);
    }

    private JSONObject resetPassword(StandInServer.Request r) throws Exception {
        String tel = r.param("tel");
        User user = byKey.get("tel:" + tel);
        if (user == null) {
            return StandInServer.answer(500003, "no such user");
        }
        JSONObject error = checkSms(tel, r.param("captcha"));
        if (error != null) {
            return error;
        }
        String password = password(r);
        if (password == null) {
            return rsaKey(StandInServer.answer(-662, "rsa key expired"));
        }
        user.password = password;
        return ok();
    }

    private JSONObject realName(StandInServer.Request r) throws Exception {
        User user = users.get(Long.valueOf(r.param("uid")));
        if (user == null) {
            return StandInServer.answer(500003, "no such user");
        }
        String id = r.param("id_card");
        if (empty(r.param("real_name")) || id == null || !id.matches("\\d{17}[\\dXx]")) {
            return StandInServer.answer(-400, "real name or id card invalid");
        }
        user.realName = r.param("real_name");
        user.idCard = id;
        return ok();
    }

    private String newSmsCode() {
        return String.valueOf(100000 + random.nextInt(900000));
    }

    private User newUser() {
        User user = new User(10000 + users.size() + 1);
        users.put(user.uid, user);
        return user;
    }

    private User user(StandInServer.Request r) {
        return userOf(r.param("access_key"));
    }

    private JSONObject session(User user) throws Exception {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        String token = hex(bytes);
        long expires = System.currentTimeMillis() + tokenLifetime;
        tokens.put(token, user.uid);
        tokenExpires.put(token, expires);
        return ok().put("uid", String.valueOf(user.uid)).put("access_key", token).put("expires", expires);
    }

    private JSONObject rsaKey(JSONObject answer) throws Exception {
        byte[] bytes = new byte[8];
        random.nextBytes(bytes);
        String hash = hex(bytes);
        hashes.add(hash);
        String pem = "-----BEGIN PUBLIC KEY-----\n"
                + Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(keys.getPublic().getEncoded())
                + "\n-----END PUBLIC KEY-----";
        return answer.put("rsa_key", pem).put("hash", hash).put("timestamp", System.currentTimeMillis() / 1000);
    }

    /** The password of pwd = RSA(hash + password); null when it is not made with a hash this server gave out. */
    private String password(StandInServer.Request r) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
            String plain = new String(cipher.doFinal(Base64.getMimeDecoder().decode(r.param("pwd"))), "UTF-8");
            String hash = plain.length() < 16 ? "" : plain.substring(0, 16);
            return hashes.remove(hash) ? plain.substring(16) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** An image captcha is used once. */
    private boolean captchaPassed(String text) {
        String expected = captchaText;
        captchaText = null;
        return expected != null && expected.equalsIgnoreCase(text);
    }

    private JSONObject checkSms(String tel, String code) {
        String sent = tel == null ? null : smsCodes.get(tel);
        if (empty(code)) {
            return StandInServer.answer(700002, "sms code empty");
        }
        return code.equals(sent) ? null : StandInServer.answer(700004, "sms code wrong");
    }

    private byte[] captcha() throws Exception {
        String text = String.valueOf(1000 + random.nextInt(9000));
        captchaText = text;
        return png(text);
    }

    private static byte[] png(String text) throws Exception {
        BufferedImage image = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 80, 30);
        g.setColor(Color.BLACK);
        g.drawString(text, 10, 20);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static JSONObject country(int id, String name, int code) throws Exception {
        return new JSONObject().put("id", id).put("cname", name).put("country_id", code);
    }

    private static JSONObject ok() {
        return StandInServer.answer(0, "ok");
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
