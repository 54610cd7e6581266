package crypto;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import common.KeyPair;
import devicetools.ConnectionSettings;
import logging.Logger;

/**
 * Cryptography of the card reader session. The session key comes from an X25519 agreement between
 * the client's key (getPublicKey, 32 bytes) and the card reader's host key (setHostKey, 32 bytes):
 * SHA-256 of the shared secret, first 16 bytes, as an AES-GCM key; an encrypted frame is a 12-byte
 * nonce followed by the ciphertext. The client's signing key pair (getKeyPair) is RSA-2048.
 */
public class CryptoEngine {
    private static final String TAG = "CryptoEngine";
    private static CryptoEngine instance;
    /** DER header of an X25519 SubjectPublicKeyInfo (RFC 8410). */
    private static final byte[] X25519_PREFIX = {0x30, 0x2a, 0x30, 0x05, 0x06, 0x03, 0x2b, 0x65, 0x6e, 0x03, 0x21, 0x00};

    private final SecureRandom random = new SecureRandom();
    private java.security.KeyPair agreementKeys;
    private java.security.KeyPair signingKeys;
    private byte[] hostKey;
    private SecretKeySpec sessionKey;

    public static synchronized CryptoEngine getInstance() {
        if (instance == null) {
            instance = new CryptoEngine();
        }
        return instance;
    }

    private synchronized java.security.KeyPair agreementKeys() {
        try {
            if (agreementKeys == null) agreementKeys = generateAgreementKeys();
            return agreementKeys;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The client's X25519 public key, 32 bytes little endian; the same on every call. */
    public byte[] getPublicKey() {
        return rawKey(agreementKeys().getPublic());
    }

    /** The card reader's key: derives the session key from it. */
    public void setHostKey(byte[] key) {
        try {
            hostKey = Arrays.copyOf(key, 32);
            sessionKey = new SecretKeySpec(deriveSessionKey(agreementKeys().getPrivate(), hostKey), "AES");
        } catch (Exception e) {
            sessionKey = null;
            Logger.error(TAG, "key agreement failed", e);
        }
    }

    public byte[] encrypt(byte[] data) {
        return encrypt(sessionKey, data, random);
    }

    /** Null when the data cannot be decrypted with the session key. */
    public byte[] decrypt(byte[] data) {
        return decrypt(sessionKey, data);
    }

    /**
     * SHA256withRSA over the client's public key followed by the host key, with the private key
     * of the security setting (Base64 PKCS#8), or the client's own key when none is set.
     */
    public byte[] getKeysSignature() throws Exception {
        PrivateKey key = signingKeys().getPrivate();
        if (ConnectionSettings.getSecuritySetting() != null && ConnectionSettings.getSecuritySetting().getKey() != null
                && ConnectionSettings.getSecuritySetting().getKey().length() > 0) {
            byte[] der = Base64.decode(ConnectionSettings.getSecuritySetting().getKey(), Base64.DEFAULT);
            key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
        }
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(key);
        signature.update(getPublicKey());
        if (hostKey != null) signature.update(hostKey);
        return signature.sign();
    }

    /** AES (key: first 16 bytes of SHA-256 of the certificate) over 16-byte blocks of data. */
    public byte[] encryptWithCertificate(byte[] certificate, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, certificateKey(certificate));
        return cipher.doFinal(data);
    }

    /** The client's signing key pair, Base64 X.509 public and PKCS#8 private key. */
    public KeyPair getKeyPair() {
        java.security.KeyPair keys = signingKeys();
        return new KeyPair(Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP),
                Base64.encodeToString(keys.getPrivate().getEncoded(), Base64.NO_WRAP));
    }

    private synchronized java.security.KeyPair signingKeys() {
        try {
            if (signingKeys == null) {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048);
                signingKeys = generator.generateKeyPair();
            }
            return signingKeys;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // The helpers below are shared with the other end of the session.

    /** An X25519 key pair; generation, key decoding and agreement all use one provider. */
    public static java.security.KeyPair generateAgreementKeys() throws Exception {
        return KeyPairGenerator.getInstance("X25519", x25519Provider()).generateKeyPair();
    }

    private static Provider x25519Provider() throws Exception {
        return KeyPairGenerator.getInstance("X25519").getProvider();
    }

    /** The 32 key bytes at the end of an X25519 public key's X.509 encoding. */
    public static byte[] rawKey(PublicKey key) {
        byte[] encoded = key.getEncoded();
        return Arrays.copyOfRange(encoded, encoded.length - 32, encoded.length);
    }

    public static byte[] deriveSessionKey(PrivateKey own, byte[] peerRawKey) throws Exception {
        byte[] encoded = Arrays.copyOf(X25519_PREFIX, 44);
        System.arraycopy(peerRawKey, 0, encoded, 12, 32);
        PublicKey peer = KeyFactory.getInstance("X25519", x25519Provider()).generatePublic(new X509EncodedKeySpec(encoded));
        KeyAgreement agreement = KeyAgreement.getInstance("X25519", x25519Provider());
        agreement.init(own);
        agreement.doPhase(peer, true);
        return Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(agreement.generateSecret()), 16);
    }

    public static SecretKeySpec certificateKey(byte[] certificate) throws Exception {
        return new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(certificate), 16), "AES");
    }

    public static byte[] encrypt(SecretKeySpec key, byte[] data, SecureRandom random) {
        try {
            byte[] nonce = new byte[12];
            random.nextBytes(nonce);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, nonce));
            byte[] sealed = cipher.doFinal(data);
            byte[] out = Arrays.copyOf(nonce, 12 + sealed.length);
            System.arraycopy(sealed, 0, out, 12, sealed.length);
            return out;
        } catch (Exception e) {
            throw new IllegalStateException("encrypt failed", e);
        }
    }

    public static byte[] decrypt(SecretKeySpec key, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, data, 0, 12));
            return cipher.doFinal(data, 12, data.length - 12);
        } catch (Exception e) {
            Logger.warn(TAG, "decrypt failed: " + e);
            return null;
        }
    }
}
