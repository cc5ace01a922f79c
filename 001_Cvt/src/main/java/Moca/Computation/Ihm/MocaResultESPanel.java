/*
 * Shows up to nine time-based result series and one chronogram as tables in a tabbed pane, hiding
 * any that have no rows. The constructor creates one model and table per slot. setResultES and
 * setResultChro replace the data in place. hideUnusedTabs must then be called to rebuild the tab
 * list from the new row counts.
 */
package Moca.Computation.Ihm;

import Computation.Case.CAResult;
import Computation.Case.Point.CAPointTimeValue;

import Cvt.TableLog.CvtJXTablePanelResult;

import Moca.Computation.MocaCAPointTime;
import Moca.Res.ResMoca;

import Util.Appl.Option.OptionsToolsInterface;
import Util.DigitsFormater;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JTabbedPane;
import javax.swing.table.TableModel;

public class MocaResultESPanel extends CvtJPanel {

	// 9 time series tables followed by the chronogram table
	private CvtJXTablePanelResult[] _tables = new CvtJXTablePanelResult[10];
	/**
	 * Kept in step with _tables; index 9 is the chronogram model.
	 */
	private TableModel[] _tableModels = new TableModel[10];

	private JTabbedPane _tabs = new JTabbedPane();

	public MocaResultESPanel() {
		super(new GridBagLayout());
		for (int i = 0; i < 9; i++) {
			_tableModels[i] = new MocaESTableModel();
			_tables[i] = new CvtJXTablePanelResult(_tableModels[i]);
		}
		_tableModels[9] = new MocaChroTableModel();
		_tables[9] = new CvtJXTablePanelResult(_tableModels[9]);
		contructTabs();

		this.add(_tabs, new GBC(0, 0).setFill(GridBagConstraints.BOTH));

		setPreferredSize(new Dimension(500, 200));
	}

	/**
	 * Rebuilds the tabs from scratch, adding a tab only for slots with rows.
	 */
	private void contructTabs() {
		_tabs.removeAll();
		for (int i = 0; i < 9; i++) {
			TableModel model = _tableModels[i];
			if (model.getRowCount() != 0) {
				String base = "DLG_DATABOX_TYPE1";
				// Removes the last character of the key so the series number can be appended, for
				// example i = 0 gives "DLG_DATABOX_TYPE1" for tab "TS1".
				base = base.substring(0, base.length() - 1);
				_tabs.addTab("TS" + (i + 1), null, _tables[i], ResMoca.getString(base + (i + 1)));
			}
		}
		if (_tableModels[9].getRowCount() != 0) {
			_tabs.addTab("CHRO", null, _tables[9], ResMoca.getString("DLG_DATABOX_CHRONOGRAM"));
		}
	}

	public void setDigitsFormater(DigitsFormater df) {
		for (int i = 0; i < _tables.length; i++) {
			_tables[i].setDigitsFormater(df);
		}
	}

	/**
	 * Each of the nine models gets its own result and the same options object, then fires a data
	 * change. The tabs themselves only change on hideUnusedTabs.
	 */
	public void setResultES(CAResult<MocaCAPointTime>[] resultTS1toTS7, OptionsToolsInterface opts) {
		assert (resultTS1toTS7.length == 9);

		for (int i = 0; i < 9; i++) {
			((MocaESTableModel) _tableModels[i]).setResult(resultTS1toTS7[i]);
			((MocaESTableModel) _tableModels[i]).setOptions(opts);
			((MocaESTableModel) _tableModels[i]).fireTableDataChanged();
		}

	}

	public void setResultChro(CAResult<CAPointTimeValue> chro) {
		MocaChroTableModel chroModel = (MocaChroTableModel) _tableModels[9];
		chroModel.setResult(chro);
		chroModel.fireTableDataChanged();
	}

	public void hideUnusedTabs() {
		contructTabs();
	}

}
