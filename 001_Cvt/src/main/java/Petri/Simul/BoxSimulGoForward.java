/*
 * Abstract base for simulation dialogs that advance the simulation up to a limit. Subclasses build
 * the layout from the panels offered here and return their limit through getLimit. It shows the
 * current time read-only and edits two options, Histo and Graphic. Both options live in the object
 * stored by setOptions, which callers read back through getOptions. The formatter, the current
 * time and the options must be set before copyToCtrl runs.
 */
package Petri.Simul;

import Cvt.Document;

import Petri.Res.ResPetri;

import Util.Appl.Option.OptionsToolsInterface;
import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;
import Util.Swing.ToggleBorderLayout;

import java.awt.Window;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public abstract class BoxSimulGoForward extends BoxDialogEX
{
    private JLabel       _lblTimeCurrent = new JLabel(ResPetri.getString("SIMUL_PANEL_TIME"));
    private JTextField   _ctrlTimeCurrent = new CvtJTextField(10);
    private JCheckBox    _ctrlGraphic = new JCheckBox(ResPetri.getString("SIMUL_DLG_START_GRAPHIC"));
    private JCheckBox    _ctrlHisto   = new JCheckBox(ResPetri.getString("SIMUL_DLG_START_GOUNTIL_WITH_HISTO"));

    protected OptionsToolsInterface _opts;
    protected Document _doc;
	protected FormatterTime _formatTime;
	protected double _currentTime;

	public BoxSimulGoForward(Window parent)
	{
		super(parent);
    }
	public BoxSimulGoForward(JDialog parent)
	{
		super(parent);
    }
	public BoxSimulGoForward(JFrame parent)
	{
		super(parent);
    }
    public void setDocument(Document doc)
    { _doc = doc; }
    public void setFormatterTime(FormatterTime frm)
    { _formatTime = frm; }
    public void setTimeCurrent(double value)
    { _currentTime = value; }
    /**
     * Stores the result of cloneKey("Simul"). copyFromCtrl writes into that object, not into opts,
     * so callers must read results through getOptions.
     */
    public void setOptions(OptionsToolsInterface opts)
	{ _opts = opts.cloneKey("Simul"); }
    public OptionsToolsInterface getOptions()
    { return _opts; }

	abstract public Object getLimit();

    protected JPanel createCurrentTimePanel()
    {
		JPanel panel = new JPanel();

		_ctrlTimeCurrent.setEditable(false);
		_ctrlTimeCurrent.setHorizontalAlignment(SwingConstants.RIGHT);

		panel.add(_lblTimeCurrent, 
				  new GBC(0, 0).
				  setAnchor(GBC.WEST).
				  setFill(GBC.NONE).
				  setWeight(5,0).
				  setInsets(3));
		panel.add(_ctrlTimeCurrent, 
				  new GBC(1,0).
				  setAnchor(GBC.EAST).
				  setFill(GBC.HORIZONTAL).
				  setWeight(5,0).
				  setInsets(3));
        return panel;
    }
    /**
     * Makes the Histo checkbox the toggle of a panel that encloses the Graphic checkbox. The
     * Graphic option is therefore shown inside the history option.
     */
    protected JPanel createOptionsPanel()
    {
		JPanel insidePane = new CvtJPanel();
		_ctrlGraphic.setSelected(true);
		insidePane.add(_ctrlGraphic, 
					 new GBC(0, 0).
					 setAnchor(GBC.WEST).
					 setFill(GBC.NONE).
					 setWeight(100,0).
					 setInsets(3, 20, 3, 0));

		ToggleBorderLayout toggleBL = new ToggleBorderLayout();
		JPanel withHistoPanel = new CvtJPanel(toggleBL);
		_ctrlHisto.setToolTipText(ResPetri.getString("SIMUL_DLG_START_GOUNTIL_WITH_HISTO_TOOLTIP"));
		ToggleBorderLayout.configureEX(
			withHistoPanel, _ctrlHisto, insidePane, 0, true);

        return withHistoPanel;
    }
    protected void copyFromCtrl() throws DialogException
    {
		super.copyFromCtrl();
		boolean withHisto = _ctrlHisto.isSelected();

		_opts.setProperty("Simul", "Histo", withHisto);
        // Graphic is stored as true only when Histo is also selected; with Histo off and Graphic
        // ticked, Graphic is saved as false.
        _opts.setProperty("Simul", "Graphic", withHisto && _ctrlGraphic.isSelected());
    }
    protected void copyToCtrl()
    {
		super.copyToCtrl();

		_ctrlGraphic.setSelected(_opts.isProperty("Simul", "Graphic"));
                // Sets the opposite of the stored Histo value. doClick(0) then toggles it back and
                // fires the checkbox's action. The box ends in the stored state, and the toggle
                // panel updates as if the user had clicked.
                _ctrlHisto.setSelected(!_opts.isProperty("Simul", "Histo"));
		_ctrlHisto.doClick(0);

		// Shows the current time formatted, with the raw double in the tooltip.
		_ctrlTimeCurrent.setText(_formatTime.format(_currentTime));
		_ctrlTimeCurrent.setToolTipText(Double.toString(_currentTime));
    }
}
