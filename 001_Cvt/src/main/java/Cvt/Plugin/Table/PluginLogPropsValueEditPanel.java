package Cvt.Plugin.Table;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Plugin.Box.IPluginLogPropsValueEditPanel;

// Panel qui sera mis dans une DefaultBoxDialogEx
public abstract class PluginLogPropsValueEditPanel extends BoxDialogEXPanel implements IPluginLogPropsValueEditPanel {

}
