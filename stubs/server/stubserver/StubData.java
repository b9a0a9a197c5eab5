// Stand-in for the app's web service, for tests and the start command; it is not the real service.
package stubserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import pl.bridenor.shared.datatypes.Action;
import pl.bridenor.shared.datatypes.Scenario;

/**
 * Everything the stand-in service keeps: seeded from /stub-data.json on the classpath and changed
 * by the requests it serves.
 */
class StubData {
	static class Tag {
		String owner;
		String name;
		String description;
		String location;
		String actionDescription;
		/** Null for a tag registered without a scenario (quick registration). */
		Scenario scenario;
	}

	static class Form {
		String html;
		boolean loginRequired;
		Action awardAction;
	}

	static class Answer {
		String tagId;
		long actionId;
		String email;
		Map<Integer, String> content;
	}

	/** E-mail (lower case) to password. */
	Map<String, String> users = new HashMap<>();
	/** Tag id (upper-case hex) to tag. */
	Map<String, Tag> tags = new HashMap<>();
	Scenario defaultScenario;
	/** Action id to form. */
	Map<Long, Form> forms = new HashMap<>();
	/** Action id to the codes not handed out yet. */
	Map<Long, List<String>> promoCodes = new HashMap<>();
	HashMap<String, String> config = new HashMap<>();
	/** "device|tag|action" to the code handed out for it. */
	Map<String, String> issuedCodes = new HashMap<>();
	List<Answer> answers = new ArrayList<>();
	/** Highest action id in use; new actions get the next one. */
	transient long lastActionId;

	static StubData load(Gson gson) {
		InputStream in = StubData.class.getResourceAsStream("/stub-data.json");
		if (in == null)
			throw new IllegalStateException("/stub-data.json is not on the classpath");
		try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			StubData data = gson.fromJson(reader, StubData.class);
			data.lastActionId = maxId(data.defaultScenario);
			for (Tag tag : data.tags.values())
				data.lastActionId = Math.max(data.lastActionId, maxId(tag.scenario));
			for (Map.Entry<Long, Form> form : data.forms.entrySet()) {
				data.lastActionId = Math.max(data.lastActionId, form.getKey());
				if (form.getValue().awardAction != null)
					data.lastActionId = Math.max(data.lastActionId, form.getValue().awardAction.getId());
			}
			return data;
		} catch (IOException e) {
			throw new IllegalStateException("cannot read /stub-data.json", e);
		}
	}

	private static long maxId(Scenario scenario) {
		long max = 0;
		for (; scenario != null; scenario = scenario.getNextFalse()) {
			for (List<Action> group : List.of(listOrEmpty(scenario.getTrueActionGroup()), listOrEmpty(scenario.getFalseActionGroup())))
				for (Action action : group)
					max = Math.max(max, action.getId());
		}
		return max;
	}

	private static List<Action> listOrEmpty(List<Action> list) {
		return list == null ? List.of() : list;
	}

	/** The action itself when it has an id, else a copy with the next free id (Action has no id setter). */
	Action withId(Gson gson, Action action) {
		if (action.getId() != 0)
			return action;
		JsonObject json = gson.toJsonTree(action).getAsJsonObject();
		json.addProperty("mId", ++lastActionId);
		return gson.fromJson(json, Action.class);
	}

	static String email(String email) {
		return email == null ? "" : email.trim().toLowerCase(Locale.ROOT);
	}

	static String tagId(String tagId) {
		return tagId == null ? "" : tagId.trim().toUpperCase(Locale.ROOT);
	}

	boolean isUser(String email, String password) {
		String known = users.get(email(email));
		return known != null && known.equals(password);
	}
}
