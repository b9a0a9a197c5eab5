package pl.bridenor.android.basicclient.actions.commands;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import pl.bridenor.android.basicclient.actions.fragments.TagEditFragment;
import pl.bridenor.android.basicclient.utils.FragmentMobiMananger;
import pl.bridenor.android.basicclient.utils.shared.MobiCredentials;
import pl.bridenor.shared.datatypes.Action;

/**
 * Class that handle tag attribute edit action
 * 
 */
public class TagEditActionCommand extends ActionCommandBase {
    private final String TAG = getClass().getSimpleName();
    private String mTagId = "";

    /**
     * Constructor with mandatory parameters for tag edit action
     * 
     * @param action - descriptor for tag edit action
     * @param tagId - tag id
     */
    public TagEditActionCommand(Action action, String tagId, MobiCredentials credentials) {
        super(action);
        mTagId = tagId;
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

        // The fragment receives the tag id only through its TAG_ID argument.
        TagEditFragment tagEditFragment = new TagEditFragment();

        Bundle bundle = new Bundle();
        bundle.putString("TAG_ID", mTagId);

        tagEditFragment.setArguments(bundle);

        // Added to the back stack so the back button returns to the previous screen.
        FragmentMobiMananger.attachFragmentAndAddToBackStack(activity, tagEditFragment);

    }
}
