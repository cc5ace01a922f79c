package Petri12.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogModifierCloneable;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.CmdLogModifierPropInit;
import Cvt.Cmd.CmdVarDefine;
import Cvt.Cmd.DefaultCmdLogModifier;
import Cvt.Document;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;

import Util.Bean.CvtNumber;

public class QCmdVarChgFL extends DefaultCmdLogModifier implements CmdLogModifierCloneable {

	// nouvelle expression ou constante
	protected String _code;

	// logique a modifier
	protected Logical _log;

	// si des evenements des autres logiques doivent aussi etre 
	// effecte par cette commande alors mettre les evenements
	// des autres logiques dans le tableau
	protected CmdArray _externalsCmds;

	// commandes internes (init, define)
	protected CmdArray _internalsCmds = new CmdArray(_doc) {
		// Each of firstdo, undo and redo notifies the logical's parents after the inner commands
		// run, so views reflect the new Define or Init.
		@Override
		public void firstdo() { 
			super.firstdo();
			QCmdVarChgFL.this.getLogical().fireParentsUpdateData();
		}

		@Override
		public void undo() { 
			super.undo();
			QCmdVarChgFL.this.getLogical().fireParentsUpdateData();
		}

		@Override
		public void redo() { 
			super.redo();
			QCmdVarChgFL.this.getLogical().fireParentsUpdateData();
		}
	};

	public QCmdVarChgFL(Document doc,LogVar log, String code) {
		super(doc);
		_log = log;
		_code = code;
	}

	public QCmdVarChgFL(Document doc) {
		super(doc);
	}

	@Override
	public QCmdVarChgFL clone() {
		return new QCmdVarChgFL(_doc, (LogVar)_log, _code);
	}

	public Object getEditorCellValue (Class column) {
		return _code;
	}

	public void setExternalsCommands(CmdArray cmds) {
		_externalsCmds = cmds;
	}

	protected void undoOtherCmds() {
		if(_internalsCmds != null) _internalsCmds.undo();
		if(_externalsCmds != null) _externalsCmds.undo();
	}

	public void firstdo() {

		// A blank or whitespace-only code is treated as no change: anything already recorded in
		// the internal and external command arrays is rolled back and the command is flagged
		// without effect, so a variable always keeps an expression.
		if(_code.trim().length() == 0) {//pas de modificaitons tjrs avoir une expression
			undoOtherCmds();
			withoutEffect = true;
			return;
		}

		// modification
		// si pas de chg pas de cmds
		CvtDomain dom = (CvtDomain)_log.getProperty("Domain");

		// ancienne valeur
		FormatLogicals oldDefine = _log.getFLProperty("Define");
		// The comparison baseline is the current Define formula; the Init property is used only
		// when no Define is set.
		Object oldVal = oldDefine;
		//verifier si d'abord si oldDefine n'a pas de formula
		if(oldVal == null) {
			oldVal = _log.getProperty("Init");
		}

		try{  
			//c'est une constante
			CvtNumber newVal = CvtNumber.createNumber(_code);

			// A constant equal to the current value changes nothing, so earlier sub-commands are
			// undone and the command is marked without effect.
			if(newVal.equals(oldVal)) {
				undoOtherCmds();
				withoutEffect = true;
				return;
			}else{
				//chg newVal pour init
				CmdLogModifierPropInit cmdPropInit = new CmdLogModifierPropInit(_doc, _log, newVal, true);
				cmdPropInit.firstdo(); 
				_internalsCmds.add(cmdPropInit);

				//peut qu'il y ait des changement dans define
				if(oldDefine != null) {
					//retirer define
					CmdLogModifierFormatLogical cmdDel = new CmdLogModifierFormatLogical(_doc, _log, "Define", (FormatLogicals)null);
					cmdDel.firstdo();
					_internalsCmds.add(cmdDel);
				}
			}

		}catch(NumberFormatException e) {
			//c'est une expression, on fait un chg de define
			CmdVarDefine cmdDef = getCmdVarDefine(_doc, _log, oldVal, _code, "Define");
			cmdDef.firstdo();
			if(cmdDef.noEffect()) {
				undoOtherCmds();
				withoutEffect = true;
				return;
			}
			_internalsCmds.add(cmdDef);
		}
	}

	protected CmdVarDefine getCmdVarDefine(Document doc, Logical log,  Object oldDef, String newDef, String defineProp) {
		return new CmdVarDefine(doc, log, oldDef, newDef, defineProp);
	}

	public boolean isUndoable() {
		return true;
	}

	/**
	 * Redo replays the external commands before the internal ones; undo below runs the internal
	 * ones first and then the external ones, which is the reverse order.
	 */
	public void redo() {
		if(_externalsCmds != null) _externalsCmds.redo();
		_internalsCmds.redo();
	}

	public void undo(){
		_internalsCmds.undo();
		if(_externalsCmds != null) _externalsCmds.undo();
	}

	public Logical getLogical() {
		return _log;
	}

	public Object getNewProperty() {
		return _code;
	}

	public String getPropertyKey() {
		return "Define";
	}

	public void setLogical(Logical log) {
		_log = log;
	}

	public void setNewProperty(Object logProp) {
		_code = (String)logProp;
	}

	public void setPropertyKey(String key) {
	}
	/**
	 * The XML id string is kept exactly as written, whatever the class name is, since it is what
	 * gets persisted.
	 */
	public String getXMLID() {return "Petri12.Cmd.QCmdVarChgLF";}
}
