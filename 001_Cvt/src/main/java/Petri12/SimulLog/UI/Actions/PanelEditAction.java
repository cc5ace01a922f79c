/*
 * Edits the free-text description of a simulation action in a dialog panel: doCreate builds a
 * titled text area, copyToCtrl loads the public desc field into it and copyFromCtrl writes the
 * text back. Callers set desc, log and mng before copyToCtrl. Subclasses call createDescPanel from
 * their own doCreate and chain to both copy methods, so every action editor shares the same
 * description box.
 */
package Petri12.SimulLog.UI.Actions;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.textComponent.CvtTextComponentFactory;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextArea;
import Util.Swing.GBC;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class PanelEditAction extends BoxDialogEXPanel
{
	public String desc;
	public Logical	log;	
	public DataManager mng;
	
	protected CvtJTextArea _ctrlDesc;

	@Override
	public void doCreate()
	{
		JPanel descPanel = createDescPanel();

		add(descPanel, new GBC(0, 0).setFill(GBC.BOTH).setAnchor(GBC.NORTHWEST).setWeight(100d, 100d));
	}

	protected JPanel createDescPanel()
	{
		_ctrlDesc = new CvtJTextArea();
		_ctrlDesc.setRows(3);

		JScrollPane scroll = new JScrollPane(_ctrlDesc);
		// Only the 51-pixel height acts as a real preferred size here; the width of 0 leaves the
		// width to the BOTH fill of the layout.
		scroll.getViewport().setPreferredSize(new Dimension(0, 51));

		JPanel panelDesc = new CvtJPanel();
		panelDesc.add(scroll, new GBC(0, 0).setFill(GBC.BOTH).setAnchor(GBC.NORTHWEST).setWeight(100d, 100d));
		panelDesc.setBorder(BorderFactory.createTitledBorder(ResCvt.getString("GLOBAL_COMMENT")));

		return panelDesc;
	}

	@Override
	
	public void copyToCtrl()
	{
		// A null desc leaves the text area untouched and skips the autocompletion hookup, so
		// copyFromCtrl then returns whatever the area already holds.
		if (desc != null)
		{
			CvtTextComponentFactory.setAutoCompletionManager(_ctrlDesc, mng, 0, "Desc"); // $NON-NLS-1$

			_ctrlDesc.setText(desc);
		}
	}

	@Override
	public void copyFromCtrl() throws DialogException
	{
		desc = _ctrlDesc.getText();
	}
}
