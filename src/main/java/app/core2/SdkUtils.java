/*
 * Encryption helpers. encrypt seals data with AES-GCM under a 256-bit key that is generated once
 * and stored in Prefs as Base64, and encryptRsa encrypts with a given RSA public key using PKCS#1
 * padding. installKey loads or creates that key lazily and caches it for the process.
 */
package app.core2;

import android.content.Context;
import android.util.Base64;

import com.group_ib.sdk.SdkCore;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class SdkUtils
{
    private static final SecureRandom random = new SecureRandom();
    private static volatile SecretKey key = null;

    /**
     * True once the SDK has been started in this process.
     */
    public static boolean isEnabled( Context context )
    {
        return SdkCore.getInstance() != null;
    }

    /**
     * AES-GCM under the install's own key (made on first use and kept in Prefs); the result is the
     * 12-byte IV followed by the ciphertext.
     */
    public static byte[] encrypt( byte[] data ) throws GeneralSecurityException
    {
        // A fresh random 12-byte IV is made on each call, because GCM must not reuse an IV under
        // the same key.
        byte[] iv = new byte[12];
        random.nextBytes( iv );
        Cipher cipher = Cipher.getInstance( "AES/GCM/NoPadding" );
        cipher.init( Cipher.ENCRYPT_MODE, installKey(), new GCMParameterSpec( 128, iv ) );
        byte[] sealed = cipher.doFinal( data );
        // For 10 input bytes the output is 12 IV + 10 ciphertext + 16 tag = 38 bytes, so a
        // decryptor must split off the first 12.
        return ByteBuffer.allocate( iv.length + sealed.length ).put( iv ).put( sealed ).array();
    }

    public static byte[] encryptRsa( byte[] data, RSAPublicKey publicKey ) throws GeneralSecurityException
    {
        // PKCS#1 padding limits the input to the key size in bytes minus 11, which is 245 bytes
        // for a 2048-bit key; longer data throws.
        Cipher cipher = Cipher.getInstance( "RSA/ECB/PKCS1Padding" );
        cipher.init( Cipher.ENCRYPT_MODE, publicKey );
        return cipher.doFinal( data );
    }

    /**
     * Synchronized so that two first calls cannot each generate and store a different key.
     */
    private static synchronized SecretKey installKey() throws GeneralSecurityException
    {
        if( key == null )
        {
            String stored = Prefs.getString( "key", null );
            if( stored != null )
            {
                key = new SecretKeySpec( Base64.decode( stored, Base64.NO_WRAP ), "AES" );
            }
            else
            {
                KeyGenerator generator = KeyGenerator.getInstance( "AES" );
                generator.init( 256, random );
                key = generator.generateKey();
                Prefs.putString( "key", Base64.encodeToString( key.getEncoded(), Base64.NO_WRAP ) );
            }
        }
        return key;
    }
}
