/*
 * Dialog for building a chart from a JTable: the user picks a line or bar style, the columns for X
 * and Y, and optionally an IC column. doCreate fills one combo per choice with the table's column
 * names, so each combo index is also a table column index. updateIC keeps the IC controls in step
 * with the style and the checkbox. copyFromCtrl checks that the chosen columns hold numbers before
 * accepting. Callers then read the choices through getStyle, getXCol, getYCol and getICCol.
 */
package Cvt.Courbe;

import Cvt.Courbe.bar.CourbesStyleBar;
import Cvt.Courbe.line.CourbesStyleLine;
import Cvt.Res.ResCvt;

import Util.Bean.CvtNumber;
import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;
import Util.Swing.GBC;
import Util.Txt.TextWrapper;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;

public class BoxConfigureChartFromTable extends BoxDialogEX {
	
	/**
	 * These indices match the slots of the styles array built in doCreate, so the style combo's
	 * selected index can be compared with them directly.
	 */
	public static final int LINE_STYLE_IDX = 0;
	public static final int BAR_STYLE_IDX = 1;
	
	private JTable _table;
	private JComboBox _xAxe, _yAxe;
	private JCheckBox _withIC;
	private JComboBox _ic;
	private JComboBox _style;

	public BoxConfigureChartFromTable(JDialog parent, JTable table) {
		super(parent);
		_table = table;
	}
	
	public BoxConfigureChartFromTable(JFrame parent, JTable table) {
		super(parent);
		_table = table;
	}

	@Override
	protected void doCreate() {
		setTitle(ResCvt.getString("DLG_COURBE_CONFIG_TITLE"));
		// At least two columns are needed because the Y combo selects index 1 by default.
		assert(_table.getColumnCount() >= 2);
		CourbesStyle[] styles = new CourbesStyle[2];
		styles[LINE_STYLE_IDX] = new CourbesStyleLine();
		styles[BAR_STYLE_IDX] = new CourbesStyleBar();
		_style = new JComboBox(styles);
		_style.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				updateIC();
			}
		});
		// Entry i of cols names table column i. HTML is stripped for display only, so the combo
		// indices stay valid table column indices.
		String[] cols = new String[_table.getColumnCount()];
		for (int i=0; i<_table.getColumnCount(); i++)
			cols[i] = TextWrapper.unHtml(_table.getColumnName(i), " ").trim();
		_xAxe = new JComboBox(cols);
		_yAxe = new JComboBox(cols);
		_yAxe.setSelectedIndex(1);
		_ic = new JComboBox(cols);
		// A default IC column is searched for only when there are more than two columns: the first
		// raw column name containing "%" wins. For example, with columns "X", "Y", "Err %", _ic
		// selects index 2. Otherwise it stays at index 0.
		if (cols.length > 2) {
			for (int i=0; i<_table.getColumnCount(); i++) {
				if (_table.getColumnName(i).contains("%")) {
					_ic.setSelectedIndex(i);
					break;
				}
			}
		}
		_withIC = new JCheckBox(ResCvt.getString("DLG_COURBE_CONFIG_IC"));
		_withIC.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				updateIC();
			}
		});
		JLabel styleLbl = new JLabel(ResCvt.getString("DLG_COURBE_STYLE"));
		JLabel xLbl = new JLabel(ResCvt.getString("DLG_COURBE_CONFIG_ABSCISSES"));
		JLabel yLbl = new JLabel(ResCvt.getString("DLG_COURBE_CONFIG_ORDONNEES"));
		
		
		JPanel panel = new JPanel(new GridBagLayout());
		panel.add(styleLbl, new GBC(0, 0).setAnchor(GBC.WEST).setWeight(100, 0).setInsets(15, 15, 5, 5));
		panel.add(_style   , new GBC(1, 0).setAnchor(GBC.WEST).setWeight(100, 0).setInsets(15, 5, 5, 5));
		panel.add(xLbl  , new GBC(0, 1).setAnchor(GBC.WEST).setWeight(100, 0).setInsets(5, 15, 5, 5));
		panel.add(_xAxe , new GBC(1, 1).setAnchor(GBC.WEST).setWeight(100, 0).setInsets(5));
		panel.add(yLbl  , new GBC(0, 2).setAnchor(GBC.WEST).setWeight(100, 0).setInsets(5, 15, 5, 5));
		panel.add(_yAxe , new GBC(1, 2).setAnchor(GBC.WEST).setWeight(100, 0).setInsets(5));
		panel.add(_withIC, new GBC(0, 3).setAnchor(GBC.WEST).setWeight(100, 0).setInsets(5, 11, 5, 5));
		panel.add(_ic   , new GBC(1, 3).setAnchor(GBC.WEST).setWeight(100, 0).setInsets(5));

		// Run once so the initial state of the IC controls matches the default line style and the
		// unticked checkbox.
		updateIC();
		classicInit(panel);
	}

	@Override
	protected void addButtons() {
		addButtons(true, true, false);
	}
	
	
	@Override
	protected void copyFromCtrl() throws DialogException
	{
		// Y must be a Number or CvtNumber type for both styles. X is checked only for the line
		// style, so a bar chart accepts a non-numeric X column.
		if (getStyle() == LINE_STYLE_IDX || getStyle() == BAR_STYLE_IDX) {
			Class yClass = _table.getColumnClass(getYCol());
			if (!Number.class.isAssignableFrom(yClass) && 
					!CvtNumber.class.isAssignableFrom(yClass))
				throw new DialogException(ResCvt.getString("DLG_MSG_COURBE_CONFIG_NOT_NUMERICAL_AXE_Y"), _yAxe);
		}
		if (getStyle() == LINE_STYLE_IDX) {
			Class xClass = _table.getColumnClass(getXCol());
			if (!Number.class.isAssignableFrom(xClass) && 
					!CvtNumber.class.isAssignableFrom(xClass))
				throw new DialogException(ResCvt.getString("DLG_MSG_COURBE_CONFIG_NOT_NUMERICAL_AXE_X"), _xAxe);
		}
		
		// getICCol returns -1 when the checkbox is unticked, which skips this check.
		int idxColIC = getICCol();
		if (idxColIC != -1) {
			Class icClass = _table.getColumnClass(getICCol());
			if (!Number.class.isAssignableFrom(icClass) && 
					!CvtNumber.class.isAssignableFrom(icClass))
				throw new DialogException(ResCvt.getString("DLG_MSG_COURBE_CONFIG_NOT_NUMERICAL_IC"), _ic);
		}
		
		// Reached only when every check has passed; each DialogException names the combo to fix.
		super.copyFromCtrl();
	}
	

	private void updateIC() {
		// Both IC controls are enabled only for the line style, and the IC combo also needs the
		// checkbox ticked.
		boolean line = _style.getSelectedIndex() == LINE_STYLE_IDX;
		_withIC.setEnabled(line);
		_ic.setEnabled(line && _withIC.isSelected());
	}

	public int getXCol() {
		return _xAxe.getSelectedIndex();
	}

	public int getYCol() {
		return _yAxe.getSelectedIndex();
	}
	
	/**
	 * -1 means no IC column; otherwise the result is the selected table column index.
	 */
	public int getICCol() {
		if (_withIC.isSelected())
			return _ic.getSelectedIndex();
		return -1;
	}
	
	// -----------------------------------------------------------------------------------------
	//  Getters et Setters
	// -----------------------------------------------------------------------------------------
	public int getStyle() {
		return _style.getSelectedIndex();
	}
	
}
