/*
 * Shows the computed results of one system (an SLogSys) in a dialog: read-only name, configuration
 * and member SIF names, then four SILPanel sections (required values, computed values, results,
 * and a synthesis chart). doCreate builds the controls and registers each section in _silPanels.
 * copyToCtrl then fills them from the public fields, which the caller must set beforehand.
 * copyFromCtrl checks every section, rolls back on failure, and otherwise saves and hands its
 * commands to _cmds. A refresh raised by any section goes through refreshParameter, which updates
 * all sections.
 */
package SIL.Ihm;

import Computation.Case.CaseAnalysis;
import Computation.WrongResultsComputationException;

import Cvt.Cmd.CmdArray;
import Cvt.Courbe.CourbeControleur;
import Cvt.Courbe.JFreeChartUtils;
import Cvt.Courbe.SimpleChartCourbeControleurPanel;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import SIL.Cmd.SCmdConfigureSIF;
import SIL.Cmd.SCmdCreateSToolCourbe;
import SIL.Doc.SLogSys;
import SIL.Doc.SSIF;
import SIL.Ihm.SReport.ComputedValuesPanel;
import SIL.Ihm.SReport.RequieredValuesPanel;
import SIL.Ihm.SReport.ResultsPanel;
import SIL.Ihm.UI.CmdRegisterForBoxWithResfresh;
import SIL.Ihm.UI.SILPanel;
import SIL.Res.ResSIL;
import SIL.Util.SILComputationUtils;

import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextArea;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.Window;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.jfree.chart.JFreeChart;

public class SBoxResultSLogSys extends BoxDialogEX
{
	public SLogSys	_logSys;
	public DataManager _mng;
	public CmdArray _cmds;
    
	/**
	 * Every section panel from doCreate; copyToCtrl, copyFromCtrl and refreshParameter all iterate
	 * it, so a section not added here is never filled, verified or refreshed. HashSet iteration
	 * order is not fixed.
	 */
	private Set<SILPanel> _silPanels = new HashSet<SILPanel>();
    
	/**
	 * _name, _config and _sifs are read only in copyToCtrl; each element of _sifs is cast to SSIF
	 * there, so it must be one.
	 */
	public String	_name;
	public String	_config;
	public List<Logical> _sifs;

    private JTextField _nameCtrl;
    private JTextField _confCtrl;
    private JTextArea _loopsCtrl;
    private JLabel _noResultsToDisplay;
    
    public SBoxResultSLogSys(Window parent)
	{
		super(parent);
	}
    
    /**
     * Reached through the command registers installed in copyToCtrl and forwards the key to every
     * section; pack() then resizes the dialog, since section contents may change size.
     */
    public void refreshParameter(String keyParameter)
    {
    	for (SILPanel panel: _silPanels)
    		panel.refreshParameter(keyParameter);
    	pack();
    }

    @Override
    protected void copyToCtrl()
    {
    	setTitle(ResSIL.getString("DLG_SIFSYS_RESULTS_TITLE"));

    	assert(_logSys != null);
    	assert(_mng != null);
    	assert(_cmds != null);
    	
        _nameCtrl.setText(_name);
        _confCtrl.setText(_config);
        StringBuilder sb = new StringBuilder();
        
        // Joins SIF names with ", " only between items: three SIFs A, B, C give "A, B, C" with no
        // trailing comma, and an empty list gives an empty text.
        int s = _sifs.size();
        for (int i = 0;  i < s; i++) {
        	SSIF sif = (SSIF) _sifs.get(i);
			sb.append((String) sif.getProperty("Name"));
			if (i+1 < s)
				sb.append(", ");
        }
        _loopsCtrl.setText(sb.toString());
        
        // With no result, every section is hidden and skipped, and only the "not computed" label
        // is shown.
        boolean isValid = SILComputationUtils.withResult(_mng, _logSys);
        for (SILPanel panel: _silPanels)
        {
        	panel.setVisible(isValid);
        	if (!isValid) continue;
        	// Routes a refresh from one section back to the dialog, so every section sees the
        	// changed parameter, not just the one that raised it.
        	panel.setCmdRegister(new CmdRegisterForBoxWithResfresh(_cmds) {
        		public void refreshParameter(String propKey)
        		{
        			SBoxResultSLogSys.this.refreshParameter(propKey);
        		}
        	});
        	// The manager and logical are set before the completion list and updates, which depend
        	// on them.
        	panel.setLogicalManager(_mng);
        	panel.setLogical(_logSys);
        	panel.refreshCompletionList();
        	panel.updateFromLog();
        	panel.updateState();
        }
        _noResultsToDisplay.setVisible(!isValid);
    }

	@Override
	protected void copyFromCtrl() 
		throws DialogException
	{
		// An invalidated system is neither verified nor saved.
		if (_logSys.isInvalidate()) return;
        
		GRIFMessages msgs = new GRIFMessages();
		// Verification commands go into a local array so they can be undone together; "res &="
		// still calls verifyParameter on later sections after a failure, so msgs collects the
		// errors of all of them.
		CmdArray cmds = new CmdArray(_mng.getDoc());
		boolean res = true;
		for (SILPanel panel: _silPanels)
			res &= panel.verifyParameter(true, msgs, cmds);
		
		if (!res) {
			cmds.undo();
			throw new DialogException(msgs, this);
		}
		// Reached only when all sections verified; their commands are then added to the dialog's
		// _cmds.
		for (SILPanel panel: _silPanels)
			panel.saveSifComponent();
		_cmds.addAll(cmds);
	}

	@Override
    protected void doCreate() 
	{
		// Principal panel
		//------------------------------------------------------------------------------------
		JPanel descPanel = createDescPanel();
		// Hidden until copyToCtrl finds no result.
		_noResultsToDisplay = new JLabel(ResSIL.getString("DLG_NOT_COMPUTED_RESULT"));
		_noResultsToDisplay.setVisible(false);
		RequieredValuesPanel requieredValuePanel = new RequieredValuesPanel();
		requieredValuePanel.setBorder(
				BorderFactory.createTitledBorder(ResSIL.getString("DLG_SIFSYS_RESULTS_SIF_FOR_SYSTEM")));
		_silPanels.add(requieredValuePanel);
		
		ComputedValuesPanel computedValuePanel = new ComputedValuesPanel();
		_silPanels.add(computedValuePanel);

		ResultsPanel resultsPanel = new ResultsPanel();
		_silPanels.add(resultsPanel);

		SynthesisPanel synthesisPanel = new SynthesisPanel(); 
		_silPanels.add(synthesisPanel);
		
		// Rows 0–4 of column 0 hold the description, label and three sections; the synthesis panel
		// sits in column 1 spanning five rows, with x-weight 200 against 100, so it takes two
		// thirds of any extra width.
		JPanel mainPanel = new CvtJPanel();
		int y = 0;
		mainPanel.add(descPanel, 		new GBC(0, y++).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).
				setInsets(5, 5, 0, 5).setWeight(100,0));
		mainPanel.add(_noResultsToDisplay, 		new GBC(0, y++).setAnchor(GBC.NORTHWEST).setFill(GBC.NONE).
				setInsets(7));
		mainPanel.add(requieredValuePanel, 		new GBC(0, y++).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).
				setInsets(5, 5, 0, 5).setWeight(100,0));
		mainPanel.add(computedValuePanel,		new GBC(0, y++).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).
				setInsets(5, 5, 0, 5).setWeight(100,0));
		// The only left-hand section with a vertical weight, so it absorbs extra height.
		mainPanel.add(resultsPanel, 	new GBC(0, y++).setAnchor(GBC.WEST).setFill(GBC.BOTH).
				setInsets(5, 5, 0, 5).setWeight(100,100));
		mainPanel.add(synthesisPanel, 	new GBC(1, 0, 1, 5).setAnchor(GBC.WEST).setFill(GBC.BOTH).
				setInsets(5, 5, 0, 5).setWeight(200,100));
		
		classicInit(mainPanel);
    }
	
	private JPanel createDescPanel()
	{
		JLabel nameLbl = new JLabel(ResCvt.getString("GLOBAL_NAME"));
        _nameCtrl = new CvtJTextField();
        _nameCtrl.setEditable(false);
        JLabel loopsLbl = new JLabel(ResSIL.getString("DLG_EDIT_SIFSYS_SIFS"));
        _loopsCtrl = new CvtJTextArea();
        _loopsCtrl.setLineWrap(true);
        _loopsCtrl.setEditable(false);
        // The text area borrows the name field's background and border so it matches the other
        // read-only fields, and the scroll pane's border is emptied so no second border appears
        // around it.
        _loopsCtrl.setBackground(_nameCtrl.getBackground());
        JScrollPane loopsScrollPane = new JScrollPane(_loopsCtrl);
        _loopsCtrl.setBorder(_nameCtrl.getBorder());
        loopsScrollPane.setBorder(BorderFactory.createEmptyBorder());
        JLabel confLbl = new JLabel(ResSIL.getString("DLG_EDIT_SIFSYS_CONF"));
        _confCtrl = new CvtJTextField();
        _confCtrl.setEditable(false);
                
        JPanel descPanel = new CvtJPanel();
        descPanel.setBorder(
        		BorderFactory.createTitledBorder(ResSIL.getString("DLG_SIF_DESCRIPTION_TITLE")));
        int y = 0;
        descPanel.add(nameLbl, 	    new GBC(0,y).setFill(GBC.NONE).setAnchor(GBC.WEST).setWeight(0,0).
        								setInsets(2,2,2,5));
        descPanel.add(_nameCtrl, 	new GBC(1,y++).setFill(GBC.HORIZONTAL).setWeight(100,0).
        								setInsets(2));
        descPanel.add(loopsLbl, 	    new GBC(0,y).setFill(GBC.NONE).setAnchor(GBC.WEST).setWeight(0,0).
        								setInsets(2,2,2,5));
        descPanel.add(loopsScrollPane, 	new GBC(1,y++).setFill(GBC.HORIZONTAL).setWeight(100,0).
        								setInsets(2));
        descPanel.add(confLbl, 	    new GBC(0,y).setFill(GBC.NONE).setAnchor(GBC.WEST).setWeight(0,0).
        								setInsets(2,2,2,5));
        descPanel.add(_confCtrl, 	new GBC(1,y).setFill(GBC.HORIZONTAL).setWeight(100,0).
        								setInsets(2));
        return descPanel;    		
	}
	
	// Private class
	//==========================================================================

	private class SynthesisPanel extends SILPanel
	{

		/**
		 * Its controller is kept and reused by refreshParameter.
		 */
		private SimpleChartCourbeControleurPanel _chartPanel;
		
		public SynthesisPanel()
		{
			createLayout();
		}
		
		@Override
		protected void createLayout() 
		{
			setBorder(BorderFactory.createTitledBorder(ResSIL.getString("DLG_SIF_RESULTS_SYNTHESIS")));
			// Creation du graphe
			_chartPanel = new SimpleChartCourbeControleurPanel(null, null, true, true, false);
			_chartPanel.setPreferredSize(new Dimension(400,200));
			_chartPanel.setMinimumSize(new Dimension(400,200));
			add(_chartPanel,	new GBC(0,0).setInsets(2).setFill(GBC.BOTH));
			setMinimumSize(new Dimension(420,220));
		}


		@Override
		public void updateFromLog()
		{
			super.updateFromLog();
			// A new controller and chart are built on each update.
			CourbeControleur controleur = createCourbeControler(getDoc(), SBoxResultSLogSys.this._logSys);
			JFreeChart chart = JFreeChartUtils.createChart(getDoc(), controleur);
			_chartPanel.setChart(chart);
			_chartPanel.setCourbeControleur(controleur);
		}


		@Override
		public void refreshParameter(String propKey)
		{
			super.refreshParameter(propKey);
			// Only the "request" key rebuilds the chart: the current controller is reconfigured by
			// a new SCmdConfigureSIF, then a fresh chart is set and a change event is fired.
			if ("request".equals(propKey)) {
				Document doc = _mng.getDoc();
				CaseAnalysis ca = SILComputationUtils.getCA(SBoxResultSLogSys.this._logSys);
				SCmdConfigureSIF cmdConf = new SCmdConfigureSIF(
						doc, ca, SBoxResultSLogSys.this._logSys, _chartPanel.getCourbeControleur());
				cmdConf.firstdo();
				JFreeChart chart = JFreeChartUtils.createChart(getDoc(), _chartPanel.getCourbeControleur());
				_chartPanel.setChart(chart);
				chart.fireChartChanged();
			}
		}	
	}
	
	// Static
	//==========================================================================
	
	public final static CourbeControleur createCourbeControler(Document doc, SLogSys sys)
	{
		// If the curve creation throws WrongResultsComputationException, it is only logged; the
		// controller, named "PFD", is still configured and returned.
		CaseAnalysis ca = SILComputationUtils.getCA(sys);
		CourbeControleur controleur = new CourbeControleur();
		controleur.setDocOnly(doc);
		controleur.setProperty("Name", "PFD");
		try {
			SCmdCreateSToolCourbe.createSToolCourbe(doc, ca, sys, controleur);
		} catch (WrongResultsComputationException e) {
			Loggeur.log(e);
		}
		SCmdConfigureSIF cmdConf = new SCmdConfigureSIF(doc, ca, sys, controleur);
		cmdConf.firstdo();
		return controleur;
	}
}
