/*
 * Dialog that edits a ShapePaintConfiguration through a ShapePaintConfigurator panel. The panel
 * works on a clone of the caller's configuration. Only copyFromCtrl replaces the stored reference
 * with the panel's edited object, so this class never writes into the instance passed to
 * setConfiguration.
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

public class BoxShapePaintConfig extends BoxDialogEX 
{
    private ShapePaintConfigurator _configurator;

    private ShapePaintConfiguration _configuration;

    /**
     * Read both when the panel is built and on each copyToCtrl, so a later setCanUseRoundRect
     * still reaches an existing panel.
     */
    private boolean _canUseRoundRect = true;

    /**
     * Settable only through the constructor and read only when doCreate builds the panel.
     */
    private boolean _transparencyFirst = false;
    
	public BoxShapePaintConfig(Window parent) {
		super(parent);
	}
	
	public BoxShapePaintConfig(Window parent, boolean transparencyFirst) {
		super(parent);
		this._transparencyFirst = transparencyFirst;
	}
	
	@Override
	public String getTitle() { return ResCvt.getString("DLG_SHAPEPAINT_TITLE"); }
	
	@Override
    protected void doCreate() {
        _configurator = new ShapePaintConfigurator(_canUseRoundRect, _transparencyFirst);

        JPanel tmp = new JPanel(new GridBagLayout());
        tmp.add(_configurator, new GBC(0, 0).setFill(GridBagConstraints.BOTH).
                                             setWeight(100, 100).setInsets(5));
        classicInit(tmp);
        setResizable(false);
    }
	
    protected void copyToCtrl() {
        // The panel edits a copy, so changes stay off the caller's object until copyFromCtrl
        // adopts them.
        _configurator._configuration = _configuration.clone();
		_configurator.copyToCtrl();
        _configurator.setCanUseRoundRect(_canUseRoundRect);
        super.copyToCtrl();
    }
	
	
    protected void copyFromCtrl() throws DialogException {
        _configurator.copyFromCtrl();
        // From here on, getConfiguration returns the panel's object rather than the one given to
        // setConfiguration.
        _configuration = _configurator._configuration;
        super.copyFromCtrl();
    }

    public ShapePaintConfiguration getConfiguration() { return _configuration; }

    public void setConfiguration(ShapePaintConfiguration config) {
        _configuration = config;
    }

    public void setCanUseRoundRect(boolean canUseRoundRect) {
        _canUseRoundRect = canUseRoundRect;
    }
}
