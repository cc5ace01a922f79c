/*
 * Renders the entries of a model-variable combo box with localized text. Resource-key,
 * global-variable and global-constant entries are tested before the general block test. Block
 * entries named Ak, Pk or state get fixed texts. Any other value is read as an OutputFlow name,
 * and its text depends on the component selected in a second combo: utility components get fixed
 * texts, and process components mostly get the flow name inserted.
 */
package Petro.Box;

import Cvt.Res.ResCvt;

import Petro.Doc.OComponentWithAttributs;
import Petro.Doc.OComponentWithFlow;
import Petro.Res.ResPetro;
import Petro.Util.ConditionUser.OModelVar;
import Petro.Util.ConditionUser.OModelVarBloc;
import Petro.Util.ConditionUser.OModelVarBlocGenericCst;
import Petro.Util.ConditionUser.OModelVarBlocGenericVar;
import Petro.Util.ConditionUser.OModelVarBlocRes;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

public class OModelVarRenderer extends BasicComboBoxRenderer 
{

	/**
	 * The companion combo whose selected component decides how flow variables are labelled.
	 */
	private JComboBox _logsCombo;
	
	public OModelVarRenderer( JComboBox logscombo )
	{
		_logsCombo = logscombo;
	}
	
	@Override
	public Component getListCellRendererComponent( JList list, Object value, int index, 
			boolean isSelected, boolean cellHasFocus)
    {
		// The base renderer sets the text and the selection colours, so the foreground set below
		// only lasts for this one paint.
		JLabel lbl = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		
		// A null value, such as the empty display of a combo, keeps the base label.
		if (value == null)
			return lbl;
		
		// Any non-null item in this combo must be an OModelVar, or this cast throws.
		OModelVar var = (OModelVar)value;
		
		if (var instanceof OModelVarBlocRes)
		{
			lbl.setText( ResPetro.getString( ((OModelVarBlocRes)var).getDescKey()));
			return lbl;
		}
		
		if (var instanceof OModelVarBlocGenericVar)
		{
			lbl.setText(var.getVar());
			lbl.setToolTipText(ResPetro.getString("GLOBAL_VARIABLE"));
			// Global variables are drawn in blue and global constants in teal (0, 153, 153), so
			// the two can be told apart in the list.
			lbl.setForeground(Color.BLUE);
			return lbl;
		}
			
		if (var instanceof OModelVarBlocGenericCst)
		{
			lbl.setText(var.getVar());
			lbl.setToolTipText(ResPetro.getString("GLOBAL_CONSTANT"));
			lbl.setForeground(new Color(0, 153, 153));
			return lbl;
		}
		
		if (var instanceof OModelVarBloc )
		{
			// Only the names Ak, Pk and state are handled here; other block names fall through to
			// the flow handling below.
			if( var.getVar().equals( OComponentWithAttributs.ComponentVar.Ak.name()))
			{
				lbl.setText( ResPetro.getString("DLG_COMPONENT_VAR_CAPACITY") );
				lbl.setToolTipText( ResPetro.getString("DLG_COMPONENT_VAR_CAPACITY_TOOLTIP") );
				return lbl;
			}
			else if( var.getVar().equals( OComponentWithAttributs.ComponentVar.Pk.name()))
			{
				lbl.setText( ResPetro.getString("DLG_COMPONENT_VAR_CAPACITY_POTENTIAL") );
				lbl.setToolTipText( ResPetro.getString("DLG_COMPONENT_VAR_CAPACITY_POTENTIAL_TOOLTIP") );
				return lbl;
			}
			else if ( var.getVar().equals( OComponentWithAttributs.ComponentVar.state.name()))
			{
				lbl.setText( ResPetro.getString("COMPONENT_STATE") );
				lbl.setToolTipText( ResPetro.getString("COMPONENT_STATE") );
				return lbl;
			}
		}
		
		Object o = _logsCombo.getSelectedItem();
		OComponentWithFlow log = null;
		// Without an OComponentWithFlow selected in the companion combo, the base label is
		// returned unchanged.
		if ((o instanceof OComponentWithFlow) == false)
			return lbl;
		
		log = (OComponentWithFlow)o;
		// valueOf throws IllegalArgumentException when getVar is not exactly an OutputFlow
		// constant name; for example, "Dr" maps to Dr.
		OComponentWithFlow.OutputFlow varFlow = OComponentWithFlow.OutputFlow.valueOf(var.getVar());
		if (log.isUtility())
		{
			// The utility switch has no N case, so an N variable on a utility component reaches
			// the final return with the base text.
			switch (varFlow)
			{
			case K:
				lbl.setText( ResPetro.getString("DLG_COMPONENT_UTILITY_VAR_K"));
				lbl.setToolTipText(ResPetro.getString("DLG_COMPONENT_UTILITY_VAR_K_TOOLTIP"));
				return lbl;
			case P:
				lbl.setText( ResPetro.getString("DLG_COMPONENT_UTILITY_VAR_P"));
				lbl.setToolTipText(ResPetro.getString("DLG_COMPONENT_UTILITY_VAR_P_TOOLTIP"));
				return lbl;
			case Dr:
				lbl.setText( ResPetro.getString("DLG_COMPONENT_UTILITY_VAR_DR"));
				lbl.setToolTipText(ResPetro.getString("DLG_COMPONENT_UTILITY_VAR_DR_TOOLTIP"));
				return lbl;
			case Dp:
				lbl.setText( ResPetro.getString("DLG_COMPONENT_UTILITY_VAR_DP"));
				lbl.setToolTipText(ResPetro.getString("DLG_COMPONENT_UTILITY_VAR_DP_TOOLTIP"));
				return lbl;
			}
		}
		else
		{
            switch (varFlow)
            {
            case K:
                // Process texts insert the flow name found through getFlowIdx, for example for K;
                // Dp is the one case that uses plain text without a flow name.
                lbl.setText( ResCvt.msgFormat("DLG_COMPONENT_PROCESS_VAR_K", log.getFlowName(var.getFlowIdx())));
                lbl.setToolTipText(ResPetro.getString("DLG_COMPONENT_PROCESS_VAR_K_TOOLTIP"));
                return lbl;
            case P:
                lbl.setText( ResCvt.msgFormat("DLG_COMPONENT_PROCESS_VAR_P", log.getFlowName(var.getFlowIdx())));
                lbl.setToolTipText(ResPetro.getString("DLG_COMPONENT_PROCESS_VAR_P_TOOLTIP"));
                return lbl;
            case Dr:
                lbl.setText( ResCvt.msgFormat("DLG_COMPONENT_PROCESS_VAR_DR", log.getFlowName(var.getFlowIdx())));
                lbl.setToolTipText(ResPetro.getString("DLG_COMPONENT_PROCESS_VAR_DR_TOOLTIP"));
                return lbl;
            case Dp:
                lbl.setText( ResPetro.getString("DLG_COMPONENT_PROCESS_VAR_DP"));
                lbl.setToolTipText(ResPetro.getString("DLG_COMPONENT_PROCESS_VAR_DP_TOOLTIP"));
                return lbl;
            case N:
                lbl.setText( ResCvt.msgFormat("DLG_COMPONENT_PROCESS_VAR_N", log.getFlowName(var.getFlowIdx())));
                lbl.setToolTipText(ResPetro.getString("DLG_COMPONENT_PROCESS_VAR_N_TOOLTIP"));
                return lbl;
            }
		}
		// Reached by any constant that neither switch handles, leaving the text from the base
		// renderer.
		return lbl;
    }
}
