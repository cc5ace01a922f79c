/*
 * Placeholder edit panel that shows a missing-plugin message. It ignores any value passed to it,
 * and getValue always returns null, so callers get no value back from it.
 */
package Cvt.Plugin.Box;

import Cvt.Ctrl.CvtJLabel;
import Cvt.Plugin.Props.PluginLogPropsValue;
import Cvt.Plugin.Table.PluginLogPropsValueEditPanel;
import Cvt.Res.ResCvt;

import Util.Exception.DialogException;

public class UnknownPluginLogPropsValueEditPanel extends PluginLogPropsValueEditPanel
{
    @Override
    public void setValue(PluginLogPropsValue valueLog)
    {
    }

    @Override
    public PluginLogPropsValue getValue()
    {
        return null;
    }

    @Override
    public void doCreate()
    {
        add(new CvtJLabel(ResCvt.getString("DLG_PLUGINS_MISSING")));
    }

    @Override
    public void copyToCtrl()
    {
    }

    @Override
    public void copyFromCtrl() throws DialogException
    {
    }
}
