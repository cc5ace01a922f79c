/*
 * Replaces a property that holds a LogPropWithFormatLogicalsExpression, an expression plus a list
 * of argument formatted logicals. firstdo records the old value and its formatted logicals,
 * syntax-checks the expression, and compiles the arguments in component mode and then the
 * expression in expression mode. Only on success does it swap the property and move user
 * registrations from the old formatted logicals to the new ones. On failure it undoes the other
 * commands and marks itself failed and without effect. redo and undo repeat or reverse the swap
 * between before and after events.
 */
package Petro.Cmd;

import Cvt.Appl;
import Cvt.Cmd.CmdFailable;
import Cvt.Cmd.CmdLogChgPropertyEX;
import Cvt.Document;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Event.LogEventOneProp;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsVerifyHelper;
import Cvt.Logical.Logical;

import Petro.Doc.LogProp.LogPropWithFormatLogicalsExpression;
import Petro.Doc.PetroManager;
import Petro.Util.Compiler.OCompilHelper;

import Util.Exception.GrifException;
import Util.Swing.CvtOptionPane;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CmdLogModifierFormatLogicalsExpression extends CmdLogChgPropertyEX
                                                    implements CmdFailable
{
	/**
	 * Filled by recupChangeValue with the old args and expression, and by firstdo with the new
	 * ones; used to shift users on each swap.
	 */
	private final Collection<FormatLogicals> _oldFormatLogicals=new ArrayList<FormatLogicals>();
	private final Collection<FormatLogicals> _newFormatLogicals=new ArrayList<FormatLogicals>();
	
    public CmdLogModifierFormatLogicalsExpression(Document doc)
    {
        super(doc);
    }
    public CmdLogModifierFormatLogicalsExpression(Document doc, Logical log, String propKey, LogPropWithFormatLogicalsExpression newVal)
    {
        super(doc, log, propKey, newVal);
    }

    public CmdLogModifierFormatLogicalsExpression clone()
    {
        return new CmdLogModifierFormatLogicalsExpression(_doc, _log, _key, (LogPropWithFormatLogicalsExpression)_nVal);
    }
    
    /**
     * One helper shared by all instances and created on first request; init and the setters are
     * called on it before each use.
     */
    private static OCompilHelper _oCompil=null;
	public static OCompilHelper getCompilHelper()
	{
		if(_oCompil==null)
			_oCompil=new OCompilHelper();
		return _oCompil;
	}
	@SuppressWarnings("unchecked" )
    public void firstdo()
	{
		// As written, recupChangeValue always returns true, so this branch applies only to an
		// override that reports no change.
		if(!recupChangeValue()){
			undoOtherCmds();
			withoutEffect= true;
			return;
		}
		List<FormatLogicals> lstExprs=new ArrayList<FormatLogicals>();
		List<FormatLogicals> lstArgs=new ArrayList<FormatLogicals>();
		// A null new value leaves both lists empty, so nothing is checked or compiled and the
		// property is set to null.
		LogPropWithFormatLogicalsExpression set=((LogPropWithFormatLogicalsExpression)_nVal);
		if(set!=null){
			FormatLogicals expr=(FormatLogicals)set.getProperty("expression");
			lstExprs.add(expr);
			List<FormatLogicals> args=(List<FormatLogicals>)set.getProperty("args");
			lstArgs.addAll(args);
		}
		PetroManager mng=(PetroManager)_doc.getLogicalManager();
		FormatLogsVerifyHelper syntVerif=mng.getSyntaxVerifyHelper();
		for(FormatLogicals fl:lstExprs){
			// Null or empty expressions are skipped by the syntax check and by both compile
			// passes.
			if(fl != null && fl.getText() != null && fl.getText().length() > 0){
				try{
					syntVerif.verifySyntax(mng, _internCmds, false, 1, false, fl.getFormatedText());
				}catch(GrifException e){
					// Only an exception that carries errors aborts, after a message dialog; any
					// other GrifException is ignored and checking continues.
					if (e.containsErrors( ))
					{
						CvtOptionPane.showMessageDialog(Appl.getAppl().getCurrentWindowFocusOwner(),
								e.getMessage());
						undoOtherCmds();
						withoutEffect=true;
						_isFailed=true;
						return;
					}
				}
				// Stopping the check from the user side also aborts, the same way an error does.
				if(syntVerif.getUserInterrupt())
				{
					undoOtherCmds();
					withoutEffect=true;
					_isFailed=true;
					return;
				}
			}
		}
		// Arguments are compiled before the expression, each with target 1; a false result from
		// action on any of them aborts the command.
		OCompilHelper oCompil =getCompilHelper();
		oCompil.init(mng, _log);
		oCompil.setParsingType(OCompilHelper.COMPONENTPARSING);
		oCompil.setTarget(1);
		for(FormatLogicals fl:lstArgs){
			if(fl !=null && fl.getText() != null && fl.getText().length() > 0)			{
				if(!oCompil.action(fl))			
				{
					undoOtherCmds();
					withoutEffect=true;
					_isFailed=true;
					return;
					}
			}
		}
		oCompil.setParsingType(OCompilHelper.EXPRPARSING);
		oCompil.setTarget(1);
		for(FormatLogicals fl:lstExprs){
			if(fl != null && fl.getText() != null && fl.getText().length() > 0)			{
				if(!oCompil.action(fl))			
				{
					undoOtherCmds();
					withoutEffect=true;
					_isFailed=true;
					return;
					}
			}
		}
		// Reached only when every check and compile passed, so the old property value stays in
		// place on failure.
		_newFormatLogicals.addAll(lstArgs);
		_newFormatLogicals.addAll(lstExprs);
		myRedo();
	}

    protected boolean recupChangeValue( )  {
        _oVal=_log.getProperty(_key);
        LogPropWithFormatLogicalsExpression set=((LogPropWithFormatLogicalsExpression)_oVal);
		if(set!=null){
			@SuppressWarnings("unchecked")
			List<FormatLogicals> args=(List<FormatLogicals>)set.getProperty("args");
			_oldFormatLogicals.addAll(args);
			FormatLogicals expr=(FormatLogicals)set.getProperty("expression");
			_oldFormatLogicals.add(expr);
		}
        return true;
    }
    
    /**
     * Same swap as redo, but the other commands are not redone, since firstdo did not undo them.
     */
    private void myRedo()
    {
    	
        LogEvent logEvt = new LogEventOneProp(_log, _key, _oVal, _nVal);
        _mng.willBeModified(logEvt);

        // Old formatted logicals lose their users before the property changes and new ones gain
        // theirs after, all between willBeModified and modified.
        FormatLogicals.delUsers(_oldFormatLogicals);
        _log.setProperty(_key, _nVal);
        FormatLogicals.addUsers(_newFormatLogicals);

        _mng.modified(logEvt);
        refresh();
        _doc.setModified(true);
    }
    
    public void redo()
    {
        redoOtherCmds();

        LogEvent logEvt = new LogEventOneProp(_log, _key, _oVal, _nVal);
        _mng.willBeModified(logEvt);

        FormatLogicals.delUsers(_oldFormatLogicals);
        _log.setProperty(_key, _nVal);
        FormatLogicals.addUsers(_newFormatLogicals);

        _mng.modified(logEvt);
        refresh();
        _doc.setModified(true);
    }

    /**
     * Mirrors redo: the event runs from the new value to the old, and the other commands are
     * undone only after the property is restored.
     */
    public void undo()
    {
        LogEvent logEvt = new LogEventOneProp(_log, _key, _nVal, _oVal);
        _mng.willBeModified(logEvt);

        FormatLogicals.delUsers(_newFormatLogicals);
        _log.setProperty(_key, _oVal);
        FormatLogicals.addUsers(_oldFormatLogicals);

        _mng.modified(logEvt);
        undoOtherCmds();
        refresh();
        _doc.setModified(true);
    }

    public String getXMLID()
    {
        return "Petro.Cmd.CmdLogModifierFormatLogicalsExpression";
    }
}
