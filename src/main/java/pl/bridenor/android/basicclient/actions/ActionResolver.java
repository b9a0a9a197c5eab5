/*
 * Decides which action a scanned tag's scenario leads to, runs it, and records it in the
 * last-actions store. handleScenarioForTag evaluates the scenario's condition and follows the
 * chain of fallback scenarios linked by getNextFalse to pick an action group. Only a group of
 * exactly one action is acted on. That action is saved on a background AsyncTask through
 * LastActionsDS, except for promotional codes and the NULL placeholder. ActionFactory then turns
 * it into a command, which is executed against the activity.
 */
package pl.bridenor.android.basicclient.actions;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import java.util.ArrayList;
import java.util.NoSuchElementException;

import pl.bridenor.android.basicclient.actions.commands.IActionCommand;
import pl.bridenor.android.basicclient.conditions.ConditionFactory;
import pl.bridenor.android.basicclient.conditions.IBasicCondition;
import pl.bridenor.android.basicclient.exceptions.UnableToVerifyConditionException;
import pl.bridenor.android.basicclient.providers.lastactions.LastActionsDS;
import pl.bridenor.android.basicclient.utils.shared.MobiCredentials;
import pl.bridenor.shared.datatypes.Action;
import pl.bridenor.shared.datatypes.ActionType;
import pl.bridenor.shared.datatypes.Scenario;

public class ActionResolver {

    private final String TAG = this.getClass().getSimpleName();

    private LastActionsDS lastActionsDS;

    public ActionResolver(LastActionsDS lastActionsDS) {
        this.lastActionsDS = lastActionsDS;
    }

    public void handleScenarioForTag(Scenario scenario, String tagId, FragmentActivity fragmentActivity, MobiCredentials mobiCredentials) {
        ArrayList<Action> actionGroup;
        try {
            actionGroup = getActionFromScenario(fragmentActivity, scenario);
            // getActionFromScenario never returns an empty group, but a group of two or more leads
            // to nothing being stored or run. A condition that cannot be verified is only printed,
            // and nothing runs.
            if (actionGroup.size() == 1) {
                storeAndHandleAction(tagId, fragmentActivity, mobiCredentials, actionGroup);
            }
        } catch (UnableToVerifyConditionException e) {
            e.printStackTrace();
        }
    }

    private void storeAndHandleAction(String tagId, FragmentActivity fragmentActivity, MobiCredentials mobiCredentials, ArrayList<Action> actionGroup) {
        Action action = actionGroup.get(0);
        // Promotional codes are kept out of history here. storeAction separately skips NULL, so
        // the placeholder is executed but never recorded.
        if (action != null && action.getmActionType() != ActionType.PROMOTIONAL_CODE.getID())
            storeAction(action);
        handleAction(fragmentActivity, action, tagId, mobiCredentials);
    }

    public void handleAction(FragmentActivity fragmentActivity, Action action, String tagId, MobiCredentials mobiCredentials) {
        // A null action reaches ActionFactory and runs as a DefaultActionCommand.
        IActionCommand iActionCommand = ActionFactory.getAction(action, tagId, mobiCredentials);
        iActionCommand.execute(fragmentActivity);
    }

    public void storeAction(Action action) {
        if (action != null && action.getmActionType() != ActionType.NULL.getID())
            new SaveActionTask().execute(action);
    }

    private ArrayList<Action> getActionFromScenario(FragmentActivity fragmentActivity, Scenario scenario) throws UnableToVerifyConditionException {
        ArrayList<Action> actionGroup = null;
        // This one condition object, built from the first scenario, checks every scenario in the
        // chain. Only the expected value is re-read from each scenario.
        IBasicCondition basicCondition = ConditionFactory.getCondition(scenario.getCondition());
        boolean isSuccess;
        Scenario currentScenario;

        String expectedCondition;

        try {
            expectedCondition = getExpectedValueFrom(scenario);
            isSuccess = basicCondition.checkCondition(fragmentActivity, expectedCondition);

            if (isSuccess) {
                actionGroup = getTrueActionGroupFromScenario(scenario);
            } else {
                // Example: the first scenario fails, its next fails, and that one's next passes,
                // so the third scenario's true group is returned. If every link fails, the last
                // scenario's false group is returned.
                actionGroup = getFalseActionGroupFromScenario(scenario);

                // Walk the chain of follow-up scenarios until one's condition holds; else the last one decides
                while (!isSuccess && scenario.getNextFalse() != null) {
                    currentScenario = scenario.getNextFalse();
                    expectedCondition = getExpectedValueFrom(currentScenario);
                    isSuccess = basicCondition.checkCondition(fragmentActivity, expectedCondition);
                    if (isSuccess)
                        actionGroup = getTrueActionGroupFromScenario(currentScenario);
                    else
                        actionGroup = getFalseActionGroupFromScenario(currentScenario);
                    // Moving scenario forward is what lets getNextFalse walk down the chain.
                    // Without it the loop would re-check the same scenario forever.
                    scenario = currentScenario;
                }
            }

            // Turns a null or empty group into a NoSuchElementException, which the catch below
            // replaces with the NULL placeholder.
            checkIsActionGroupNull(actionGroup);

        } catch (NoSuchElementException e) {
            actionGroup = new ArrayList<>();
            // A one-element group, so handleScenarioForTag still runs it, giving a
            // DefaultActionCommand.
            actionGroup.add(new Action(ActionType.NULL.getID()));
        }
        return actionGroup;
    }

    private String getExpectedValueFrom(Scenario scenario) {
        String expectedValue;
        // A scenario without a condition passes an empty expected value to checkCondition.
        if (scenario.getCondition() != null)
            expectedValue = scenario.getCondition().getmExpectedValue();
        else
            expectedValue = "";
        return expectedValue;
    }

    private ArrayList<Action> getTrueActionGroupFromScenario(Scenario currentScenario) throws NoSuchElementException {
        return currentScenario.getTrueActionGroup();
    }

    private ArrayList<Action> getFalseActionGroupFromScenario(Scenario currentScenario) throws NoSuchElementException {
        return currentScenario.getFalseActionGroup();
    }

    private void checkIsActionGroupNull(ArrayList<Action> actionGroup) {
        // Despite the name, this also rejects an empty group.
        if (actionGroup != null && !actionGroup.isEmpty())
            Log.d(TAG, "Scenario has action");
        else
            throw new NoSuchElementException("Scenario action group is empty");
    }


    /**
     * A non-static inner class, so it writes through the outer resolver's lastActionsDS. Only the
     * first parameter is saved.
     */
    protected class SaveActionTask extends AsyncTask<Action, Void, Void> {

        @Override
        protected Void doInBackground(Action... params) {
            // The store is opened and closed around each single write, so every task holds the
            // connection only for one entry.
            lastActionsDS.open();
            Log.d(TAG, "Putting data into db...");
            lastActionsDS.createActionEntry(params[0]);
            lastActionsDS.close();
            Log.d(TAG, "Putting data into db... done");
            return null;
        }
    }
}
