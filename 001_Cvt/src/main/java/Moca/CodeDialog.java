/*
 * Dialog that wraps a code-editing panel. It sets a 450 by 350 size and a localized title before
 * the base creation runs, gives the help topic for variables, and returns its panel typed as
 * QPanelEditCode.
 */
package Moca;

import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Res.ResCvt;

import Petri12.Tables.QPanelEditCode;

import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.JFrame;

@SuppressWarnings("serial")
public class CodeDialog extends DefaultBoxDialogEx {

	public CodeDialog(JDialog parent, QPanelEditCode panel) {
		super(parent, panel);
	}

	public CodeDialog(JFrame parent, QPanelEditCode panel) {
		super(parent, panel);
	}
	protected void doCreate() 
	{	setSize(new Dimension(450,350));
		setTitle(ResCvt.getString("GLOBAL_CODE_EDITOR"));
		super.doCreate();
	}

	public String getJavaHelpID() 
	{	return "reseau.Creation.Var";
	}
	public QPanelEditCode getCodePanel() 
	{	return (QPanelEditCode)getPanel();
	}

}
