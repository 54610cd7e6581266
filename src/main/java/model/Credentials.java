package model;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The security setting of a session: the digital card (Base64), the player's private key (Base64
 * PKCS#8), the digital id and the intermediate security secret key.
 */
public class Credentials {
    private final String cardData;
    private final String privateKey;
    private final String id;
    private final String secretKey;

    public Credentials(String cardData, String privateKey, String id, String secretKey) {
        this.cardData = cardData;
        this.privateKey = privateKey;
        this.id = id;
        this.secretKey = secretKey;
    }

    public String getId() {
        return id;
    }

    public String getKey() {
        return privateKey;
    }

    /** The intermediate security secret key; null when none was given. */
    public byte[] getCertificate() {
        return secretKey == null || secretKey.isEmpty() ? null : secretKey.getBytes(StandardCharsets.UTF_8);
    }

    public byte[] getDigitalCardBytes() {
        return cardData == null ? new byte[0] : Base64.decode(cardData, Base64.DEFAULT);
    }
}
