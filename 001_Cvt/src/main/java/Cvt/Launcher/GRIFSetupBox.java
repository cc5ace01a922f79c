/*
 * Setup panel with a language combo box, a file-association checkbox and an embedded licence
 * panel. The public fields lgg and fileAssociation carry values in and out: copyToCtrl pushes them
 * into the controls and copyFromCtrl reads them back. The controls exist only after doCreate, so
 * it must run before either copy method.
 */
package Cvt.Launcher;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import Util.CvtDesktop;
import Util.Exception.DialogException;
import Util.Swing.GBC;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

public class GRIFSetupBox extends BoxDialogEXPanel {
    
	private JComboBox _ctrl;
	private JCheckBox _fileAssociation;
    
    /**
     * Index into the language combo: 0 is shown as French and 1 as English. Any other value makes
     * setSelectedIndex in copyToCtrl throw.
     */
    public int     lgg = 1;
    public boolean fileAssociation = true;
    
    public GRIFLicenceConfigPanel _paneLicense = new GRIFLicenceConfigPanel(); 
	
	@Override
	public void doCreate() {

		// The items are the Integers 0 and 1, so the selected index equals the item value;
		// LggComboRenderer turns them into labelled flags.
		_ctrl = new JComboBox(new Object[] {0, 1});
		_ctrl.setRenderer(new LggComboRenderer());
		_ctrl.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Keeps lgg in step while the user picks; copyFromCtrl reads the same index again.
				lgg = _ctrl.getSelectedIndex();
			}
		});
		
		add(new JLabel("Language :"), new GBC(0, 0).setFill(GridBagConstraints.HORIZONTAL).setWeight(0, 0).setInsets(10, 10, 5, 5));
		add(_ctrl, new GBC(1, 0).setFill(GridBagConstraints.NONE).setWeight(100, 0).setInsets(5).setAnchor(GridBagConstraints.WEST));
		
		/*
		 * Checkbox file assoc
		 */
		_fileAssociation = new JCheckBox(ResCvt.getString("DLG_FIRSTSTART_FILE_ASSOCIATION"));
		_fileAssociation.setToolTipText(ResCvt.getString("DLG_FIRSTSTART_FILE_ASSOCIATION_TOOLTIP"));
		add(_fileAssociation, new GBC(0, 1, 2, 1).setFill(GridBagConstraints.BOTH).setWeight(100, 0).setInsets(5).setAnchor(GridBagConstraints.WEST));
		
		_paneLicense.doCreate();	
		_paneLicense.setBorder(BorderFactory.createTitledBorder(ResCvt.getString("DLG_FIRSTSTART_LICENCE")));
		add(_paneLicense, new GBC(0, 2, 2, 1).setFill(GridBagConstraints.BOTH).setWeight(100, 100).setInsets(5).setAnchor(GridBagConstraints.WEST));

	}

	@Override
	public void copyToCtrl() {
		_ctrl.setSelectedIndex(lgg);
		_fileAssociation.setSelected(fileAssociation);
		
		// File association is only available on Windows
		if(!CvtDesktop.isWindows()) {
			// The checkbox was already set from the field above, so it is hidden rather than left
			// out, and the field is forced to false.
			fileAssociation = false;
			_fileAssociation.setVisible(false);
		}
		
		_paneLicense.copyToCtrl();
	}

	@Override
	public void copyFromCtrl() throws DialogException {
		lgg = _ctrl.getSelectedIndex();
		fileAssociation = _fileAssociation.isSelected();
		_paneLicense.copyFromCtrl();
	}

	class LggComboRenderer extends BasicComboBoxRenderer {
		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index,
				boolean isSelected, boolean cellHasFocus) {
			JLabel comp = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			// The value is an autoboxed Integer, so equals(0) matches item 0; any other value
			// keeps the default text from the superclass.
			if (value.equals(0)) {
				comp.setText(ResCvt.getString("GLOBAL_FRENCH"));
				comp.setIcon(ResIcon.getIcon("flag_francais"));
			} else if (value.equals(1)) {
				comp.setText(ResCvt.getString("GLOBAL_ENGLISH"));
				comp.setIcon(ResIcon.getIcon("flag_english"));
			}
			return comp;
		}
	}
	
	@Override
	public void onCancel() {
		// Nothing to do on cancel
	}
    
}
