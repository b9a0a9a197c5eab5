/*
 * Turns a tag's contact action into a prefilled new-contact screen. The constructor reads the
 * name, phone, email, company, job title and address parts from the action's parameters once.
 * execute later copies them into an insert intent, starts the contacts editor and finishes the
 * calling activity.
 */
package pl.bridenor.android.basicclient.actions.commands;

import android.content.Intent;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;

import java.util.HashMap;

import pl.bridenor.shared.datatypes.Action;
import pl.bridenor.shared.datatypes.ParamType;

/**
 * ContactsActionCommand opens the new contact screen filled with the contact data from the tag
 * 
 */
public class ContactsActionCommand extends ActionCommandBase
{
	private String mName;
	private String mPhoneNumber;
	private String mEmail;
	private String mCompanyName;
	private String mCompanyTitle;
	private String mPostal;

	public ContactsActionCommand(Action action)
	{
		super(action);
		// A parameter the tag lacks comes back null from the map, and the matching field stays
		// null.
		HashMap<ParamType, String> params = getParams();
		mName = params.get(ParamType.contactName);
		mPhoneNumber = params.get(ParamType.phoneNumber);
		mEmail = params.get(ParamType.email);
		mCompanyName = params.get(ParamType.contactCompanyName);
		mCompanyTitle = params.get(ParamType.contactCompanyTitle);
		// Street on the first line, postal code and city on the second; missing parts are left out.
		mPostal = (emptyIfNull(params.get(ParamType.contactStreet)) + "\n"
				+ emptyIfNull(params.get(ParamType.contactPostalCode)) + " "
				+ emptyIfNull(params.get(ParamType.contactCity))).trim();
	}

	@Override
	public void execute(FragmentActivity activity)
	{
		// The insert action with the raw-contact type asks the system to open its new-contact
		// editor, with the extras below as initial values.
		Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
		intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
		intent.putExtra(ContactsContract.Intents.Insert.NAME, mName);
		intent.putExtra(ContactsContract.Intents.Insert.PHONE, mPhoneNumber);
		intent.putExtra(ContactsContract.Intents.Insert.EMAIL, mEmail);
		intent.putExtra(ContactsContract.Intents.Insert.COMPANY, mCompanyName);
		intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, mCompanyTitle);
		intent.putExtra(ContactsContract.Intents.Insert.POSTAL, mPostal);
		activity.startActivity(intent);
		// Finishing removes this activity, so leaving the contacts editor does not return to it.
		activity.finish();
	}

	private static String emptyIfNull(String value)
	{
		// Lets the address be joined without the text "null". With only a city "Krakow", the
		// joined "\n Krakow" trims to "Krakow". With no parts at all it trims to an empty string.
		return (value == null) ? "" : value;
	}
}
