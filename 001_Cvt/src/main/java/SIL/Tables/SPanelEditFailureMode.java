/*
 * Read-only table of failure-mode logicals with two toggle buttons, one hiding failure modes
 * forced to false and one hiding non-dangerous ones. Either toggle rebuilds a
 * FailureModesRowFilter from the current states of both buttons. That filter wraps the table's
 * existing row filter, so the base filtering still applies first. After creation the forced toggle
 * is clicked once, which runs that rebuild.
 */
package SIL.Tables;

import Bool.Doc.FailureModeType;
import Bool.Tables.ModelTableForFailureMode;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Ctrl.ToolBar.CvtJToolBarAlignBuilder;
import Cvt.Res.ResIcon;
import Cvt.TableLog.CvtJXTableLog;
import Cvt.TableLog.ModelTableLogDocListener;
import Cvt.TableLog.PanelEditLogWithUsers;

import SIL.Doc.SLogFailureMode;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.RowFilter;

@SuppressWarnings("serial")
public class SPanelEditFailureMode extends PanelEditLogWithUsers {

	protected static final String ACTION_FILTER_FORCED = "ACTION_FILTER_FORCED";
	protected static final String ACTION_FILTER_SAFE = "ACTION_FILTER_SAFE";

	public SPanelEditFailureMode(Appl iAppl) {
		super(iAppl, true, true, false);
		_icon = ResIcon.getIcon("FLAG_RED");
	}

	@Override
	public void doCreate() {
		super.doCreate();
		// doClick flips the toggle and fires its action, so the failure-mode filter is installed
		// as soon as the panel exists.
		getButton(ACTION_FILTER_FORCED).doClick();
	}

	@Override
	protected void createModelLog() {
		m_modelLog = new SModelTableFailureModeWithDelegate(m_appl);
	}

	@Override
	protected CvtJXTableLog createTable(ModelTableLogDocListener iModel) {
		CvtJXTableLog table = super.createTable(iModel);
		table.getTableHeader().adjustHeight();
		table.setEditable(false);
		return table;
	}

	@Override
	protected boolean withDelAction() {
		return false;
	}

	@Override
	protected GrifAbstractAction createSwitchAction() {
		return null;
	}

	@Override
	protected void addLeftActions(CvtJToolBarAlignBuilder iToolBarAlign) {
		super.addLeftActions(iToolBarAlign);
		iToolBarAlign.addLeftAction(ACTION_FILTER_FORCED);
		iToolBarAlign.addLeftAction(ACTION_FILTER_SAFE);
	}

	@Override
	protected void createActions() {
		super.createActions();
		declareAction(ACTION_FILTER_FORCED,
				createFilterFailureMode("DLG_EDIT_FM_FORCED", ResIcon.getIcon("filter-fm-forced")),
				GrifAbstractAction::createToggleButton);
		declareAction(ACTION_FILTER_SAFE,
				createFilterFailureMode("DLG_EDIT_FM_SAFE", ResIcon.getIcon("filter-fm-safe")),
				GrifAbstractAction::createToggleButton);
	}

	private GrifAbstractAction createFilterFailureMode(String iKeyName, Icon iKeyicon) {
		GrifAbstractAction action = new GrifAbstractAction(iKeyName, iKeyicon) {
			@SuppressWarnings({ "unchecked" })
			@Override
			public void actionPerformed(ActionEvent e) {
				// If the current filter is already one of ours, its inner filter is unwrapped
				// first; without this, each click would nest another FailureModesRowFilter around
				// the last.
				RowFilter currentDevInnerFilter = getTable().getDevRowFilter();
				if (currentDevInnerFilter instanceof FailureModesRowFilter) {
					currentDevInnerFilter = ((FailureModesRowFilter) currentDevInnerFilter).getInnerFilter();
				}
				FailureModesRowFilter newFilter = new FailureModesRowFilter(currentDevInnerFilter);
				// Both button states are read on every run, so either action gives the same filter
				// for the same pair of toggle states.
				newFilter.setRemoveForcedFM(getButton(ACTION_FILTER_FORCED).isSelected());
				newFilter.setRemoveSafeFM(getButton(ACTION_FILTER_SAFE).isSelected());
				getTable().setDevRowFilter(newFilter);
			}
		};
		return action;
	}

	/* Nested class for the filtering */
	private class FailureModesRowFilter extends RowFilter<ModelTableForFailureMode, Integer> {
		/**
		 * Filter consulted before the failure-mode checks; null means there is no base filter.
		 */
		private RowFilter _innerFilter;
		private boolean _removeForcedFM = false;
		private boolean _removeSafeFM = false;

		private FailureModesRowFilter(RowFilter innerFilter) {
			this._innerFilter = innerFilter;
		}

		@Override
		public boolean include(Entry<? extends ModelTableForFailureMode, ? extends Integer> entry) {
			// include it if the inner filter tells us to
			if ((_innerFilter != null) && (!_innerFilter.include(entry))) {
				return false;
			}
			// Example: with _removeSafeFM true and a failure mode whose type is not dangerous, the
			// second term is false and the row is hidden; with both flags false, every row passing
			// the inner filter stays.
			SLogFailureMode fm = (SLogFailureMode) entry.getModel().getLogical(entry.getIdentifier());
			FailureModeType type = fm.getFMType();
			return !(_removeForcedFM && fm.isForcedToFalse()) && (!_removeSafeFM || type.isDangerous());
		}

		public RowFilter getInnerFilter() {
			return _innerFilter;
		}

		public void setRemoveForcedFM(boolean value) {
			_removeForcedFM = value;
		}

		public void setRemoveSafeFM(boolean value) {
			_removeSafeFM = value;
		}

	}
}
