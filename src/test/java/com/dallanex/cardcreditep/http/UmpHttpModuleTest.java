/*
 * Tests UmpHttpModule against a PayServer that is started on a free port for each test and reached
 * through the "ump.server.url" system property. Each request goes through send, which completes a
 * future with the callback's first argument, and request then waits for that value. The reply text
 * is parsed with ZDevBeanUtils.resultToMap. The order of setup matters: the server starts and the
 * property is set before any request, and teardown stops the server, clears the property and
 * clears user info so the next test starts with no login. Two tests call UmpSafeSdk directly with
 * replies from PayServer.reply to check signature and certificate handling.
 */
package com.dallanex.cardcreditep.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.Toast;

import com.dallanex.cardcreditep.AppTestCase;
import com.dallanex.cardcreditep.config.UserManager;
import com.dallanex.cardcreditep.react.UmpHttpModule;
import com.dallanex.cardcreditep.util.SaveDataHelp;
import com.dallanex.cardcreditep.util.ZDevBeanUtils;
import com.dallanex.upay.util.AESEncode;
import com.dallanex.upay.util.CaHelper;
import com.dallanex.upay.util.Encode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import stub.payserver.PayServer;

/**
 * UmpHttpModule against the stand-in pay server on a free loopback port.
 */
public class UmpHttpModuleTest extends AppTestCase {
    /**
     * The same key goes to PayServer.reply and UmpSafeSdk, so a reply built on the server side
     * decodes on the SDK side.
     */
    private static final String KEY = "00112233445566778899AABBCCDDEEFF";
    private PayServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and server.port() reports the one it took.
        server = PayServer.start(0);
        System.setProperty("ump.server.url", "http://127.0.0.1:" + server.port());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("ump.server.url");
        // Without this, a login saved by one test would still be there for the next test.
        UserManager.clearUserInfo();
    }

    /** Calls request as JS does; the callback comes on an OkHttp thread. */
    private CompletableFuture<Object> send(Object... keyValues) {
        CompletableFuture<Object> reply = new CompletableFuture<>();
        // Only args[0] is kept. The callback may run on another thread, so the test thread waits
        // on the future and does not read a field.
        module(UmpHttpModule.class).request(map(keyValues), args -> reply.complete(args[0]));
        return reply;
    }

    private String request(Object... keyValues) throws Exception {
        // The ten-second bound makes a lost callback fail with TimeoutException instead of hanging
        // the run.
        return (String) send(keyValues).get(10, TimeUnit.SECONDS);
    }

    @Test
    public void showToastsTheMessageForTheDurationOfAConstant() {
        UmpHttpModule http = module(UmpHttpModule.class);
        // The duration is read from getConstants, so the test also checks that "LONG" maps to
        // Toast.LENGTH_LONG.
        http.show("已保存", (Integer) http.getConstants().get("LONG"));
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        assertEquals(Toast.LENGTH_SHORT, http.getConstants().get("SHORT"));
    }

    @Test
    public void encryptGivesLowerCaseHexOfGbkText() throws Exception {
        String userInfo = "{\"name\":\"张三\"}";
        String hex = (String) call(cb -> module(UmpHttpModule.class).encrypt(map("userInfo", userInfo), cb))[0];
        assertEquals(hex.toLowerCase(), hex);
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // Arrays.copyOf pads or cuts the key string's bytes to exactly 16, which gives an AES-128
        // key. Decryption only succeeds if the module used the same key and mode.
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf("YOUR_AES_KEY".getBytes(), 16), "AES"));
        // Decoding as GBK makes the Chinese name match only if the module encoded the text as GBK.
        assertEquals(userInfo, new String(aes.doFinal(Encode.hexStrToBytes(hex)), "GBK"));
    }

    @Test
    public void initStoresTerminalIdThatTheNextRequestCarries() throws Exception {
        // The 100000 request must answer retCode "0000" and leave "UmpterminalId" in saved data.
        assertEquals("0000", ZDevBeanUtils.resultToMap(request("funCode", "100000")).get("retCode"));
        String terminalId = SaveDataHelp.readData(activity, "UmpterminalId");
        assertNotNull(terminalId);
        // The note holds a space, an '&' and Chinese text, so the echo shows that these characters
        // reach the server unchanged.
        Map<String, String> echo = ZDevBeanUtils.resultToMap(request("funCode", "100100", "note", "备注 a&b"));
        assertEquals(terminalId, echo.get("terminalId"));
        assertEquals("备注 a&b", echo.get("note"));
        // The test never sends channelId, so its value "c360" must be added by the module itself.
        assertEquals("c360", echo.get("channelId"));
    }

    @Test
    public void loginIsKeptAcrossARestart() throws Exception {
        // The reply is ignored here; the test only checks what the login leaves behind.
        request("funCode", "100002", "loginName", "张三", "isNeed", "1");
        UserManager.clearUserInfo();
        // The login name and session id are still there after clearUserInfo, as they would be
        // after a restart.
        assertEquals("张三", UserManager.getInstantce().getLoginName());
        assertNotNull(UserManager.getInstantce().getSessonId());
    }

    @Test
    public void imageRequestCallsBackBodyAndImage() throws Exception {
        // The imgStr value holds '+', '/' and '=', so the reply must end with "---" followed by
        // that text unchanged.
        String reply = request("funCode", "100021", "imgStr", "iVBORw0K+/=");
        assertTrue(reply, reply.endsWith("---iVBORw0K+/="));
        // The part before the first "---" is the server's own body.
        assertEquals("0000", ZDevBeanUtils.resultToMap(reply.split("---")[0]).get("retCode"));
    }

    @Test
    public void serverDownAnswersRetCodeMinusOne() throws Exception {
        // Stopping the server makes the connection fail. The module must still call back, with
        // retCode "-1".
        server.stop();
        assertEquals("-1", ZDevBeanUtils.resultToMap(request("funCode", "100100")).get("retCode"));
    }

    @Test
    public void cancleRequestCancelsARunningCall() throws Exception {
        // The socket has a backlog of 1 and never accepts, so the connection opens but no reply
        // ever comes.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // This overrides the property for this test only; stopServer clears it afterwards.
            System.setProperty("ump.server.url", "http://127.0.0.1:" + silent.getLocalPort());
            CompletableFuture<Object> reply = send("funCode", "100100");
            // Cancelling right after send hits the call while it is still waiting for the silent
            // socket.
            module(UmpHttpModule.class).cancleRequest();
            // The silent server never answers, so only the cancel ends the call within the wait.
            assertEquals("-1", ZDevBeanUtils.resultToMap((String) reply.get(5, TimeUnit.SECONDS)).get("retCode"));
        }
    }

    @Test
    public void replyWithABadSignIsRefused() throws Exception {
        UmpSafeSdk sdk = new UmpSafeSdk(activity, KEY);
        Map<String, String> reply = PayServer.reply(KEY, "0000", "交易成功", "{\"retCode\":\"0000\"}", "1234567890123456");
        // A reply signed with KEY decodes to a non-null result.
        assertNotNull(sdk.decodeProcessSafeResult(PayServer.json(reply)));
        // Replacing the sign with the AES of a SHA-1 of other text makes the same reply decode to
        // null.
        reply.put("sign", AESEncode.encrypt(Encode.sha1Digest("other"), KEY));
        assertNull(sdk.decodeProcessSafeResult(PayServer.json(reply)));
    }

    /** Answers a reply 00160120 that offers the certificate in file under certId. */
    private X509Certificate offerCert(String file, String certId) throws Exception {
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new FileInputStream(file));
        Map<String, String> reply = PayServer.reply(KEY, "00160120", "证书需更新", "", "1234567890123456");
        // The body carries the certificate's encoded bytes as hex, and certId carries the id's
        // characters as hex.
        reply.put("body", Encode.byte2hex(cert.getEncoded()));
        reply.put("certId", Encode.byte2hex(certId.getBytes()));
        // A certificate-update reply decodes to null even when the certificate is taken. Its
        // effect shows only in what CaHelper stores.
        assertNull(new UmpSafeSdk(activity, KEY).decodeProcessSafeResult(PayServer.json(reply)));
        return cert;
    }

    @Test
    public void certificateUpdateIsStoredOnlyWhenSignedByTheRoot() throws Exception {
        // A certificate from other.cert.crt offered under "0008" leaves the stored key id at
        // "0001".
        offerCert("stubs/payserver/other.cert.crt", "0008");
        assertEquals("0001", CaHelper.getTxPulicKeyId(activity));
        // The certificate from the app's assets, offered under "0009", replaces both the stored id
        // and the public key.
        X509Certificate cert = offerCert("src/main/assets/sensitive.cert.crt", "0009");
        assertEquals("0009", CaHelper.getTxPulicKeyId(activity));
        assertEquals(cert.getPublicKey(), CaHelper.getTxPulicKey(activity));
    }
}
