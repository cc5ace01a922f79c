/*
 * Shows global contribution-to-loss results. It builds an OModelContribGlobal from the document,
 * case analysis, contribution log and stat7 options, and wraps it in an OTableContribGlobal inside
 * a result panel. It also builds a one-row model holding the summed loss and contribution columns.
 * The class serves Excel export, tab titling and the comparison view, exporting the main table to
 * a worksheet named from the log title plus the key title. The totals are computed once in the
 * constructor.
 */
package Petro.Computation.Ihm.Contrib;

import Cvt.Action.GrifAbstractAction;
import Cvt.Document;
import Cvt.Export.Excel.XLSExportable;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.CvtJXTableDigits;

import Moca.Computation.MocaCaseAnalysisForVars;

import Petro.Computation.Ihm.Compared.OResultCompared;
import Petro.Computation.Ihm.OJXTablePanelResult;
import Petro.Computation.OMocaCaseAnalysis;
import Petro.Doc.OLogContrib;
import Petro.Res.ResPetro;

import Util.DigitsFormater;
import Util.Export.Excel.XlsWriter;
import Util.Swing.GBC;
import Util.Swing.ICvtTabbedablePanel;
import Util.Swing.Table.CvtDefaultTableModel;

import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.table.TableModel;

public class OPanelContributionGlobal extends JPanel implements XLSExportable,ICvtTabbedablePanel,OResultCompared{
	
    private Document _doc;
	
    private MocaCaseAnalysisForVars _ca;

	private DigitsFormater _df;
    
	private OLogContrib _contrib;
	/**
	 * These flags and dates are only passed through to the model in buildContribModel.
	 */
	private boolean _stat7;
	private Double _stat7DateDebut;
	private Double _stat7DateFin;
	
	private boolean _withFailures;
	
	private boolean _withEvolution;
	private OTableContribGlobal _contributionCtrl;
	
    /**
     * Column indices of the one-row totals model.
     */
    public static final int TABLE_CONTRIB_TOTAL_COL_NAME_IDX=0;
    public static final int TABLE_CONTRIB_TOTAL_COL_LOSS_IDX=1;
    public static final int TABLE_CONTRIB_TOTAL_COL_CONTRIB_IDX=2;
	private CvtJXTableDigits _contributionTotalCtrl;
    public static final int TOTAL_COLUMN_WIDTH = 200;
    public static final int CONTRIB_COLUMN_WIDTH = 90;
    public static final int LOSS_COLUMN_WIDTH = 80;

    
    /**
     * The cast holds because the table is constructed with an OModelContribGlobal.
     */
    public OModelContribGlobal getContributionModel(){
    	return (OModelContribGlobal)_contributionCtrl.getModel();
    }

    public TableModel getContributionTotalModel(){
    	return _contributionTotalCtrl.getModel();
    }
    
	public OPanelContributionGlobal(Document doc, MocaCaseAnalysisForVars ca, DigitsFormater df, 
			OLogContrib contrib, boolean displayFailures,
			boolean stat7, Double dateDebut, Double dateFin,boolean withEvolution)
	{
		// Fields are set before buildContribModel, which reads them.
		_doc=doc;
		_ca=ca;
		_df=df;
		_contrib=contrib;
	    _withFailures=displayFailures;
	    _stat7=stat7;
		_stat7DateDebut = dateDebut;
		_stat7DateFin = dateFin;
		_withEvolution=withEvolution;
		
		OModelContribGlobal modelContrib=buildContribModel();
		_contributionCtrl = new OTableContribGlobal(modelContrib, _df, ca, "ContributionToLoss.Cols");
		_contributionCtrl.setUnmodifiablesCols(
				modelContrib.MODEL_CONTRIB_COL_CONTRIBUTOR_IDX(),
				modelContrib.MODEL_CONTRIB_COL_LOSS_IDX(),
				modelContrib.MODEL_CONTRIB_COL_CONTRIB_IDX());
		// Saved column settings under ContributionToLoss.Cols are read after the fixed columns are
		// declared.
		_contributionCtrl.readProperties();
		
		CvtDefaultTableModel modelContribTotal = buildContribTotalModel(modelContrib);
		// The totals table is built but not added by doCreate; it is reachable through
		// getContributionTotalModel.
		_contributionTotalCtrl = new CvtJXTableDigits(modelContribTotal,_df);
		
		doCreate();
	}
	
	private void doCreate() {
		OModelContribGlobal model = getContributionModel();
		// The anonymous subclass puts the column-filter action first in the action list when the
		// table offers one.
		OJXTablePanelResult panelResults = new OJXTablePanelResult(this,_contributionCtrl,true) {
			@Override
			protected List<Object> createActions() {		
				List<Object> actions=super.createActions();
				GrifAbstractAction colsFilterAction = _contributionCtrl.createColsAction();
				if(colsFilterAction!=null)
					actions.add(0,colsFilterAction);
				return actions;
			}
		};
        
        // In evolution mode the contribution column is hidden.
        if(_withEvolution)
        	panelResults.hideColum(model.MODEL_CONTRIB_COL_CONTRIB_IDX());
        
        setLayout(new GridBagLayout());
		add(panelResults, (new GBC(0, 0)).setInsets(0).setFill(
                GBC.BOTH).setAnchor(GBC.NORTHWEST)
                .setWeight(100, 100));
	}
	
	private OModelContribGlobal buildContribModel(){
		return new OModelContribGlobal(_doc,(OMocaCaseAnalysis)_ca, _contrib,_withFailures,
													_stat7, _stat7DateDebut, _stat7DateFin,_withEvolution);
	}
	
    /**
     * Sums every row; e.g. losses 2.0 and 3.0 with contributions 0.4 and 0.6 give the row Total,
     * 5.0, 1.0.
     */
    private CvtDefaultTableModel buildContribTotalModel(OModelContribGlobal modelContrib){
    	double sumLoss=0.0;
    	double sumContrib=0.0;
    	for (int i = 0; i < modelContrib.getRowCount(); i++) {
    		double loss=(Double)modelContrib.getValueAt(i, modelContrib.MODEL_CONTRIB_COL_LOSS_IDX());
        	double contrib=(Double)modelContrib.getValueAt(i, modelContrib.MODEL_CONTRIB_COL_CONTRIB_IDX());
        	sumLoss+=loss;
        	sumContrib+=contrib;
		}
    	// The totals table is read-only, and its numeric columns report Double so the digit
    	// formatter applies.
    	CvtDefaultTableModel modelContribTotal = new CvtDefaultTableModel(){
    		@Override
            public boolean isCellEditable(int row, int column){
                return false;
            }
    		@Override
            public Class<?> getColumnClass(int columnIndex) {
                if (columnIndex == TABLE_CONTRIB_TOTAL_COL_NAME_IDX)
                    return String.class;
                else
                    return Double.class;
            }
    	};
    	List<Object> newRow=new ArrayList<Object>();
    	newRow.add(ResPetro.getString("DLG_CONTRIB_TO_LOSS_ROW_CONTRIB_TOTAL"));
    	newRow.add(sumLoss);
    	newRow.add(sumContrib);
    	modelContribTotal.addRow(newRow);
    	return modelContribTotal;
    }
    
	@Override
	public void export(XlsWriter writer) {
		// Only the main table is exported; the totals row is not.
		exportTable(writer,_contributionCtrl);
	}
	
	@Override
	public void exportTable(XlsWriter writer,CvtJXTable table) {
		// Each call opens a new worksheet titled by getXLSTitle.
		writer.startWorkSheet(getXLSTitle());
		OPanelContributions.exportTableContrib(writer, table,null);
	}
	
	public String getXLSTitle() {
		StringBuilder sb=new StringBuilder();
        sb.append(OPanelContributions.getXLSTitle(_contrib));
        sb.append(" "); 
        sb.append(getKeyTitle());
        return sb.toString();
	}

	@Override
	public String getKeyTitle() {
		// When failures are displayed, the failure-statistics title is appended in parentheses.
		if(_withFailures)
			return ResPetro.getString("DLG_CONTRIB_TO_LOSS_PANE_CONTRIB_GLOBAL") + " ("
					+ ResPetro.getString("DLG_COMPUTATION_FAILURESTAT_TITLE") + ")";
		else
			return ResPetro.getString("DLG_CONTRIB_TO_LOSS_PANE_CONTRIB_GLOBAL");
	}
	
	/**
	 * The title is derived from the failure flag, so a supplied title is ignored; setIcon likewise
	 * ignores its input.
	 */
	@Override
	public void setKeyTitle(String title) {
	}

	@Override
	public Icon getIcon() {
		return null;
	}

	@Override
	public void setIcon(Icon icon) {
	}

	@Override
	public boolean containsData() {
		return true;
	}
	@Override
	public Map<String,CvtJXTableDigits> getTables() {
        // A new map with a single entry, keyed by the XLS title, is built on each call.
        Map<String,CvtJXTableDigits> tables=new HashMap<String,CvtJXTableDigits>();
        tables.put(getXLSTitle(),_contributionCtrl);
        return tables;
	}
}
