// Stand-in for the app's web service, for tests and the start command; it is not the real service.
package stubserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import pl.bridenor.shared.datatypes.Action;
import pl.bridenor.shared.datatypes.ProtocolField;
import pl.bridenor.shared.datatypes.Scenario;
import pl.bridenor.shared.datatypes.communication.authenticated.JsonQuickRegisterTagRequest;
import pl.bridenor.shared.datatypes.communication.common.*;

/**
 * Small stand-in for the app's web service: plain http on 127.0.0.1:8080 and https on
 * 127.0.0.1:8443, both serving the same paths under /ws. Every answer comes from the data kept
 * in {@link StubData}.
 */
public class StubServer {
	private static final String KEYSTORE_PASSWORD = "changeit";
	private static final String CONFIG_PATH = "/ws/open/config/";
	private static final Object NO_BODY = new Object();
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private static List<HttpServer> running = new ArrayList<>();
	private static StubData data;

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("Stub server on http://localhost:8080 and https://localhost:8443");
		Thread.currentThread().join();
	}

	/** Starts both servers once per JVM; later calls do nothing. */
	public static synchronized void start() {
		if (!running.isEmpty())
			return;
		if (data == null)
			reset();
		List<HttpServer> servers = new ArrayList<>();
		try {
			SSLContext ssl = sslContext();
			InetAddress localhost = InetAddress.getByName("127.0.0.1");
			servers.add(HttpServer.create(new InetSocketAddress(localhost, 8080), 0));
			HttpsServer https = HttpsServer.create(new InetSocketAddress(localhost, 8443), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			servers.add(https);
		} catch (Exception e) {
			for (HttpServer server : servers)
				server.stop(0);
			throw new IllegalStateException("stub server cannot start", e);
		}
		ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
			Thread thread = new Thread(runnable, "stub-server");
			thread.setDaemon(true);
			return thread;
		});
		for (HttpServer server : servers) {
			server.createContext("/", StubServer::handle);
			server.setExecutor(executor);
		}
		// The servers' dispatcher threads take the daemon flag of the thread that starts them, so
		// started from a daemon thread they do not keep a test JVM alive; main() waits on its own.
		Thread starter = new Thread(() -> servers.forEach(HttpServer::start), "stub-server-start");
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		running = servers;
	}

	/** Stops both servers, as when the service is down; start() brings them back. */
	public static synchronized void stop() {
		for (HttpServer server : running)
			server.stop(0);
		running = new ArrayList<>();
	}

	/** Changes one configuration parameter, as the service's operator would. */
	public static synchronized void putConfig(String key, String value) {
		data.config.put(key, value);
	}

	/** The fields of the latest form answer received, as the service keeps them. */
	public static synchronized Map<Integer, String> latestAnswer() {
		return data.answers.isEmpty() ? null : data.answers.get(data.answers.size() - 1).content;
	}

	/** Throws away every change and reloads the seed data. */
	public static synchronized void reset() {
		data = StubData.load(GSON);
	}

	private static SSLContext sslContext() throws Exception {
		File file = new File(System.getProperty("stub.keystore", "target/stub-server.p12"));
		if (!file.exists())
			createKeystore(file);
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(file)) {
			keyStore.load(in, KEYSTORE_PASSWORD.toCharArray());
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, KEYSTORE_PASSWORD.toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keys.getKeyManagers(), null, null);
		return ssl;
	}

	private static void createKeystore(File file) throws IOException, InterruptedException {
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent != null)
			parent.mkdirs();
		File keytool = new File(System.getProperty("java.home"), "bin/keytool");
		Process process = new ProcessBuilder(keytool.exists() ? keytool.getPath() : "keytool",
				"-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-dname", "CN=localhost",
				"-ext", "san=dns:localhost,ip:127.0.0.1", "-storetype", "PKCS12",
				"-keystore", file.getPath(), "-storepass", KEYSTORE_PASSWORD, "-keypass", KEYSTORE_PASSWORD,
				"-validity", "3650").inheritIO().start();
		if (process.waitFor() != 0)
			throw new IOException("keytool failed to create " + file);
	}

	private static void handle(HttpExchange exchange) throws IOException {
		try {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			Object answer;
			synchronized (StubServer.class) {
				answer = route(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), body);
			}
			if (answer == null) {
				exchange.sendResponseHeaders(404, -1);
			} else if (answer == NO_BODY) {
				exchange.sendResponseHeaders(200, -1);
			} else {
				byte[] json = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
				exchange.sendResponseHeaders(200, json.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(json);
				}
			}
		} finally {
			exchange.close();
		}
	}

	/** The object to send as JSON, NO_BODY for a bare 200, or null for 404. */
	private static Object route(String method, String path, String body) {
		if (method.equals("GET")) {
			if (path.equals("/ws/open/ping"))
				return NO_BODY;
			if (path.startsWith(CONFIG_PATH) && path.length() > CONFIG_PATH.length())
				return new JsonConfigResponse(ResponseCode.OK.getCode(), new HashMap<>(data.config));
			return null;
		}
		if (!method.equals("POST"))
			return null;
		try {
			switch (path) {
			case "/ws/actions":
				return actions(JsonParser.parseString(body).getAsJsonObject());
			case "/ws/registerUser":
				return registerUser(parse(body, JsonRegisterUserRequest.class));
			case "/ws/loginUser":
				JsonLoginUserRequest login = parse(body, JsonLoginUserRequest.class);
				return new JsonActionToHandleResponse(code(data.isUser(login.getmEmail(), login.getmPassword())
						? ResponseCode.OK_ACCESS_GRANTED : ResponseCode.ERROR_SERVER_ACCESS_DENIED), null);
			case "/ws/quickRegisterTag":
				JsonQuickRegisterTagRequest quick = parse(body, JsonQuickRegisterTagRequest.class);
				return registerTag(quick.getmEmail(), quick.getmPassword(), quick.getmTagId(), quick.getmTagDescription(), null, null, false);
			case "/ws/registerTag":
				JsonRegisterTagRequest full = parse(body, JsonRegisterTagRequest.class);
				return registerTag(full.getmEmail(), full.getmPassword(), full.getmTagId(), full.getmTagDescription(),
						full.getmActionDescription(), full.getmAction(), true);
			case "/ws/forms/get":
				return getForm(parse(body, JsonFormRequest.class));
			case "/ws/forms/post":
				return postForm(parse(body, JsonPostFormRequest.class));
			case "/ws/open/promocode":
				return promoCode(parse(body, JsonPromoCodeRequest.class));
			case "/ws/open/tags/get":
				StubData.Tag tag = data.tags.get(StubData.tagId(parse(body, JsonGetTagDetailsRequest.class).getTagID()));
				return tag == null ? new JsonGetTagDetailsResponse(code(ResponseCode.ERROR_SERVER), null, null)
						: new JsonGetTagDetailsResponse(code(ResponseCode.OK), tag.description, tag.location);
			case "/ws/open/tags/edit":
				return editTag(parse(body, JsonEditTagDetailsRequest.class));
			default:
				return null;
			}
		} catch (RuntimeException e) {
			System.err.println("Stub server: cannot answer " + path + ": " + e);
			return new JsonMessageResponse(code(ResponseCode.ERROR_SERVER));
		}
	}

	private static <T> T parse(String body, Class<T> type) {
		T request = GSON.fromJson(body, type);
		if (request == null)
			throw new JsonParseException("empty body");
		return request;
	}

	private static int code(ResponseCode code) {
		return code.getCode();
	}

	private static JsonActionToHandleResponse actions(JsonObject request) {
		JsonElement id = request.get(ProtocolField.TAG_ID.toString());
		StubData.Tag tag = id == null || id.isJsonNull() ? null : data.tags.get(StubData.tagId(id.getAsString()));
		if (tag == null)
			return new JsonActionToHandleResponse(code(ResponseCode.ERROR_SERVER), null);
		if (tag.scenario == null)
			return new JsonActionToHandleResponse(code(ResponseCode.OK_DEF_SYSTEM_SCENARIO_RETURNED), GSON.toJson(data.defaultScenario));
		return new JsonActionToHandleResponse(code(ResponseCode.OK), GSON.toJson(tag.scenario));
	}

	private static JsonActionToHandleResponse registerUser(JsonRegisterUserRequest request) {
		String email = StubData.email(request.getmEmail());
		ResponseCode result;
		if (email.isEmpty() || request.getmPassword() == null || request.getmPassword().isEmpty())
			result = ResponseCode.ERROR_SERVER;
		else if (data.users.containsKey(email))
			result = ResponseCode.ERROR_SERVER_USER_ALREADY_EXISTS;
		else {
			data.users.put(email, request.getmPassword());
			result = ResponseCode.OK_USER_CREATED;
		}
		return new JsonActionToHandleResponse(code(result), null);
	}

	private static JsonRegisterTagResponse registerTag(String email, String password, String tagId, String name,
			String actionDescription, Action action, boolean full) {
		if (!data.isUser(email, password))
			return new JsonRegisterTagResponse(code(ResponseCode.ERROR_SERVER_ACCESS_DENIED));
		String id = StubData.tagId(tagId);
		if (id.isEmpty() || (full && action == null))
			return new JsonRegisterTagResponse(code(ResponseCode.ERROR_SERVER));
		StubData.Tag tag = data.tags.get(id);
		if (tag != null && !tag.owner.equals(StubData.email(email)))
			return new JsonRegisterTagResponse(code(ResponseCode.ERROR_TAG_ALREADY_EXISTS));
		boolean known = tag != null;
		if (!known) {
			tag = new StubData.Tag();
			tag.owner = StubData.email(email);
			tag.description = "";
			tag.location = "";
			data.tags.put(id, tag);
		}
		if (!known || (name != null && !name.isEmpty()))
			tag.name = name;
		if (full) {
			ArrayList<Action> group = new ArrayList<>();
			group.add(data.withId(GSON, action));
			tag.scenario = new Scenario(null, group, null, null);
			tag.actionDescription = actionDescription;
			return new JsonRegisterTagResponse(code(known ? ResponseCode.OK_UPDATED : ResponseCode.OK_SAVED_NEW_SCENARIO));
		}
		return new JsonRegisterTagResponse(code(known ? ResponseCode.OK_UPDATED_MOBI_ID : ResponseCode.OK));
	}

	private static JsonFormResponse getForm(JsonFormRequest request) {
		StubData.Form form = data.forms.get(request.getmActionID());
		if (form == null)
			return new JsonFormResponse(code(ResponseCode.ERROR_SERVER), null);
		if (form.loginRequired && !data.isUser(request.getmEmail(), request.getmPassword()))
			return new JsonFormResponse(code(ResponseCode.ERROR_SERVER_ACCESS_DENIED), null);
		return new JsonFormResponse(code(ResponseCode.OK), form.html);
	}

	private static JsonPostFormResponse postForm(JsonPostFormRequest request) {
		StubData.Form form = data.forms.get(request.getmActionID());
		if (form == null)
			return new JsonPostFormResponse(code(ResponseCode.ERROR_SERVER), null);
		if (form.loginRequired && !data.isUser(request.getmEmail(), request.getmPassword()))
			return new JsonPostFormResponse(code(ResponseCode.ERROR_SERVER_ACCESS_DENIED), null);
		StubData.Answer answer = new StubData.Answer();
		answer.tagId = StubData.tagId(request.getmTagID());
		answer.actionId = request.getmActionID();
		answer.email = StubData.email(request.getmEmail());
		answer.content = new HashMap<>();
		if (request.getmContentMap() != null)
			for (Map.Entry<Integer, String> field : request.getmContentMap().entrySet())
				answer.content.put(field.getKey(), decode(field.getValue()));
		data.answers.add(answer);
		return new JsonPostFormResponse(code(ResponseCode.OK), form.awardAction);
	}

	private static JsonPromoCodeResponse promoCode(JsonPromoCodeRequest request) {
		String key = request.getDeviceSerialNumber() + "|" + StubData.tagId(request.getTagID()) + "|" + request.getActionID();
		String promoCode = data.issuedCodes.get(key);
		if (promoCode == null) {
			List<String> pool = data.promoCodes.get(request.getActionID());
			if (pool == null || pool.isEmpty())
				return new JsonPromoCodeResponse(code(ResponseCode.ERROR_SERVER), null);
			promoCode = pool.remove(0);
			data.issuedCodes.put(key, promoCode);
		}
		return new JsonPromoCodeResponse(code(ResponseCode.OK), promoCode);
	}

	private static JsonEditTagDetailsResponse editTag(JsonEditTagDetailsRequest request) {
		StubData.Tag tag = data.tags.get(StubData.tagId(request.getTagID()));
		if (tag == null)
			return new JsonEditTagDetailsResponse(code(ResponseCode.ERROR_SERVER));
		if (request.getTagDescription() != null)
			tag.description = decode(request.getTagDescription());
		if (request.getTagLocation() != null)
			tag.location = decode(request.getTagLocation());
		return new JsonEditTagDetailsResponse(code(ResponseCode.OK));
	}

	/** The app URL-encodes edited tag details and form answers (Utils.convert); keep them as plain text. */
	private static String decode(String value) {
		try {
			return value == null ? null : URLDecoder.decode(value, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return value;
		}
	}
}
