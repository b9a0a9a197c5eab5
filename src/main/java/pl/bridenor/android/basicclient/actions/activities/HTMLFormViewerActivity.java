package pl.bridenor.android.basicclient.actions.activities;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.widget.TextView;

import pl.bridenor.android.basicclient.R;
import pl.bridenor.android.basicclient.actions.helpers.FormsJavaScriptInterface;
import pl.bridenor.android.basicclient.utils.shared.MobiCredentials;

/**
 * HTMLFormViewerActivity is used to show forms received from WS.
 * 
 */
public class HTMLFormViewerActivity extends Activity
{
	//
	// Data Members
	//

	private String mHtml = "";
	private String mTagId = "";
	private long mActionId = 0;
	private MobiCredentials credentials;

	/**
	 * The button calls parse() from mJavaScript, and it is added after the received HTML so it
	 * falls inside the form that mFooter closes.
	 */
	private final String mSubmitButton = "<input id=\"saveForm\" class=\"button_text\" "
			+ "type=\"submit\" name=\"submit\" value=\"Wyslij\" onClick=\"parse()\" />";

	/**
	 * Uses $ but loads no jQuery itself, so the received HTML must load it. Calls go to Android,
	 * the name registered in onCreate.
	 */
	private final String mJavaScript = "<script type=\"text/javascript\"> "

			+ "function parse() {"

			/** Checks for all required fields if they are not empty */
			+ "var requiredNotFilled = false;"
			+ "var fields = $(\".ss-item-required\").find(\"select, textarea, input\").serializeArray();"
			+ "$.each(fields, function(i, field) {"
			+ "if (!field.value) {"

			/** When any of required fields are empty, Android.fieldIsRequired() from FormsJavaScriptInterface is called */
			+ "\tAndroid.fieldIsRequired();" + "\trequiredNotFilled = true;" + "}"
			+ "});"

			/** If all fields are filled, then JSON with collected data is created. */
			+ "if(!requiredNotFilled) {"
			+ "\tvar fieldValuePairs = $('#form').serializeArray();"
			+ "\tvar json = '{';"
			+ "\tvar size = 0;"
			+ "\t$.each(fieldValuePairs, function(index, fieldValuePair) {"
			+ "\t\t\tjson = json + JSON.stringify(fieldValuePair.name) + ' : ' + JSON.stringify(fieldValuePair.value) + ', ';"
			+ "\t\t\tsize++;"
			+ "\t});"
			+ "\tvar index = json.lastIndexOf(',');"
			+ "\tjson = json.substring(0, index);"
			+ "\tjson = json + ' }';"

			/** Android.parse(json, size) from FormsJavaScriptInterface is called with the collected data */
			+ "\tAndroid.parse(json, size); " + "}" + "}" + ";"

			/*
			 * This script fragment moves the focus to the next
			 * field when the user presses Enter in the form.
			 */
			+ "$(document).ready(function(){"
			+ "$(\"form\").keydown(function(e){"
			+ "     if (e.which != 13) return;"
			+ "    if (e.target.type == \"button\") return;"
			+ "     if ($(\"input[type=submit]\", this).length == 1) return;"
			+ "     var nextTabbable = null;" + "     var $tr = $(e.target).closest(\"tr, form\");"
			+ "     var narrowContext = $tr.length && e.target.tabIndex == undefined && !$tr.is(\"form\");"
			+ "     if (narrowContext) nextTabbable = getNextTabbable($tr.add($tr.next()), e.target);"
			+ "     if (!nextTabbable) nextTabbable = getNextTabbable(this, e.target);"
			+ "     if (nextTabbable) {"
			+ "         if (nextTabbable.type == \"text\" && nextTabbable.value != \"\") nextTabbable.select();"
			+ "             nextTabbable.focus();" + "         return false;" + "     } }); });"
			+ "function getNextTabbable(ctx, current) {"
			+ "     var $t = $(\"input[tabindex!=-1]:visible,"
			+ " select[tabindex!=-1]:visible, textarea[tabindex!=-1]:visible\", ctx).not(\":disabled\");"
			+ "     var docIndex = {};" + "     $t.each(function(i,e){ docIndex[e] = i });"
			+ "     $sorted = $t.sort(function(a,b){ return a.tabIndex==b.tabIndex ? docIndex[a]<docIndex[b] :"
			+ " a.tabIndex<b.tabIndex ? -1 : 1 });" + "     return $sorted.get($sorted.index(current)+1); } </script>";

	/**
	 * Closes a form, a div and the page, so the received HTML must leave all three open.
	 */
	private final String mFooter = "</form></div>        </body></html>";

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.htmlformviewer);
		((TextView) findViewById(R.id.windowTitle)).setText(R.string.readTagTag);

		WebView engine = (WebView) findViewById(R.id.web_engine);
		engine.getSettings().setDefaultTextEncodingName("UTF-8");
		// Without JavaScript, parse() and the Android bridge never run and the form cannot be
		// sent.
		engine.getSettings().setJavaScriptEnabled(true);

		/** Gets data from bundle and inserts JavaScript interface for receiving input from form */
		Bundle bundle = this.getIntent().getExtras();
		// Must run before the interface is built, because it fills mActionId, mTagId and
		// credentials, which the interface takes.
		getArgsFrom(bundle);
		// The name "Android" must match the calls in mJavaScript (Android.parse,
		// Android.fieldIsRequired).
		engine.addJavascriptInterface(new FormsJavaScriptInterface(this, mActionId, mTagId, credentials), "Android");

		// Without extras mHtml stays "", so a blank page loads and the interface got null
		// credentials.
		engine.loadDataWithBaseURL(null, mHtml, "text/html", "UTF-8", null);
	}

	/**
	 * Reads the extras that AssetFormActionCommand puts, so the keys must match. A missing email
	 * or password becomes "".
	 */
	private void getArgsFrom(Bundle bundle)
	{
		String email, password;
		if (bundle != null)
		{

			mHtml = bundle.getString("HTML");
			mActionId = bundle.getLong("ACTION_ID", 0);
			mTagId = bundle.getString("TAG_ID");
			email = bundle.getString("EMAIL");
			password = bundle.getString("PASSWORD");

			if (email == null)
				email = "";

			if (password == null)
				password = "";

			credentials = new MobiCredentials(email, password);

			// Order matters: button and script come before the footer, so both end up inside the
			// form.
			mHtml = mHtml
					+ mSubmitButton
					+ mJavaScript
					+ mFooter;

			Log.i("FORM", mHtml);
		}
	}
}
