/*
 * Switches the Bluetooth radio on, off or to its opposite state, according to the action's mode
 * parameter. It shows a toast describing what happened and then finishes the hosting activity. A
 * device without an adapter gets a dialog instead, and the activity is left open.
 */
package pl.bridenor.android.basicclient.actions.commands;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import java.util.HashMap;

import pl.bridenor.android.basicclient.R;
import pl.bridenor.android.basicclient.utils.shared.MessageToaster;
import pl.bridenor.shared.datatypes.Action;
import pl.bridenor.shared.datatypes.ParamType;

/**
 * BluetoothActionCommand turns Bluetooth on, off or toggles it
 * 
 */
public class BluetoothActionCommand extends ActionCommandBase
{
	/**
	 * Set from the mode parameter in the constructor. Values other than 0, 1 or 2 make execute do
	 * nothing except finish the activity.
	 */
	private int mActionMode = 0; // 0 - on, 1 - off, 2 - toggle

	private BluetoothAdapter mBluetoothAdapter;
	private static final long serialVersionUID = -5944464990850409157L;

	public BluetoothActionCommand(Action action)
	{
		super(action);
		HashMap<ParamType, String> params = getParams();
		// A missing or non-numeric mode throws NumberFormatException here, so the command cannot
		// be built.
		mActionMode = Integer.valueOf(params.get(ParamType.mode));
	}

	@Override
	public void execute(FragmentActivity activity)
	{
		// The adapter is fetched on each execute rather than in the constructor. The helper
		// methods below rely on it being set and non-null.
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetoothAdapter == null)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage(R.string.bluetoothNotSupportedByDevice)
					.setCancelable(false)
					.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int id)
						{
							// Only dismisses the dialog
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
			// Returning before finish keeps the activity open behind the dialog.
			return;
		}

		switch (mActionMode)
		{
			case 0:
				turnOnBluetooth(activity);
				break;
			case 1:
				turnOffBluetooth(activity);
				break;
			case 2:
				toggleBluetooth(activity);
				break;
			default:
				break;
		}

		// This line is reached for every mode, including unknown ones.
		activity.finish();
	}

	private void toggleBluetooth(Context context)
	{
		if (!mBluetoothAdapter.isEnabled())
		{
			// enable() only starts the switch, so the toast announces that Bluetooth is turning on
			// rather than reporting the final state.
			mBluetoothAdapter.enable();
			MessageToaster.toastMessage(R.string.bluetoothTurningOn, context);
		}
		else
		{
			mBluetoothAdapter.disable();
			MessageToaster.toastMessage(R.string.bluetoothTurningOff, context);
		}
	}

	private void turnOffBluetooth(Context context)
	{
		if (mBluetoothAdapter.isEnabled())
		{
			mBluetoothAdapter.disable();
			MessageToaster.toastMessage(R.string.bluetoothTurningOff, context);
		}
		else
		{
			MessageToaster.toastMessage(R.string.bluetoothAlreadyOff, context);
		}
	}

	private void turnOnBluetooth(Context context)
	{
		if (!mBluetoothAdapter.isEnabled())
		{
			mBluetoothAdapter.enable();
			MessageToaster.toastMessage(R.string.bluetoothTurningOn, context);
		}
		else
		{
			MessageToaster.toastMessage(R.string.bluetoothAlreadyOn, context);
		}
	}
}
