/*
 * Shows each recent action entry as a styled button in a list row. Tapping the button reloads the
 * full action by the entry's database id and hands it to the resolver. On Honeycomb or later,
 * swiping the button away deletes that entry through the main activity and removes it from the
 * adapter. The activity passed in is cast to Activity for the base class and to FragmentActivity
 * for the resolver, so it must be both. Rows are recycled, and each row keeps its button as its
 * tag.
 */
package pl.bridenor.android.basicclient.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import pl.bridenor.android.basicclient.R;
import pl.bridenor.android.basicclient.actions.ActionResolver;
import pl.bridenor.android.basicclient.activities.IMainActivity;
import pl.bridenor.android.basicclient.providers.lastactions.ActionEntryShort;
import pl.bridenor.android.basicclient.utils.shared.MobiCredentials;
import pl.bridenor.shared.datatypes.Action;

/**
 * Adapter class adapting lists of last actions handled by this app.
 */
public class LastActionsArrayAdapter extends ArrayAdapter<ActionEntryShort>  {

    IMainActivity mainActivity;
    List<ActionEntryShort> objects = null;
    int layoutResourceId;
    /**
     * Built once per adapter from the activity's datasource and shared by every row's click
     * handler.
     */
    ActionResolver actionResolver;
    
    public LastActionsArrayAdapter(IMainActivity mainActivity, int layoutResourceId, List<ActionEntryShort> objects) {
        super((Activity) mainActivity, layoutResourceId, objects);
        this.mainActivity = mainActivity;
        actionResolver = new ActionResolver(mainActivity.getDatasource());
        this.layoutResourceId = layoutResourceId;
        this.objects = objects;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        Button button;
        if(row == null)
        {
            LayoutInflater inflater = mainActivity.getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            button = (Button)row.findViewById(R.id.lastActionsButton);
            // Storing the button in the tag lets a recycled row skip findViewById.
            row.setTag(button);
        }
        else
        {
            button = (Button)row.getTag();
        }
        Typeface robotoMedium = Typeface.createFromAsset(mainActivity.getAssets(), "fonts/Roboto-Medium.ttf");
        button.setTypeface(robotoMedium);
        // Listeners are set again on every call because a recycled button still carries handlers
        // bound to the entry it showed before.
        final ActionEntryShort actionEntryShort = objects.get(position);
        button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                // Only the entry id is captured, and the full Action is read from the datasource
                // when the button is tapped. A null action is ignored, and empty login and
                // password are passed as credentials.
                Action actionToHandle = mainActivity.getDatasource().getActionById(actionEntryShort.getDbEntryId()).getAction();
                if(actionToHandle != null){
                    actionResolver.handleAction((FragmentActivity) mainActivity, actionToHandle, "", new MobiCredentials("", ""));
				}
			}
		});

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            button.setOnTouchListener(new SwipeDismissTouchListener(
                    button,
                    null,
                    new SwipeDismissTouchListener.DismissCallbacks() {
                    @Override
                    public boolean canDismiss(Object token) {
                        // Every row may be swiped away.
                        return true;
                    }

                    @Override
                    public void onDismiss(View view, Object token) {
                        // Deletes the stored entry first, then drops it from the adapter so the
                        // list redraws without it.
                        mainActivity.deleteLastActionEntry(actionEntryShort.getDbEntryId());
                        remove(actionEntryShort);
                    }
                }));
        }

        try {
            String lastActionShort;
			// The stored text is URL-encoded. After decoding, labels longer than 22 characters are
			// cut to 22 plus "...", so a 30-character label shows its first 22 characters followed
			// by the dots, 25 in all.
			lastActionShort = URLDecoder.decode(actionEntryShort.getActionShort(), "UTF-8");
			if(lastActionShort.length()>22){
	            lastActionShort = lastActionShort.substring(0, 22).concat("...");
            }
	        button.setText(lastActionShort);
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch is not expected to run.
			e.printStackTrace();
		}
        return row;
    }
}
