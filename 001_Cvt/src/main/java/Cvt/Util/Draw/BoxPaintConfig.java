/*
 * Dialog that edits a TextPaintConfiguration through a TextPaintConfigurator panel, with a
 * one-line preview text over a chosen background. Callers set the configuration, preview text and
 * background colour. copyToCtrl pushes all three into the panel, and copyFromCtrl hands the stored
 * configuration object to the panel's writeToConfig.
 */
package Cvt.Util.Draw;

import Cvt.Res.ResCvt;

import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;
import Util.Graphics.TextPaintConfiguration;
import Util.Swing.GBC;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class BoxPaintConfig extends BoxDialogEX
{
    TextPaintConfigurator _configurator;

    TextPaintConfiguration _configuration;

    String _preview;

    Color _previewBack;

	public BoxPaintConfig(JFrame parent) {
		super(parent);
	}

	public BoxPaintConfig(JDialog parent) {
		super(parent);
	}

    /**
     * Picks the constructor that matches the parent's Swing type; for any other Window, such as a
     * plain AWT Frame, no dialog is built and null is returned.
     */
    public static final BoxPaintConfig createBoxPaintConfig(Window parent) {
        if(parent instanceof JFrame)
            return new BoxPaintConfig((JFrame)parent);
        else if(parent instanceof JDialog)
            return new BoxPaintConfig((JDialog)parent);
        else return null;
    }

    @Override
    protected void doCreate() {
        // The title is set directly during creation rather than through a getTitle override.
        setTitle(ResCvt.getString("DLG_TXTPAINT_TITLE"));
        _configurator = new TextPaintConfigurator();
        JPanel tmp = new JPanel(new GridBagLayout());
        tmp.add(_configurator,  new GBC(0,0).setInsets(15,10,10,10).setFill(GridBagConstraints.BOTH));
        classicInit(tmp);
    }

    protected void copyFromCtrl() throws DialogException {
        _configurator.writeToConfig(_configuration);
        super.copyFromCtrl();
    }

    protected void copyToCtrl() {
        updateBoxFromConfiguration();
        super.copyToCtrl();
    }

	public TextPaintConfiguration getConfiguration() { return _configuration; }

    public void setConfiguration(TextPaintConfiguration config) { _configuration = config; }

    /**
     * Public so the panel can be refreshed outside copyToCtrl; the preview text and background are
     * set before the configuration is read.
     */
    public void updateBoxFromConfiguration() {
        _configurator.setPreviewText(_preview);
        _configurator.setPreviewBack(_previewBack);
        _configurator.readConfig(_configuration);
    }

    /**
     * Keeps only the text before the first newline: "Sample\nmore" gives "Sample", and an empty
     * string gives an empty preview.
     */
    public void setPreviewTxt(String preview) {
        String[] lines = preview.split("\n");
        _preview = lines[0];
    }

	public void setPreviewBackgroundColor(Color color) { _previewBack = color; }
}
