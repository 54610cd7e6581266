/*
 * Holds both key strings, set once in the constructor; the fields are final and there are no
 * setters.
 */
package common;

/**
 * The client's key pair as strings (Base64).
 */
public class KeyPair {
    private final String publicKey;
    private final String privateKey;

    public KeyPair(String publicKey, String privateKey) {
        this.publicKey = publicKey;
        this.privateKey = privateKey;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public String getPrivateKey() {
        return privateKey;
    }
}
