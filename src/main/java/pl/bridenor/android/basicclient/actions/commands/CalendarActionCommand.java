package pl.bridenor.android.basicclient.actions.commands;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import java.util.HashMap;

import pl.bridenor.shared.datatypes.Action;
import pl.bridenor.shared.datatypes.ParamType;

/**
 * CalendarActionCommand opens the calendar editor with an event from the tag
 * 
 */
public class CalendarActionCommand extends ActionCommandBase
{
	private final String TAG = getClass().getSimpleName();

	private String mTitle;
	private String mDescription;

	private Long mStartDate; // Should be in milliseconds since Jan.1, 1970
	private Long mEndDate; // Should be in milliseconds since Jan.1, 1970
	private boolean mAllDay;
	private String mWhere;

	public CalendarActionCommand(Action action)
	{
		super(action);
		HashMap<ParamType, String> params = getParams();
		mTitle = params.get(ParamType.topic);
		mDescription = params.get(ParamType.description);
		// an absent date is left out, and the event editor offers its own
		mStartDate = params.get(ParamType.startDate) == null ? null : Long.valueOf(params.get(ParamType.startDate));
		mEndDate = params.get(ParamType.endDate) == null ? null : Long.valueOf(params.get(ParamType.endDate));
		// A missing allDay param gives false.
		mAllDay = Boolean.parseBoolean(params.get(ParamType.allDay));
		mWhere = params.get(ParamType.where);
	}

	@Override
	public void execute(FragmentActivity activity)
	{
		Intent intent = new Intent(Intent.ACTION_EDIT);
		intent.setType("vnd.android.cursor.item/event");
		intent.putExtra("title", mTitle);
		intent.putExtra("eventLocation", mWhere);
		intent.putExtra("description", mDescription);
		intent.putExtra("allDay", mAllDay);
		// A Long picks putExtra's Serializable overload, so a null date is stored as null instead
		// of being unboxed and throwing.
		intent.putExtra("beginTime", mStartDate);
		intent.putExtra("endTime", mEndDate);
		activity.startActivity(intent);

		// Finishes right after handing the event to the editor.
		activity.finish();
	}
}
