/*
 * Manages two RSA public keys, one for communication (tx) and one for sensitive data (mg), each
 * taken from an X.509 certificate. Readers try a certificate saved in app-private storage first
 * and fall back to one bundled in assets; each key has an id kept through SaveDataHelp, with a
 * fixed default. Updates arrive as hex text and are saved only after checkCa confirms the validity
 * period and a signature made by a root certificate in assets. The file is written before its id
 * is stored, so a failed write leaves the old id in place.
 */
package com.dallanex.upay.util;

import android.content.Context;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.dallanex.cardcreditep.MainApplication;
import com.dallanex.cardcreditep.entity.SafeResult;
import com.dallanex.cardcreditep.util.SaveDataHelp;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.PublicKey;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Date;

/**
 * 证书处理
 *
 */

public class CaHelper {
    /**
     * Storage keys for the ids of the saved certificates: updateCa writes them and the id getters
     * read them.
     */
    public static final String TXCAID = "txcaid";//通讯密钥id
    public static final String MGCAID = "mgcaid";//敏感信息密钥id
    /**
     * Only the instance methods use this; they need it to open private files and assets.
     */
    private Context context;

    public CaHelper(Context context) {
        this.context = context;
    }

    /**
     * 获取通讯RSA密钥 PublicKey
     */
    public static PublicKey getTxPulicKey(Context context) {
        // A certificate saved by updateCa takes precedence over the bundled one; if both reads
        // fail the result is null.
        PublicKey pukTX = getCaPublicKey(context, true);
        if (pukTX == null) {
            Logger.i("如果缓存中没有证书 使用程序预制的通讯CA");
            pukTX = getCaFromAssets(context, "connect.cert.crt");
        }
        return pukTX;
    }

    /**
     * 获取通讯RSA密钥 Id，默认 0001
     */
    public static String getTxPulicKeyId(Context context) {
        // An absent or empty saved id falls back to "0001", so before any update the id pairs with
        // the bundled certificate.
        String id = SaveDataHelp.readData(context, TXCAID);
        if (TextUtils.isEmpty(id)) {
            id = "0001";
        }
        return id;
    }


    /**
     * 获取敏感信息RSA密钥 PublicKey
     */
    public static PublicKey getDataPulicKey(Context context) {
        PublicKey pukMG = getCaPublicKey(context, false);
        if (pukMG == null) {
            Logger.i("如果缓存中没有证书 使用程序预制的通讯CA");
            pukMG = getCaFromAssets(context, "sensitive.cert.crt");
        }
        return pukMG;
    }

    /**
     * 获取敏感信息RSA密钥 Id，默认 0002
     */
    public static String getDataPulicKeyId(Context context) {
        // Same lookup as the communication id, with "0002" as the default.
        String id = SaveDataHelp.readData(context, MGCAID);
        Logger.i("获取敏感信息CA的id：" + id);
        if (TextUtils.isEmpty(id)) {
            id = "0002";
        }
        return id;
    }

    /**
     * Uses the application instance as the context.
     */
    public static String getDataPulicKeyId() {
        return getDataPulicKeyId(MainApplication.getInstance());
    }

    /**
     * 从内部文件读取已保存证书的公钥，失败返回 null
     *
     * @param isTx
     * @return
     */
    public static PublicKey getCaPublicKey(Context context, boolean isTx) {
        // These names must match the ones updateCa writes, or a saved certificate would never be
        // read back.
        String filePath = "tx.cert.crt";
        if (!isTx) {
            filePath = "mg.cert.crt";
        }
        PublicKey key = null;
        try {
            // Any failure, such as a missing file or bad certificate data, is caught, so the
            // method returns null and lets callers fall back to assets.
            FileInputStream in = context.openFileInput(filePath);
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) cf.generateCertificate(in);
            Logger.i("CA证书从内部文件读取成功" + filePath);
            key = cert.getPublicKey();
        } catch (Exception e) {
            Logger.i("CA证书从内部文件读取 失败" + filePath);
        }
        return key;
    }


    /**
     * 从 assets 读取证书公钥，失败返回 null
     *
     * @param fileName
     * @return
     */
    public static PublicKey getCaFromAssets(Context context, String fileName) {
        PublicKey pk = null;
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            // Any exception is printed and null is returned, so callers must handle a null key.
            X509Certificate cert = (X509Certificate) cf.generateCertificate(context.getResources().getAssets().open(fileName));
            cert.getSignature();
            pk = cert.getPublicKey();
            byte[] pkenc = pk.getEncoded();
            Encode.byte2hex(pkenc);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pk;
    }


    /**
     * 证书更新
     */
    public void updateCa(SafeResult resultObj, boolean isTx) {
        //校验证书合法性、将有效的证书 保存到本地
        String filePath = "tx.cert.crt";
        if (!isTx) {
            filePath = "mg.cert.crt";
        }
        // The body holds the whole certificate as hex; its decoded bytes are what get written to
        // the file.
        String hexString = resultObj.body;
        if (checkCa(hexString, isTx)) {
            try {
                // MODE_PRIVATE replaces any earlier file, and the id is saved only after the write
                // succeeds.
                FileOutputStream os = context.openFileOutput(filePath, Context.MODE_PRIVATE);
                os.write(Encode.hexStrToBytes(hexString));
                os.close();
                if (isTx) {
                    SaveDataHelp.saveData(context, TXCAID, resultObj.certId);
                } else {
                    Logger.i("保存敏感信息CA的id：" + resultObj.certId);
                    SaveDataHelp.saveData(context, MGCAID, resultObj.certId);
                }
                Logger.i("CA证书保存成功" + filePath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Logger.i("CA证书失效或者验证失败" + filePath);
        }
    }

    /*
     * 对证书进行校验
     *
     */
    private boolean checkCa(String hexString, boolean isTx) {
        // This stays false unless the signature check passes, so a parse failure or an expired
        // certificate yields false.
        boolean verify = false;
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            ByteArrayInputStream bais = new ByteArrayInputStream(Encode.hexStrToBytes(hexString));
            X509Certificate certObj = (X509Certificate) cf.generateCertificate(bais);

            // 不在有效期内的证书校验失败
            Date TimeNow = new Date();
            try {
                // checkValidity throws when the current time is outside the certificate's period;
                // both cases return early, before any signature check.
                certObj.checkValidity(TimeNow);
                Logger.i("CA证书OK");
            } catch (CertificateExpiredException cce) {
                Logger.i("CA证书Expired");
                return false;
            } catch (CertificateNotYetValidException cny) {
                Logger.i("CA证书Too early");
                return false;
            }

            // 用内置公钥校验

            // 从 assets 中的根证书取得验证公钥
            PublicKey pbk = getCaFromAssets(context, "dallanex.cert.crt");
            try {
                certObj.verify(pbk);
                verify = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (java.security.cert.CertificateException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return verify;
    }

    /**
     * Uses the application instance as the context.
     */
    public static PublicKey getDataPulicKey() {
        return getDataPulicKey(MainApplication.getInstance());
    }

    /**
     * Uses the application instance as the context.
     */
    public static PublicKey getTxPulicKey() {
        return getTxPulicKey(MainApplication.getInstance());
    }

    /**
     * @param secretId 敏感信息密钥ID
     * @param cert     敏感信息密钥文本
     */
    public void updateDataKeyIfNeeded(String secretId, String cert) {
        // Both values must be non-empty or nothing happens; otherwise they are always stored as
        // the sensitive-data certificate.
        if (!TextUtils.isEmpty(secretId)
                && !TextUtils.isEmpty(cert)) {
            SafeResult resultObj = new SafeResult();
            resultObj.body = cert;
            resultObj.certId = secretId;
            updateCa(resultObj, false);
        }
    }
}
