/*
 * Abstract base for the Moca data tabs, holding the title resource key each subclass passes in and
 * the shared options object. Subclasses read it in copyToCtrl and write it in copyFromCtrl, so
 * setOptions must come first.
 */
package Moca;

import Cvt.Box.BoxDialogEXPanel;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Swing.ICvtTabbedablePanel;

/**
 * Base class for the data tabs of the dialog box.
 */
public abstract class MocaDataPanel extends BoxDialogEXPanel implements ICvtTabbedablePanel
{
    protected OptionsToolsInterface _options;
    private String _keyTitle;
    
    public MocaDataPanel (String keyTitle)
    {
        assert keyTitle != null;
        _keyTitle = keyTitle;
    }
    
    public final void setOptions(OptionsToolsInterface opts) { _options = opts; }
    public final OptionsToolsInterface getOptions() { return _options; }

    public String getKeyTitle() { return _keyTitle; }
}
