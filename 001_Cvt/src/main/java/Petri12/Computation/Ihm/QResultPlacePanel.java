/*
 * Tab panel for place sojourn times, with two sub-tabs: one for all places and one for specific
 * places. Each sub-tab is a result table over its own QMocaSoujournTimeTableModel. setResult loads
 * both models from the analysis, or clears them when given null. It then fires a data change on
 * each, because the models' own setResult does not notify their tables.
 */
package Petri12.Computation.Ihm;

import Cvt.ApplFrame;
import Cvt.TableLog.CvtJXTablePanelResult;
import Cvt.Util.Swing.CvtJTabbedPanelEX;

import Moca.Computation.MocaComputeType;

import Petri.Res.PlaceIcon;

import Petri12.Computation.QMocaCaseAnalysis;

import Util.DigitsFormater;

public class QResultPlacePanel extends CvtJTabbedPanelEX
{
	private QMocaSoujournTimeTableModel	_sojournAlltableModel;
	private QMocaSoujournTimeTableModel	_sojournSpecifTableModel;
	private CvtJXTablePanelResult		_sojournAllTable;
	private CvtJXTablePanelResult		_sojournSpecifTable;
	

	public QResultPlacePanel()
	{
		super();
		setKeyTitle("DLG_PLACE_SOJOURN_TAB_TITLE");
		setIcon(new PlaceIcon(false, ApplFrame.getIconSize(), ApplFrame.getIconSize()));
		
		_sojournAlltableModel = new QMocaSoujournTimeTableModel();
		_sojournAllTable = new CvtJXTablePanelResult(_sojournAlltableModel);
		_sojournAllTable.setKeyTitle("DLG_PLACE_SOJOURN_ALL_PLACES");

		_sojournSpecifTableModel = new QMocaSoujournTimeTableModel();
		_sojournSpecifTable = new CvtJXTablePanelResult(_sojournSpecifTableModel);
		_sojournSpecifTable.setKeyTitle("DLG_PLACE_SOJOURN_SPECIF_PLACES");
		
		addAvailableTab(_sojournAllTable);
		addAvailableTab(_sojournSpecifTable);
	}

	public void setDigitsFormater(final DigitsFormater df)
	{
		// The same formatter goes to both tables so their numbers are shown alike.
		_sojournAllTable.setDigitsFormater(df);
		_sojournSpecifTable.setDigitsFormater(df);
	}
	

	public void setResult(final QMocaCaseAnalysis ca)
	{
		if (ca == null)
		{
			// A null analysis, as passed by QMocaResultTabsPanel.trash, empties both tables.
			_sojournAlltableModel.setResult(null);
			_sojournSpecifTableModel.setResult(null);
		}
		else
		{
			_sojournAlltableModel.setResult(ca.getCAResult(3, MocaComputeType.PLACE_SOUJOURN, null));
			_sojournSpecifTableModel.setResult(ca.getCAResult(3, MocaComputeType.PLACE_SOJOURN_SPECIF, null));
		}
		// Fired after either branch, so clearing the models also empties the visible rows.
		_sojournAlltableModel.fireTableDataChanged();
		_sojournSpecifTableModel.fireTableDataChanged();
	}
	
}
