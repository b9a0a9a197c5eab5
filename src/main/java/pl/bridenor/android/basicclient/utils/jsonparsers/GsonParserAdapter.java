/*
 * Adapts one shared Gson instance to IJsonParser. Objects become JSON strings, or UTF-8 string
 * entities for HTTP bodies. JSON from a string or a reader becomes an instance of the given class,
 * and null stands for input that Gson rejects.
 */
package pl.bridenor.android.basicclient.utils.jsonparsers;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.Reader;
import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

/**
 * IJsonParser implementation on Gson
 */
public class GsonParserAdapter implements IJsonParser {
	private final String TAG = getClass().getSimpleName();
	private final Gson gson = new Gson();

	@Override
	public <T> StringEntity parseToJsonSE(T object) {
		try {
			return new StringEntity(parseToJsonS(object), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so the checked exception is rethrown
			// unchecked instead of being declared.
			throw new RuntimeException(e);
		}
	}

	@Override
	public <T> String parseToJsonS(T object) {
		return gson.toJson(object);
	}

	@Override
	public <T> T parseFromJson(String json, Class<T> clazz) {
		try {
			return gson.fromJson(json, clazz);
		} catch (JsonParseException e) {
			Log.e(TAG, "Unable to parse JSON", e);
			return null;
		}
	}

	@Override
	public <T> T parseFromJson(Reader read, Class<T> clazz) {
		try {
			return gson.fromJson(read, clazz);
		} catch (JsonParseException e) {
			Log.e(TAG, "Unable to parse JSON", e);
			// A reader's I/O errors surface as JsonIOException, which is a JsonParseException, so
			// they also return null here.
			return null;
		}
	}

}
