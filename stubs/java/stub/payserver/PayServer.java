/*
 * Stand-in for the pay server (wfPay_server), which is not to be had: a JDK HttpServer on
 * 127.0.0.1 that does the protocol work for POST .../wfPay_server/busiJsonApi and .../imageApi.
 * It RSA-decrypts ssfe with the transport private key (stubs/payserver/connect.key.pem) to get
 * the AES key, decrypts the headers and secretData, refuses a request whose sign does not match,
 * and answers SafeResult JSON whose body is computed from the request.
 * Start: java -cp target/classes stub.payserver.PayServer [port]
 */
package stub.payserver;

import com.dallanex.upay.util.AESEncode;
import com.dallanex.upay.util.Encode;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;

/**
 * Every request goes through handle, which turns any exception thrown by answer into a "0096"
 * reply with no body, so the client still gets HTTP 200 with JSON; a sign mismatch instead returns
 * a "0095" reply.
 */
public class PayServer {
    /**
     * funCodes that get a made-up login body (userId, session id and flags) instead of an echo of
     * their parameters.
     */
    private static final List<String> LOGIN = Arrays.asList("100002", "100003", "100004", "100041");
    private final HttpServer server;
    private final PrivateKey txKey;

    private PayServer(int port) throws Exception {
        // The path is relative to the working directory, so the server must run from the folder
        // that holds stubs/; the armour lines are stripped and the MIME decoder skips the line
        // breaks before PKCS#8 parsing.
        String pem = new String(Files.readAllBytes(Paths.get("stubs/payserver/connect.key.pem")), StandardCharsets.US_ASCII);
        byte[] der = Base64.getMimeDecoder().decode(pem.replaceAll("-----[^-]+-----", ""));
        txKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
        // A backlog of 0 leaves the queue length to the system default; both contexts share one
        // handler, so the two paths differ only in whether the body carries an image.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/wfPay_server/busiJsonApi", this::handle);
        server.createContext("/wfPay_server/imageApi", this::handle);
        server.start();
    }

    /** Port 0 picks a free one; see port(). */
    public static PayServer start(int port) throws Exception {
        return new PayServer(port);
    }

    /**
     * After start(0) this is the only way to learn which port was bound.
     */
    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        // A delay of 0 closes at once, without waiting for exchanges in progress.
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        PayServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("PayServer on http://127.0.0.1:" + s.port() + " (ump.server.url)");
    }

    private void handle(HttpExchange ex) throws IOException {
        String json;
        try {
            json = answer(ex);
        } catch (Exception e) {
            System.out.println("refused: " + e);
            json = json(reply(null, "0096", "请求解析失败", null, null));
        }
        // The length passed to sendResponseHeaders is the UTF-8 byte count, which the bytes
        // written must match exactly.
        byte[] out = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private String answer(HttpExchange ex) throws Exception {
        // Throwing here makes handle answer "0096".
        if (!"POST".equals(ex.getRequestMethod())) {
            throw new IllegalArgumentException("not a POST");
        }
        Headers h = ex.getRequestHeaders();
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, txKey);
        // ssfe is hex of RSA ciphertext; its plaintext is the AES key string, which decrypts the
        // other headers and the body and encrypts the reply.
        String key = new String(rsa.doFinal(Encode.hexStrToBytes(h.getFirst("ssfe"))), StandardCharsets.UTF_8);
        String randomNum = decrypt(key, h.getFirst("randomNum"));
        // The sign base joins keyId as sent with the key and the decrypted equInfo, safeChick and
        // randomNum, with no separators; the decrypted sign header must equal its SHA-1 digest,
        // ignoring case.
        String signData = h.getFirst("keyId") + key + decrypt(key, h.getFirst("equInfo"))
                + decrypt(key, h.getFirst("safeChick")) + randomNum;
        if (!Encode.sha1Digest(signData).equalsIgnoreCase(decrypt(key, h.getFirst("sign")))) {
            System.out.println("refused: sign mismatch");
            return json(reply(key, "0095", "签名校验失败", null, null));
        }
        String raw = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        // A body "secretData=AB12,imgStr&xyz" gives img "xyz" and secretData "AB12"; without the
        // marker the whole body, less its prefix, is secretData.
        int cut = raw.indexOf(",imgStr&");
        String img = cut < 0 ? null : raw.substring(cut + ",imgStr&".length());
        String secretData = (cut < 0 ? raw : raw.substring(0, cut)).replaceFirst("^secretData=", "");
        Map<String, String> params = new LinkedHashMap<>();
        // The decrypted text is a query string whose values are URL-decoded as GBK; a later
        // duplicate key overwrites an earlier one, and a pair without '=' makes substring throw,
        // which ends in "0096".
        for (String pair : decrypt(key, secretData).split("&")) {
            int eq = pair.indexOf('=');
            params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "GBK"));
        }
        String funCode = params.get("funCode");
        Map<String, String> body = new LinkedHashMap<>();
        if ("100000".equals(funCode)) {
            // A terminalId built from the deviceId, so the same device gets the same id on every
            // call.
            body.put("terminalId", "T" + Encode.sha1Digest("terminal" + params.get("deviceId")).substring(0, 15));
        } else if (LOGIN.contains(funCode)) {
            String name = params.get("loginName");
            body.put("userId", "U" + Encode.sha1Digest("user" + name).substring(0, 15));
            body.put("userName", name);
            // A random UUID without its four dashes gives 32 upper-case hex characters, new for
            // each login.
            body.put("loginSessionId", UUID.randomUUID().toString().replace("-", "").toUpperCase());
            body.put("needActive", "0");
            body.put("hasLoginPwd", "1");
            body.put("hasPayPwd", "0");
            body.put("hasAgreement", "1");
            body.put("infoAuth", "0");
            body.put("whiteTag", "N");
        } else {
            // Any other funCode echoes its decoded parameters; the next three puts then overwrite
            // funCode, retCode and retMsg.
            body.putAll(params);
        }
        body.put("funCode", funCode);
        body.put("retCode", "0000");
        body.put("retMsg", "交易成功");
        System.out.println(ex.getRequestURI() + " funCode " + funCode + " -> 0000");
        // The header's randomNum is sent back so the client can check the reply's sign.
        Map<String, String> r = reply(key, "0000", "交易成功", json(body), randomNum);
        if (img != null) {
            r.put("imgStr", img);
        }
        return json(r);
    }

    private static String decrypt(String key, String hex) throws Exception {
        return AESEncode.decrypt(key, Encode.hexStrToBytes(hex));
    }

    /**
     * A SafeResult: retCode and retMsg as hex of GBK text; with a body, randomNum, sign,
     * sessionId and body as hex AES with the request's key, sign = SHA1(body hex + randomNum hex).
     */
    public static Map<String, String> reply(String key, String retCode, String retMsg, String body,
                                            String randomNum) {
        try {
            Map<String, String> r = new LinkedHashMap<>();
            // retCode and retMsg are only GBK bytes in hex and are not encrypted, so a reply
            // without a body needs no key, as the "0096" reply built with a null key shows.
            r.put("retCode", Encode.byte2hex(retCode.getBytes("GBK")));
            r.put("retMsg", Encode.byte2hex(retMsg.getBytes("GBK")));
            if (body != null) {
                String bodyHex = AESEncode.encrypt(body, key);
                String randomHex = AESEncode.encrypt(randomNum, key);
                r.put("randomNum", randomHex);
                // The sign covers the encrypted hex forms, not the plaintext: SHA-1 of bodyHex
                // followed by randomHex, which is then encrypted itself.
                r.put("sign", AESEncode.encrypt(Encode.sha1Digest(bodyHex + randomHex), key));
                r.put("sessionId", AESEncode.encrypt(UUID.randomUUID().toString(), key));
                r.put("body", bodyHex);
            }
            return r;
        } catch (Exception e) {
            // Checked failures, such as a cipher error, are rethrown as IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    public static String json(Map<String, String> map) {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, String> e : map.entrySet()) {
            // A comma goes before every entry except the first, because the builder is longer than
            // "{" once an entry has been added.
            sb.append(sb.length() > 1 ? "," : "").append(quote(e.getKey())).append(':').append(quote(e.getValue()));
        }
        return sb.append('}').toString();
    }

    private static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : String.valueOf(s).toCharArray()) {
            sb.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return sb.append('"').toString();
    }
}
