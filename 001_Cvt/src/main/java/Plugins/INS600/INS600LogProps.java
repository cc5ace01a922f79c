/*
 * Property value of the INS600 plugin, tagged at construction with the plugin's id and version;
 * clone copies into a new, already tagged instance.
 */
package Plugins.INS600;

import Plugins.DBSilComponents.DBSilCompsLogProps;

public class INS600LogProps
extends DBSilCompsLogProps
{
	public INS600LogProps()
	{
		setProperty("plugin-id", INS600Plugin.PLUGIN_ID);
		setProperty("plugin-version", INS600Plugin.VERSION);
	}

	@Override
	public INS600LogProps clone()
	{
		INS600LogProps clone = new INS600LogProps();
		clone.copy(this);
		return clone;
	}
}
