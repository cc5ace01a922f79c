/*
 * Wraps a LinePaintConfigurator panel in a dialog for editing a LinePaintConfiguration. The caller
 * supplies the configuration and the arrow flag, copyToCtrl loads both into the panel, and
 * copyFromCtrl hands that same configuration object to the panel's writeToConfig.
 */
package Cvt.Util.Draw;

import Cvt.Res.ResCvt;

import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;
import Util.Swing.GBC;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;

import javax.swing.JPanel;

public class BoxLinePaintConfig extends BoxDialogEX
{
    private LinePaintConfigurator _configurator;

    private LinePaintConfiguration _configuration;

    /**
     * Defaults to true and is applied again on every copyToCtrl, so setArrowEnable takes effect
     * the next time the controls are filled.
     */
    private boolean _arrowEnable = true;

    public BoxLinePaintConfig(Window parent) { super(parent); }

	@Override
	public String getTitle() {
		return ResCvt.getString("DLG_LINEPAINT_TITLE");
	}

	/**
	 * The configurator is only assigned here, so both copy methods depend on doCreate having run
	 * first.
	 */
	@Override
    protected void doCreate() {
        _configurator = new LinePaintConfigurator();

        JPanel tmp = new JPanel(new GridBagLayout());
        tmp.add(_configurator, new GBC(0, 0).setFill(GridBagConstraints.BOTH).
                                             setWeight(100, 100).setInsets(5));
        classicInit(tmp);
        setResizable(false);
    }

    protected void copyFromCtrl() throws DialogException {
        _configurator.writeToConfig(_configuration);
        super.copyFromCtrl();
    }

    protected void copyToCtrl() {
        _configurator.readConfig(_configuration);
        _configurator.setArrowEnable(_arrowEnable);
        super.copyToCtrl();
    }

    public LinePaintConfiguration getConfiguration() { return _configuration; }

    public void setConfiguration(LinePaintConfiguration config) { _configuration = config; }

    public void setArrowEnable(boolean enable) {
        _arrowEnable = enable;
    }
}
