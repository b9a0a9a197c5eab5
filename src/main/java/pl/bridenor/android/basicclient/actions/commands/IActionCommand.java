package pl.bridenor.android.basicclient.actions.commands;

import android.support.v4.app.FragmentActivity;

import java.io.Serializable;

import pl.bridenor.shared.datatypes.ActionType;

/**
 * Interface to implement by action types
 * 
 */
public interface IActionCommand extends Serializable {
    /**
     * Method that execute implemented command
     * 
     * @param activity
     */
    public void execute(FragmentActivity activity);

    /**
     * Method that return action type
     * 
     * @return Action type
     */
    public ActionType getActionType();
}
