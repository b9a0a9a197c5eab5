/*
 * Decides what an incoming intent means for a tag read. tryToAnalyzeIntent accepts NDEF or tech
 * discovery intents and passes them to resolveIntent, which reads the tag text through
 * analyzeIntent. If the text carries either resource marker, it starts GetActionScriptByTagIdTask
 * with the tag id; otherwise it shows the tag-not-registered dialog. A non-NFC intent on a device
 * whose NFC is missing or off gets the NFC-off dialog, and any exception becomes a generic error
 * dialog.
 */
package pl.bridenor.android.basicclient.activities.controllers;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import pl.bridenor.android.basicclient.R;
import pl.bridenor.android.basicclient.asynctasks.GetActionScriptByTagIdTask;
import pl.bridenor.android.basicclient.enums.DialogId;
import pl.bridenor.android.basicclient.utils.nfc.NfcFacade;
import pl.bridenor.android.basicclient.utils.shared.DialogMessageBuilder;

public class TagIntentResolver {
	private static final String TAG = "TagIntentResolver";

	/**
	 * Private so the class is only used through its static entry point.
	 */
	private TagIntentResolver() {
		super();

	}

	
	/**
	 * A discovery intent is resolved even when the adapter check reports NFC off. A non-NFC intent
	 * while NFC is on does nothing.
	 */
	public static void tryToAnalyzeIntent(Intent intent,
			FragmentActivity ctx) {
		
		boolean intentIsAnalyzable = false;
		boolean nfcIsNotAvailable =false;
		
		try {
			if ((intent != null)
					&& (intent.getAction() != null)
					&& ((intent.getAction()
							.equals(NfcAdapter.ACTION_NDEF_DISCOVERED)) || (intent
							.getAction().equals(NfcAdapter.ACTION_TECH_DISCOVERED)))
			) {
				intentIsAnalyzable = true;
			
			}

			// A null default adapter means the device has no NFC hardware.
			if ((NfcAdapter.getDefaultAdapter(ctx) == null)
					|| (!NfcAdapter.getDefaultAdapter(ctx)
							.isEnabled())) {
				nfcIsNotAvailable = true;
			}
			
			
		if (intentIsAnalyzable) {
			resolveIntent(intent, ctx);
			Log.d(TAG,  "INTENT from background");
		} else 
		if (nfcIsNotAvailable) {
			ctx.showDialog(DialogId.NFC_IS_OFF.getId());
			Log.w(TAG, "NFC not enabled!");
		}
	} catch (Exception e) {
		
		// Catches failures from the adapter checks and from resolveIntent, including starting the
		// task, and shows the errorOnTagReading message.
		ctx.showDialog(DialogId.ERROR.getId(),
				DialogMessageBuilder.build(R.string.errorOnTagReading, ctx));
	}

}
	
	
	
	private static void resolveIntent(Intent intent, FragmentActivity ctx) {

		String dataFromTag = analyzeIntent(intent);
		boolean isTagBrideNorBranded = false;
		// Matching is by substring, so either marker anywhere in the tag text marks it as branded.
		// Null text, from analyzeIntent, falls to the not-registered dialog.
		if ((dataFromTag != null)
				&& ((dataFromTag.contains(ctx.getText(R.string.mobiWSDomain))) || (dataFromTag
						.contains(ctx.getText(R.string.tagDataPrefix)))))
			isTagBrideNorBranded = true;
		if (isTagBrideNorBranded) {

			// The task is given the tag id read from the intent, not the text read from the tag.
			GetActionScriptByTagIdTask httpClientTask = new GetActionScriptByTagIdTask(
					ctx, NfcFacade.getTagIdFromIntent(intent));
			httpClientTask.execute();
		}

		else {

			ctx.showDialog(DialogId.TAG_NOT_REGISTERED.getId());
			Log.e(TAG, "Tag does not contain mobi-id data");
		}
		
		Log.d(TAG, "resolveIntent end");

	}
	
	

	/**
	 * Returns null when the intent carries no NDEF message or its type is UNKNOWN.
	 */
	private static String analyzeIntent(Intent intent) {
		NfcFacade.NFCType tagType = NfcFacade.NFCType.UNKNOWN;
		String data = null;
		
		NdefMessage message = NfcFacade.getTagData(intent);
        if (message != null) {
        	tagType = NfcFacade.getTagType(message);
            if (tagType != NfcFacade.NFCType.UNKNOWN) {
               data = NfcFacade.getTagData(message);
             }
        } 
		return data; 
	}

}
