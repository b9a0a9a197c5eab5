/*
 * Reports every TagWritingException in the same way: it shows the generic ERROR dialog with the
 * tag-write error message, logs an error and prints the stack trace. The exception's cause is
 * never read, so exceptions built without one are handled too.
 */
package pl.bridenor.android.basicclient.exceptions;

import android.os.Bundle;
import android.util.Log;

import pl.bridenor.android.basicclient.R;
import pl.bridenor.android.basicclient.activities.IMainActivity;
import pl.bridenor.android.basicclient.enums.DialogId;

/**
 * Rejestruje oraz wyświetla błąd związany z zapisem do markera.
 */
public class TagWritingExceptionResolver
{
  private static final String TAG = TagWritingExceptionResolver.class.getSimpleName();
  
  public static void resolveExceptionToDialog(TagWritingException exception, IMainActivity activity)
  {    
    Bundle bundle = new Bundle();
    bundle.putString(activity.getString(R.string.MESSAGE_), activity.getResources().getString(R.string.errorOnTagWrite));
    activity.showDialog(DialogId.ERROR.getId(), bundle);
    
    Log.e(TAG, "Error on tag writing");
    exception.printStackTrace();
  }
}
