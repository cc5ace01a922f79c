/*
 * Edits a function in a dialog. It reuses the macro edit dialog and adds a return type, kept in a
 * field, that moves to and from the parameter panel. The signature preview is rebuilt from the
 * live controls.
 */
package Petri12.Function.UI;

import Petri12.Function.FunctionDecl;
import Petri12.Macro.MacroParam;
import Petri12.Macro.ParamType;
import Petri12.Macro.UI.BoxEditLogMacro;
import Petri12.Macro.UI.PanelEditMacroParam;
import Petri12.Macro.UI.QTabEditCodeMacro;

import Util.Exception.DialogException;

import java.awt.Window;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

public class BoxEditLogFunction extends BoxEditLogMacro
{

// Lecture écritue du paramètre return
@Setter @Getter
private ParamType returnType;

public BoxEditLogFunction(Window parent)
{
	super(parent);
}

/**
 * The return type goes into the panel before the inherited copy runs. The cast holds only because
 * createMacroParamPanel builds a PanelEditFunctionParam.
 */
@Override
protected void copyToCtrl()
{
	((PanelEditFunctionParam)paramsCtrl).setReturnType(returnType);
	super.copyToCtrl();
}

@Override
protected void copyFromCtrl() throws DialogException
{
	super.copyFromCtrl();
	returnType = ((PanelEditFunctionParam)paramsCtrl).getReturnType();
}

/**
 * Reads the unsaved control values, not the fields. If the parameter list is invalid, the
 * DialogException message is shown in place of a signature.
 */
@Override
public String getSignature()
{
	String nameFunc = getCtrlName().getText();
	try {
		List<MacroParam> parameters = paramsCtrl.getNewList(false);
		ParamType type =  ((PanelEditFunctionParam)paramsCtrl).getReturnType();

		return FunctionDecl.createSignature(nameFunc, parameters, type);
	}
	catch (DialogException error) {
		return error.getMessage();
	}
}


@Override
protected PanelEditMacroParam createMacroParamPanel()
{
	return new PanelEditFunctionParam();
}

@Override
protected QTabEditCodeMacro createCodeTab()
{
	return new QTabEditCodeFunction();
}

@Override
public String getJavaHelpID()
{
	return "Functions.Creation";}

}
