/*
 * Edits a profile table through a shared dialog and records the changes as undoable commands in
 * the inherited cmds. toDlg fills the dialog with clones of the args and column names, the step
 * count and, when the variable panel is shown, a suggested variable name. fromDlg reads back the
 * user's variable choice and applies steps, column and define changes. QCmdCreateTabProfils reads
 * createVar and getCreateVarName after firstdo to decide whether to generate a variable.
 */
package Petri12.Cmd;

import Cvt.Appl;
import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdEditBasicProp;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifierVirtualCollections;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Petri12.Box.QBoxEditOneTabProfil;
import Petri12.Doc.QLogTabProfils;

import Util.Bean.CvtLong;

import java.awt.Window;
import java.util.List;
import java.util.stream.Collectors;

public class QCmdEditTabProfils extends CmdEditBasicProp
{
	protected boolean _createStepVisible;
	protected boolean _createVarVisible;
	/**
	 * _createVar and _createVarName hold the user's answer and are only updated in fromDlg when
	 * the variable panel was shown.
	 */
	protected boolean _createVar;
	protected String _createVarName;
	protected boolean _valuesEditable=true;
	public QCmdEditTabProfils(Document doc, QLogTabProfils log)
	{
		super(doc, log);
		_createVarVisible=false;
		_createStepVisible=false;
	}
	/**
	 * Sets only whether the variable panel is shown; the user's choice reaches _createVar later,
	 * in fromDlg.
	 */
	public void setCreateVar(boolean createMode)
	{
		_createVarVisible=createMode;
	}
	public void setValuesEditable(boolean editableValues)
	{
		_valuesEditable=editableValues;
	}
	public void setCreateStep(boolean createMode)
	{
		_createStepVisible=createMode;
	}
	public boolean createVar()
	{
		return _createVar;
	}
	public String getCreateVarName()
	{
		return _createVarName;
	}
	
	protected static QBoxEditOneTabProfil __dlg = null;
	protected static int __codeRefresh = -1;
	/**
	 * Rebuilt when missing, when the refresh code changed, or when the current modal window is not
	 * its parent.
	 */
	@Override
	protected QBoxEditOneTabProfil getDlg()
	{
		Appl appl = _doc.getAppl();
		Window currentModal = appl.getCurrentModal();
		if(__dlg == null || appl.getCodeRefresh() != __codeRefresh || __dlg.getParentWindow()!=currentModal)
		{
			__dlg = new QBoxEditOneTabProfil(currentModal);
			__dlg.headerPanelVisible(true);
			__codeRefresh = appl.getCodeRefresh();
		}
		return __dlg;
	}
	protected QCmdTabProfilsDefine getCmdTabDefine(Document doc,
												   QLogTabProfils tab,
												   List<FormatLogicals> defines)
	{
		return new QCmdTabProfilsDefine(doc, tab, defines);
	}
	/**
	 * Args and column names are passed as clones, so dialog edits leave the table unchanged until
	 * fromDlg applies them. Column editing is offered only for time-value profiles. The steps
	 * field shows the Steps property for discretized tables and "0" otherwise. The suggested
	 * variable name adds "_Var" to the old name, so Profile5 becomes Profile5_Var.
	 */
	@Override
	protected void toDlg(BoxEditLogNameIDDesc box)
	{
		super.toDlg(box);

		QBoxEditOneTabProfil dlg = (QBoxEditOneTabProfil)box;
		QLogTabProfils tab = (QLogTabProfils)log;
		dlg.setStepsPanelVisible(_createStepVisible);
		dlg.setValuesEditable(_valuesEditable);
		dlg.varPanelVisible(_createVarVisible);
		dlg.setWithColumnEdition(tab.isTimeValueProfile());
		List<FormatLogicals> args = log.getLstProperty("Args", FormatLogicals.class);
		List<FormatLogicals> cols = log.getLstProperty("colnames", FormatLogicals.class);
		CvtLong colCount = (CvtLong)log.getProperty("colcount");
		dlg.setArgs(args.stream().map(FormatLogicals::clone).collect(Collectors.toList()));
		if(cols!=null)
		{
			dlg.setCols(cols.stream().map(FormatLogicals::clone).collect(Collectors.toList()));
		}
		else
		{
			dlg.setCols(null);
		}
		dlg.setColCount(colCount);
		dlg._steps = tab.isDiscretized() ? log.getFLProperty("Steps").getFormatedText():"0";
		if(_createVarVisible)
		{
			dlg._createVar=true;
			dlg._createVarName = oldName + "_Var";
		}
	}
	@Override
	protected void fromDlg(BoxEditLogNameIDDesc box)
	{
		super.fromDlg(box);
		
		QBoxEditOneTabProfil dlg = (QBoxEditOneTabProfil)box;
		QLogTabProfils tab = (QLogTabProfils)log;
		if(_createVarVisible)
		{
			_createVar = dlg._createVar;
			_createVarName = dlg._createVarName;
		}
		// Commands the dialog already ran are kept first so they undo together with the ones added
		// below.
		CmdArray cmdsAlreadyDone = dlg.getCmdAlreadyDone();
		if(cmdsAlreadyDone != null && cmdsAlreadyDone.sizeOfCmds() > 0)
		{
			cmds.addAll(cmdsAlreadyDone);
		}
		boolean stepsNoEffect=true;
		// A failed Steps compile undoes everything in cmds, including the dialog's commands, and
		// marks the command without effect.
		if(tab.canBeDiscretized())
		{
			CmdLogModifierFLQParamCompiler cmdSteps = new CmdLogModifierFLQParamCompiler(_doc,
																				   		 log,
																				   		 "Steps",
																				   		 new FormatLogicals(dlg._steps));
			cmdSteps.firstdo();
			if(cmdSteps.isFailed())
			{
				cmds.undo();
				withoutEffect = true;
				return;
			}
			stepsNoEffect = cmdSteps.noEffect();
			cmds.add(cmdSteps);
		}
		List<FormatLogicals> args = dlg.getArgs();
		List<FormatLogicals> cols = dlg.getCols();
		CvtLong colcount = dlg.getColCount();
		boolean colCountNoEffect=true;
		boolean colsNoEffect=true;
		// Column count and names are applied only for time-value profiles; for other profiles they
		// count as no effect.
		if(tab.isTimeValueProfile())
		{
			CmdLogChgDataProperty cmdColCount = new CmdLogChgDataProperty(_doc, log, "colcount", colcount);
			cmdColCount.firstdo();
			colCountNoEffect = cmdColCount.noEffect();
			cmds.add(cmdColCount);
			CmdLogModifierVirtualCollections cmdCols = new CmdLogModifierVirtualCollections(_doc, log, "colnames", cols);
			cmdCols.firstdo();
			colsNoEffect = cmdCols.noEffect();
			cmds.add(cmdCols);
		}
		QCmdTabProfilsDefine cmdDefine = getCmdTabDefine(_doc, tab, args);
		cmdDefine.firstdo();
		cmds.add(cmdDefine);
		// Only when steps, column count, column names and defines all report no effect is cmds
		// undone and the command marked without effect.
		if(cmdDefine.noEffect() && 
		   colCountNoEffect &&
		   colsNoEffect &&
		   stepsNoEffect)
		{
			cmds.undo();
			withoutEffect = true;
			return;
		}
	}
}
