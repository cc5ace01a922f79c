/*
 * Serves contribution groups as Swing table rows with columns for name, loss and contribution,
 * plus one column per time point when evolution is on. init takes the group list for a
 * contribution log from the case analysis. It then fetches a STAT_TYPE7 result for the first
 * CATargetContributionToLoss found among the VARS targets, and that result's points become the
 * time columns. Row and column counts follow the shared group list and that result, so addGroup
 * and removeGroup change the list and fire matching row events.
 */
package Petro.Computation.Ihm.Contrib;

import Computation.Case.CAResult;
import Computation.Case.CATarget;
import Computation.Case.Point.CAPointTimeValue;

import Cvt.Logical.DataTypes;
import Cvt.Res.ResCvt;

import Moca.Computation.MocaComputeType;

import Petro.Computation.CATargetContributionToLoss;
import Petro.Computation.ContribGroups.OContribGroup;
import Petro.Computation.ContribGroups.OContribGroups;
import Petro.Computation.OMocaCaseAnalysis;
import Petro.Doc.OLogContrib;
import Petro.Res.ResPetro;

import Util.Math.TimeUnit;

import java.util.Collection;

import javax.swing.table.AbstractTableModel;

public class OModelTableGroups extends AbstractTableModel {
	public static final int COL_NAME=0;
	public static final int COL_LOSS=1;
	public static final int COL_CONTRIB=2;
	
	private OContribGroups _grps;
	private OLogContrib _contrib;
	private boolean _withEvolution;
	/**
	 * Stays null when no CATargetContributionToLoss target is found; the evolution column count,
	 * the time-column headers and getNumberOfYears all read its size.
	 */
	private CAResult _stat7;
	private OMocaCaseAnalysis _ca;
	
	/**
	 * _ca is kept for addGroup, which hands it to each new group, and for reading the time unit in
	 * getColumnName.
	 */
	public OModelTableGroups(OMocaCaseAnalysis ca,OLogContrib contrib,boolean withEvolution) {
		_withEvolution=withEvolution;
		_ca=ca;
		init(ca, contrib);
	}
	
	public boolean isWithEvolution() {
		return _withEvolution;
	}

	/**
	 * Can be called again to rebind to another log; it fires no table-change event itself, so
	 * views are not told of the new rows.
	 */
	public void init(OMocaCaseAnalysis ca,OLogContrib contrib) {
		_grps=ca.getGroups(contrib);
		_contrib=contrib;
		
        // Reset first so that a re-init whose targets contain no match does not keep the previous
        // result.
        _stat7=null;
		Collection<CATarget> tgts = ca.getAllTargets(DataTypes.VARS);
    	// Only the first matching target is used; the loop breaks on it.
    	for (CATarget tgt:tgts) {
    		if(tgt instanceof CATargetContributionToLoss){
    			_stat7=ca.getCAResult(100,MocaComputeType.STAT_TYPE7,tgt);
    			break;
    		}
    	}
	}
	
	public OContribGroups getContribGroups() {
		return _grps;
	}
	
	/**
	 * rowInModel is a model index; an index outside the group list throws from the list.
	 */
	public OContribGroup getGroup(int rowInModel) {
		return _grps.getGroups().get(rowInModel);
	}
	
	/**
	 * The removal changes the list returned by getContribGroups as well, and the event tells views
	 * to drop exactly that row.
	 */
	public void removeGroup(int rowInModel) {
		_grps.getGroups().remove(rowInModel);
		fireTableRowsDeleted(rowInModel, rowInModel);
	}
	
	/**
	 * The new group is appended, so with 4 existing groups it becomes row 4 and the insert event
	 * covers 4..4.
	 */
	public OContribGroup addGroup(String name) {
		OContribGroup grp = new OContribGroup(name,_ca,_withEvolution);
		_grps.getGroups().add(grp);
		fireTableRowsInserted(_grps.getGroups().size()-1,_grps.getGroups().size()-1);
		return grp;
	}

	@Override
	public int getRowCount() {
		return _grps.getGroups().size();
	}

	/**
	 * With evolution and 5 time points this gives 8 columns: name, loss, contribution, then times
	 * at 3..7.
	 */
	@Override
	public int getColumnCount() {
		if(_withEvolution)
			return _stat7.size()+3;
		else
			return 3;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		if (columnIndex == COL_NAME) {
			return String.class;
		}
		return Double.class;
	}

    @Override
    public String getColumnName(int columnIndex) {
        // The loss header appends the log's flow units in parentheses.
        if(columnIndex == MODEL_CONTRIB_COL_NAME_IDX()) {
      		return ResCvt.getString("GLOBAL_NAME");
      	} else if(columnIndex == MODEL_CONTRIB_COL_LOSS_IDX()) {
      		return ResPetro.getString("DLG_CONTRIB_TO_LOSS_COL_LOSS") + "(" + _contrib.formatFlowUnits()+ ")";
      	} else if(columnIndex == MODEL_CONTRIB_COL_CONTRIB_IDX()) {
      		return ResPetro.getString("DLG_CONTRIB_TO_LOSS_COL_CONTRIB");
      	} else {
      		// For a time column the loop looks for the point whose index plus 3 equals the column,
      		// converts its standard time into the unit named by the Moca/ComputeTimesUnit
      		// parameter, and returns value and symbol; no match leaves the header empty.
      		String yearColumnName = "";
      		for(int i=0;i<_stat7.size();i++){
      			CAPointTimeValue pt = (CAPointTimeValue)_stat7.get(i);
      			double timeH=pt.getTimeInDouble();
      			TimeUnit unit=TimeUnit.getUnit((String)_ca.getParams().getProperty("Moca","ComputeTimesUnit"));
      			double time=unit.fromStandardValue(timeH);
      			if(columnIndex == (i+MODEL_CONTRIB_COL_YEARS_IDX())){
      				yearColumnName=time + " " + unit.getSymbol();
      				break;
      			}
      		}
      		return	yearColumnName;
      		
      	}
    }
    
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		OContribGroup grp = _grps.getGroups().get(rowIndex);
		if (columnIndex == MODEL_CONTRIB_COL_NAME_IDX()) {
			return grp.getName();
		} else if (columnIndex == MODEL_CONTRIB_COL_LOSS_IDX()) {
			return grp.getLoss();
		} else if (columnIndex == MODEL_CONTRIB_COL_CONTRIB_IDX()) {
			return grp.getContribToLoss();
		} else {
			// Column 3 maps to entry 0 of the group's years list, column 4 to entry 1, and so on.
			return grp.getYears().get(columnIndex-MODEL_CONTRIB_COL_YEARS_IDX());
		}		
	}

	@Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    	// Only the name column is writable (see isCellEditable); the assertion is checked only
    	// when assertions are enabled, and the value must be a String.
    	assert columnIndex == COL_NAME;
    	OContribGroup grp = _grps.getGroups().get(rowIndex);
    	grp.setName((String)aValue);
    }
	
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		if (columnIndex == COL_NAME)
		        return true;
		return false;
	}

	/**
	 * The indices chain to 0, 1, 2 and 3, the first three matching the COL_ constants.
	 */
	public final int MODEL_CONTRIB_COL_NAME_IDX(){ return 0; }
    public final int MODEL_CONTRIB_COL_LOSS_IDX(){return MODEL_CONTRIB_COL_NAME_IDX()+1; }
    public final int MODEL_CONTRIB_COL_CONTRIB_IDX(){return MODEL_CONTRIB_COL_LOSS_IDX()+1;} 
    public final int MODEL_CONTRIB_COL_YEARS_IDX(){return MODEL_CONTRIB_COL_CONTRIB_IDX()+1;}
    public final int getNumberOfYears(){return _stat7.size();}
}
