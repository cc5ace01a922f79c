/*
 * Contract for objects whose properties a plugin may lock, define or refresh through a command.
 */
package Cvt.Plugin.Plugins;

import Cvt.Cmd.Command;

import Util.Logging.GRIFMessages;

public interface WithPluginDefine {
    boolean isLockedByPlugin(String prop);
    boolean canBeDefinedByPlugin();

    Command updateFromPlugin(GRIFMessages msgs);
}
