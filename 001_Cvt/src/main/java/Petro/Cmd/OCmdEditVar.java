/*
 * Edits a variable logical's name, domain and definition through a modal dialog, as an undoable
 * command. The definition is exactly one of a profile table, a condition set, a model data set or
 * a plain Define text. fromDlg applies each change at once through sub-commands collected in
 * _cmds. Redo replays those sub-commands after the direct properties, and undo reverses them after
 * restoring the properties. Between the before and after sets of definition logicals, it also
 * moves logical-user registration.
 */
package Petro.Cmd;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Document;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Res.ResCvt;

import Petri12.Cmd.QCmdConfigVarCompute;

import Petro.Box.OBoxEditVar;
import Petro.Doc.LogProp.LogPropWithFormatLogicalsExpression;
import Petro.Doc.LogProp.OConditionSet;
import Petro.Doc.LogProp.OModelDataSet;
import Petro.Doc.OLogVar;
import Petro.Util.Compiler.OCompilHelper;

import Util.Bean.CvtNumber;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class OCmdEditVar extends QCmdConfigVarCompute
{
	private final OLogVar			_log				;
	
	protected 		String					_oldName			;
	protected 		String					_newName			;
	protected 		CvtDomain				_oldDomain			;
	protected 		CvtDomain				_newDomain			;
	protected 		FormatLogicals			_oldProfil			;
	protected 		FormatLogicals			_newProfil			;
	protected 		OConditionSet			_oldCondition		;
	protected 		OConditionSet			_newCondition		;
	protected 		OModelDataSet			_oldModelData		;
	protected 		OModelDataSet			_newModelData		;

	/**
	 * Sub-commands run by the dialog and by fromDlg; they are already executed when added, so
	 * firstdo does not replay them, while undo and redo do.
	 */
	protected 		CmdArray					_cmds				;

	protected 		Collection<FormatLogicals> _oldFormatLogicals = new ArrayList<>();
	protected 		Collection<FormatLogicals> _newFormatLogicals = new ArrayList<>();

	public OCmdEditVar(Document doc, OLogVar var)
{
	this(doc, var, doc.getAppl().getCurrentModal());
}

public OCmdEditVar(Document doc, OLogVar var, Window parent)
{
	super(doc, var, parent);
	_log = var;
	_cmds = new CmdArray(doc);
}

	/**
	 * A dialog instance shared by all variable edits, together with the refresh code it was built
	 * under.
	 */
	private static	OBoxEditVar			__dlg 				= null ;
	private static	int					__codeRefresh		= -1 ;
	
	@Override
	protected OBoxEditVar getDlg()
	{
		Appl appl = _doc.getAppl() ;
		Window currentModal = appl.getCurrentModal() ;
		// It is rebuilt when absent, when the application refresh code has changed, or when the
		// current modal window is no longer its parent; the title is set only on rebuild.
		if	(__dlg == null 
			||
			appl.getCodeRefresh() != __codeRefresh
			||
			__dlg.getParentWindow() != currentModal)
		{
			__dlg = OBoxEditVar.create (currentModal) ;
			__dlg.setTitle(ResCvt.getString("GLOBAL_PROPERTIES"));
			__codeRefresh = appl.getCodeRefresh() ;
		}
		
		return __dlg ;
	}

private static OCompilHelper _oCompil = null;

public static OCompilHelper getCompilHelper ()
{
if (_oCompil == null)
{
	_oCompil = new OCompilHelper();
}
return _oCompil;
}

/**
 * A cancelled dialog undoes the side commands it ran and marks the command as having no effect so
 * nothing is applied or recorded.
 */
public void firstdo()
{
	OBoxEditVar dlg = getDlg() ;

	toDlg(dlg);

	if	(! dlg.DoModal ())
	{
		_cmds.undo() ;
		this.withoutEffect = true ;
		return ;
	}

	fromDlg(dlg) ;
	myRedo() ;

	return ;
}

/**
 * Only non-null definitions are gathered; a condition or model data set contributes its
 * expression plus all argument logicals.
 */
private static void addDefinitionLogicals(Collection<FormatLogicals> list, FormatLogicals profil, LogPropWithFormatLogicalsExpression... sets)
{
	if (profil != null)
		list.add(profil);
	for (LogPropWithFormatLogicalsExpression set : sets)
	{
		if (set != null)
			list.addAll(set.getAllFls());
	}
}

protected void toDlg(OBoxEditVar dlg)
{
	super.toDlg(dlg);
	// The name and domain read here are kept as old values for undo.
	dlg._name = _oldName = (String) _log.getProperty("Name");
	dlg._domain = _oldDomain = (CvtDomain) _log.getProperty("Domain");
	_oldProfil 		= _log.getFLProperty("profils");
	_oldCondition 	= (OConditionSet) _log.getProperty("condition");
	_oldModelData	= (OModelDataSet) _log.getProperty("modeldata");

	// Only the definition logicals present before editing are recorded, which can be none, for a
	// later user swap.
	addDefinitionLogicals(_oldFormatLogicals, _oldProfil, _oldCondition, _oldModelData);

	// The dialog edits this map in place, and fromDlg reads the result back under the same keys.
	Map<String, Object> map = new HashMap<>();
	map.put("profils", 		_log.getFLProperty("profils"));
	map.put("condition",	_log.getProperty("condition"));
	map.put("modeldata", 	_log.getProperty("modeldata"));
	map.put("Define", 		_log.getFLProperty("Define"));
	map.put("Init", 		_log.getProperty("Init"));
	dlg._properties = map ;

	// The dialog gets _cmds so commands it runs are undone if it is cancelled in firstdo.
	dlg.setOtherCommands(_cmds);
	dlg.setLogical(_log);
}

protected void fromDlg(OBoxEditVar dlg)
{
	super.fromDlg(dlg);
	_newName = dlg._name;
	_newDomain = dlg._domain;
	Map<String, Object> map = dlg._properties;
	FormatLogicals flDefine = (FormatLogicals) map.get("Define");
	FormatLogicals flProfils = (FormatLogicals) map.get("profils");
	OConditionSet condSet = (OConditionSet) map.get("condition"); 
	OModelDataSet modelData = (OModelDataSet) map.get("modeldata"); 
	
	// Priority is profils, then condition, then modeldata, then Define. For example, if both a
	// condition set and model data come back, only the condition set is applied and _newModelData
	// stays null.
	if (flProfils != null)
	{
		// Before a profile, condition or model data definition is applied, the logical's value
		// text is first reset to "0.0".
		OCmdLogChgLF cmd = new OCmdLogChgLF(_doc, _log, "0.0");// on reset
		cmd.firstdo();
		_cmds.add(cmd);	
		_newProfil = flProfils;
		_newCondition = null;
		_newModelData = null;
		CmdLogModifierFLOParamCompiler cmdProf = new CmdLogModifierFLOParamCompiler(_doc, _log, "profils", _newProfil);
		// Profiles are compiled with the profile-table parsing mode and not the helper's default.
		cmdProf.setParsingType(OCompilHelper.TABPROFILPARSING);
		cmdProf.firstdo();
		_cmds.add(cmdProf);
	}
	else if (condSet != null)
	{
		OCmdLogChgLF cmd = new OCmdLogChgLF(_doc, _log, "0.0");
		cmd.firstdo();
		_cmds.add(cmd);		
		_newProfil = null;
		_newModelData = null;

		_newCondition = condSet;
		CmdLogModifierFormatLogicalsExpression cmdCond = new CmdLogModifierFormatLogicalsExpression(_doc, _log, "condition", _newCondition);
		cmdCond.firstdo();
		_cmds.add(cmdCond);
	}
	else if (modelData != null)
	{
		OCmdLogChgLF cmd = new OCmdLogChgLF(_doc, _log, "0.0");
		cmd.firstdo();
		_cmds.add(cmd);		
		_newProfil = null;
		_newCondition = null;

		_newModelData = modelData;
		CmdLogModifierFormatLogicalsExpression cmdData = new CmdLogModifierFormatLogicalsExpression(_doc, _log, "modeldata", _newModelData);
		cmdData.firstdo();
		_cmds.add(cmdData);
	}
	else
	{
		// In this fallback, the Define entry must be present in the map, because its text becomes
		// the new value.
		OCmdLogChgLF cmd = new OCmdLogChgLF(_doc, _log, flDefine.getText());
		cmd.firstdo();
		_cmds.add(cmd);
		_newProfil = null;
		_newCondition = null;
		_newModelData = null;
	}

	// The after-set holds only the single definition kind that was chosen.
	addDefinitionLogicals(_newFormatLogicals, _newProfil, _newCondition, _newModelData);

	// Domains are compared by reference, so a different but equal domain object still triggers the
	// change.
	if (_newDomain != _oldDomain)
	{

		// The current Init value is cast to the new domain before the domain changes, so the
		// variable's initial value stays valid for its type.
		CvtNumber val = CvtNumber.castValue( (CvtNumber)_log.getProperty("Init"), _newDomain);

		CmdLogChgDataProperty cmdChgDomain = new CmdLogChgDataProperty(_doc, _log, "Domain", _newDomain);
		cmdChgDomain.firstdo();
		_cmds.add(cmdChgDomain);

		CmdLogChgDataProperty cmdChgInit = new CmdLogChgDataProperty(_doc, _log, "Init", val);
		cmdChgInit.firstdo();
		_cmds.add(cmdChgInit);
	}
}



private void myRedo()
{
	DataManager math = _doc.getLogicalManager();
	// The same event brackets the property writes, so listeners see willBeModified before the
	// change and modified after it.
	LogEvent evt = new LogEvent(_log, true);

	math.willBeModified(evt);
	redoProperties();

	math.modified(evt);

	FormatLogicals.delUsers(_oldFormatLogicals);
	FormatLogicals.addUsers(_newFormatLogicals);

	_doc.setModified(true);
	refresh();
}

@Override
public void undo()
{
	DataManager math = _doc.getLogicalManager();
	LogEvent evt = new LogEvent(_log, true);
	math.willBeModified(evt);
	undoProperties();
	math.modified(evt);
	FormatLogicals.delUsers(_newFormatLogicals);
	FormatLogicals.addUsers(_oldFormatLogicals);
	// Sub-commands are undone after the direct properties and user sets are restored, the reverse
	// of redo, where myRedo runs before _cmds.redo.
	_cmds.undo();
	_doc.setModified(true);
	refresh();
}

@Override
public void redo()
{
	myRedo();
	_cmds.redo();
	_doc.setModified(true);
	refresh();
}

/**
 * Only the name and profile are written here; the domain, Init, condition and model data are
 * restored by the sub-commands in _cmds.
 */
protected void undoProperties()
{
	super.undoProperties();
	_log.setProperty("Name", _oldName);
	_log.setProperty("profils", _oldProfil);
}

protected void redoProperties()
{
	super.redoProperties();
	_log.setProperty("Observed", _oldObserved.get(0));
	_log.setProperty("Name", _newName);
	_log.setProperty("profils", _newProfil);
}

@Override
public boolean isUndoable()
{
	return true;
}
}
