/*
 * Interface for dialog panels that edit a plugin log property value: setValue loads it, getValue
 * reads it back.
 */
package Cvt.Plugin.Box;

import Cvt.Box.IBoxDialogEXPanel;
import Cvt.Plugin.Props.PluginLogPropsValue;

public interface IPluginLogPropsValueEditPanel extends IBoxDialogEXPanel
{
    void setValue(PluginLogPropsValue valueLog);

    PluginLogPropsValue getValue();
}
