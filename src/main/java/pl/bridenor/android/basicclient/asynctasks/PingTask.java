/*
 * Checks that the server is reachable in the background and publishes the outcome through flags on
 * the shared TagWriter. onPreExecute marks the ping as started and not yet successful, and
 * doInBackground records success or failure. onPostExecute then clears the started flag, which is
 * what a waiting writer task polls for.
 */
package pl.bridenor.android.basicclient.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import pl.bridenor.android.basicclient.activities.controllers.TagWriter;
import pl.bridenor.android.basicclient.utils.communication.ICommunicationStrategy;

public class PingTask extends AsyncTask<Void, Void, Boolean> {
	private static final long THREAD_SLEEP_TIME = 2 * 1000;
	private final String TAG = getClass().getSimpleName();
	private final Context context;
	private TagWriter tagWriter;
	/**
	 * Attempts left; each failed ping decrements it and then sleeps 2 s, so seven failures take
	 * about 14 s before the task gives up.
	 */
	private int mRetryCount = 7;
	private ICommunicationStrategy communicationStrategy;

	public PingTask(TagWriter tagWriter, Context context) {
		this.context = context;
		this.tagWriter = tagWriter;
		this.communicationStrategy = NetworkUtils.getCommunicationStartegy(context);
	}

	@Override
	protected void onPreExecute() {
		tagWriter.setPingStarted(true);
		tagWriter.setPingSucceded(false);
		Log.i(TAG, "Ping started");
		super.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		while((mRetryCount > 0)) {
			if (communicationStrategy.processPingRequest(context) == false) {
				mRetryCount--;
				Log.w(TAG, "Ping retry");
				try {
					Thread.sleep(THREAD_SLEEP_TIME);
				} catch (InterruptedException e) {
					e.printStackTrace();
					// An interrupt ends the retries early, and the task reports failure.
					break;
				}
			} else {
				Log.i(TAG, "Ping successful");
				return tagWriter.setPingSucceded(true);
			}
		}
		return tagWriter.setPingSucceded(false);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		tagWriter.setPingStarted(false);
		if(tagWriter.isPingSucceded())
			Log.i(TAG, "Ping ended succesfully");
		else
			Log.w(TAG, "Ping failed");
		super.onPostExecute(result);
	}

}
