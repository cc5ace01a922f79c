/*
 * Lets a SIF part reuse another part with the same partid instead of keeping its own sons, through
 * ExistingPanel's checkbox and combo box. getReferences lists candidate parts and getPossibleRef
 * picks a default one. verifyParameter validates the chosen part while the checkbox is ticked, and
 * getModificationCmd packs the change into one failable command array. Setting a reference removes
 * the part's BDD variable sons after the user confirms; clearing it creates a chanel under the
 * part. The edited part comes from the inherited _log field and the data manager from _mng.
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
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import SIL.Cmd.SCmdBDDVarsRemove;
import SIL.Cmd.SCmdCreateChanel;
import SIL.Doc.LogSILBDDVariable;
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

public class ExistingPartPanel extends ExistingPanel
{
    public ExistingPartPanel()
    {
    	// Commands built by this panel are registered with the document command register.
    	setCmdRegister(CmdRegister.DOC_REGISTER);
    }
    
    @Override
	public boolean verifyParameter(boolean fullCheck, GRIFMessages msgs,
			CmdArray cmds) {
        // An unticked checkbox requests no reference, so the input is accepted without any check.
        if (!_existComponentCheckBox.isSelected())
        	return true;

        WithBooleanReference compWithRef = (WithBooleanReference) _log;
        BooleanReference compRef = (BooleanReference)_existComponentComboBox.getSelectedItem();
        
        StringBuilder msg = new StringBuilder();
        // On refusal canBeRef writes the reason into msg, which is logged as a logical error
        // against the edited part.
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
		// Returns the selected entry if canBeRef accepts it, otherwise the first acceptable entry
		// in model order. It returns null for an empty combo or when no entry is acceptable.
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
        _existComponentCheckBox.setText(ResSIL.getString("DLG_SIF_EXIST_PART"));
        _existComponentCheckBox.setToolTipText(ResSIL.getString("DLG_SIF_EXIST_PART_TOOLTIP"));
        _existComponentComboBox.setToolTipText(ResSIL.getString("DLG_SIF_EXIST_PART_TOOLTIP"));
    }

	protected List<BooleanReference> getReferences()
    {
		// Delegates to the static form with the panel's edited part and data manager.
		return getReferences(_log, _mng);
    }
    
	/**
	 * Being static, this can be called without a panel. A null part or manager yields an empty
	 * list. Otherwise the candidates are the other parts whose partid is the same object and that
	 * reference nothing themselves. For example, editing a sensors part offers only the other
	 * sensors parts without a reference.
	 */
	public static List<BooleanReference> getReferences(Logical part, DataManager mng)
	{
		List<BooleanReference> otherComps = new ArrayList<BooleanReference>();
		if (part == null || mng == null)
			return otherComps;
		
        Iterator itComponent = mng.logicals(DataTypes.SIF_PART).iterator();
        SPart.PartID partID = (SPart.PartID) part.getProperty("partid");
        while (itComponent.hasNext())
        {
            SPart component = (SPart) itComponent.next();
            
            // Skips the edited part itself; partid values are compared by identity.
            if (part == component) continue;
            if (component.getProperty("partid") != partID) continue;
            
            BooleanReference ref = BooleanReferenceUtils.getBooleanReference(component);
            if (ref == null)
                otherComps.add(component);
        }
		
		return otherComps;
    }
    
    protected Command getModificationCmd(Document doc, Logical log, BooleanReference newRef)
    {
    	CmdArrayFailable cmds = new CmdArrayFailable(doc);
        
        SPart part = (SPart) _log;
        
        // A non-null newRef sets a reference; null removes the current one.
        if (newRef != null)
        {
            StringBuffer msg = new StringBuffer();
            // A refusal shows the reason filled in by isReferenceAllowed and returns no command.
            if (!part.isReferenceAllowed(msg))
            {
                CvtOptionPane.showMessageDialog(this, msg);
                return null;
            }
            
            BooleanReference ref = BooleanReferenceUtils.getBooleanReference(part);
            // A part without a reference still owns its sons, which are deleted once the user
            // confirms. If the user cancels, null is returned before anything runs.
            if (ref == null)
            {
                assert (newRef instanceof SPart);

                String descPart    = part.getUserUnderstandableName();
                String descRefPart = ((SPart)newRef).getUserUnderstandableName();

                int res = CvtOptionPane.showConfirmDialog(this, ResCvt.msgFormat("DLG_MSG_BOOL_REF_SONS_DELETED", descPart, descRefPart),
                                                          ResCvt.getString("GLOBAL_WARNING"),
                                                          JOptionPane.OK_CANCEL_OPTION);
                if (res != JOptionPane.OK_OPTION)
                    return null;

                // The sons are copied into a fresh list that the removal command owns.
                List<LogSILBDDVariable> sons = new ArrayList<LogSILBDDVariable>(part.getSons(false));
                SCmdBDDVarsRemove cmdRemove = new SCmdBDDVarsRemove(doc, sons);
                // The removal is executed through firstdo, then stored ahead of the inherited
                // reference command.
                cmdRemove.firstdo();
                
                cmds.add(cmdRemove, CmdArrayFailable.RollBackMode.RollBack_On_noEffect);
            }
            
            Command cmdRef = super.getModificationCmd(doc, log, newRef);
            cmds.add(cmdRef,CmdArrayFailable.RollBackMode.RollBack_On_noEffect);
        }
        else
        {
            // After the reference is dropped, a new chanel is created under the part, executed
            // through firstdo and appended last.
            Command cmdRef = super.getModificationCmd(doc, log, newRef);
            cmds.add(cmdRef,CmdArrayFailable.RollBackMode.RollBack_On_noEffect);

            SCmdCreateChanel cmd = new SCmdCreateChanel(doc, part, 0);
            cmd.firstdo();
            cmds.add(cmd, CmdArrayFailable.RollBackMode.RollBack_On_noEffect);
        }
        
        return cmds;
    }
}
