/*
 * Computes the MD5 digest of a string and returns it as lowercase hexadecimal text: MD5Encode
 * encodes the text to bytes and digests them, and byteArrayToHexString turns each digest byte into
 * two characters through byteToHexString and the hexDigits table.
 */
package com.ixneren.gluepudding.pay.weixin;

import java.security.MessageDigest;

public class MD5Util {
	private final static String[] hexDigits = { "0", "1", "2", "3", "4",
		"5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};; 
		   
	/**
	 * md5加密字符串
	 * @param origin  原始字符串
	 * @param charsetname 编码方式
	 * @return
	 */
	public static String MD5Encode(String origin, String charsetname){   
		 // Stays null if origin is null, because new String(null) throws inside the try; if the
		 // charset name is not supported, the unchanged copy of origin is returned instead of a
		 // hash.
		 String resultString = null;   
		 try {   
			 resultString = new String(origin);   
			 MessageDigest md = MessageDigest.getInstance("MD5");   
			 if ((charsetname == null) || ("".equals(charsetname))){   
				 resultString =  byteArrayToHexString(md.digest(resultString   
	                				.getBytes()));
			 }else {
				 resultString = byteArrayToHexString(md.digest(resultString   
	                 			.getBytes(charsetname)));
			 }
		 }catch (Exception exception) {   
	 	 }   
		 return resultString;   
   }
   
		   /**
		    * 转换byte到16进制
		    * @param b 要转换的byte
		    * @return 16进制格式
		    */
		   private static String byteToHexString(byte b){   
			   int n = b;
			   // Maps the signed byte into 0..255, so each byte always gives exactly two
			   // characters; for example byte -1 becomes 255, d1 15 and d2 15, giving "ff".
			   if (n < 0){   
				   n += 256;
			   }
			   int d1 = n / 16;
			   int d2 = n % 16;
			   return hexDigits[d1] + hexDigits[d2];
		   }
		   
		   private static String byteArrayToHexString(byte[] b) {   
			   StringBuffer resultSb = new StringBuffer();   
			   for (int i = 0; i < b.length; i = i + 1) {   
				   resultSb.append(byteToHexString(b[i]));   
			   }   
			   return resultSb.toString();   
		   }
	}
