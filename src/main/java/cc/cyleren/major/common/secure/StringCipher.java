/*
 * Wraps TextCipher in one call per direction: each call builds a cipher from key, iv and encoding
 * with UTF-8 as the text charset, then encrypts or decrypts according to the flag.
 */
package cc.cyleren.major.common.secure;

public class StringCipher {
	
	public static String cipherString(String input, String key, String iv, String encoding, boolean decrypt){
		try {
			TextCipher cipher = TextCipher.create(key,
                    iv, encoding, "UTF-8");
			if (decrypt){
                var s = cipher.decrypt(input);
                return s;
			} else {
                var s = cipher.encrypt(input);
                return s;
			}

		} catch (Exception ignored){}
		return "";
	}

	public static String cipherStringAlt(String input, String key, String iv, String encoding, boolean decrypt){
		try {
			TextCipher cipher = TextCipher.create(key,
                    iv, encoding, "UTF-8");
			if (decrypt){
				return cipher.decryptAlt(input);
			} else {
				return cipher.encryptAlt(input);
			}
		} catch (Exception ignored){}
		return "";
	}
}
