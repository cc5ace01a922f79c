/*
 * Shows a dialog listing the document's logical items that have a non-empty planning, so the user
 * can pick some of them in an embedded log table. The constructor's dataType picks both the table
 * panel and its row filter in doCreate. Callers must set doc before display, because copyToCtrl
 * refreshes the table from it. Afterwards they read logicals, which copyFromCtrl fills from the
 * table selection.
 */
package Petro.Planning.Impl.PM.Box;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLog;
import Cvt.TableLog.PanelEditLogWithUsers;

import Flex.Tables.UPanelEditConnectorGeneric;

import Petro.Doc.Blocs.OLogBlocRessourceTeam;
import Petro.Doc.OComponentWithPM;
import Petro.Res.ResPetro;
import Petro.Tables.OPanelEditBloc;

import Util.BoxDialog.BoxDialogEX;
import Util.Swing.GBC;
import Util.Swing.Table.TableColumnAdjuster;

import java.awt.GridBagLayout;
import java.awt.Window;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;

public class OBoxSelectComponents extends BoxDialogEX
{
	public OBoxSelectComponents(Window parent, int dataType)
	{
		super(parent);
		setTitle(ResPetro.getString("DLG_SELECT_COMPONENTS"));
		_dataType = dataType;
	}

	protected void doCreate()
	{
		JPanel mainPanel = new JPanel(new GridBagLayout());
		mainPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));

		// 84: teams, 21: connectors, anything else: components
		if (_dataType == 84)
		{
			_panelEditLog = new OPanelEditBloc(Appl.getAppl(), false, false)
			{
				@Override
				public String getOptionPropertyKey()
				{
					return null;
				}
			};
			_filter = FILTER_TEAM;
		}
		else if (_dataType == 21)
		{
			_panelEditLog = new UPanelEditConnectorGeneric(Appl.getAppl(), false, false)
			{
				@Override
				public String getOptionPropertyKey()
				{
					return null;
				}
			};
			_filter = FILTER_PM;
		}
		else
		{
			_panelEditLog = new OPanelEditBloc(Appl.getAppl(), false, false)
			{
				@Override
				public String getOptionPropertyKey()
				{
					return null;
				}
			};
			_filter = FILTER_PM;
		}
		_panelEditLog.init();
		_panelEditLog.setDisplayLog(false);
		// Several rows can be picked, but only as one contiguous block.
		_panelEditLog.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		_panelEditLog.hideUser();

		// Each row's logical is fetched from the model and kept only if _filter accepts it.
		// _filter is read at each evaluation, so it reflects the choice made in doCreate.
		_panelEditLog.setRowFilterDev(new RowFilter<ModelTableLog, Integer>()
		{
			@Override
			public boolean include(javax.swing.RowFilter.Entry<? extends ModelTableLog, ? extends Integer> entry)
			{
				LogNode bloc = (LogNode) entry.getModel().getLogical(entry.getIdentifier());
				return _filter.isInclude(bloc);
			}
		});

		// Columns are sized to their cell contents only, ignoring header widths.
		TableColumnAdjuster tca = new TableColumnAdjuster(_panelEditLog.getTable());
		tca.setColumnHeaderIncluded(false);
		tca.adjustColumns();

		mainPanel.add(_panelEditLog, new GBC(0, 0).setAnchor(GBC.CENTER).setFill(GBC.BOTH).setInsets(5, 0, 0, 0));

		classicInit(mainPanel);
	}

	/**
	 * Decides whether a logical is listed in the table.
	 */
	public interface Filter
	{
		public boolean isInclude(Logical log);
	}

	private static final Filter FILTER_PM = new Filter()
	{
		@Override
		public boolean isInclude(Logical log)
		{

			// Non-matching types, null included, are excluded. A matching item is kept only when
			// its planning is not empty.
			if (log instanceof OComponentWithPM)
				return !((OComponentWithPM) log).isEmptyPlanning();
			return false;
		}
	};

	private static final Filter FILTER_TEAM = new Filter()
	{
		@Override
		public boolean isInclude(Logical log)
		{
			// Same rule as FILTER_PM, applied to team blocs.
			if (log instanceof OLogBlocRessourceTeam)
				return !((OLogBlocRessourceTeam) log).isEmptyPlanning();
			return false;
		}
	};

	@Override
	protected void copyToCtrl()
	{
		_panelEditLog.getModel().refreshDoc(doc);

	}

	@Override
	protected void copyFromCtrl()
	{
		// Captures the selection when the dialog closes, so logicals is only meaningful after
		// copyFromCtrl has run.
		logicals = _panelEditLog.getSelectedLogs();
	}

	public List<Logical> logicals;
	public Document doc;
	protected PanelEditLogWithUsers _panelEditLog;
	private int _dataType = 20;
	/**
	 * Replaced in doCreate according to _dataType.
	 */
	private Filter _filter = FILTER_PM;

}
