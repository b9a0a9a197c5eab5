package pl.bridenor.android.aidl;

/**
 * Interface of a plugin service; onClick is called when the user picks the plugin's drawer item.
 */
interface IResPlugin {
	void onClick(String packageName);
}
