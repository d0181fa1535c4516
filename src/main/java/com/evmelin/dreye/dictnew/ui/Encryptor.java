/*
 * Turns a string into Base64 text and back through three reversible layers. The first layer is DES
 * in CBC mode with PKCS5 padding, using the caller's key and the fixed iv. The second adds
 * KEY_EASY to each byte, and the third is Base64. encryptDES runs encryptDesToBytes (optional
 * framing, DES, byte shift) and then Base64-encodes the result. decryptDES undoes the steps in
 * reverse order and, in complex mode, strips the length framing. Both directions read the same
 * static iv and KEY_EASY, so changing either makes earlier output undecryptable.
 */
package com.evmelin.dreye.dictnew.ui;

import android.util.Base64;

import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 *  DES(CBC)加解密，密文再做一次简单的字节偏移，最后以Base64编码
 */
public class Encryptor {
	private static final String KEY_EASY = "<KEY_EASY_PLACEHOLDER>"; //参与简单字节偏移加密的key串

//	############################################################################
//	# 简单描述一下几个字段；使用origin作为以下做操做的变量名
//	# 原始字段：origin； 
//	# padding和加密处理后产生的byte[]：middle;
//	# base64编码结果String：result
//	############################################################################
	//DES CBC模式的初始向量，必须为8个字节
	private final static byte[] iv = {(byte)0x0f,(byte)0x20,(byte)0x53,(byte)0x68,(byte)0x4b,(byte)0x38,(byte)0x4d,(byte)0x30};
	/**
	 * In complex mode, plaintext shorter than this is framed into exactly this many bytes.
	 * passwordNoMarkuped treats a decrypted length of exactly 32 as the short framed form.
	 */
	private static final int LENGTH_MIN = 32;//密码字节串统一补满的长度

	/**
	 * 加密
	 * @param origin 加密内容
	 * @param key 输入的密钥
	 * @throws Exception
	 */
	public static String encryptDES(String origin, String key) throws Exception {
	    // Always uses complex framing. key.getBytes() uses the platform default charset, so the
	    // encrypting and decrypting sides must share it.
	    return encryptDES(origin, key.getBytes(),true);//返回Base64编码后的加密数据String;
	}

	/**
	 * 解密
	 * @param result 解密内容
	 * @param key 输入的密钥
	 * @throws Exception
	 */
	public static String decryptDES(String result, String key) throws Exception {
	    return decryptDES(result, key.getBytes(), true);
	}

	public static byte[] encryptDesToBytes(String origin, byte[] key,
			boolean isCompelx) throws Exception {
//	 # isCompelx时原文组成格式: 
//	 #                              "$originalTextLength" + "$originalText" + "${random byite[]}"
	    IvParameterSpec zeroIv = new IvParameterSpec(iv);
	    // The key bytes go to DES as given; decryptDES must use the same bytes and the same iv.
	    SecretKeySpec key1 = new SecretKeySpec(key, "DES");
	    Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
	    cipher.init(Cipher.ENCRYPT_MODE, key1, zeroIv);
	    // PKCS5 padding always adds 1 to 8 bytes up to a multiple of 8, so a framed 32-byte input
	    // yields 40 bytes of ciphertext.
	    byte[] middle = cipher.doFinal(isCompelx?passwordBytesMakeuped(origin):origin.getBytes());
		return encryptEasy(middle, KEY_EASY.getBytes());
	}

	private static byte[] encryptEasy(byte[] origin, byte[] key){
		byte[] middle = new byte[origin.length];
		for (int i = 0; i < origin.length; i++) {
			// Adds the key byte at index i modulo the key length and lets the byte cast wrap, e.g.
			// 0x7F + 0x02 = 0x81. decryptEasy subtracts the same key byte, so the two are exact
			// inverses for any length, including empty.
			middle[i] =    (byte) (origin[i] + key[i%key.length]);
		}
		return middle;
		
	}

	private static byte[] passwordBytesMakeuped(String origin) {
		byte[] midBytes = origin.getBytes();
		Random random  = new Random();
		// For example, "abc" (3 bytes) becomes [3, 'a', 'b', 'c', 28 random bytes], 32 in total. A
		// 31-byte input fills the buffer, so no random tail is drawn.
		if(midBytes.length < LENGTH_MIN){//长度标识至少要占用一个字节，并且第一个字节为标志字节
			byte[] bytesMakeuped = new byte[LENGTH_MIN];
			bytesMakeuped[0] = (byte) midBytes.length;
			for (int i = 0; i < midBytes.length; i++) {
				bytesMakeuped[i+1] = midBytes[i];
			}
			if (midBytes.length<LENGTH_MIN-1) {
				byte[] mark = new byte[LENGTH_MIN-1-midBytes.length];
				random.nextBytes(mark);
				System.arraycopy(mark, 0, bytesMakeuped, midBytes.length+1, mark.length);
			}
			return bytesMakeuped;
		}else{
			// Inputs of 32 bytes or more get a 0 flag byte prepended, so the framed result is
			// always longer than 32 and the reader strips just that byte.
			byte[] bytesMakeuped = new byte[midBytes.length+1];
			bytesMakeuped[0] = 0;//标识是后续读取要通过整个串的长度来判决
			System.arraycopy(midBytes, 0, bytesMakeuped, 1, midBytes.length);
			return bytesMakeuped;
		}
	}
	
	private static String passwordNoMarkuped(byte[] midBytes){
		if(midBytes==null)return null;
		int len = midBytes.length;
		if(len<=1)return "";
		if(len<LENGTH_MIN)return new String(midBytes);
		// A length above 32 means the long form: drop the leading flag byte and keep the rest.
		if(len>LENGTH_MIN){
			byte[] date = new byte[len-1];
			System.arraycopy(midBytes, 1, date, 0, date.length);
			return new String(date);
		}else{
			// A length of exactly 32 means the short form: the first byte holds the text length,
			// capped at 31 so the copy stays inside the buffer; [3, 'a', 'b', 'c', ...] gives
			// "abc".
			byte nativeLen = midBytes[0];
			if(nativeLen>len-1){
				nativeLen = (byte) (len-1);
			}
			byte[] date = new byte[nativeLen];
			System.arraycopy(midBytes, 1, date, 0, date.length);
			return new String(date);
		}
	}

	/**
	 * 解密
	 * @param result 解密内容
	 * @param key 输入的密钥
	 * @throws Exception
	 */
	public static String decryptDES(String result, byte[] key,boolean isCompelx) throws Exception {
		byte[] middle = Base64.decode(result, Base64.DEFAULT);//解码base64
		// The shift is undone before DES because encryption applied it after DES.
		byte[] origin = decryptEasy(middle, KEY_EASY.getBytes());
	    IvParameterSpec zeroIv = new IvParameterSpec(iv);
	    SecretKeySpec key1 = new SecretKeySpec(key, "DES");

	    // Decrypt
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, key1, zeroIv);

		byte[] decryptedData = cipher.doFinal(origin);
		if(isCompelx)return passwordNoMarkuped(decryptedData);
		return new String(decryptedData);
	}
	public static String encryptDES(String origin,byte[] key,boolean isCompelx) throws Exception{
		String result = "";
		byte[] middle = encryptDesToBytes(origin, key, isCompelx);
		// NO_WRAP keeps the output on one line, and the Base64.DEFAULT decoding in decryptDES
		// still accepts it.
		result = Base64.encodeToString(middle, Base64.NO_WRAP);
		return result;
	}
	
	public static void AntiDecompile(){
	}
	
	private static byte[] decryptEasy(byte[] result, byte[] key){
		byte[] origin = new byte[result.length];
		for (int i = 0; i < origin.length; i++) {
			origin[i] =    (byte) (result[i] - key[i%key.length]);
		}
		return origin;
	}
}
