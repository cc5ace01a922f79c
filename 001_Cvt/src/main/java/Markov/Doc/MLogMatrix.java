/*
 * Holds a transition matrix as one comma-separated chain of triples: departure state id, arrival
 * state id, probability formula. Each accessor re-tokenizes the chain, and row n uses tokens 3n,
 * 3n+1 and 3n+2. isCorrect rejects ";" or "|" in the name or description and unknown departure
 * states. It also checks that the probabilities of each departure state sum to 1.
 */
package Markov.Doc;

import Cvt.Appl;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Markov.Res.ResMarkov;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtLong;
import Util.Exception.GrifException;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

public class MLogMatrix extends Logical
{
	public static final String SEPARATOR = ",";
	
	public static final String PROP_CHAIN = "Chain";

	/**
	 * The default chain "1,1,1.0" is one row going from state 1 to state 1 with probability 1.0.
	 */
	public MLogMatrix()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("1").append(MLogMatrix.SEPARATOR);
		sb.append("1").append(MLogMatrix.SEPARATOR);
		sb.append("1.0");
		setProperty(PROP_CHAIN, new FormatLogicals(sb.toString()));
		setProperty("Name","Model x -> Model y");
	}
	public String getBaseName() { return "Matrix"; }
	public boolean verifyName() { return false; }
	public int getDataType() { return DataTypes.MATRIXES; }
	
	public MLogMatrix clone()
	{
		MLogMatrix clone = new MLogMatrix();
		clone.copy(this);
		return clone;
	}
	
	public void compilFormat(FormatLogsCompiler lfc)
	{
		lfc.action((FormatLogicals)getProperty(PROP_CHAIN));
	}
	
	public String getChainTxt(){ return getProperty(PROP_CHAIN).toString(); }
	
	public int getBeforeState(int line){
		try{
			StringTokenizer st = new StringTokenizer(getChainTxt(),SEPARATOR);
			for (int i=0;i<line*3;i++){
				st.nextElement();
			}
			return Integer.parseInt(st.nextToken());
		}catch (Exception e){
			return -1;
		}
	}
	
	public int getAfterState(int line){
		try{
			StringTokenizer st = new StringTokenizer(getChainTxt(),SEPARATOR);
			for (int i=0;i<line*3+1;i++){
				st.nextElement();}
			return Integer.parseInt(st.nextToken());
		}catch (Exception e){
			return -1;
		}
	}
	
	/**
	 * Returns the formula text unevaluated, or "err" when the row is out of range.
	 */
	public String getProbaTxt(int line){
		try{
			StringTokenizer st = new StringTokenizer(getChainTxt(),SEPARATOR);
			for (int i=0;i<line*3+2;i++){
				st.nextElement();}
			return st.nextToken();
		}catch (Exception e){
			return "err";
		}
	}
	
	/**
	 * Returns NaN when evaluation throws a GrifException, after showing the error in the
	 * application frame.
	 */
	public double getProba(int line){
		double val = Double.NaN;
		try
		{
			val = _doc.getLogicalManager().getEvaluateHelper().evaluate(getProbaTxt(line).toString());
		}
		catch (GrifException e)
		{
			e.showMessage(Appl.getAppl().getFrame());
		}
		return val;
	}
	
	/**
	 * Integer division drops an incomplete trailing row: seven tokens give two rows.
	 */
	public int getRowCount(){
		StringTokenizer st = new StringTokenizer(getChainTxt(),SEPARATOR);
		return st.countTokens()/3;
	}
	
	public int	getID() { return (int)getLongProperty("ID").longValue();}
	public void	setID(int iD) { setProperty("ID", new CvtLong(iD)); }
	
	public String getName() { return getProperty("Name").toString(); }
	public void setName(String name) { setProperty("Name", name); }
	
	public String getDescription() { return getProperty("Desc").toString(); }
	public void setDescription(String description) { setProperty("Desc", description); }
					
	public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts)
	{
		final String name = getName();
		final String description = getDescription();
		
		boolean result = super.isCorrect(mess, opts);
				
		if (name.contains(";") || name.contains("|") || description.contains(";") || description.contains("|"))
		{
			GRIFMessageLog.addLogicalError(mess, this, ResCvt.msgFormat("VERIFY_GLOBAL_INVALID_CHAR_ERROR_MF", ";|"));
			result = false;
		}
		
		final DataManager mng = getDoc().getLogicalManager();
		// Only departure states are looked up among the document's nodes; each missing one adds an
		// error naming its id.
		for (int j=0;j<getRowCount();j++){
			int stateId = this.getBeforeState(j);
			MLogNode state = (MLogNode)mng.findById(DataTypes.NODES, new CvtLong(stateId));
			if (state == null)
			{
				GRIFMessageLog.addLogicalError(mess, this, ResCvt.getString("VERIFY_GLOBAL_ID_ERROR") + " " + stateId);	
				result = false;
			}
		}
		
		// Test sur la cohérence de la matrice par rapport aux probas (somme = 1 par état de départ)
		Map<Integer,Double> sumOfproba = new HashMap<Integer,Double>();
		// Sums probabilities by departure state: rows (1,2,0.4), (1,3,0.6) and (2,1,1.0) give
		// state 1 a sum of 1.0 and state 2 a sum of 1.0.
		for (int i=0 ; i<getRowCount() ; i++){
			Integer state = getBeforeState(i);
			Double existingProba = sumOfproba.get(state);
			if (existingProba==null){
				existingProba = 0.0;
			}
			sumOfproba.put(state, existingProba + getProba(i));
		}
		
		Set<Map.Entry<Integer,Double>> entries = sumOfproba.entrySet();
		for (Map.Entry<Integer,Double> entry : entries){
			Double proba = entry.getValue(); 	
			// tolérance pour les erreurs d'arrondi des sommes flottantes (NaN reste une erreur)
			if (!(Math.abs(proba - 1.0) <= 1e-9)){
				// The message names the state and its actual sum, for example 0.9 when a row is
				// missing.
				Integer state = entry.getKey();
				StringBuffer err = new StringBuffer();
				err.append(ResMarkov.getString("GLOBAL_STATE"));
				err.append(" ");
				err.append(state);
				err.append(" -> ");
				err.append(ResMarkov.getString("GLOBAL_PROBABILITY"));
				err.append(" = ");
				err.append(proba);
				GRIFMessageLog.addLogicalError(mess, this, err);
				result = false;
			}
		}
		
		return result;
	}
	
	/**
	 * An ID of 3 with the name "A" gives "3 : A".
	 */
	public String getUserUnderstandableName(){
		final StringBuilder sb = new StringBuilder();
		sb.append(getID());
		sb.append(" : ");
		sb.append(getName());
		
		return sb.toString();
	}
	
	/**
	 * The chain is written through writeFLRessource on its own indented line between the matrix
	 * tags.
	 */
	public void writeExternalXML(IndentWriter out) throws IOException
	{
		out.write("<matrix");
		writeAttributXML(out);
		out.write(">\n");
		out.addIndent(1);
		writeFLRessource(out, PROP_CHAIN, "");
		out.write("\n");
		out.addIndent(-1);
		out.write("</matrix>");
	}
}
