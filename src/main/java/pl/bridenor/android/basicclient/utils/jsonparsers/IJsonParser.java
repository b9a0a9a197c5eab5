/*
 * Converts objects to JSON strings or HTTP string entities, and parses JSON from a string or
 * reader into a given class.
 */
package pl.bridenor.android.basicclient.utils.jsonparsers;

import java.io.Reader;

import org.apache.http.entity.StringEntity;

public interface IJsonParser {

	public <T> StringEntity parseToJsonSE(T object);

	public <T> String parseToJsonS(T object);

	public <T> T parseFromJson(String json, Class<T> clazz);

	public <T> T parseFromJson(Reader read, Class<T> clazz);

}
