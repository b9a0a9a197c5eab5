/*
 * Checks, for every ResponseCode and for an unknown code 999, what the user gets from the
 * registration task's private translateResponse, which is reached through reflection. A normal
 * return is compared as text; a thrown TagRegisteringException is turned into a dialog through the
 * exception resolver, and the dialog's message is compared. The expected map starts with the
 * write-failed text for every code, and then the codes with their own outcome overwrite it.
 */
package pl.bridenor.android.basicclient;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

import pl.bridenor.android.basicclient.activities.controllers.TagWriter;
import pl.bridenor.android.basicclient.asynctasks.RegisterAndWriteTagTask;
import pl.bridenor.android.basicclient.asynctasks.datatypes.TagToWriteBundle;
import pl.bridenor.android.basicclient.exceptions.TagRegisteringException;
import pl.bridenor.android.basicclient.exceptions.TagRegisteringExceptionResolver;
import pl.bridenor.shared.datatypes.communication.common.JsonRegisterTagResponse;
import pl.bridenor.shared.datatypes.communication.common.ResponseCode;

/**
 * How each answer of the tag registration reaches the user.
 */
public class TagRegistrationRulesTest extends AppHarness {

	@Test
	public void eachResponseCodeGivesItsResultOrDialog() throws Exception {
		start();
		// LinkedHashMap keeps the insertion order, so checks run in enum order with 999 last; a
		// later put for the same code replaces the earlier one.
		Map<Integer, String> expected = new LinkedHashMap<Integer, String>();
		String failed = app.getString(R.string.errorTagWriteFailed);
		for (ResponseCode code : ResponseCode.values()) {
			expected.put(code.getCode(), failed);
		}
		expected.put(ResponseCode.OK.getCode(), "OK_TAG_REGISTERED");
		expected.put(ResponseCode.OK_SAVED_NEW_SCENARIO.getCode(), "OK_TAG_REGISTERED");
		expected.put(ResponseCode.OK_UPDATED.getCode(), "OK_TAG_UPDATED");
		expected.put(ResponseCode.OK_UPDATED_MOBI_ID.getCode(), "OK_TAG_UPDATED");
		expected.put(ResponseCode.ERROR_CLIENT_DEPRECTIATED.getCode(), app.getString(R.string.dialogAppDepreciated));
		expected.put(ResponseCode.ERROR_SERVER_DIFFERENT_IMSI.getCode(), app.getString(R.string.errorTagWrittenWithOtherIMEI));
		expected.put(ResponseCode.ERROR_SERVER_CONTRACT_OUT_OF_DATE.getCode(), app.getString(R.string.dialogContractOutOfDate));
		expected.put(ResponseCode.ERROR_SERVER_TAG_LIMIT.getCode(), app.getString(R.string.dialogTagLimitExceeded));
		expected.put(ResponseCode.ERROR_SERVER_ACCESS_DENIED.getCode(), app.getString(R.string.dialogUserAuthenticationFailed));
		expected.put(ResponseCode.ERROR_TAG_ALREADY_EXISTS.getCode(), app.getString(R.string.dialogTagAlreadyRegistered));
		expected.put(999, failed);

		// The writer and the task are only built here, never executed; they exist to give the
		// reflective call a receiver.
		TagWriter writer = new TagWriter(activity, "Door", "QUICK_REGISTER_TAG", null, null);
		RegisterAndWriteTagTask task = new RegisterAndWriteTagTask(writer, activity,
				new TagToWriteBundle("04BEEF0001", null, null, "Door", "QUICK_REGISTER_TAG"));
		Method translate = RegisterAndWriteTagTask.class.getDeclaredMethod("translateResponse", JsonRegisterTagResponse.class);
		translate.setAccessible(true);
		for (Map.Entry<Integer, String> entry : expected.entrySet()) {
			String shown;
			try {
				// String.valueOf turns whatever translateResponse returns into text, and a null
				// return shows as "null".
				shown = String.valueOf(translate.invoke(task, new JsonRegisterTagResponse(entry.getKey())));
			} catch (InvocationTargetException e) {
				// The reflective call wraps what the method throws, and the cause is cast, so a
				// cause of any other type fails the test with ClassCastException.
				TagRegisteringExceptionResolver.resolveExceptionToDialog((TagRegisteringException) e.getCause(), activity);
				shown = dialogMessage();
			}
			// The code is placed in the failure message, so a mismatch names its response code.
			assertEquals("code " + entry.getKey(), entry.getValue(), shown);
		}
	}
}
