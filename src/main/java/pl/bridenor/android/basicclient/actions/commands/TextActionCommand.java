/*
 * Shows an action's text parameter in a TextViewerFragment. The constructor trims the text once.
 * execute then puts it in a Bundle under the key TEXT, and FragmentMobiMananger attaches the
 * fragment and adds it to the back stack.
 */
package pl.bridenor.android.basicclient.actions.commands;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import java.util.HashMap;

import pl.bridenor.android.basicclient.actions.fragments.TextViewerFragment;
import pl.bridenor.android.basicclient.utils.FragmentMobiMananger;
import pl.bridenor.shared.datatypes.Action;
import pl.bridenor.shared.datatypes.ParamType;

/**
 * Class that handle text
 * 
 */
public class TextActionCommand extends ActionCommandBase {
    private final String TAG = getClass().getSimpleName();
    private String mText = "";

    /**
     * Constructor with mandatory parameters for text action
     * 
     * @param action - descriptor for text action
     */
    public TextActionCommand(Action action) {
        super(action);
        HashMap<ParamType, String> params = getParams();
        // The text parameter must be present, because trim is called on it directly. Leading and
        // trailing whitespace is dropped, so "  Hi " is stored as "Hi".
        mText = params.get(ParamType.text).trim();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * pl.bridenor.android.basicclient.actions.commands.IActionCommand#execute(android.support
     * .v4.app.FragmentActivity)
     */
    @Override
    public void execute(FragmentActivity activity) {

        TextViewerFragment textViewerFragment = new TextViewerFragment();

        Bundle bundle = new Bundle();
        bundle.putString("TEXT", mText);

        textViewerFragment.setArguments(bundle);

        FragmentMobiMananger.attachFragmentAndAddToBackStack(activity, textViewerFragment);


    }

}
