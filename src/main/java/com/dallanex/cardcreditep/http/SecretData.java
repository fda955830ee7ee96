/*
 * Pairs the encrypted request data from encodeData with its deskeyum value: the manager posts the
 * first and uses the second to build UmpSafeSdk.
 */
package com.dallanex.cardcreditep.http;

public class SecretData {
    private String secretData;
    private String deskeyum;
    public SecretData(String secretData, String deskeyum) {
        this.secretData = secretData;
        this.deskeyum = deskeyum;
    }
    public String getSecretData() {
        return secretData;
    }
    public void setSecretData(String secretData) {
        this.secretData = secretData;
    }
    public String getDeskeyum() {
        return deskeyum;
    }
    public void setDeskeyum(String deskeyum) {
        this.deskeyum = deskeyum;
    }
}
