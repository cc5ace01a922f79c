/*
 * Function list panel built on the macro list panel. New entries are QLogFunction objects, edits
 * go through CmdEditLogFunction, and the icon shows the text "f(x)".
 */
package Petri12.Function.UI;

import Cvt.Appl;
import Cvt.Res.Icon.TxtIcon;

import Petri12.Function.Cmd.CmdEditLogFunction;
import Petri12.Function.QLogFunction;
import Petri12.Macro.Cmd.CmdEditLogMacro;
import Petri12.Macro.LogMacro;
import Petri12.Macro.UI.PanelEditLogMacro;

public class PanelEditLogFunction extends PanelEditLogMacro
{

public PanelEditLogFunction(Appl appl)
{
	super(appl);

	_icon = new TxtIcon("f(x)");
}

// Avec le type

@Override
public QLogFunction getSelectedLog()
{
	return (QLogFunction)super.getSelectedLog();
}

// ---------------------------------------------------------------------------

/** Cree une instance de fonction
 */
@Override
protected LogMacro createLog()
{
	return new QLogFunction();
}

/** Cree une commande d'edition */
@Override
protected CmdEditLogMacro createCmdEditMacro(LogMacro log)
{
	// The cast requires that the log is a QLogFunction, such as those made by createLog.
	return new CmdEditLogFunction(getDocument(), (QLogFunction)log);
}
	
/** Type de donnee des fonctions */
@Override
protected int getDataType()
{
	// Same value that the QLogFunction constructor passes to its superclass.
	return 34;
}

}
