package com.zallavo.app.android.utils;

import android.util.Base64;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Helper class to encrypt, decrypt {@link String}
 *
 */
public class SimpleStringCipher {
	
	private static final String ENCODING = "UTF-8";
	
	private static SimpleStringCipher stringCipher;
    private Cipher cipher;
    private String keyAlgorithmName = "AES";
    
	private SimpleStringCipher(){
        try {
        	// the same AES from the platform's default provider where there is no "BC" provider
        	cipher = Security.getProvider("BC") != null ? Cipher.getInstance(keyAlgorithmName, "BC") : Cipher.getInstance(keyAlgorithmName);
        } catch (NoSuchAlgorithmException exp) {
            exp.printStackTrace();
        } catch (NoSuchProviderException exp) {
            exp.printStackTrace();
        } catch (NoSuchPaddingException exp) {
            exp.printStackTrace();
        }
	}
	
	public static SimpleStringCipher getInstance(){
		if (stringCipher == null){
			stringCipher = new SimpleStringCipher();
		}
		return stringCipher;
	}
	
	/**
	 * Encrypt the given message with the AES symmetric encryption.
	 * The method is the reverse function that {@link SimpleStringCipher#decrypt(String, String) decrypt}
	 * @param message to encrypt
	 * @param secret must be 16 characters
	 * @return message encrypted with AES, Base64 encoded
	 * @throws Exception 
	 */
	public String encrypt(String message, String secret) throws Exception{
		
        if(secret.length() != 16){
        	throw new IllegalArgumentException("The secret has to be 16 charaters.");
        }
        
		SecretKey key = new SecretKeySpec(secret.getBytes(), keyAlgorithmName);
		
		cipher.init(Cipher.ENCRYPT_MODE, key);
		
		byte[] cipherText = cipher.doFinal(message.getBytes());
        return new String(Base64.encode(cipherText,Base64.DEFAULT));
	}
	
	/**
	 * Decrypt the given encrypted message with the AES symmetric encryption.
	 * The method is the reverse function that {@link SimpleStringCipher#encrypt(String, String) encrypt}
	 * @param encryptedMsg Base64 encoded message to decrypt
	 * @param secret must be 16 characters
	 * @return the decrypted message
	 * @throws Exception 
	 */
	public String decrypt(String encryptedMsg, String secret) throws Exception{
        if(secret.length() != 16){
        	throw new IllegalArgumentException("The secret has to be 16 charaters.");
        }
        
        // decode the encrypted message
        SecretKey key = new SecretKeySpec(secret.getBytes(), keyAlgorithmName);
		byte[] encrypted = Base64.decode(encryptedMsg.getBytes(),Base64.DEFAULT);

		cipher.init(Cipher.DECRYPT_MODE, key);
        
		byte[] decrypted = cipher.doFinal(encrypted);
		return new String(decrypted, ENCODING);
	}
	
	/**
	 * Helper method to build the secret for encrypting using a timestamp
	 * @param timestamp
	 * @return secret must be 16 characters in UTF-8
	 */
	public String buildSecret(long timestamp){
		String secret = String.valueOf(timestamp*42);
		
		// secret must be a 16-character string containing only ASCII characters.
		if(secret.length() < 16){
			int lengthDiff = 16-secret.length();
			
			long biggerTimestamp = (long)(timestamp*42*Math.pow(10, lengthDiff));
			secret = String.valueOf(biggerTimestamp);
		}
		
		// the maximum is 16
		return secret.substring(0, 16);
	}
}
