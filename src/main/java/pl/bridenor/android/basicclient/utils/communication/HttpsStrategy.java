/*
 * Sends the client's requests to the server over HTTPS and returns parsed responses, and also
 * offers a password-based encryption helper for strings. An action request takes three calls in
 * order: setActionRequestObject merges the message and phone parameter maps into a field,
 * createActionRequest builds a JSON POST from that field and stores it, and processActionRequest
 * sends the stored POST. Ping and config requests are each built and sent within a single call,
 * using URLs assembled from string resources. Sending and response parsing are left to an HTTP SSL
 * helper, and JSON serialisation to a Gson-backed parser.
 */
package pl.bridenor.android.basicclient.utils.communication;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.KeySpec;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;

import pl.bridenor.android.basicclient.R;
import pl.bridenor.android.basicclient.utils.jsonparsers.GsonParserAdapter;
import pl.bridenor.android.basicclient.utils.jsonparsers.IJsonParser;
import pl.bridenor.android.basicclient.utils.shared.TimingLoggerFactory;
import pl.bridenor.shared.datatypes.communication.common.JsonActionToHandleResponse;
import pl.bridenor.shared.datatypes.communication.common.JsonConfigResponse;

public class HttpsStrategy implements ICommunicationStrategy{
	/**
	 * Log tag taken from the runtime class name, so a subclass logs under its own name.
	 */
	private final String TAG = getClass().getSimpleName();
	private static final String PBE_ALGORITHM = "PBEWithMD5AndDES";
	private static final String CIPHER_ALGORITHM = "PBEWithMD5AndDES";
	/**
	 * Iteration count passed with the salt to the PBE parameters; changing it changes every
	 * ciphertext that encrypt produces.
	 */
	private static final int NUM_OF_ITERATIONS = 20;
	private static final String UTF_8 = "utf-8";
	private final IJsonParser jsonParser = new GsonParserAdapter();
	private final IHttpClientTaskUtils httpClientTaskUtils = new HttpSSLClientTaskUtils();
	/**
	 * Merged request body, filled by setActionRequestObject and read by createActionRequest; it is
	 * null until the first of those calls.
	 */
	private Map<String, Object> jsonActionToHandleRequest;
	/**
	 * POST built by createActionRequest and sent by processActionRequest; if processActionRequest
	 * is called first, it passes null on to the helper.
	 */
	private HttpPost httpPost = null;
	private String  passwordPart4 = "39";
	private String hintFragment1 = "368";
	private String hintFragment2 = "GV";
	private String passwordPart3 = "xcpL";
	private String hintFragment3 = "VE!";
	private String hintFragment4 = "L3";
	private String spareFragment1 = "9f!z";
	private String passwordPart10 = "Ilg";
	private String spareFragment2 = "LWIN";
	private String spareFragment3 = "KA*3";
	private String spareFragment4 = "SRD";
	private String spareFragment5 = "SQ::";
	private String spareFragment6 = "FSZ";
	private String spareFragment7 = "D?1";
	private String spareFragment8 = "'ZR=X";
	private String hintFragment5 = "E6";
	private String ivPart1 = "@'VZ/";
	private String saltPart2 = "$@*";
	private String spareFragment9 = "C6O&$";
	private String spareFragment10 = "T#YSP";
	private String spareFragment11 = "2@#^S";
	private String spareFragment12 = "5QqH";
	private String ivPart4 = ",9";
	private String spareFragment13 = "OOH1";
	private String spareFragment14 = "DUD,";
	private String spareFragment15 = "3*#W";
	private String spareFragment16 = "%EN0";
	private String spareFragment17 = "GXR4*";
	private String spareFragment18 = "G@;B";
	private String passwordPart2 = "jv5";
	private String spareFragment19 = "7H86";
	private String hintFragment6 = "a4cF";
	private String saltPart1 = "1A";
	private String spareFragment20 = "BhkO";
	private String spareFragment21 = "Q35X";
	private String spareFragment22 = "PAUK6";
	private String spareFragment23 = "@;B8$";
	private String spareFragment24 = "W&IU";
	private String spareFragment25 = "RIN";
	private String spareFragment26 = "`H&";
	private String spareFragment27 = "@;B8";
	private String spareFragment28 = "3GPAU";
	private String hintFragment7 = "mGN";
	private String hintFragment8 = "x1a";
	private String saltPart3 = "ii$";
	private String spareFragment29 = "DU6U";
	private String spareFragment30 ="CO#J";
	private String spareFragment31 ="QES9";
	private String spareFragment32 ="5sdF";
	private String spareFragment33 ="Mxy";
	private String passwordPart6 ="oQ";
	private String spareFragment34 ="m#$&";
	private String spareFragment35 ="m36";
	private String ivPart2 ="+?:HL!C";
	private String ivPart3 ="nH";
	private String passwordPart7 ="L9IgB";
	private String passwordPart5 ="wjw";
	private String hintFragment9 ="Hmig";
	private String hintFragment10 ="LQ6";
	private String passwordPart9 = "Xh24";
	private String spareFragment36 ="eb*O";
	private String passwordPart1 = "vM";
	private byte[] salt = ( saltPart1 + saltPart2 + saltPart3 ).getBytes();
	private byte[] iv =( ivPart1 + ivPart2 + ivPart3 + ivPart4 ).getBytes();

	@Override
	public boolean setActionRequestObject(Map<String, Object> jsonMessageRequest,
			Map<String, Object> phoneParameters) {
		// A new map is made on every call, so entries from an earlier request never carry over.
		jsonActionToHandleRequest = new HashMap<String, Object>();
		jsonActionToHandleRequest.putAll(jsonMessageRequest);
		// Phone parameters are added second, so on a duplicate key they replace the value from the
		// message map.
		jsonActionToHandleRequest.putAll(phoneParameters);
		TimingLoggerFactory.getInstance().addSplit("after encryption");
		// Always reports success; no path here returns false.
		return true;
	}

	@Override
	public void createActionRequest(Context context) {
		// The action URL is the SSL server address, the web service path and the actions path
		// joined with no separator added, so each resource must carry its own slashes.
		String wsURL = context.getString(R.string.mobiServerURLSSL)
				+ context.getString(R.string.mobiWSPath)
				+ context.getString(R.string.mobiWSPathActions);
		Log.i(TAG, "Connecting to web service: "+ wsURL);
		httpPost = new HttpPost(wsURL);
		// Serialises the merged map to a JSON string entity; setActionRequestObject must have run
		// first, or the parser is given null.
		httpPost.setEntity(jsonParser.parseToJsonSE(jsonActionToHandleRequest));
		TimingLoggerFactory.getInstance().addSplit("set httpPost entity");
		httpPost.setHeader("Accept", "application/json");
		httpPost.setHeader("Content-type", "application/json");
		TimingLoggerFactory.getInstance().addSplit("set httpPost headers");
	}

	@Override
	public JsonActionToHandleResponse processActionRequest(Context context) {
		// Sends the stored POST through the helper's HTTPS path and has the reply parsed into an
		// action response.
		return httpClientTaskUtils.processHttpsPostRequest(context, httpPost, JsonActionToHandleResponse.class);
	}

	@Override
	public boolean processPingRequest(Context context) {
		// Ping goes to the open path, so no action request body is needed to reach it.
		String wsURL = context.getString(R.string.mobiServerURLSSL)
				+ context.getString(R.string.mobiWSPath)
				+ context.getString(R.string.mobiWSPathOpen)
				+ context.getString(R.string.mobiWSPathPing);
		Log.i(TAG, "Connecting to web service: "+ wsURL);
		HttpGet httpGet = new HttpGet(wsURL);
		// Plain text headers are used here, since processHttpGetRequest reduces the ping result to
		// a boolean.
		httpGet.setHeader("Accept", "text/plain");
		httpGet.setHeader("Content-type", "text/plain");
		return httpClientTaskUtils.processHttpGetRequest(context, httpGet);
	}

	@Override
	public JsonConfigResponse processConfigRequest(Context context, String appVersionName) {
		// The config URL ends with the version and the device language joined by a dot; for
		// example, version 1.2 on an English device ends in "1.2.en".
		String wsURL = context.getString(R.string.mobiServerURLSSL)
				+ context.getString(R.string.mobiWSPath)
				+ context.getString(R.string.mobiWSPathOpen)
				+ context.getString(R.string.mobiWSPathConfig)
				+ appVersionName
				+ "."
				+ Locale.getDefault().getLanguage();
		Log.i(TAG, "Connecting to web service: "+ wsURL);
		HttpGet httpGet = new HttpGet(wsURL);
		httpGet.setHeader("Accept", "application/json");
		httpGet.setHeader("Content-type", "application/json");
		// The GET is handed to the helper's processHttpPostRequest, which accepts any request type
		// and parses the reply into a config response.
		return httpClientTaskUtils.processHttpPostRequest(context, httpGet, JsonConfigResponse.class);
	}

    public String encrypt(final String value) {
		byte[] cleartext;
		final byte[] result;
		try {
			// A null value is encrypted as zero bytes, so it still yields a Base64 string instead
			// of failing.
			if (value != null) {
				cleartext = value.getBytes(UTF_8);
			} else {
				cleartext = new byte[0];
			}
			final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(PBE_ALGORITHM);
			new StringBuilder().append("") .append(hintFragment5) .append(hintFragment7) .append(ivPart3) .append(hintFragment2) .append(hintFragment4) .append(hintFragment3).toString();
			// The pass phrase is concatenated from a fixed set of the string fields in a fixed
			// order; changing any of those fields or the order changes the key, and with it every
			// result.
			final String passPhrase = new StringBuilder().append("") .append(passwordPart1).append(passwordPart2).append(passwordPart3).append(passwordPart4).append(passwordPart6).append(passwordPart5).append(passwordPart7).append(ivPart3).append(passwordPart9).append(passwordPart10).toString();
			// The salt is the three salt parts joined together, encoded as UTF-8 below.
			final String saltString = new StringBuilder().append("").append(saltPart1).append(saltPart2).append(saltPart3).toString();
			new StringBuilder().append("") .append(hintFragment8) .append(hintFragment9) .append(passwordPart2).append(passwordPart1) .append(hintFragment1).toString();
			new StringBuilder().append("") .append(hintFragment6) .append(ivPart3) .append(hintFragment10) .append(passwordPart10) .append(hintFragment2).toString();
			final KeySpec pbeKeyKerySpec = new PBEKeySpec(passPhrase.toCharArray());
			final SecretKey key = keyFactory.generateSecret(pbeKeyKerySpec);
			final Cipher pbeCipher = Cipher.getInstance(CIPHER_ALGORITHM);
			// The cipher derives its key material from the pass phrase together with this salt and
			// iteration count.
			final AlgorithmParameterSpec pbeParamSpec = new PBEParameterSpec(saltString.getBytes(UTF_8), NUM_OF_ITERATIONS);
			pbeCipher.init(Cipher.ENCRYPT_MODE, key, pbeParamSpec);
			result = pbeCipher.doFinal(cleartext);
			// NO_WRAP keeps the Base64 output on a single line, with no line breaks.
			return new String(Base64.encode(result, Base64.NO_WRAP), UTF_8);
		} catch (final Exception e) {
			// Any failure, from an unsupported algorithm to a bad encoding, is rethrown unchecked,
			// so callers need not declare it.
			throw new RuntimeException(e);
		}
	}

}
