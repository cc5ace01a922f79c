/*
 * Builds grid-bag form panels whose fields are labelled from resource keys, and copies each field
 * that implements ILogModifierWithRef into a second, read-only panel at the matching cell.
 * createGroup must run first, because it replaces the main and reference panels that the
 * parentless overloads write into. Every overload ends in the eight-argument addWithLbl. That
 * method places the label by title position, wraps text areas in scroll panes, and registers each
 * ILogModifierBox, read-only copies included, with the optional container.
 */
package Cvt.Box.Modifiers;

import Cvt.Box.Modifiers.WithRef.ILogModifierWithRef;
import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;

public class LogModifierFactory {

	private final PanelLogModifierWithDelegates _container;
	private JPanel _group;
	private JPanel _groupRef;
	
	public LogModifierFactory(PanelLogModifierWithDelegates container) {
		_container = container;
	}
	
	public JPanel createGroup() {
		return createGroup(null);
	}
	
	/**
	 * Each call discards the previous pair of panels. The main panel gets a titled border, while
	 * the reference panel gets an empty border with an 18-pixel top instead of a title.
	 */
	public JPanel createGroup(String titleKey) {
		_group = new CvtJPanel();
		if (titleKey != null)
			_group.setBorder(BorderFactory.createTitledBorder(ResCvt.getString(titleKey)));
		
		_groupRef = new CvtJPanel();
		if (titleKey != null)
			_groupRef.setBorder(BorderFactory.createEmptyBorder(18, 2, 5, 2));
	
		return _group;
	}

	public JPanel getGroup() {
		return _group;
	}
	public JPanel getGroupRef() {
		return _groupRef;
	}
	/**
	 * TITLE_LEFT puts a label in the column before its field, and TITLE_TOP puts it in the row
	 * above. With any other value the label is built but never added, and the field goes at x, y.
	 */
	public static final int TITLE_LEFT = 0;
	public static final int TITLE_TOP = 1;
	private int _titlePos = TITLE_LEFT;
	public void setTitlePos(int titlePos) {
		_titlePos = titlePos;
	}

	
	/**
	 * Builds a disabled, non-editable copy bound to the same property: a JTALogModifier with the
	 * same row count for a text area, otherwise a string field. Its empty copyFromCtrl and
	 * disabled focus-loss saving keep it from writing back.
	 */
	private JComponent createRefComponent(ILogModifierWithRef modWithRef) {
		JComponent ref;
		JComponent comp = modWithRef.getJComponent();
		if (comp instanceof JTextArea) {
			ref = new JTALogModifier(modWithRef.getProperty(), ((JTextArea) comp).getRows()) {
				@Override
				public void copyFromCtrl() throws DialogException {
				}
			};
			((JTextArea) ref).setEditable(false);
			((JTextArea) ref).setEnabled(false);
			((JTALogModifier) ref).setSaveOnFocusLoss(false);
		} else {
			ref = new JTFLogModifierString(modWithRef.getProperty()) {
				@Override
				public void copyFromCtrl() throws DialogException {
				}
			};
			((CvtJTextField) ref).setEditable(false);
			((CvtJTextField) ref).setEnabled(false);
			((JTFLogModifierString) ref).setSaveOnFocusLoss(false);
		}
		return ref;
	}


	public JComponent addWithLbl(JComponent comp, String lblKey, String tipKey, int x, int y, int gridx, int gridy) {
		return addWithLbl(_group, comp, lblKey, tipKey, x, y, gridx, gridy);
	}
	public JComponent addWithLbl(JComponent comp, String lblKey, String tipKey, int x, int y) {
		return addWithLbl(_group, comp, lblKey, tipKey, x, y);
	}
	public JComponent add(JComponent comp, int x, int y) {
		return add(_group, comp, x, y);
	}
	public JComponent add(JComponent comp, int x, int y, int gridx, int gridy) {
		return add(_group, comp, x, y, gridx, gridy);
	}
	public JComponent add(JComponent parent, JComponent comp, int x, int y) {
		return addWithLbl(parent, comp, null, null, x, y, 1, 1);
	}
	public JComponent add(JComponent parent, JComponent comp, int x, int y, int gridx, int gridy) {
		return addWithLbl(parent, comp, null, null, x, y, gridx, gridy);
	}
	public JComponent addWithLbl(JComponent parent, JComponent comp, String lblKey, String tipKey, int x, int y) {
		return addWithLbl(parent, comp, lblKey, tipKey, x, y, 1, 1);
	}
	/**
	 * The label takes cell (x, y) and pushes the field one column right or one row down. For
	 * example, with TITLE_TOP, x=0 and y=3, the label sits at (0,3) and the field at (0,4). The
	 * parent is returned, not the field.
	 */
	public JComponent addWithLbl(JComponent parent, JComponent comp, String lblKey, String tipKey, int x, int y, int gridx, int gridy) {
		int gx = x;
		int gy = y;
		JLabel lbl = null;
		if (lblKey != null) {
			lbl = new JLabel(ResCvt.getString(lblKey));
			if (tipKey != null)
				lbl.setToolTipText(ResCvt.getString(tipKey));
			if (_titlePos == TITLE_LEFT) {
				parent.add(lbl, new GBC(gx++, gy).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(0, 0).setInsets(2));
			} else if (_titlePos == TITLE_TOP) {
				parent.add(lbl, new GBC(gx, gy++).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(0, 0).setInsets(2, 2, 4, 2));
			}
		}
		
		if (tipKey != null)
			comp.setToolTipText(ResCvt.getString(tipKey));
		addComponent(parent, comp, getGBCEditor(comp, gx, gy, gridx, gridy)); 
		
		if (_container != null && comp instanceof ILogModifierBox)
			_container.addModifier((ILogModifierBox) comp, lbl, lblKey, tipKey);
		
		
		// The reference layout restarts from the original x, y because the label step advanced gx
		// or gy.
		gx = x;
		gy = y;
	
		if (_groupRef != null && comp instanceof ILogModifierWithRef) {
			JComponent ref = createRefComponent((ILogModifierWithRef) comp);
		
			int ggx = gridx;
			int ggy = gridy;
	
			// With TITLE_LEFT the copy spans one extra column to cover the label's cell. With
			// TITLE_TOP a blank label fills the row above so the copy lines up with its field.
			if (lblKey != null) {
				if (_titlePos == TITLE_LEFT) {
					ggx++;
				} else if (_titlePos == TITLE_TOP) {
					JLabel lblRef = new JLabel(" ");
					addComponent(_groupRef, lblRef, getGBCEditor(lbl, gx, gy++, ggx, ggy)); 
				}
			}
			
			addComponent(_groupRef, ref, getGBCEditor(ref, gx, gy, ggx, ggy)); 
		
			if (_container != null && ref instanceof ILogModifierBox)
				_container.addModifier((ILogModifierBox) ref, null, null, tipKey);
	
		}
		return parent;
	}
	
	/**
	 * Text areas go into a borderless scroll pane, take the text-field border themselves and
	 * stretch both ways. Combo boxes keep their preferred size. The GBC is cloned before these
	 * changes.
	 */
	private void addComponent(JComponent parent, JComponent comp, GBC gbc) {
		if (comp instanceof JTextArea) {
			JScrollPane jsp = new JScrollPane(comp);
			jsp.setBorder(null);
			JTextArea jta = (JTextArea) comp;
			jta.setBorder(UIManager.getBorder("TextField.border"));
			parent.add(jsp, gbc.clone().setFill(GBC.BOTH).setWeight(100, 100));
		}  else if (comp instanceof JComboBox) {
			parent.add(comp, gbc.clone().setFill(GBC.NONE)); 
		} else
			parent.add(comp, gbc); 
		
	}
	
	/**
	 * Text fields, labels and combo boxes stretch only horizontally. Any other component fills
	 * both directions with full weight.
	 */
	protected GBC getGBCEditor(JComponent comp, int x, int y, int gridx, int gridy) {
		if (comp instanceof JTextField || comp instanceof JLabel || comp instanceof JComboBox) {
			return new GBC(x, y, gridx, gridy).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(2);
		} else { 
			return new GBC(x, y, gridx, gridy).setAnchor(GBC.WEST).setFill(GBC.BOTH).setWeight(100, 100).setInsets(2);
		}
	}




	
}
