/*
 * Lays out a control panel with a read-only, wrapping notes area above a bordered row that holds
 * the stop buttons and a progress bar. doCreate builds the widgets, and setNote replaces the notes
 * text. The notes area takes all extra space, while the control row keeps its preferred height.
 */
package Cvt.Ctrl;

import Util.Swing.CvtJTextArea;
import Util.Swing.GBC;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;

public class CtrlActionComponentWithNotes extends CtrlActionComponent
{
	public CtrlActionComponentWithNotes()
	{
		this(false);
	}

	public CtrlActionComponentWithNotes(boolean displayStringInsideBar)
	{
		super(displayStringInsideBar);
	}

	protected void doCreate()
	{
		setLayout(new GridBagLayout());
		
		// Create progress bar + stop button.
		_ctrlPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		_ctrlPanel.setBorder(BorderFactory.createEtchedBorder());
		addButtons();
		// The first argument is the orientation (0 is horizontal), so this builds a horizontal bar
		// running from 0 to 100.
		_progress = new JProgressBar(0,0,100);
		_progress.setStringPainted(_withDisplayString);	
		_ctrlPanel.add(_progress);
		
		_noteCtrl = new CvtJTextArea(3, 10);
		_noteCtrl.setLineWrap(true);
		_noteCtrl.setEditable(false);	
		// Giving the read-only notes the panel's background keeps them from looking like an input
		// field.
		_noteCtrl.setBackground(_ctrlPanel.getBackground());
		_noteCtrl.setBorder(BorderFactory.createEmptyBorder());
		
		// Add widgets.
		add(_noteCtrl, new GBC(0,0).setFill(GridBagConstraints.BOTH).setAnchor(GridBagConstraints.WEST).setWeight(100, 100));
		add(_ctrlPanel, new GBC(0,1).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.WEST).setWeight(100, 0));
	}
	
	public void setNote(String s)
	{
		// doCreate must run first, since until then _noteCtrl is null.
		_noteCtrl.setText(s);
	}

	protected JTextArea _noteCtrl;
}
