/*
 * Turns a TagRegisteringException into a dialog on the main activity by switching on its cause,
 * and then prints its stack trace. Three causes (update failed, registration failed, no
 * connection) share the generic ERROR dialog and put a specific message into a bundle. The other
 * causes open their own dedicated dialog with no bundle. Each branch also writes a log line, using
 * warn, info or error level.
 */
package pl.bridenor.android.basicclient.exceptions;

import android.os.Bundle;
import android.util.Log;

import pl.bridenor.android.basicclient.R;
import pl.bridenor.android.basicclient.activities.IMainActivity;
import pl.bridenor.android.basicclient.enums.DialogId;

/**
 * Klasa statyczna semantycznie łącząca wyjątki zgłaszane podczas operacji rejestrowania tagu, typy exceptionCause, z błędami 
 * komunikowanymi użytkownikowi.
 */
public class TagRegisteringExceptionResolver
{
	private static final String TAG = TagRegisteringExceptionResolver.class.getSimpleName();
	
	public static void resolveExceptionToDialog(TagRegisteringException exception, IMainActivity activity)
	{		
		// The bundle is created for every call but filled and passed only in the branches that use
		// the ERROR dialog. The others pass null instead.
		Bundle bundle = new Bundle();
		
		// The cause must be non-null, because switching on a null enum value throws a
		// NullPointerException before any dialog is shown.
		switch(exception.getExceptionCause())
		{
		  case ERR_TAG_UPDATE_FAILED:
		  {
  		  //jeżeli nie wlasciwy imei, to nic sie nie dzieje nic nie wywola i wyswietli sie komunikat
  		  bundle.putString(activity.getString(R.string.MESSAGE_), activity.getResources().getString(R.string.errorTagWrittenWithOtherIMEI));
  		  // The key is itself read from the MESSAGE_ string resource, so the code that shows the
  		  // dialog has to look the message up under that same resolved key.
  		  activity.showDialog(DialogId.ERROR.getId(), bundle);
  		  Log.w(TAG, "Wrong phone, unable to update tag!");
  		  break;
		  }  	
      case ERR_TAG_LIMIT_EXCEEDED:
      {
        activity.showDialog(DialogId.TAG_LIMIT_EXCEEDED.getId(), null);         
        Log.w(TAG, "Tag limit excedeed!");
        break;
      }
      case ERR_CONTACT_OUT_OF_DATE:
      {
        activity.showDialog(DialogId.CONTACT_OUT_OF_DATE.getId(), null);
        Log.w(TAG, "Contact out of date!");
        break;
      }
      case ERR_AUTHENTICATION_FAILED:
      {
        activity.showDialog(DialogId.USER_AUTHENTICATION_FAILED.getId(), null);
        Log.w(TAG, "User authentication failed!");
        break;
      }
      case ERR_TAG_ALREADY_REGISTERED:
      {
        activity.showDialog(DialogId.TAG_ALREADY_REGISTERED.getId(), null);
        // This case logs at info level rather than warn, unlike the other dedicated-dialog cases.
        Log.i(TAG, "Tag already registered");
        break;
      }
      case ERR_APP_DEPRECIATED:
      {
        activity.showDialog(DialogId.APP_DEPRECIATED.getId(), null);
        Log.w(TAG, "App depreciated!");
        break;
      }  
      case ERR_TAG_REGISTRATION_FAILED:
      {
        bundle.putString(activity.getString(R.string.MESSAGE_), activity.getResources().getString(R.string.errorTagWriteFailed));
        activity.showDialog(DialogId.ERROR.getId(), bundle);
        Log.e(TAG, "Tag registration failure!");
        break;
      }
      case ERR_NO_CONNECTION:
      {
        bundle.putString(activity.getString(R.string.MESSAGE_), activity.getResources().getString(R.string.errorNoServerConnection));
        activity.showDialog(DialogId.ERROR.getId(), bundle);
        Log.e(TAG, "No connection!");
        break;
      }
		}
		
		// This runs after whichever branch was taken, so every cause both shows a dialog and
		// prints its trace.
		exception.printStackTrace();
	}
}
