/*
 * Encrypts strings to Base64 text with DES and decrypts such text back. The key is rebuilt from a
 * fixed string on every call and stored in the public static secretKey. Every failure is logged
 * and produces an empty string instead of an exception.
 */
package com.elmerel.common.tabs;

import android.util.Base64;
import android.util.Log;

import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesCipher {

    /**
     * Overwritten by initKey on each encrypt and decrypt. If key creation fails, the previous key
     * or null stays in place, and Cipher.init then fails inside the caller's try.
     */
    public static SecretKey secretKey;

    static String logTag= "LexoCipher";

    //Encrypt the received string
    public static String encrypt(String theString)
    {
        byte[] plainTextBytes;
        byte[] cipherText;

        String encoded = "";

        try
        {
            initKey();

            // A null input throws here, inside the try, so encrypt returns the empty string.
            plainTextBytes = theString.getBytes("UTF8");

            // get a DES Cipher object
            // use the Cipher to create the ciphertext
            Cipher desCipher = Cipher.getInstance("DES");
            desCipher.init(Cipher.ENCRYPT_MODE, secretKey);
            cipherText = desCipher.doFinal(plainTextBytes);

            // Base64.DEFAULT inserts line breaks into long output; decrypt decodes with the same
            // flag, which accepts them.
            encoded = Base64.encodeToString(cipherText, Base64.DEFAULT);
        }
        catch(Exception e)
        {
            Log.d(logTag, "Exception on EncryptString. exception='" + e.toString() + "'");
        }

        return (encoded);
    }

    private static void initKey()
    {
        try
        {
            byte[] rawKey;
            KeySpec keySpec;
            rawKey = "ENCRYPTION_KEY_PLACEHOLDER".getBytes("UTF8");
            keySpec = new DESKeySpec(rawKey);
            SecretKeyFactory secretKeyFactory = SecretKeyFactory
                    .getInstance("DES");
            secretKey = secretKeyFactory.generateSecret(keySpec);
        }
        catch (Exception e)
        {
            Log.d(logTag, "Exception on InitCipher. exception='" + e.toString() + "'");
        }
    }

    //Decrypt the received string
    public static String decrypt(String theString)
    {
        byte[] plainTextBytes;
        byte[] cipherText;
        String decryptedString = "";

        // An empty input returns the empty string without using the cipher; a null input throws
        // NullPointerException here, outside the try.
        if (theString.equals(""))
            return (decryptedString);

        try
        {
            initKey();

            cipherText = Base64.decode(theString, Base64.DEFAULT);

            // get a DES Cipher object
            // use the Cipher to decrypt the ciphertext
            Cipher desCipher = Cipher.getInstance("DES");
            desCipher.init(Cipher.DECRYPT_MODE, secretKey);
            plainTextBytes = desCipher.doFinal(cipherText);

            decryptedString = new String(plainTextBytes);
        }
        catch (Exception e)
        {
            Log.d(logTag, "Exception on DecodeString. exception='" + e.toString() + "'");
        }

        return (decryptedString);
    }
}
