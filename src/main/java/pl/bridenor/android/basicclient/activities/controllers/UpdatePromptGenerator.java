package pl.bridenor.android.basicclient.activities.controllers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import pl.bridenor.android.basicclient.R;
import pl.bridenor.android.basicclient.asynctasks.NotificationTextFields;

public class UpdatePromptGenerator {

	/**
	 * Used for resources, for inflating the layout and for starting the view activities.
	 */
	final Context context;
	/**
	 * Opened once in the constructor from the file named by PRIVATE_PREF, but read again on each
	 * generateDialog call.
	 */
	final SharedPreferences sharedPref;
	

	public UpdatePromptGenerator(Context ctx) {

		this.context = ctx;
		sharedPref = ctx.getSharedPreferences(
				ctx.getString(R.string.PRIVATE_PREF), Context.MODE_PRIVATE);

	}

	/**
	 * Builds a new dialog on each call, so preference changes show up the next time it runs.
	 */
	public void generateDialog(){
		
		AlertDialog d = createUpdateNotifyDialog();
		// the dialog's views exist only once it has been shown
		d.show();
		fillDialogElementsWithDataFromSharedPreferences(d);
		
		
	}
	
	
	
	
	private View createUpdateNotifyDialogView(){
	// create view
	final LayoutInflater vi = LayoutInflater.from(context);
	// With a null parent, layout parameters on the layout's root are not applied; the builder
	// supplies the container.
	return vi.inflate(R.layout.dialog_notifier, null);
	
	}
	

	private  AlertDialog createUpdateNotifyDialog() {

		
		View dialogView = createUpdateNotifyDialogView(); 
		
		
		
		
		// Falls back to the dialogNotifier string when no title is stored.
		String title = sharedPref.getString(NotificationTextFields.UPDATE_TITLE.toString(),
				context.getString(R.string.dialogNotifier));

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// The Ok button only dismisses. The update button opens the download address.
		builder.setView(dialogView)
				.setTitle(title)
				.setNegativeButton(R.string.answerOk,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int id) {

								dialog.dismiss();

							}
						})
				.setPositiveButton(R.string.answerUpdateNow,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int id) {

								String url = "http://"
										+ context
												.getString(R.string.www_mobi_id_pl_download);
								Intent i = new Intent(Intent.ACTION_VIEW);
								i.setData(Uri.parse(url));
								context.startActivity(i);

							}
						});
		return builder.create();

	}
	
	
	/**
	 * Each lookup needs the dialog_notifier layout to contain the id; a missing id gives null and
	 * setText throws.
	 */
	private void fillDialogElementsWithDataFromSharedPreferences(AlertDialog dialog) {

		// get strings
		String dialogNotifierDate = sharedPref.getString(
				NotificationTextFields.UPDATE_DATE.toString(),
				context.getString(R.string.KEY_UPDATE_DATE_DEFAULT));

		String dialogNotifierText0 = sharedPref.getString(
				NotificationTextFields.UPDATE_TXT0.toString(),
				context.getString(R.string.KEY_UPDATE_TXT0_DEFAULT));
		String dialogNotifierText1 = sharedPref.getString(
				NotificationTextFields.UPDATE_TXT1.toString(),
				context.getString(R.string.KEY_UPDATE_TXT1_DEFAULT));
		String dialogNotifierText2 = sharedPref.getString(
				NotificationTextFields.UPDATE_TXT2.toString(),
				context.getString(R.string.KEY_UPDATE_TXT2_DEFAULT));
		String dialogNotifierText3 = sharedPref.getString(
				NotificationTextFields.UPDATE_TXT3.toString(),
				context.getString(R.string.KEY_UPDATE_TXT3_DEFAULT));
		String dialogNotifierText4 = sharedPref.getString(
				NotificationTextFields.UPDATE_TXT4.toString(),
				context.getString(R.string.KEY_UPDATE_TXT4_DEFAULT));
		String dialogNotifierText5 = sharedPref.getString(
				NotificationTextFields.UPDATE_TXT5.toString(),
				context.getString(R.string.KEY_UPDATE_TXT5_DEFAULT));
		
		// Final so the click listener can capture it. The address is read when the dialog is
		// filled, so later preference changes do not reach an open dialog.
		final String dialogNotifierTextWWW = sharedPref
				.getString(
						NotificationTextFields.UPDATE_TXTWWW
								.toString(),
						context.getString(R.string.KEY_UPDATE_TXTWWW_DEFAULT));

		
		
		TextView text0 = (TextView) dialog.getWindow().findViewById(
				R.id.notifierTextView0);
		TextView text1 = (TextView) dialog.getWindow().findViewById(
				R.id.notifierTextView1);
		TextView text2 = (TextView) dialog.getWindow().findViewById(
				R.id.notifierTextView2);
		TextView text3 = (TextView) dialog.getWindow().findViewById(
				R.id.notifierTextView3);
		TextView text4 = (TextView) dialog.getWindow().findViewById(
				R.id.notifierTextView4);
		TextView text5 = (TextView) dialog.getWindow().findViewById(
				R.id.notifierTextView5);
		TextView textDate = (TextView) dialog.getWindow().findViewById(
				R.id.notifierTextViewDate);

		text0.setText(dialogNotifierText0);
		text1.setText(dialogNotifierText1);
		text2.setText(dialogNotifierText2);
		text3.setText(dialogNotifierText3);
		text4.setText(dialogNotifierText4);
		text5.setText(dialogNotifierText5);
		textDate.setText(dialogNotifierDate);
		TextView wwwTV = (TextView) dialog.getWindow().findViewById(
				R.id.notifierTextViewWWW);
		// This view gets only a click handler here; its shown text is not set by this method.
		wwwTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				String url = "http://" + dialogNotifierTextWWW;
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				context.startActivity(i);

			}
		});

	}
	
	
	
	

}
