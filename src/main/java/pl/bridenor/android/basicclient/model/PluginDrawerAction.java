/*
 * Drawer action that forwards its stored plugin id to the activity's invokePluginAction, which
 * decides what that id selects.
 */
package pl.bridenor.android.basicclient.model;

import pl.bridenor.android.basicclient.activities.IMainActivity;

public class PluginDrawerAction implements NavDrawerAction {
	
	private int pluginId;

	public PluginDrawerAction(int pluginId) {
		super();
		this.pluginId = pluginId;
	}

	@Override
	public void executeBehavior(IMainActivity activity) {
		activity.invokePluginAction(pluginId);
	}

}
