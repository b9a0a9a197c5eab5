/*
 * Pairs a plugin's package name with the IResPlugin interface obtained for its bound service. Both
 * fields stay null when the no-argument constructor is used, until the setters fill them.
 */
package pl.bridenor.android.basicclient.pluginsmgr;

import pl.bridenor.android.aidl.IResPlugin;

public class PluginInstance {
	private String packageName;
	private IResPlugin iResPlugin;

	public PluginInstance() {
		super();
	}

	public PluginInstance(String packageName, IResPlugin iResPlugin) {
		super();
		this.packageName = packageName;
		this.iResPlugin = iResPlugin;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public IResPlugin getIResPlugin() {
		return iResPlugin;
	}

	public void setiResPlugin(IResPlugin iResPlugin) {
		this.iResPlugin = iResPlugin;
	}
}
