/*
 * Shows one row for each flow that the data manager holds, and turns the ticked rows into per-flow
 * changes on a process-output bloc. init rebuilds the rows in _flowLines and hides the price
 * controls when the document has no costs. copyToCtrl ticks a row when the bloc has a
 * "ComputedFlows" value for its flow and puts that value in the price field. copyFromCtrl builds
 * one CmdLogChgComputedFlow per row, runs it at once and adds it to the shared CmdArray. init must
 * run before either copy method, because the copy methods only walk the rows that init built.
 */
package Petro.Box;

import Cvt.Appl;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Cmd.CmdArray;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Util.Swing.textComponent.CvtTextComponentFactory;

import Petri.ComponentCheck;

import Petro.Cmd.CmdLogChgComputedFlow;
import Petro.Doc.Blocs.OLogBlocProcessOutput;
import Petro.Doc.OLogFlow;
import Petro.Doc.PetroDoc;
import Petro.OAppl;
import Petro.Res.ResPetro;

import Util.Bean.CloneableLogProperty;
import Util.Exception.DialogException;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

public class OPanelEditObservedFlows extends BoxDialogEXPanel 
{
	private DataManager _mng;
	private CmdArray _cmds;
	private Logical _log;
	
	/**
	 * Holds one entry per flow, and each entry's index is also its grid row.
	 */
	private List<FlowLineCtrl> _flowLines = new ArrayList<FlowLineCtrl>();

	/**
	 * Keeps a flow together with the four controls of its row, so the listener and the copy
	 * methods can reach them all from one object.
	 */
	private class FlowLineCtrl 
	{
		public OLogFlow _flow;
		public JCheckBox _computedFlowCtrl;
		public JLabel _retailPriceLbl;
		public CvtJTextField _retailPriceCtrl;
		public JLabel _retailPriceUnitLbl;
	}
	
	
	@Override 
	public void doCreate()
	{
	}
	
	/**
	 * The bloc is kept as a Logical but must be an OLogBlocProcessOutput, because copyFromCtrl
	 * casts it back to that type.
	 */
	public void init(DataManager mng, OLogBlocProcessOutput log, CmdArray cmds) 
	{
		_mng = mng;
		_cmds = cmds;
		_log = log;
		
		createFlowLines(_mng);
		// The visibility set here also decides the value written later: copyFromCtrl stores "0.0"
		// for a ticked row whose price field is hidden.
		boolean withCost = withCosts(_mng);
		
		for (final FlowLineCtrl line : _flowLines)
		{
			line._retailPriceLbl.setVisible(withCost);
			line._retailPriceCtrl.setVisible(withCost);
			line._retailPriceUnitLbl.setVisible(withCost);
		}
	}
	
	protected String getCurrency() 
	{
		return ((OAppl)Appl.getAppl()).getCurrency();
	}

	private boolean withCosts(DataManager mng) 
	{
		return ((PetroDoc)mng.getDoc()).withCosts();
	}

	
	private void createFlowLines(DataManager mng) 
	{
		// Clearing both the panel and the list lets init run again without leaving the old rows
		// behind.
		removeAll();
		_flowLines.clear();
		
		Iterator itFlow = mng.iterator(DataTypes.PETRO_FLOW);
		while (itFlow.hasNext()) 
		{
			OLogFlow flow = (OLogFlow)itFlow.next();
			
			final FlowLineCtrl lineCtrl = new FlowLineCtrl();
			lineCtrl._flow = flow;

			lineCtrl._computedFlowCtrl = new JCheckBox(flow.getProperty("Name").toString());
			// Each listener captures its own row, so ticking a box only enables or disables the
			// controls on that line.
			lineCtrl._computedFlowCtrl.addActionListener(new ActionListener() 
			{
	            public void actionPerformed(ActionEvent e) 
	            {
	            	updateEnableStates(lineCtrl);
				}
			});
			
			lineCtrl._retailPriceLbl = new JLabel(ResPetro.getString("DLG_EDIT_BLOC_PROCESS_OUTPUT_RETAILPRICE"));
			lineCtrl._retailPriceLbl.setToolTipText(ResPetro.getString("DLG_EDIT_BLOC_PROCESS_OUTPUT_RETAILPRICE_TOOLTIP"));
			lineCtrl._retailPriceCtrl = new CvtJTextField(8);
			lineCtrl._retailPriceCtrl.setMinimumSize(new Dimension(40, 20));
			lineCtrl._retailPriceCtrl.setToolTipText(ResPetro.getString("DLG_EDIT_BLOC_PROCESS_OUTPUT_RETAILPRICE_TOOLTIP"));
			CvtTextComponentFactory.init(lineCtrl._retailPriceCtrl, _mng);
			// The unit is the application currency followed by the flow's volume unit, e.g. "USD"
			// and "bbl" give "USD/bbl".
			lineCtrl._retailPriceUnitLbl = new JLabel(getCurrency()+"/"+flow.getProperty("VolUnit").toString());
			
			// The row is the count of rows already added, so the first flow goes on row 0, the
			// second on row 1, and so on.
			int y = _flowLines.size();
			
			add(lineCtrl._computedFlowCtrl, 	new GBC(0, y).setInsets(0,5,0,5).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.NORTHWEST).setWeight(100, 0));
			add(lineCtrl._retailPriceLbl, 		new GBC(1, y).setInsets(0,5,0,5).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.NORTHEAST).setWeight(100, 0));
			add(lineCtrl._retailPriceCtrl, 		new GBC(2, y).setInsets(0,5,0,5).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.NORTHEAST).setWeight(0, 0));
			add(lineCtrl._retailPriceUnitLbl, 	new GBC(3, y).setInsets(0,5,0,5).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.NORTHEAST).setWeight(0, 0));
			
			_flowLines.add(lineCtrl);
		}
		
		// Rows are swapped after the panel may already be laid out, so the layout must be worked
		// out again.
		revalidate();
	}
	
	@Override 
	public void copyToCtrl()
	{
		for (FlowLineCtrl lineCtrl : _flowLines) 
		{
        	OLogFlow flow = lineCtrl._flow;
        	
    		// A null value means this bloc computes nothing for the flow, so the row starts
    		// unticked with an empty price.
    		CloneableLogProperty value = _log.getAssocValue("ComputedFlows", flow);
    		if (value == null) 
    		{
    			lineCtrl._computedFlowCtrl.setSelected(false);
    			lineCtrl._retailPriceCtrl.setText("");
    		}
    		else 
    		{
    			lineCtrl._computedFlowCtrl.setSelected(true);
    			lineCtrl._retailPriceCtrl.setText(value.toString());
    		}
    		// setSelected does not fire an ActionEvent, so the row's enable state must be brought
    		// in line by hand.
    		updateEnableStates(lineCtrl);
		}
	}
	
	/**
	 * The price label, field and unit are usable only while the row's box is ticked.
	 */
	private void updateEnableStates(FlowLineCtrl lineCtrl) 
	{
		boolean enabled = lineCtrl._computedFlowCtrl.isSelected();
		lineCtrl._retailPriceLbl.setEnabled(enabled);
		lineCtrl._retailPriceCtrl.setEnabled(enabled);
		lineCtrl._retailPriceUnitLbl.setEnabled(enabled);
	}
	
	@Override 
	public void copyFromCtrl() throws DialogException 		
	{
		for (FlowLineCtrl lineCtrl : _flowLines) 
		{
			OLogFlow flow = lineCtrl._flow;
			
			// It stays null for an unticked row, and that null is what the command receives for
			// the flow.
			FormatLogicals value = null;
			
			boolean enabled = lineCtrl._computedFlowCtrl.isSelected();
			if (enabled) 
			{
				if (lineCtrl._retailPriceCtrl.isVisible()) 
				{
					// Check variable
					String code = lineCtrl._retailPriceCtrl.getText();
					// The raw text goes to ComponentCheck.checkVariable with the same manager and
					// command list before it is wrapped as the flow's value.
					ComponentCheck.checkVariable(_mng, _cmds, lineCtrl._retailPriceCtrl, code);
					value = new FormatLogicals(code);
				}
				else 
				{
					// no cost
					value = new FormatLogicals("0.0");
				}
			}
			
	    	// A command is made for every row, ticked or not; firstdo applies it now, and adding
	    	// it to _cmds keeps it with the dialog's other commands.
	    	CmdLogChgComputedFlow cmd = new CmdLogChgComputedFlow(_mng.getDoc(), (OLogBlocProcessOutput)_log, flow, value);
	    	cmd.firstdo();
			_cmds.add(cmd);
		}
	}
}
