/*
 * Checks user input in Swing components before it is accepted: the text of a field, a combo box
 * selection, a table cell or a law must be non-empty and must pass the DataManager's syntax
 * verifier. The field and combo variants read their text and delegate to the string variant; the
 * table and law variants repeat the same steps themselves. Errors are reported either as a
 * DialogException tied to the component or through CvtJXTable.throwError with the cell's view
 * position. A user interrupt during verification becomes a UserInterruptException.
 */
package Petri;

import Computation.ComputeManager;
import Computation.EngineManager;

import Cvt.Cmd.CmdArray;
import Cvt.Law.Law;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogsVerifyHelper;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.table.CvtJXTable;

import Util.Exception.DialogException;
import Util.Exception.GrifException;
import Util.Exception.UserInterruptException;

import java.awt.Component;
import java.io.IOException;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableModel;

/** Vérificateur de valeur dans un composant de l'ihm */
public class ComponentCheck extends Cvt.Check.ComponentCheck
{
	public static void checkVariable(DataManager mng, CmdArray otherCmds, JTextField jtf) throws DialogException
	{
		String code = jtf.getText();
		checkVariable(mng, otherCmds, jtf, code);
	}
	
	public static void checkVariable(DataManager mng, CmdArray otherCmds, JComboBox jcbo) throws DialogException
	{
		// When nothing is selected, the code is null and is reported as a value error.
		Object selected = jcbo.getSelectedItem();
		String code = selected == null ? null : selected.toString();
		checkVariable(mng, otherCmds, jcbo, code);
	}
	
	public static void checkVariable(DataManager mng, CmdArray otherCmds, JComponent comp, String code)  throws DialogException
	{
		// A null or empty code is rejected before the verifier is fetched, so empty input never
		// reaches syntax checking.
		if (code == null || code.isEmpty())
		{
			throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR"), comp);
		}
	    FormatLogsVerifyHelper syntVerif = mng.getSyntaxVerifyHelper();
		
	    try
	    { 
	        // Verifies against the helper's default expression target, unlike checkLaw, which uses
	        // a fixed target.
	        syntVerif.verifySyntax(mng, otherCmds, false, 
	        						syntVerif.getDefaultExpressionTarget(), false, code);
	    }
	    catch (GrifException e)
	    {
	    	// The localised header and the verifier's message are joined by a newline into a
	    	// single dialog message.
	    	throw new DialogException(ResCvt.getString("GLOBAL_SYNTAX_ERROR")+"\n"+e.getMessage(), comp);
	    }
	    // The interrupt flag is read only after verification has returned without a GrifException.
	    if (syntVerif.getUserInterrupt())
	    {
	    	throw new UserInterruptException(null, comp);
	    }
	}
	
	public static void checkVariable(DataManager mng, CmdArray otherCmds, 
										JTable table, int modelRow, int modelCol) throws DialogException
	{
		TableModel model = table.getModel();
		// Error positions use view indices while the value is read with model indices, so sorting
		// or moved columns do not change which cell is checked; for example, model row 3 may
		// appear at view row 0 after sorting.
		int row = table.convertRowIndexToView(modelRow);
		int col = table.convertColumnIndexToView(modelCol);
		
		Object val = model.getValueAt(modelRow,modelCol);
		if (val==null)
		{
		    CvtJXTable.throwError(ResCvt.getString("DLG_MSG_VALUE_ERROR"), table, val, row, col);
		}
		String code = val.toString();
		// toString may itself return null, which is why the code is checked for null again.
		if (code == null || code.isEmpty())
		{
			CvtJXTable.throwError(ResCvt.getString("DLG_MSG_VALUE_ERROR"), table, val, row, col);
		}
	    FormatLogsVerifyHelper syntVerif = mng.getSyntaxVerifyHelper();
		
	    try
	    { 
	        syntVerif.verifySyntax(mng, otherCmds, false, 
	        						syntVerif.getDefaultExpressionTarget(), false, code);
	    }
	    catch (GrifException e)
	    {
		    CvtJXTable.throwError(ResCvt.getString("GLOBAL_SYNTAX_ERROR")+"\n"+e.getMessage(), table, val, row, col);
	    }
	    if (syntVerif.getUserInterrupt())
	    {
	    	throw new UserInterruptException(null, table);
	    }
	}
	
	/** vérifie que la loi est syntaxiquement correcte
	 * on  recopie le code de la loi (par StringBuffer sb) pour le moteur
	 * puis on fait la vérification syntaxique sur la chaine sb.
	 * @param mng 
	 * @param engineId 
	 * @param target 
	 * @param otherCmds 
	 * @param table 
	 * @param modelRow 
	 * @param modelCol 
	 * @throws DialogException si erreur détectée, un message est affiché */
	@Deprecated
	public static void checkLaw(DataManager mng,String engineId, int target, CmdArray otherCmds, 
								JTable table, int modelRow, int modelCol) throws DialogException
	{
		TableModel model = table.getModel();
		int row = table.convertRowIndexToView(modelRow);
		int col = table.convertColumnIndexToView(modelCol);
		
		Object val = model.getValueAt(modelRow,modelCol);
		if (val==null)
		{
		    CvtJXTable.throwError(ResCvt.getString("DLG_MSG_VALUE_ERROR"), table, val, row, col);
		}
		// The cell value must be a Law; any other type throws ClassCastException.
		Law law = (Law)val;
		
		// verification de la syntaxe
		StringBuffer sb = new StringBuffer(64);
		
		EngineManager engineManager = ComputeManager.getEngine("moca");
		try 
		{
			// The law is written into sb in the form used by the "moca" engine, and that text is
			// what gets verified.
			law.writeForEngine(sb, mng.getEvaluateHelper(), false, engineManager);
		}
		catch (IOException e)
		{
			// With assertions enabled, an IOException ends in an AssertionError; otherwise it is
			// reported as a value error.
			assert false;
		    CvtJXTable.throwError(ResCvt.getString("DLG_MSG_VALUE_ERROR"), table, val, row, col);
		}
	    FormatLogsVerifyHelper syntVerif = mng.getSyntaxVerifyHelper();

	    try
	    { 
	        // Uses the fixed target 5 instead of the helper's default target that checkVariable
	        // uses.
	        syntVerif.verifySyntax(mng, otherCmds, false, 5, false, sb.toString());
	    }
	    catch (GrifException e)
	    {
	    	CvtJXTable.throwError(ResCvt.getString("GLOBAL_SYNTAX_ERROR")+"\n"+e.getMessage(), table, val, row, col);
	    }
	    if (syntVerif.getUserInterrupt())
	    {
	    	throw new UserInterruptException(null, table);
	    }
	}
	
	/** vérifie que la loi est syntaxiquement correcte
	 * @param mng 
	 * @param otherCmds 
	 * @param law une loi 
	 * @param comp l'objet qui dialogue */
	@Deprecated
	public static void checkLaw(DataManager mng, CmdArray otherCmds, Law law, Component comp) throws DialogException
	{
		// A null law fails at once with a value error, before any text is written for the engine.
		if (law==null)
		{
			throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR"), comp);
		}
		// verification de la syntaxe
		StringBuffer sb = new StringBuffer(64);
		
		EngineManager engineManager = ComputeManager.getEngine("moca");
		try 
		{
			law.writeForEngine(sb, mng.getEvaluateHelper(), false, engineManager);
		}
		catch (IOException e)
		{
			assert false;
			throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR"), comp);
		}
	    FormatLogsVerifyHelper syntVerif = mng.getSyntaxVerifyHelper();

	    try
	    { 
	        syntVerif.verifySyntax(mng, otherCmds, false, 5, false, sb.toString());
	    }
	    catch (GrifException e)
	    {
	    	throw new DialogException(ResCvt.getString("GLOBAL_SYNTAX_ERROR")+"\n"+e.getMessage(), comp);
	    }
	    if (syntVerif.getUserInterrupt())
	    {
	    	throw new UserInterruptException(null, comp);
	    }
	}
}//Fin classe
