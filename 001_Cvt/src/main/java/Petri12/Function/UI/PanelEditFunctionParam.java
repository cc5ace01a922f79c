/*
 * Adds a return-type combo on grid row 2, under the inherited parameter controls. doCreate must
 * run before setReturnType or getReturnType, because returnCb is only created there. Each user
 * change to the combo refreshes the dialog's signature preview.
 */
package Petri12.Function.UI;

import Petri12.Macro.ParamType;
import Petri12.Macro.UI.BoxEditLogMacro;
import Petri12.Macro.UI.PanelEditMacroParam;
import Petri12.Res.ResPetri12;

import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.combo.JComboBoxForEnum;

import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

/**
 * Panel to edit parameters of Function
 * Juste add a combo box to select return type
 */
public class PanelEditFunctionParam extends PanelEditMacroParam
{

/** return combo box */
private JComboBoxForEnum returnCb;
 

// ---------------------------------------------------------------------------

@Override
public void doCreate()
{
	super.doCreate();

	/* Construit une boite de type choix */
	JLabel returnLbl = new JLabel(ResPetri12.getString("DLG_FUNCTION_RETURN"));
	returnLbl.setToolTipText(ResPetri12.getString("DLG_FUNCTION_RETURN_TOOLTIP"));

	// Only types whose dimension is 0 become choices; every other ParamType is left out.
	List<ParamType> params = new ArrayList<>();
	for (ParamType type : ParamType.values()) {
		if (type.getDimension() == 0) {
			params.add(type);
		}
	}

	returnCb = new JComboBoxForEnum(params.toArray());
	// Mise a jour de la signature
	returnCb.addUserActionListener(e -> {
		if (getParentBox() instanceof BoxEditLogMacro) {
			((BoxEditLogMacro)getParentBox()).updateSignature();
		}
	});

	CvtJPanel returnPanel = new CvtJPanel();
	returnPanel.add(returnLbl, new GBC(0, 0).setFill(GridBagConstraints.NONE).setWeight(0, 0).setInsets(5));
	returnPanel.add(returnCb, new GBC(1, 0).setFill(GridBagConstraints.NONE).setWeight(100, 100).setInsets(5));
	// With zero vertical weight and no fill, the row stays at its natural size and sits on the
	// left.
	add(returnPanel, new GBC(0, 2).setWeight(100, 0).setInsets(5).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE));
}

	
//---------------------------------------------------------------------------

public void setReturnType(ParamType returnType)
{
	returnCb.setSelectedItemCvt(returnType);
}

public ParamType getReturnType()
{
	return (ParamType)returnCb.getSelectedItem();
}

}
