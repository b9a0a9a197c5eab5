/*
 * Builds web-service URLs from string resources: the SSL server base, then the shared web-service
 * path, then a path specific to the requested WebServiceName.
 */
package pl.bridenor.android.basicclient.utils.shared;

import android.app.Activity;

import pl.bridenor.android.basicclient.R;
import pl.bridenor.android.basicclient.activities.IMainActivity;
import pl.bridenor.android.basicclient.enums.WebServiceName;

/**
 * Enum with one constant, used as a stateless singleton; every part of the URL is read from
 * resources again on each call.
 */
public enum URLResolver {
	INSTANCE;
	
	/**
	 * Each case joins the same two prefixes with its own suffix resource. A WebServiceName without
	 * a case here returns the empty string rather than throwing.
	 */
	public String getURL(WebServiceName urlType, Activity currentActivity){
		String ret = "";
		switch (urlType) {
		case RegisterTagRequest:
			ret = (new StringBuilder(currentActivity.getString(R.string.mobiServerURLSSL))).append(currentActivity.getString(R.string.mobiWSPath)).append(currentActivity.getString(R.string.mobiWSPathRegisterTag)).toString();
			break;
		case QuickRegisterTagRequest:
			ret = (new StringBuilder(currentActivity.getString(R.string.mobiServerURLSSL))).append(currentActivity.getString(R.string.mobiWSPath)).append(currentActivity.getString(R.string.mobiWSPathQuickRegisterTag)).toString();
			break;
		case LoginUserRequest:
			ret = (new StringBuilder(currentActivity.getString(R.string.mobiServerURLSSL))).append(currentActivity.getString(R.string.mobiWSPath)).append(currentActivity.getString(R.string.mobiWSPathLoginUser)).toString();
			break;
		case RegisterUserRequest:
			ret = (new StringBuilder(currentActivity.getString(R.string.mobiServerURLSSL))).append(currentActivity.getString(R.string.mobiWSPath)).append(currentActivity.getString(R.string.mobiWSPathRegisterUser)).toString();
			break;
		}
		return ret;
	}
	
	/**
	 * Reaches the resources only when the IMainActivity is also an Activity; any other
	 * implementation gets the empty string.
	 */
	public String getURL(WebServiceName urlType, IMainActivity currentActivity){
		String ret = "";
		if(currentActivity instanceof Activity){
			ret = getURL(urlType, (Activity) currentActivity);
		}
		return ret;
	}
}
