/*
 * Compiles the text of a FormatLogicals into logicals with a shared QCompilParser. The call order
 * is init(DataManager, Logical), then setTarget and optionally init(Collection), then action once
 * for each format. action skips formats that already hold logicals and gets the text through a
 * CodeManager. It then runs the parser, prints any parse errors to stderr and rejects names that
 * still need creating. On success it adds the assigned states to the caller's collection and
 * stores the processed code with the parsed logicals.
 */
package Petri12;

import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompileHelper;
import Cvt.Logical.FormatLogicals.FormatLogsRecupData;
import Cvt.Logical.Logical;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import lombok.Setter;

public class QCompilHelper implements FormatLogsCompileHelper, FormatLogsRecupData  {
	
	protected DataManager _mng = null;
	protected Logical _log = null;
	protected int _type = -1;
	/**
	 * init(DataManager, Logical) resets this to the default manager, so a custom manager must be
	 * set after that call.
	 */
	@Setter
	private CodeManager codeManager;
	
	/**
	 * One parser serves every action call; each call restarts it, so its errors and states
	 * describe only the last text parsed.
	 */
	protected QCompilParser _parser ;
	/**
	 * Stays null until init(Collection) is called, and while null the assigned states are not
	 * collected.
	 */
	private Collection _varAffected=null;
	
	/*************************************************************************
	 * CONSTRUCTEUR DE L'objet
	 ************************************************************************/
	
	public QCompilHelper() {
		super();
		_parser = createQCompilParser();
	}
	
	/**
	 * Called from the constructor, so an override runs before any subclass field initializers.
	 */
	protected QCompilParser createQCompilParser() {
		return new QCompilParser();
	}
	
	/**
	 * A non-null logicals list marks the format as already compiled; action then only sets its
	 * parent.
	 */
	protected boolean needCompile(FormatLogicals logsFormat) {
		return logsFormat.getLogicals() == null;
	}
	
	/*************************************************************************
	 * REDEFINITION de FormatLogsRecupData
	 ************************************************************************/
	
	/** Initialisation : collection recevant les variables affectees
	 ** par le code compile.
	 **/
	
	public void init(Collection varAffected) {
		_varAffected = varAffected;
	}

	/**
	 * Returns false only on parse errors or unresolved new names; a null format, empty code or an
	 * already compiled format counts as success.
	 */
	public boolean action(FormatLogicals logsFormat) {
		
		if(logsFormat == null) return true;
		logsFormat.setParent(_log);		
		if( needCompile( logsFormat ) )
		{
            String code = codeManager.getCodeToVerify(logsFormat);

			/* Ne pas compiler une chaine vide */
			if ( code == null || code.isEmpty() )
			{
				return true;
			}

			/* Un predicat purement numerique est conserve tel quel */
			if(_type == 258 || _type == 259 )
			{
				try
				{
					// The parse result is only a test: "3.5" under target 1 or 2 is stored with an
					// empty logicals list and skips the parser, while "x+1" throws and goes on to
					// full parsing.
					Double.parseDouble(code);
					logsFormat.compile(code, new ArrayList() );
					return true;
				}
				catch(NumberFormatException nfe) {  }
			}
			
			StringReader reader = new StringReader( code );

			// Must come before run so that the parser reads this text with the current target
			// token and data manager.
			_parser.restart(reader, _type, _mng );

			_parser.run();

			if(_parser.withError()) 
			{
				StringWriter writer = new StringWriter(128);

				try
				{
					writer.write( "Error to compil LogicalsFormat :" + code + "\n");
					_parser.printError( writer );
					writer.close();
					System.err.print( writer.toString());
				}
				catch( IOException e)
				{
					e.printStackTrace(); /* ne peux survenir */
				}

				// The format keeps a null logicals list, so a later call tries to compile it
				// again.
				return false;
			}
			if(!checkMissings()) return false;

			Set<String> affectations = _parser.getStates();
			if( _varAffected != null && affectations != null && !affectations.isEmpty() )
			{
				_varAffected.addAll( affectations );
			}
			
			
			// Copied into a new list, so the format does not hold the parser's own collection.
			List logs = new ArrayList<>( _parser.getLogicals());
			logsFormat.compile(codeManager.getCodeProcessed( _parser ), logs);
		}

		return true;
	}
	
	/**
	 * When assertions are enabled, a non-empty set throws AssertionError instead of returning
	 * false.
	 */
	protected boolean checkMissings() 
	{
		Set<String> newVars = _parser.getNewVarsToBeCreated();
		assert newVars.isEmpty();
		return newVars.isEmpty();

	}

	/*************************************************************************
	 * REDEFINITION de FormatLogsCompileHelper
	 ************************************************************************/

	public void setTarget(int type){

		// conversion de la cible externe en type de jeton du parseur
		switch(type) 
		{
			// Maps targets 1–7 and 100 to parser tokens, e.g. 5 gives 263 but 7 gives 262; only
			// targets 1 and 2 enable the numeric shortcut in action, and any other value trips the
			// assert or leaves -1.
			case 1:
				_type = 258;
				break;

			case 2:
				_type = 259;
				break;
			case 3:
				_type = 260;
				break;

			case 4:
				_type = 261;
				break;

			case 5:
				_type = 263;
				break;
			case 6:
				_type= 264;
				break;
			case 7:
				_type= 262;
				break;
			case 100:
				_type= 265;
				break;
			default:
				assert false;
				_type= -1;

		}
	}

	/** Placement du parseur associe
	 */
	public void init(DataManager mng, Logical parent) {
		_mng = mng;
		_log = parent;
		codeManager = defaultCodeManager;
	}

	public int getExpressionTarget() { 
		return 1; 
	}

	
	
	/**
	 * Lets callers change both the text sent to the parser and the code stored after compiling.
	 */
	static public interface CodeManager {
		public String getCodeToVerify(FormatLogicals fl);
		public String getCodeProcessed(QCompilParser pp);
	}
	
	private static final DefaultCodeManager defaultCodeManager=new DefaultCodeManager();
	
	private static class DefaultCodeManager implements CodeManager{
		public String getCodeToVerify(FormatLogicals fl){
			return fl.getFormatedText();
		}

		public String getCodeProcessed(QCompilParser pp){
			return pp.getCode();
		}
	}
	
}
