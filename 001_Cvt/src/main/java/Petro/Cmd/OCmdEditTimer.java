/*
 * Edits a timer resource's start, end and reset behaviour (conditions, affectations, delay and its
 * memory flag) through a modal dialog, as an undoable command. toDlg copies the current properties
 * into the shared dialog and keeps them as the old values. fromDlg reads the edited values back
 * and compiles each non-empty logical text with a shared compiler helper. redoProperties and
 * undoProperties write the new or old set onto the logical. myRedo and myUndo move logical-user
 * registration between the old and new logicals.
 */
package Petro.Cmd;

import Cvt.Appl;
import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdEditBasicProp;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Petro.Box.OBoxEditTimer;
import Petro.Doc.Blocs.OLogBlocRessourceTimer;
import Petro.Doc.Blocs.OToolBlocRessourceTimer;
import Petro.Doc.LogProp.OConditionSet;
import Petro.Util.Compiler.OCompilHelper;

import Util.Bean.CvtBool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class OCmdEditTimer extends CmdEditBasicProp
{
	/**
	 * Passed to the dialog in toDlg so the dialog can record side commands; if any of them has an
	 * effect, modified() reports a change.
	 */
	private 		CmdArray				_innerCmds			= new CmdArray(_doc);

	/**
	 * Every logical referenced by the timer before and after the edit, gathered so that redo and
	 * undo can move user registration from one set to the other.
	 */
	protected 		Collection<FormatLogicals> _oldFormatLogicals = new ArrayList<>();
	protected 		Collection<FormatLogicals> _newFormatLogicals = new ArrayList<>();

	protected		OConditionSet			_oldCondToStart		;
	protected		OConditionSet			_newCondToStart		;
	protected 		FormatLogicals			_oldAffectStart		;
	protected 		FormatLogicals			_newAffectStart		;
	protected 		FormatLogicals			_oldDelay			;
	protected 		FormatLogicals			_newDelay			;
	protected 		boolean					_oldDelayMem		;
	protected 		boolean					_newDelayMem		;
	protected		OConditionSet			_oldCondToEnd		;
	protected		OConditionSet			_newCondToEnd		;
	protected 		FormatLogicals			_oldAffectEnd		;
	protected 		FormatLogicals			_newAffectEnd		;
	protected		OConditionSet			_oldCondToReset		;
	protected		OConditionSet			_newCondToReset		;
	protected		OConditionSet			_oldCondToResetWaiting		;
	protected		OConditionSet			_newCondToResetWaiting		;
	protected 		FormatLogicals			_oldAffectReset		;
	protected 		FormatLogicals			_newAffectReset		;



public OCmdEditTimer(Document doc, OLogBlocRessourceTimer logNode)
{
	super(doc, logNode);
}


public OCmdEditTimer(Document doc, OToolBlocRessourceTimer toolNode)
{
	super(doc, toolNode);
}

	/**
	 * A single dialog shared by all instances of this command; __codeRefresh holds the application
	 * refresh code it was built with.
	 */
	private static	OBoxEditTimer			__dlg				= null;
	private static	int					__codeRefresh		= -1;

	protected OBoxEditTimer getDlg()
	{
		Appl appl = _doc.getAppl();
		// The dialog is rebuilt under the current modal window only when the application reports
		// that the cached one needs a refresh, so edits normally reuse one instance.
		if (appl.needRefresh(__dlg, __codeRefresh))
		{
			__dlg = new OBoxEditTimer(appl.getCurrentModal());
			__codeRefresh = appl.getCodeRefresh();
		}
		return __dlg;
	}

	private static OCompilHelper __oCompil = null;

	/**
	 * Must equal the number of entries appended in getModifiedProps, getOldValues and
	 * getNewValues: nine, from UserCondStart to affectReset.
	 */
	private static final int PROPS_COUNT = 9;

	/**
	 * Built lazily on the first call, then shared by every timer edit; fromDlg re-initialises it
	 * for each use.
	 */
	public static OCompilHelper getCompilHelper ()
	{
		if (__oCompil == null)
		{
			__oCompil = new OCompilHelper();
		}
		return __oCompil;
	}


	protected void toDlg(BoxEditLogNameIDDesc dlg)
	{
		super.toDlg(dlg);
		OBoxEditTimer box = (OBoxEditTimer) dlg;
		OLogBlocRessourceTimer log = (OLogBlocRessourceTimer)this.log ;
		// Each assignment fills a dialog field and records the old value in one step, so the undo
		// values match exactly what the dialog showed.
		box._condToStart = _oldCondToStart = (OConditionSet) log.getProperty("UserCondStart") ;
		_oldAffectStart 		= log.getFLProperty("affectStart");
		box._affectStart = _oldAffectStart.getFormatedText();

		_oldDelay 		= log.getFLProperty("delay");
		box._delay = _oldDelay.getFormatedText();
		box._delayMem = _oldDelayMem = log.getBoolProperty("delayMem");

		box._condToEnd = _oldCondToEnd = (OConditionSet) log.getProperty("UserCondEnd") ;
		_oldAffectEnd 		= log.getFLProperty("affectEnd");
		box._affectEnd = _oldAffectEnd.getFormatedText();

		box._condToResetWaiting = _oldCondToResetWaiting = (OConditionSet) log.getProperty("UserCondResetWaiting") ;
		box._condToReset = _oldCondToReset = (OConditionSet) log.getProperty("UserCondReset") ;
		_oldAffectReset 		= log.getFLProperty("affectReset");
		box._affectReset = _oldAffectReset.getFormatedText();

		// Collects the delay, every logical of the four condition sets and the three affectations,
		// in that order, as the logicals in use before the edit.
		_oldFormatLogicals.add(_oldDelay);
		_oldFormatLogicals.addAll(_oldCondToStart.getAllFls());
		_oldFormatLogicals.addAll(_oldCondToEnd.getAllFls());
		_oldFormatLogicals.addAll(_oldCondToReset.getAllFls());
		_oldFormatLogicals.addAll(_oldCondToResetWaiting.getAllFls());
		_oldFormatLogicals.add(_oldAffectStart);
		_oldFormatLogicals.add(_oldAffectEnd);
		_oldFormatLogicals.add(_oldAffectReset);

		// The dialog receives the logical manager, the inner command list and the edited logical
		// so it can resolve and change logicals itself.
		box.init(_doc.getLogicalManager(),
			 	 _innerCmds,
			 	 log);
	}

	protected void fromDlg(BoxEditLogNameIDDesc dlg)
	{
		super.fromDlg(dlg);
		OBoxEditTimer box = (OBoxEditTimer)dlg ;
		_newCondToStart = box._condToStart;
		// Affectations and the delay come back from the dialog as text and are wrapped in new
		// FormatLogicals, while condition sets are taken as the dialog's objects.
		_newAffectStart = new FormatLogicals(box._affectStart);
		_newDelay = new FormatLogicals(box._delay);
		_newDelayMem = box._delayMem ;
		_newCondToEnd = box._condToEnd;
		_newAffectEnd = new FormatLogicals(box._affectEnd);
		_newCondToResetWaiting = box._condToResetWaiting;
		_newCondToReset = box._condToReset;
		_newAffectReset = new FormatLogicals(box._affectReset);

		// Compile

		List<FormatLogicals> lstExpr = new ArrayList<>();
		List<FormatLogicals> lstCond = new ArrayList<>();
		List<FormatLogicals> lstAffect = new ArrayList<>();
		lstExpr.add(_newDelay);
		lstCond.addAll(_newCondToStart.getAllFls());
		lstCond.addAll(_newCondToEnd.getAllFls());
		lstCond.addAll(_newCondToReset.getAllFls());
		lstCond.addAll(_newCondToResetWaiting.getAllFls());
		lstAffect.add(_newAffectStart);
		lstAffect.add(_newAffectEnd);
		lstAffect.add(_newAffectReset);
		// Recorded as the set of logicals in use after the edit, for the user swap in myRedo and
		// myUndo.
		_newFormatLogicals.addAll(lstExpr);
		_newFormatLogicals.addAll(lstCond);
		_newFormatLogicals.addAll(lstAffect);


		OCompilHelper oCompil = getCompilHelper();
		// The helper is shared, so it must be re-initialised with this document's manager and
		// logical before any parsing.
		oCompil.init(_doc.getLogicalManager(), log);

		oCompil.setParsingType(OCompilHelper.EXPRPARSING);
		oCompil.setTarget(1);
		for(FormatLogicals fl : lstExpr)
		{
			// A null logical, null text or empty text is skipped, so a blank delay field is never
			// compiled.
			if (fl != null && fl.getText()!= null && fl.getText().length()>0) oCompil.action(fl);
		}

		oCompil.setParsingType(OCompilHelper.COMPONENTPARSING);
		oCompil.setTarget(1);
		for(FormatLogicals fl : lstCond)
		{
			if (fl != null && fl.getText()!= null && fl.getText().length()>0) oCompil.action(fl);
		}

		oCompil.setParsingType(OCompilHelper.AFFECTATION_TR_PARSING);
		// Affectations use target 7, whereas expressions and conditions use target 1.
		oCompil.setTarget(7);
		for(FormatLogicals fl : lstAffect)
		{
			if (fl != null && fl.getText()!= null && fl.getText().length()>0) oCompil.action(fl);
		}

	}

	protected void myRedo()
	{
		super.myRedo();
		// Users of the old logicals are removed before users of the new ones are added; myUndo
		// does the reverse.
		FormatLogicals.delUsers(_oldFormatLogicals);
		FormatLogicals.addUsers(_newFormatLogicals);
	}

	protected void myUndo()
	{
		super.myUndo();
		FormatLogicals.delUsers(_newFormatLogicals);
		FormatLogicals.addUsers(_oldFormatLogicals);
	}


	protected boolean modified()
	{
			// A change made only through the dialog's inner commands still counts as a
			// modification even when the basic properties are unchanged.
			return super.modified() || (!_innerCmds.noEffect());
	}

	protected void redoProperties()
	{
		super.redoProperties();
		log.setProperty("UserCondStart", _newCondToStart);
		log.setProperty("affectStart", _newAffectStart);
		log.setProperty("delay", _newDelay);
		// The memory flag is stored as a CvtBool bean, not as a raw boolean.
		log.setProperty("delayMem", new CvtBool(_newDelayMem));
		log.setProperty("UserCondEnd", _newCondToEnd);
		log.setProperty("affectEnd", _newAffectEnd);
		log.setProperty("UserCondReset", _newCondToReset);
		log.setProperty("UserCondResetWaiting", _newCondToResetWaiting);
		log.setProperty("affectReset", _newAffectReset);
	}

	protected void undoProperties()
	{
		super.undoProperties();
		log.setProperty("UserCondStart", _oldCondToStart);
		log.setProperty("affectStart", _oldAffectStart);
		log.setProperty("delay", _oldDelay);
		log.setProperty("delayMem", new CvtBool(_oldDelayMem));
		log.setProperty("UserCondEnd", _oldCondToEnd);
		log.setProperty("affectEnd", _oldAffectEnd);
		log.setProperty("UserCondReset", _oldCondToReset);
		log.setProperty("UserCondResetWaiting", _oldCondToResetWaiting);
		log.setProperty("affectReset", _oldAffectReset);
	}



	protected String[] getModifiedProps()
	{
		String[] origin = super.getModifiedProps() ;
		// The base array grows by PROPS_COUNT slots; for example, a base of 3 names gives length
		// 12, with the timer names at indices 3 to 11.
		String[] dest = Arrays.copyOf(origin, origin.length + PROPS_COUNT) ;
		int i = origin.length ;
		dest[i++] = "UserCondStart";
		dest[i++] = "affectStart";
		dest[i++] = "delay";
		dest[i++] = "delayMem";
		dest[i++] = "UserCondEnd";
		dest[i++] = "affectEnd";
		dest[i++] = "UserCondResetWaiting";
		dest[i++] = "UserCondReset";
		dest[i] = "affectReset";

		return dest ;
	}

	protected Object[] getOldValues()
	{
		Object[] origin = super.getOldValues() ;
		Object[] dest = Arrays.copyOf(origin, origin.length + PROPS_COUNT) ;
		int i = origin.length ;
		dest[i++] = _oldCondToStart ;
		dest[i++] = _oldAffectStart ;
		dest[i++] = _oldDelay ;
		// The flags go into the Object arrays as boxed Booleans, but the property is written as
		// CvtBool.
		dest[i++] = _oldDelayMem;
		dest[i++] = _oldCondToEnd ;
		dest[i++] = _oldAffectEnd ;
		dest[i++] = _oldCondToResetWaiting ;
		dest[i++] = _oldCondToReset ;
		dest[i] = _oldAffectReset ;

		return dest ;
	}

	protected Object[] getNewValues()
	{
		Object[] origin = super.getNewValues() ;
		Object[] dest = Arrays.copyOf(origin, origin.length + PROPS_COUNT) ;
		int i = origin.length ;
		// Entries use the same order as getModifiedProps and getOldValues, so name, old value and
		// new value line up by index.
		dest[i++] = _newCondToStart ;
		dest[i++] = _newAffectStart ;
		dest[i++] = _newDelay ;
		dest[i++] = _newDelayMem;
		dest[i++] = _newCondToEnd ;
		dest[i++] = _newAffectEnd ;
		dest[i++] = _newCondToResetWaiting ;
		dest[i++] = _newCondToReset ;
		dest[i] = _newAffectReset ;

		return dest ;
	}

}
