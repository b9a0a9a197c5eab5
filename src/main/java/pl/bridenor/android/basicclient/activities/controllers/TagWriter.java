/*
 * Builds a one-record NDEF message with a URI of tagDataPrefix followed by the trimmed tag id. It
 * hands that message, with the tag's Ndef or NdefFormatable technology and the constructor's name,
 * mode and action, to RegisterAndWriteTagTask. The constructor starts a PingTask that receives
 * this instance; ping state lives in two flags behind synchronized accessors. processIntent is the
 * entry point: it must store the Tag before analyzeIntent reads the id and writeTag checks mTag.
 * writeTag chooses the write path or shows an error dialog for a missing tag, a write-protected
 * tag or empty id.
 */
package pl.bridenor.android.basicclient.activities.controllers;

import android.content.Context;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.os.Bundle;
import android.util.Log;

import pl.bridenor.android.basicclient.R;
import pl.bridenor.android.basicclient.activities.IMainActivity;
import pl.bridenor.android.basicclient.asynctasks.PingTask;
import pl.bridenor.android.basicclient.asynctasks.RegisterAndWriteTagTask;
import pl.bridenor.android.basicclient.asynctasks.datatypes.TagAndMessage;
import pl.bridenor.android.basicclient.asynctasks.datatypes.TagToWriteBundle;
import pl.bridenor.android.basicclient.enums.DialogId;
import pl.bridenor.android.basicclient.utils.nfc.NfcFacade;
import pl.bridenor.shared.datatypes.Action;

/**
 * Registers and writes mobi-id data onto a scanned NFC tag.
 */
public class TagWriter {

    /**
     * Taken from the runtime class, so a subclass logs under its own name.
     */
    private final String TAG = this.getClass().getSimpleName();

    /**
     * Overwritten on every processIntent and then copied into each TagToWriteBundle.
     */
    private String mId;
    private Tag mTag;
    private final String mTagName;
    private final String mMode;
    private final Action mAction;
    private final String mActionDescription;

    /**
     * Only touched through the synchronized accessors below, so a background task and the UI
     * thread see consistent values.
     */
    private boolean mPingStarted = false;
    private boolean mPingSucceded = false;


    /**
     * Also cast to Context for PingTask, so the implementation must be a Context or construction
     * throws ClassCastException.
     */
    private final IMainActivity activity;

    public TagWriter(
            IMainActivity activity,
            String mName, String mMode, Action mAction,
            String mActionDescription) {

        super();
        this.activity = activity;
        this.mTagName = mName;
        this.mMode = mMode;
        this.mAction = mAction;
        this.mActionDescription = mActionDescription;


        // The ping starts at construction, before any tag has been scanned.
        PingTask pingTask = new PingTask(this, ((Context) activity));
        pingTask.execute();


    }


    public void processIntent(Intent intent) {

        // Must run before analyzeIntent, because writeTag decides the path from mTag.
        mTag = NfcFacade.getTag(intent);
        analyzeIntent(intent);


    }

    /**
     * Snapshots the current id and registration fields into the bundle; registering and writing
     * happen inside the task. writeNDEFTag is the same apart from the tag technology.
     */
    public void writeNDEFFormatableTag(NdefFormatable ndefFormatable, NdefMessage message) {

        TagToWriteBundle tagBundle = new TagToWriteBundle(mId, mAction, mActionDescription, mTagName, mMode);

        TagAndMessage arg = new TagAndMessage(ndefFormatable, message);


        RegisterAndWriteTagTask backgroundTask = new RegisterAndWriteTagTask(
                this, this.activity, tagBundle);

        backgroundTask.execute(arg);

    }

    public void writeNDEFTag(Ndef ndefref, NdefMessage message) {

        TagToWriteBundle tagBundle = new TagToWriteBundle(mId, mAction, mActionDescription, mTagName, mMode);
        TagAndMessage arg = new TagAndMessage(ndefref, message);
        RegisterAndWriteTagTask backgroundTask = new RegisterAndWriteTagTask(
                this, this.activity, tagBundle);

        backgroundTask.execute(arg);

    }


    private void analyzeIntent(Intent intent) {
        Log.d(TAG, "analyzeIntent()");
        // A null intent does nothing and shows no dialog, but mTag has already been replaced.
        if (intent != null) {

            mId = NfcFacade.getTagIdFromIntent(intent);


            writeTag();

        }
    }

    private void writeTag() {

        // An id of only spaces counts as empty and gets the no-data dialog. For id " 04A1 " the
        // record holds tagDataPrefix + "04A1".
        if ((mId != null) && (mId.trim().length() >= 1)) {

            String msgstr = activity.getString(R.string.tagDataPrefix) + mId.trim();


            NdefRecord[] rec = {NfcFacade.newURIRecord(msgstr)};
            NdefMessage msg = new NdefMessage(rec);


            Log.d(TAG, "writeTag()");
            if (mTag == null) {

                Bundle bundle = new Bundle();
                bundle.putString(activity.getString(R.string.MESSAGE_), activity.getString(R.string.errorUnableToWriteOnTag));
                activity.showDialog(DialogId.ERROR.getId(), bundle);

                Log.e(TAG, activity.getString(R.string.errorUnableToWriteOnTag));
            } else {

                // Ndef.get returns null when the tag has no NDEF support; the tag is then tried as
                // formatable. If neither technology is present, nothing is written and no dialog
                // appears.
                Ndef ndefref = Ndef.get(mTag);
                if (ndefref == null) {
                    NdefFormatable ndefFormatable = NdefFormatable.get(mTag);
                    if (ndefFormatable != null) {

                        writeNDEFFormatableTag(ndefFormatable, msg);
                    }

                } else if (!ndefref.isWritable()) {
                    Bundle bundle = new Bundle();
                    bundle.putString(activity.getString(R.string.MESSAGE_), activity.getString(R.string.errorTagWriteProtected));
                    activity.showDialog(DialogId.ERROR.getId(), bundle);

                    Log.e(TAG, activity.getString(R.string.errorTagWriteProtected));
                } else {
                    Log.d(TAG, "Ready to write tag (everything is ok till now)");

                    writeNDEFTag(ndefref, msg);

                }
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putString(activity.getString(R.string.MESSAGE_), activity.getString(R.string.errorUnableToWriteOnTagNoData));
            activity.showDialog(DialogId.ERROR.getId(), bundle);

            Log.e(TAG, activity.getString(R.string.errorUnableToWriteOnTagNoData));
        }

    }




    /**
     * All four accessors lock on this instance.
     */
    public synchronized void setPingStarted(boolean started) {
        this.mPingStarted = started;
    }

    /**
     * Returns the value it was given, boxed, so a caller can pass it on as its own result.
     */
    public synchronized Boolean setPingSucceded(boolean succeeded) {
        this.mPingSucceded = succeeded;
        return succeeded;
    }

    public synchronized boolean isPingStarted() {
        return mPingStarted;
    }

    public synchronized boolean isPingSucceded() {
        return mPingSucceded;
    }


}
