/*
 * Lets a SIF chanel reuse another chanel of the same part kind instead of keeping its own sons,
 * through ExistingPanel's checkbox and combo box. getReferences fills the candidate list and
 * getPossibleRef picks a default candidate. verifyParameter checks the chosen one while the
 * checkbox is ticked, and getModificationCmd turns the choice into one failable command array.
 * Setting a reference deletes the chanel's BDD variable sons after the user confirms; clearing it
 * creates a component under the chanel. Every method reads the edited chanel from the inherited
 * _log field, and candidates come from the data manager _mng.
 */
package SIL.Ihm.SArch;

import Bool.BooleanReference;
import Bool.BooleanReferenceUtils;
import Bool.WithBooleanReference;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdArrayFailable;
import Cvt.Cmd.CmdRegister;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import SIL.Cmd.SCmdBDDVarsRemove;
import SIL.Cmd.SCmdCreateComponent;
import SIL.Doc.LogSILBDDVariable;
import SIL.Doc.SChanel;
import SIL.Doc.SPart;
import SIL.Ihm.ExistingPanel;
import SIL.Res.ResSIL;

import Util.Logging.GRIFMessages;
import Util.Swing.CvtOptionPane;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.JOptionPane;

public class ExistingChanelPanel extends ExistingPanel
{
    public ExistingChanelPanel()
    {
    	// Commands built by this panel are registered with the document command register.
    	setCmdRegister(CmdRegister.DOC_REGISTER);
    }
    
    
    @Override
	public boolean verifyParameter(boolean fullCheck, GRIFMessages msgs,
			CmdArray cmds) {
        // With the checkbox cleared no reference is requested, so there is nothing to check and
        // the input is accepted.
        if (!_existComponentCheckBox.isSelected())
        	return true;

        WithBooleanReference compWithRef = (WithBooleanReference) _log;
        BooleanReference compRef = (BooleanReference)_existComponentComboBox.getSelectedItem();
        
        StringBuilder msg = new StringBuilder();
        // canBeRef writes the refusal reason into msg, which then becomes the logical error
        // attached to the edited chanel.
        boolean canBeRef = BooleanReferenceUtils.canBeRef(compWithRef, compRef, msg);
        if (!canBeRef)
        {
            GRIFMessageLog.addLogicalError(msgs, _log, msg.toString());
            return false;
        }
		
		return true;
	}
    
	protected String getBooleanReferenceRenderer(BooleanReference ref)
    {
	    return ((Logical)ref).getUserUnderstandableName();
    }
	
	protected BooleanReference getPossibleRef()
	{
		// Tries the current selection first, then scans the model in order and returns the first
		// entry canBeRef accepts. For example, with entries A, B and C, A selected and only C
		// acceptable, C is returned. The result is null when the combo is empty or no entry
		// qualifies.
		if (_existComponentComboBox.getItemCount() == 0)
			return null;
		
        WithBooleanReference compWithRef = (WithBooleanReference) _log;
        BooleanReference compRef = (BooleanReference)_existComponentComboBox.getSelectedItem();
		
		if (compRef != null)
		{
	        boolean canBeRef = BooleanReferenceUtils.canBeRef(compWithRef, compRef, null);
	        if (canBeRef)
				return compRef;
		}
		
		ComboBoxModel model = _existComponentComboBox.getModel();
		for (int i=0; i<model.getSize(); i++)
		{
			compRef = (BooleanReference)model.getElementAt(i);
			boolean canBeRef = BooleanReferenceUtils.canBeRef(compWithRef, compRef, null);
	        if (canBeRef)
	        	return compRef;
		}
		
		return null;
	}
    
    public void refreshUI()
    {
        _existComponentCheckBox.setText(ResSIL.getString("DLG_SIF_EXIST_CHANEL"));
        _existComponentCheckBox.setToolTipText(ResSIL.getString("DLG_SIF_EXIST_CHANEL_TOOLTIP"));
        _existComponentComboBox.setToolTipText(ResSIL.getString("DLG_SIF_EXIST_CHANEL_TOOLTIP"));
    }
	

	/**
	 * Candidates are the other chanels whose parent carries the same partid as the edited chanel's
	 * parent and that hold no reference themselves, so no offered chanel is itself a reference.
	 * For a chanel under a sensors part, chanels under solvers or actuators parts are left out.
	 */
	protected List<BooleanReference> getReferences()
    {
		List<BooleanReference> otherComps = new ArrayList<BooleanReference>();
		// With no edited chanel the list is empty.
		if (_log == null)
			return otherComps;
		
        SChanel chanel = (SChanel) _log;
		
        Iterator itComponent = _mng.logicals(DataTypes.SIF_CHANEL).iterator();
        SPart.PartID partID = (SPart.PartID) chanel.getParent().getProperty("partid");
        while (itComponent.hasNext())
        {
            SChanel component = (SChanel) itComponent.next();
            
            // Skips the edited chanel itself and chanels without a parent, whose partid cannot be
            // read.
            if (_log == component) continue;
            if (component.getParent() == null) continue;
            // partid values are compared by identity.
            if (component.getParent().getProperty("partid") != partID) continue;
            
            BooleanReference ref = BooleanReferenceUtils.getBooleanReference(component);
            if (ref == null)
                otherComps.add(component);
        }
		
		return otherComps;
    }
    
    protected Command getModificationCmd(Document doc, Logical log, BooleanReference newRef)
    {
    	CmdArrayFailable cmds = new CmdArrayFailable(doc);
        
        SChanel chanel = (SChanel) _log;
        
        // A non-null newRef means the chanel will reference another one; null means its reference
        // is removed.
        if (newRef != null)
        {
            StringBuffer msg = new StringBuffer();
            // When the reference is refused, isReferenceAllowed fills msg with the reason, the
            // user sees it, and no command is returned.
            if (!chanel.isReferenceAllowed(msg))
            {
                CvtOptionPane.showMessageDialog(this, msg);
                return null;
            }
            
            BooleanReference ref = BooleanReferenceUtils.getBooleanReference(chanel);
            // Only a chanel that holds no reference yet still owns its sons, and they must go
            // before it can point to newRef. If the user cancels, null is returned and nothing has
            // run yet.
            if (ref == null)
            {
                assert (newRef instanceof SChanel);

                String descChanel    = chanel.getUserUnderstandableName();
                String descRefChanel = ((SChanel)newRef).getUserUnderstandableName();

                int res = CvtOptionPane.showConfirmDialog(this, ResCvt.msgFormat("DLG_MSG_BOOL_REF_SONS_DELETED", descChanel, descRefChanel),
                                                          ResCvt.getString("GLOBAL_WARNING"),
                                                          JOptionPane.OK_CANCEL_OPTION);
                if (res != JOptionPane.OK_OPTION)
                    return null;

                // The sons are copied into a new list, so the removal command gets a list of its
                // own.
                List<LogSILBDDVariable> sons = new ArrayList<LogSILBDDVariable>(chanel.getSons(false));
                SCmdBDDVarsRemove cmdRemove = new SCmdBDDVarsRemove(doc, sons);
                // The removal runs now through firstdo and is stored in the array ahead of the
                // reference command.
                cmdRemove.firstdo();
                
                cmds.add(cmdRemove, CmdArrayFailable.RollBackMode.RollBack_On_noEffect);
            }
            
            Command cmdRef = super.getModificationCmd(doc, log, newRef);
            cmds.add(cmdRef,CmdArrayFailable.RollBackMode.RollBack_On_noEffect);
        }
        else
        {
            // After the inherited command that drops the reference, a new component is created
            // under the chanel with its parent's partid. It is run with firstdo and stored after
            // the reference command.
            Command cmdRef = super.getModificationCmd(doc, log, newRef);
            cmds.add(cmdRef,CmdArrayFailable.RollBackMode.RollBack_On_noEffect);

            SPart.PartID partid = (SPart.PartID) chanel.getParent().getProperty("partid");
            SCmdCreateComponent cmd = new SCmdCreateComponent(doc, partid, chanel, 0);
            cmd.firstdo();
            cmds.add(cmd, CmdArrayFailable.RollBackMode.RollBack_On_noEffect);
        }
        
        return cmds;
    }
}
