/*
 * Turns strings into tokens drawn from letters, digits, '-', '_' and ','. getPLToken
 * Base64-encodes text, reorders the encoding's five-character pieces and encodes the result again.
 * getEncrypt and getDecrypt run AES in CBC mode with PKCS5 padding and wrap the ciphertext in
 * Base64 whose '+', '/' and '=' become '-', '_' and ','. getDecrypt undoes that mapping before
 * decoding, so output of getEncrypt comes back with the same key and IV strings. generateKey and
 * toHex produce a random 128-bit AES key as uppercase hex.
 */
package com.alrovio.mobile.android.util.encryption;

import com.alrovio.mobile.android.util.UtilString;
import net.iharder.Base64;

import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class UtilAESEncryption 
{
	public static String SECRET_KEY = "REPLACE_ME_16_CH";
	public static String IV = "9876543210fedcba";
	/**
	 * Algorithm name for the key spec and KeyGenerator; the cipher's mode and padding are given
	 * separately in the transformation strings.
	 */
	public static String ENCRYPT_METHOD = "AES";
	
	/**
	 * Uses no key or IV: the result depends only on text and the platform default charset.
	 */
	public static String getPLToken(String text)throws Exception 
	{
		StringBuffer newPL_TOKEN = new StringBuffer();
		String encryptstring = "";
		
		encryptstring = Base64.encodeBytes(text.getBytes());
		
		if (encryptstring.indexOf("+") != -1)
			encryptstring = UtilString.replaceAll(encryptstring, "+", "-");
		if (encryptstring.indexOf("/") != -1)
			encryptstring = UtilString.replaceAll(encryptstring, "/", "_");
		if (encryptstring.indexOf("=") != -1)
			encryptstring = UtilString.replaceAll(encryptstring, "=", ",");
		
		// Base64 lengths are multiples of 4, so only empty or 4-character encodings (one to three
		// input bytes) skip the reordering.
		if(encryptstring.length() >= 5){
			List<String> pl_token = new ArrayList<String>();
			// Each pass takes five characters, and once five or fewer remain they become the last
			// piece, so substring(0, 5) never meets a shorter string. Example: "ABCDEFGHIJKL"
			// gives ABCDE, FGHIJ, KL.
			while(Math.ceil(encryptstring.length() / 5.0) > 0){
	            pl_token.add(encryptstring.substring(0, 5));
	            try {
	                if(encryptstring.length() >= 5){
	                    encryptstring = encryptstring.substring(5, encryptstring.length());
	                    if(encryptstring.length() <= 5){
	                        pl_token.add(encryptstring);
	                        encryptstring = "";
	                    }
	                }
	            } catch (Exception e) {
	                encryptstring = "";
	            }
	        }

	        // All pieces but the last are appended in reverse, and the last stays at the end:
	        // ABCDE, FGHIJ, KL becomes FGHIJABCDEKL. With a length that is a multiple of five the
	        // last piece is empty.
	        for (int i = pl_token.size() - 2; i >= 0; i--) {
	            newPL_TOKEN.append(pl_token.get(i));
	        }
	        newPL_TOKEN.append(pl_token.get(pl_token.size() - 1));
		}
		else
			newPL_TOKEN.append(encryptstring);
		
		// The reordered text is encoded and mapped a second time, so the token is Base64 of
		// Base64.
		String new_encryptstring = Base64.encodeBytes(newPL_TOKEN.toString().getBytes());
		
		if (new_encryptstring.indexOf("+") != -1)
			new_encryptstring = UtilString.replaceAll(new_encryptstring, "+", "-");
		if (new_encryptstring.indexOf("/") != -1)
			new_encryptstring = UtilString.replaceAll(new_encryptstring, "/", "_");
		if (new_encryptstring.indexOf("=") != -1)
			new_encryptstring = UtilString.replaceAll(new_encryptstring, "=", ",");
			
        return new_encryptstring;
	}
	
	public static String getEncrypt(String SECRET_KEY, String IV, String originalstring) throws Exception   
	{  
		// Key and IV come from default-charset bytes; AES needs a 16, 24 or 32 byte key and CBC a
		// 16 byte IV, or init throws.
		SecretKeySpec skeySpec = new SecretKeySpec(SECRET_KEY.getBytes(), ENCRYPT_METHOD);
        IvParameterSpec ivSpec = new IvParameterSpec(IV.getBytes());

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec);

        byte[] encrypted = cipher.doFinal(originalstring.getBytes());
        String textEncrypted = Base64.encodeBytes(encrypted);
        
        String line_seperator = System.getProperty("line.separator");
        // Strips any platform line separator from the encoded text so the token is one line.
        textEncrypted = textEncrypted.replaceAll(line_seperator, "");
        
        // Same character mapping as getPLToken; getDecrypt maps it back.
        if (textEncrypted.indexOf("+") != -1){
        	textEncrypted = UtilString.replaceAll(textEncrypted, "+", "-");
        }
		if (textEncrypted.indexOf("/") != -1){
			textEncrypted = UtilString.replaceAll(textEncrypted, "/", "_");
		}
		if (textEncrypted.indexOf("=") != -1){
	        textEncrypted = UtilString.replaceAll(textEncrypted, "=", ",");
		}
		
		return textEncrypted;
    }
	
	/**
	 * Returns null rather than throwing when the key, IV, Base64 text or padding is bad, after
	 * printing the stack trace.
	 */
	public static String getDecrypt(String SECRET_KEY, String IV, String encryptstring) throws Exception  	    
	{ 
		String decryptedText = null;
		try{
			SecretKeySpec skeySpec = new SecretKeySpec(SECRET_KEY.getBytes(), ENCRYPT_METHOD);
	        IvParameterSpec ivSpec = new IvParameterSpec(IV.getBytes());
	
	        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
	        cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec);
	                
	        if (encryptstring.indexOf("-") != -1)
	        	encryptstring = UtilString.replaceAll(encryptstring, "-", "+");
	        if (encryptstring.indexOf("_") != -1)
	        	encryptstring = UtilString.replaceAll(encryptstring, "_", "/");
	        
	        byte[] encrypted = null;
	        
	        // ',' is turned back into '=' padding before decoding.
	        if (encryptstring.indexOf(",") != -1)
		        encrypted = Base64.decode(UtilString.replaceAll(encryptstring, ",", "="));
	        else
	        	encrypted = Base64.decode(encryptstring);
	        
	        cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec);
	        byte[] original = cipher.doFinal( encrypted );
	
	        decryptedText = new String(original);
		}catch (Exception e){
			e.printStackTrace();
		}
		
		return decryptedText;
    }

	/**
	 * Returns a 128-bit random key as 32 hex characters, or null if key generation fails.
	 */
	public static String generateKey()
	{		
		String hexKey = null;		
		try{
			KeyGenerator kgen = KeyGenerator.getInstance(ENCRYPT_METHOD);
			kgen.init(128);
			SecretKey skey = kgen.generateKey();
			byte[] raw = skey.getEncoded();
			hexKey = toHex( raw );
		}catch (Exception e){
			e.printStackTrace();
		}		
		
		return hexKey;
	}
	
	public static String toHex(byte[] buf)
	{
		char hex[] = "0123456789ABCDEF".toCharArray();
		char cbf[] = new char[2 * buf.length];
		for (int jj=0, kk=0; jj<buf.length; jj++)
		{
			// The shift and mask give the high then low nibble; the mask keeps sign-extended
			// negative bytes in 0..15, so byte -1 becomes "FF".
			cbf[kk++] = hex[(buf[jj]>>4) & 0x0f ]; 
			cbf[kk++] = hex[ buf[jj] & 0x0f ];
		}
		return new String(cbf);
	}
}
