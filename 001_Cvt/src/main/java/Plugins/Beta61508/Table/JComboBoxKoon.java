/*
 * Combo box offering KooN strings: a fixed list from 1oo2 up to 4oo5, plus a "..." entry that
 * opens a small dialog where M and N are typed and joined as "MooN". The "..." entry is a
 * CvtComboAction held by ComboBoxModelWithActions; when it runs, it stores the dialog's result as
 * its cell editor value. In standalone mode (editor false) the box is editable, and its own
 * listener runs a chosen action and replaces the selection with that value. In editor mode no such
 * listener is added.
 */
package Plugins.Beta61508.Table;

import Cvt.Appl;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.CvtComboBoxStatic;
import Cvt.Util.Swing.table.editor.ComboBoxModelWithActions;
import Cvt.Util.Swing.table.editor.CvtComboAction;

import Plugins.Beta61508.Res.ResBetaPlugin;

import Util.Exception.DialogException;
import Util.Math.Interval;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

public class JComboBoxKoon extends CvtComboBoxStatic {
	
	
	public JComboBoxKoon(boolean editor) {
		if (! editor) {
			this.setRenderer(new BasicComboBoxRenderer() );
			// Editable so that a KooN not in the list can be typed directly.
			this.setEditable(true);
			addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					Object o = getSelectedItem();
					// Picking "..." selects the action object itself, so it is swapped for the
					// action's cell editor value. After a cancel, that is whatever value the
					// action held before.
					if (o instanceof CvtComboAction) {
						CvtComboAction action = (CvtComboAction) o;
						action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));
						setSelectedItem(action.getCellEditorValue());
					}
				}
			});
		}
		// With maxN 5 this yields ten entries: 1oo2 to 1oo5, 2oo3 to 2oo5, 3oo4, 3oo5 and 4oo5.
		List<String> items = createDefaultItems(5);
		
		@SuppressWarnings("unchecked")
		DefaultComboBoxModel<String> innerModel = new DefaultComboBoxModel<String>(items.toArray(new String[] {}));
		ComboBoxModelWithActions model = new ComboBoxModelWithActions(innerModel);
		model.addAction("more", new CvtComboAction(null) {
			@Override
			public String toString() {
				return "...";
			}
			@Override
			public void actionPerformed(ActionEvent e) {
				PanelKoon panel = new PanelKoon();
				DefaultBoxDialogEx box = new DefaultBoxDialogEx(Appl.getAppl().getCurrentModal(), panel, ResBetaPlugin.getString("BETA_PLUGIN_KOON"));
				if (!box.DoModal()) {
					return;
				}
				setCellEditorValue(panel.moon);
			}
		});
		setModel(model);
	}
	
	@Override
	public void setSelectedItem(Object anObject) {
		super.setSelectedItem(anObject);
		// Keeps the editable text field in step with a programmatic selection, such as the one
		// made after an action runs.
		if (isEditable()) {
			getEditor().setItem(anObject);
		}
	}
	

	private class PanelKoon extends BoxDialogEXPanel {
		private CvtJTextField _MCtrl;
		private CvtJTextField _NCtrl;
		public String moon;
		
		@Override
		public void doCreate() {
			_MCtrl = new CvtJTextField(4);
			_NCtrl = new CvtJTextField(4);
			
			// The fields start at 1 and 6 each time the panel is built, since copyToCtrl loads
			// nothing.
			_MCtrl.setText("1");
			_NCtrl.setText("6");
			
			JPanel panel = new CvtJPanel();
			panel.setBorder(BorderFactory.createTitledBorder(ResBetaPlugin.getString("BETA_PLUGIN_KOON_TOOLTIP")));
			int x = 0;
			panel.add(new JLabel("M"), new GBC(x++, 0).setAnchor(GBC.WEST).setWeight(0, 0).setInsets(5, 20, 5, 5));
			panel.add(_MCtrl, new GBC(x++, 0).setAnchor(GBC.WEST).setWeight(0, 0).setFill(GBC.NONE).setInsets(5));
			JLabel lbl = new JLabel(ResBetaPlugin.getString("BETA_PLUGIN_OO"));
			lbl.setHorizontalAlignment(SwingConstants.CENTER);
			panel.add(lbl, new GBC(x++, 0).setAnchor(GBC.CENTER).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5));
			panel.add(new JLabel("N"), new GBC(x++, 0).setAnchor(GBC.WEST).setWeight(0, 0).setInsets(5));
			panel.add(_NCtrl, new GBC(x++, 0).setAnchor(GBC.WEST).setWeight(0, 0).setFill(GBC.NONE).setInsets(5, 5, 5, 20));
			add(panel, new GBC(0, 0).setAnchor(GBC.CENTER).setWeight(100, 100).setInsets(10).setFill(GBC.BOTH));
		}

		@Override
		public void copyToCtrl() { }

		@Override
		public void copyFromCtrl() throws DialogException {
			
			// N is read first because it bounds the range M is checked against. A rejected entry
			// throws DialogException before moon is set. Example: M 2 and N 3 give "2oo3".
			long n = _NCtrl.getLong(new Interval(2, Double.POSITIVE_INFINITY, true, false), ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));
			long m = _MCtrl.getLong(new Interval(1, n, true, false), ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));
			
			moon = m+"oo"+n;
		}
	}

	private List<String> createDefaultItems(int maxN) {
		List<String> items = new ArrayList<String>();
		
		// Every "MooN" with 1 <= M < N <= maxN
		for (int m = 1; m < maxN; m++) {
			for (int n = m+1; n <= maxN; n++) {
				items.add(m+"oo"+n);
			}
		}
		return items;
	}
}
