/*
 * Offers a UTF-8 URL-encoding helper for text values.
 */
package pl.bridenor.android.basicclient.utils.shared;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

@SuppressWarnings("unused")
public class Utils {

	private Utils(){
		
	}
	
	/**
	 * String.valueOf turns null into the text "null", which is then encoded as is. Spaces become
	 * "+", so "a b&c" yields "a+b%26c".
	 */
	public static String convert(String myString){
		String result = "";
		try {
			result = URLEncoder.encode(String.valueOf(myString), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}
	
}
