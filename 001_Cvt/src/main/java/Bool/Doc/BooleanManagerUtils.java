/*
 * Static helpers that write a model's common data (parameters, CCF equations, components, laws,
 * attributes and costs) as engine statements into two Appendable writers, and that link
 * engine-side names back to logicals for case analysis. Printing starts at printCommonData, which
 * fans out to the section printers; the logicals' own printEquation methods in turn call back into
 * printEquation, printLaw and printObservedAttributs here. The connection-map builders register
 * logicals in a CaseAnalysis under integer keys and variable names. The createTarget methods look
 * them up again with the same keys and names. getLastValue reads a finished result for one node
 * from the document's displayed case.
 */
package Bool.Doc;

import Bool.AraliaOptions;
import Bool.BoolCCFUtils;
import Bool.BooleanReference;
import Bool.BooleanReferenceUtils;
import Bool.Computation.AlbiziaEngineManager;
import Bool.Computation.BDDComputeTypes;
import Bool.Computation.BDDDefaultCaseAnalysis;
import Bool.Computation.BDDMocaNodeTarget;
import Bool.Computation.BDDNodeWithDescTarget;
import Bool.Computation.CATargetCCFEvent;
import Bool.Computation.ComputationTarget;
import Bool.Law.ArlLawManager;
import Bool.WithBooleanReference;

import Computation.Case.CAResult;
import Computation.Case.CATarget;
import Computation.Case.CATargetNotConnected;
import Computation.Case.CaseAnalysis;
import Computation.Case.Point.CAPointTimeValue;
import Computation.ComputeManager;
import Computation.EngineManager;
import Computation.WrongResultsComputationException;

import Cvt.Att.Attribut;
import Cvt.Document;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Law.Law;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogCst;
import Cvt.Logical.Logical;
import Cvt.Option.OptionsTools;
import Cvt.Res.ResCvt;

import Risk.Computation.CATargetWithPhase;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;

import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Abstract and holding only static members, so it is used through its static methods rather than
 * instantiated.
 */
public abstract class BooleanManagerUtils {
	
	/** Suffix of all GRIF Attributs
	 */
	public static final String GRIF_ATT_SUFFIX = "_GRIF";
	
	/* Preset Attributs for DAG*/
	public static final String ROOT_ATTRIBUT = "isroot"+GRIF_ATT_SUFFIX;
	public static final String ROOT2_ATTRIBUT = "isroot2"+GRIF_ATT_SUFFIX;
	public static final String OBSERVED_ATTRIBUT = "Observed"+GRIF_ATT_SUFFIX;
	public static final String TIME_SPENT_OBSERVED_ATTRIBUT = "ObservedTimeSpent"+GRIF_ATT_SUFFIX;
	public static final String CUTS_OBSERVED_ATTRIBUT = "ObservedCuts"+GRIF_ATT_SUFFIX;
	public static final String ATTR_COST_OCCURENCE = "CostOccurence"+GRIF_ATT_SUFFIX;
	public static final String ATTR_COST_HOURLY = "CostHourly"+GRIF_ATT_SUFFIX;
	public static final String ATTR_COST_TEST = "CostTest"+GRIF_ATT_SUFFIX;
	/**
	 * Marks the variables chosen as selected computation targets; written by
	 * printSelectedAttributs.
	 */
	public static final String SELECTED_ATTRIBUT = "Selected"+GRIF_ATT_SUFFIX;

	
	/**
	 * Platform line separator, used only by printDagParameter and printLaw; the other statements
	 * here end with a literal "\n".
	 */
	public static String __CR = System.getProperty("line.separator");
	
	/**
	 * Print the common data: parameters, CCFs, components, selected objects, attributs and costs.
	 * @param mng
	 * @param formulaWriter
	 * @param lawsAndParamsWriter
	 */
	public static void printCommonData(DataManager mng,final Appendable formulaWriter,final Appendable lawsAndParamsWriter,
			                           OptionsToolsInterface opts,final boolean evaluateExpression) throws IOException {
		// Nothing at all is written when this manager is not the document's manager.
		if( !mng.isManagerOfTheDoc() )
			return;

		// The engine is looked up by the ID "arnica" and handed to the CCF and component printers,
		// which write laws for it.
		EngineManager engine = ComputeManager.getEngine("arnica");

		// The call order fixes the section order in lawsAndParamsWriter: parameters, CCF
		// Beta-Total, components, selected, attributes, then costs; formulaWriter receives the CCF
		// specification and component equations.
		printDagParameters(mng, formulaWriter, lawsAndParamsWriter, evaluateExpression);
		/* CCF */
		printDagCCFs(mng,formulaWriter,lawsAndParamsWriter,evaluateExpression,engine, opts);
		
		/* Components */
		printDagSysComps(mng,formulaWriter,lawsAndParamsWriter,evaluateExpression,engine, opts);
		
		/* Selected Objects */
		printSelectedAttributs(lawsAndParamsWriter, opts);
		
		/* Attributs*/
		printAttributs(lawsAndParamsWriter, mng);
		/* Costs */
		printCosts(lawsAndParamsWriter, (BooleanManager)mng);
		
	}

	public static void printDagParameters(final DataManager mng, final Appendable formulaWriter,
			final Appendable lawsAndParamsWriter, final boolean evaluateExpression) throws IOException {
		// With evaluateExpression true no parameter statements are written; the header only
		// appears when at least one constant exists.
		if( evaluateExpression )
			return;
		/* Parameters */
		if( mng.size(DataTypes.CSTS) > 0 ) {
			lawsAndParamsWriter.append("\n/* Parameters specification */\n");
			// The unchecked cast assumes the CSTS iterator yields only LogCst objects.
			Iterator<LogCst> i = (Iterator<LogCst>)mng.iterator(DataTypes.CSTS);

			while (i.hasNext()) {
				LogCst log = i.next();

				printDagParameter(log, lawsAndParamsWriter);

			}
		}
	}
	
	public static void printDagParameter(Logical log,final Appendable lawsAndParamsWriter) throws IOException{
		String val = null;
		// Value choice, for example: with UncertActivate set and an Uncert formula, the formula's
		// Albizia code; with UncertActivate set but no formula, "NaN"; otherwise the constant's
		// number, so 0.001 gives "set parameter p 0.001;". The else branch casts, so log must then
		// be a LogCst.
		if( log.isBoolProperty("UncertActivate") ) {

			FormatLogicals uncert = log.getFLProperty("Uncert");
			if( uncert == null ) {
				val = "NaN";
			} else {
				val = AlbiziaEngineManager.toAlbiziaCode(uncert);
			}

		} else {
			val = String.valueOf(((LogCst)log).getValue());
		}
		printDagParameter(log.getExport(), val, lawsAndParamsWriter);
	}

	/**
	 * Writes one statement, e.g. name "lambda" and value "1e-5" give "set parameter lambda 1e-5;"
	 * followed by the platform separator.
	 */
	public static void printDagParameter(String logName, String logValue, final Appendable lawsAndParamsWriter) throws IOException {
		lawsAndParamsWriter.append("set parameter ");
		lawsAndParamsWriter.append(logName);
		lawsAndParamsWriter.append(" ");
		lawsAndParamsWriter.append(logValue);
		lawsAndParamsWriter.append(";");
		lawsAndParamsWriter.append(__CR);
	}
	

	public static void printDagCCFs(DataManager mng, final Appendable formulaWriter,
			final Appendable lawsAndParamsWriter, final boolean evaluateExpression, EngineManager engine, OptionsToolsInterface opts) throws IOException {
		// The evaluator is obtained here whatever evaluateExpression is.
		EvaluateHelper evaluator = ArlLawManager.getEvaluator(mng);
		if( mng.size(DataTypes.CCF) > 0 ) {
			/* CCF equations are buffered, then written under their own headers */
			StringBuilder ccfsWriterTransfo = new StringBuilder();
			StringBuilder ccfsWriterNoTransfo = new StringBuilder();
			Iterator<? extends Logical> i =  mng.iterator(DataTypes.CCF);

			while (i.hasNext()) {
				LogCCF log = (LogCCF) i.next();
				// Only logicals matching flag 4L are printed; printDagSysComps and printAttributs
				// filter on the same flag.
				if (log.matchFlag(4L)) {
					log.printEquation(ccfsWriterNoTransfo, ccfsWriterTransfo, evaluator, evaluateExpression, engine,opts);
				}
			}
			if( ccfsWriterTransfo.length() > 0 ) {
				lawsAndParamsWriter.append("\n/* CCF Beta-Total specification */\n");
				lawsAndParamsWriter.append(ccfsWriterTransfo.toString());
			}
			if( ccfsWriterNoTransfo.length() > 0 ) {
				formulaWriter.append("\n/* CCF specification */\n");
				formulaWriter.append(ccfsWriterNoTransfo.toString());
			}
		}
	}

	public static void printDagSysComps(DataManager mng, final Appendable formulaWriter,
			final Appendable lawsAndParamsWriter, final boolean evaluateExpression, EngineManager engine, OptionsToolsInterface opts)
					throws IOException {
		// Variable mode 0 writes no component section at all.
		if(BoolLogSysComponent.getVariableMode(opts) == 0L)
			return;
		
		// The evaluator is only built when expressions are evaluated; otherwise null is passed
		// down.
		EvaluateHelper evaluator = evaluateExpression ? ArlLawManager.getEvaluator(mng) : null;
		if( mng.size(DataTypes.SYSCOMPS) > 0 ) {
			// The header is written whenever components exist, even if none of them passes the
			// flag filter below.
			lawsAndParamsWriter.append("\n/* Components specification */\n");
			Iterator<BoolLogSysComponent> i = (Iterator<BoolLogSysComponent>)mng.iterator(DataTypes.SYSCOMPS);

			while (i.hasNext()) {
				BoolLogSysComponent log = i.next();

				if (log.matchFlag(4L)) {
					log.printEquation(formulaWriter, lawsAndParamsWriter, evaluator, evaluateExpression, engine,opts);
				}
			}		
		}
	}


	/**
	 * Reads the "Law" property and the variable name, so dagVar must be a DagVariable carrying a
	 * Law, since writeForEngine is called on it.
	 */
	public static void printLaw(Logical dagVar,final Appendable lawsAndParamsWriter,
			EvaluateHelper evaluator, final boolean evaluate, EngineManager engine, OptionsToolsInterface computationOpts) throws IOException {
		printLaw((Law)dagVar.getProperty("Law"), ((DagVariable)dagVar).getVariableName(), lawsAndParamsWriter,
				 evaluator, evaluate, engine, computationOpts);
	}

	/**
	 * Output shape: "law e1 " followed by whatever the law writes for the engine, then ";" and the
	 * platform separator.
	 */
	public static void printLaw(Law law,String varName, final Appendable lawsAndParamsWriter,
			EvaluateHelper evaluator, final boolean evaluate, EngineManager engine, OptionsToolsInterface computationOpts) throws IOException {
		lawsAndParamsWriter.append("law ");
		lawsAndParamsWriter.append(varName);
		lawsAndParamsWriter.append(" ");
		law.writeForEngine(lawsAndParamsWriter, evaluator, evaluate, engine, computationOpts);
		lawsAndParamsWriter.append(";");
		lawsAndParamsWriter.append(__CR);
	}

	/**
	 * Picks exactly one output form per logical, tested in this order: skipped when used by a
	 * component outside normal mode, alias of a boolean reference, constant from a forced
	 * behavior, CCF with transformation, or else an optional empty declaration plus law and
	 * observed attributes.
	 */
	public static void printEquation(Logical log, final Appendable formulaWriter,final Appendable lawsAndParamsWriter,
	                          EvaluateHelper evaluator, boolean evaluate, EngineManager engine, OptionsToolsInterface opts,
	                          boolean addEmptyDeclIfNeeded) throws IOException {
		/* Verifying VariableMode */
		if(!BoolLogSysComponent.isNormalVariableGenMode(opts) && log.hasUserOf(BoolLogSysComponent.class)) return;

		
		// The cast happens before any test, so log must be a DagVariable.
		DagVariable dagVar = (DagVariable)log;
		if(log instanceof WithBooleanReference) {
			BooleanReference ref = BooleanReferenceUtils.getBooleanReference((WithBooleanReference)log);
			// A referenced variable becomes an alias such as "a := b;" and gets no law or
			// attributes of its own.
			if(ref!=null){
				formulaWriter.append(dagVar.getVariableName());
				formulaWriter.append(" := ");
				formulaWriter.append(((DagVariable)ref).getVariableName());
				formulaWriter.append(";\n");
				return;	
			}	
		}
		
		ComputeBehavior behavior = (ComputeBehavior)log.getProperty("Behavior");
		// A forced behavior replaces the law, e.g. FALSE on "e1" writes "e1 := 0;" and nothing to
		// the laws writer.
		if(behavior == ComputeBehavior.FALSE) {
			formulaWriter.append(dagVar.getVariableName());
			formulaWriter.append(" := 0;\n");
		} else if(behavior == ComputeBehavior.TRUE) {
			formulaWriter.append(dagVar.getVariableName());
			formulaWriter.append(" := 1;\n");
		} else if(BoolCCFUtils.hasCCF(log, opts)
				  && BoolCCFUtils.withTransformation(log, opts)) {
			BoolCCFUtils.printEquation(log, formulaWriter, lawsAndParamsWriter,
					                   evaluator, evaluate, opts);
		} else {
			// When the caller asks, an empty declaration such as "e1 := ;" precedes the law.
			if(addEmptyDeclIfNeeded) {
				formulaWriter.append(dagVar.getVariableName());
				formulaWriter.append(" := ");
				formulaWriter.append(";\n");				
			}	
			printLaw(log, lawsAndParamsWriter, evaluator, evaluate, engine, opts);
			// Observed attributes go to formulaWriter, not to the laws writer.
			printObservedAttributs(formulaWriter, log);
		}
	}

	
	/**
	 * A null attribute collection writes nothing; each attribute is printed once per parent user,
	 * with unsuitable users skipped inside.
	 */
	public static void printAttributs(final Appendable out, DataManager mng) throws IOException {
		Collection<?> atts = mng.logicals(DataTypes.ATTRIBUTS);
		if (atts == null)
			return;
		for (Object att : atts) {
			Attribut attribut = (Attribut) att;
			Collection<Logical> users = attribut.getParentUsers();
			for( Logical user: users ) {
				printAttributs(out, attribut, user);
			}
		}
	}

	public static void printAttributs(final Appendable out, Attribut attribut, Logical user) throws IOException {
			// Only DagVariables matching flag 4L are printed; a null associated value skips the
			// user and an empty one is written as "''".
			if (user instanceof DagVariable && user.matchFlag(4L)) {
				Object val = user.getAssocValue("Atts", attribut);
				if (val == null)
					return;
				String attValue = val.toString();
				if (attValue.isEmpty())
					attValue = "''";
				String attributName = (String) attribut.getProperty("Name");
				String dagNameOfVariable = ((DagVariable) user).getVariableName();
				printAttribut(out, dagNameOfVariable, attributName, attValue);
				
				OptionsTools opts = user.getDoc().getDocOptions();
				// When the user has a BETA_TOTAL CCF, the same attribute is also written for its
				// NOCCF name so both variables carry it.
				if(BoolCCFUtils.hasCCF(user, opts) && BoolCCFUtils.getCCF(user).stream().anyMatch(ccf ->  ccf.getCCFType() == CCFType.BETA_TOTAL)){
					printAttribut(out, BoolCCFUtils.getNameOfNOCCF(dagNameOfVariable), attributName, attValue);					
				}                   
				return;
			} 
	}
	
	/**
	 * Print the arnica attribut
	 * @param out
	 * @param dagVarName can't be null
	 * @param attValue
	 * @throws IOException
	 */
	public static void printAttribut(final Appendable out, String dagVarName, String attributNAme, String attValue) throws IOException {
		// Writes "set attribute" with the quoted attribute name, the variable name and the quoted
		// value, ending with a literal newline; a null variable name throws
		// InvalidParameterException instead of writing.
		if(dagVarName != null){
			out.append("set attribute ");
			out.append(AlbiziaEngineManager.quote(attributNAme));
			out.append(" ");
			out.append(dagVarName);
			out.append(" ");
			out.append(AlbiziaEngineManager.quoteAttribut(attValue));
			out.append(";\n");
		}else
			throw new InvalidParameterException("dagVarName can't be null");
	}

	/**
	 * Print the arnica attribut
	 * @param out
	 * @param dagVarNames
	 * @param attValue
	 * @throws IOException
	 */
	public static void printAttribut(final Appendable out, Collection<String> dagVarNames, String attributNAme, String attValue) throws IOException {
		// An empty collection writes nothing; names are joined with commas and the value is
		// appended as given, e.g. ["a","b"] with "true" gives the quoted name followed by "a,b
		// true;".
		if(dagVarNames.isEmpty())
			return;
		
		out.append("set attribute ");
		out.append(AlbiziaEngineManager.quote(attributNAme));
		out.append(" ");
		
		
		// The flag puts commas only between names, never before the first.
		boolean firstVar = true;
		for(String varName : dagVarNames) {
			if(firstVar)
			    firstVar = false;
			else
				out.append(",");
			out.append(varName);
		}
		out.append(" ");
		out.append(attValue);
		out.append(";\n");
	}


	public static void printObservedAttributs(Appendable out, Logical log) throws IOException{
		// For every observable property set to true, writes the attribute with value "true" for
		// the variable name and, when present, for the out variable name.
		for(String observableProp: WithObservable.OBSERVABLE_PROPS_LIST){
			if(!log.isBoolProperty(observableProp))
				continue;
			String attributObserved = WithObservable.getAttributeStr(observableProp);
			String dagVarName = ((DagVariable)log).getVariableName();
			if(dagVarName != null)
				printAttribut(out, dagVarName, attributObserved, "true");
			if(log instanceof WithOutVarNode) {
				String dagOutVarName = ((WithOutVarNode)log).getOutVariableName();
				// The equality test avoids writing the same statement twice when both names match;
				// a null variable name skips only the first statement.
				if(dagOutVarName != null && !dagOutVarName.equals(dagVarName))
					printAttribut(out, dagOutVarName, attributObserved, "true");
			}
		}
	}
	
	/**
	 * Print the list of DagVariable selected in the opt structure.
	 * @param out
	 * @param opts
	 * @throws IOException
	 */
	public static void printSelectedAttributs(final Appendable out, OptionsToolsInterface opts) throws IOException {
		// Nothing is written unless the selected target is requested; all selected names go into
		// one statement, and an empty list writes nothing.
		if(AraliaOptions.containsComputationTarget(opts, ComputationTarget.TARGET_SELECTED)) {
			List<String> selecteds = AraliaOptions.getTargetsSelected(opts);
			if( ! selecteds.isEmpty() )
				printAttribut(out, selecteds, SELECTED_ATTRIBUT, "true");	
		}
	}
	
	public static void printCosts(final Appendable out, BooleanManager mng) throws IOException {
		int[] dataTypes = mng.getTypesCost();

		// Null or empty cost types mean no header and no statements.
		if (dataTypes == null || dataTypes.length == 0)
			return;

		out.append("\n/* Costs specification */\n");
		Collection<Logical> logs = ((DataManager)mng).logicals(dataTypes);

		for (Logical log : logs) {
			for (WithCost.Cost cost : WithCost.Cost.values()) {
				String prop = cost.getProperty();
				// A missing property defaults to 0.0, so zero and NaN costs are both skipped; e.g.
				// 12.5 on "pump" writes the GRIF cost attribute, the quoted "Name" property and
				// 12.5.
				double val = log.getFloatProperty(prop, 0.0);
				if (val != 0.0 && !Double.isNaN(val)) {
					out.append("set attribute ");
					out.append(cost.getGRIFAttr());
					out.append(' ');
					out.append(AlbiziaEngineManager.quote(String.valueOf(log.getProperty(
							"Name"))));
					out.append(' ');
					out.append(String.valueOf(val));
					out.append(";\n");
				}
			}
		}
	}

	public static void createStandardDataConnectionMap(CaseAnalysis ca, DataManager mng) {		
		// For "arnica", CCFs are registered under key 51 and components under key 52 by variable
		// name; for "moca", only when CompAllNodes is set, each is registered twice under key 100
		// with "UnAvail." and "UnReliab." names; other engine IDs register nothing.
		if(ca.getEngineID().equals("arnica")) {
			Iterator<? extends Logical> it = mng.iterator(DataTypes.CCF); 
			while(it.hasNext()) {
				LogCCF logical = (LogCCF)it.next();
				ca.addConnection(51, logical.getVariableName(), logical);
			}
			
			// The size check avoids iterating an absent component collection.
			if(mng.size(DataTypes.SYSCOMPS) > 0 ){
				it = mng.iterator(DataTypes.SYSCOMPS); 
				while(it.hasNext()) {
					BoolLogSysComponent logical = (BoolLogSysComponent)it.next();

					ca.addConnection(52, logical.getVariableName(), logical);
				}				
			}
			
		}else if(ca.getEngineID().equals("moca")) {
			boolean allNodes = ca.getParams().isProperty("Moca", "CompAllNodes");
			if(allNodes) {
				Iterator<? extends Logical> it = mng.iterator(DataTypes.CCF); 
				while(it.hasNext()) {
					Logical logical = (Logical)it.next();
					ca.addConnection(100, 
							         BooleanManagerUtils.getMocaVariableName(logical, "UnAvail."), logical);
					ca.addConnection(100, 
					        		 BooleanManagerUtils.getMocaVariableName(logical, "UnReliab."), logical);
				}
				if(mng.size(DataTypes.SYSCOMPS) > 0 ){
					it = mng.iterator(DataTypes.SYSCOMPS); 
					while(it.hasNext()) {
						Logical logical = (Logical)it.next();
						ca.addConnection(100, 
						         		 BooleanManagerUtils.getMocaVariableName(logical, "UnAvail."), logical);
						ca.addConnection(100, 
						        		 BooleanManagerUtils.getMocaVariableName(logical, "UnReliab."), logical);						
					}				
				}
			}				
		}
	}
	
	/**
	 * Looks the name up under key 100, the key used by the moca registrations; an unknown name
	 * yields a not-connected target, and a name not starting with "UnAvail." or "UnReliab." is
	 * only logged at FINEST. The prefix picks the type, e.g. "'UnAvail.e1'" gives UNAVAIL.
	 */
	public static CATarget createTargetForMoca(CaseAnalysis ca, int dataType, String engineID,boolean onComputedDoc) {
		String unquoted = DataManager.unQuote(engineID);
		boolean unavail = unquoted.startsWith("UnAvail.");
		boolean unreliab = unquoted.startsWith("UnReliab.");
		if(!unavail && !unreliab){
			Loggeur.log(Loggeur.FINEST, "Name not recognized "+engineID);
		}
		Logical existingLog = ca.getLogical(Integer.valueOf(100), engineID,onComputedDoc);
		if(existingLog == null)
			return new CATargetNotConnected(engineID);
		return new BDDMocaNodeTarget(existingLog,
							         engineID,
							         unavail? BDDMocaNodeTarget.TargetType.UNAVAIL : BDDMocaNodeTarget.TargetType.UNRELIAB);
	}
	
	/**
	 * Lookup order, first match wins: key 44 gives a phase target; key 48 gives a phase target for
	 * names starting with "SOL_", otherwise a node target; keys 51, 52, then 57 give a node
	 * target; for BDDDefaultCaseAnalysis, keys -51 and -52 give CCF event targets; anything else
	 * is not connected.
	 */
	public static CATarget createTargetForAlbiziaCommonData(CaseAnalysis ca, int dataTypeInEngine, String engineID, boolean onComputedDoc) {
		// Common Data
		Logical existingLog = ca.getLogical(Integer.valueOf(44), engineID,onComputedDoc);
		if(existingLog != null)
			return new CATargetWithPhase(existingLog, engineID, !ca.getParams().isProperty("Bool", "ComputeOnlyRevisedRisk"));
		
		existingLog = ca.getLogical(Integer.valueOf(48), engineID,onComputedDoc);
		if(existingLog != null){
			String unquoted = AlbiziaEngineManager.unQuote(engineID);
			if(unquoted.startsWith("SOL_"))
					return new CATargetWithPhase(existingLog, engineID, !ca.getParams().isProperty("Bool", "ComputeOnlyRevisedRisk"));
			else
				return new BDDNodeWithDescTarget(existingLog, engineID);
		}
		
		existingLog = ca.getLogical(Integer.valueOf(51), engineID,onComputedDoc);
		if(existingLog == null)
			existingLog = ca.getLogical(Integer.valueOf(52), engineID,onComputedDoc);
		
		if(existingLog == null)
			existingLog = ca.getLogical(Integer.valueOf(57), engineID,onComputedDoc);
		
		if(existingLog != null){
			return new BDDNodeWithDescTarget(existingLog, engineID);			
		}
		
		if(ca instanceof BDDDefaultCaseAnalysis){
			existingLog = ca.getLogical(Integer.valueOf(-51), engineID,onComputedDoc);
			if(existingLog != null){
				Set<String> dependants = ((BDDDefaultCaseAnalysis)ca).getCCFEventLinks(engineID);
				// Null links are treated as empty, giving a CCF event target with no dependants.
				if(dependants == null)
					dependants = new HashSet<String>();
				List<CATarget> dependantsTgts = new ArrayList<CATarget>();
				for(String eid : dependants){
					Logical evt = ca.getLogical(Integer.valueOf(-50), eid,onComputedDoc);
					// A dependant not found under key -50 becomes a not-connected target rather
					// than being dropped, so the list has one entry per link.
					if(evt == null)
						dependantsTgts.add(new CATargetNotConnected(eid));
					else{
						dependantsTgts.add(new BDDNodeWithDescTarget(evt,eid));
					}
				}
				return new CATargetCCFEvent(existingLog, engineID,dependantsTgts);
			}
			existingLog = ca.getLogical(Integer.valueOf(-52), engineID,onComputedDoc);
			if(existingLog != null)
				return new CATargetCCFEvent(existingLog, engineID);
		}
		
		return new CATargetNotConnected(engineID);
		
	}

	
	
	/**
	 * @param ca = case analysis
	 * @param mng
	 * @param withCCFType the dataType of the logicals that may carry CCFs
	 */
	public static void createWithCCFConnectionMap(CaseAnalysis ca,DataManager mng,int withCCFType) {
		OptionsToolsInterface opts = ca.getParams();
		if(ca.getEngineID().equals("arnica")) {
			Iterator<? extends Logical> it = mng.iterator(withCCFType);
			while(it.hasNext()) {
				Logical logical = (Logical)it.next();
				if(BoolCCFUtils.hasCCF(logical, opts)) {
					if(BoolCCFUtils.withTransformation(logical, opts)) {
						ca.addConnection(withCCFType, BoolCCFUtils.getNameOfNOCCF(logical), logical);
					} else {
						ca.addConnection(-50, ((DagVariable)logical).getVariableName(), logical);
					}
				}
			}
		}else if(ca.getEngineID().equals("moca")){
			boolean allNodes = ca.getParams().isProperty("Moca", "CompAllNodes");
			if(allNodes) {
				Iterator<? extends Logical> it = mng.iterator(withCCFType);
				while(it.hasNext()) {
					Logical logical = (Logical)it.next();
					
					ca.addConnection(100, 
							 BooleanManagerUtils.getMocaVariableName(logical, 
							                                         "UnAvail."),
							 logical);
					ca.addConnection(100, 
							 BooleanManagerUtils.getMocaVariableName(logical, 
					                                                 "UnReliab."),
					         logical);
					if(BoolCCFUtils.hasCCF(logical, opts) 
							&& BoolCCFUtils.withTransformation(logical, opts)){
						
						ca.addConnection(100, 
								 BooleanManagerUtils.getMocaVariableName(
								             BoolCCFUtils.getNameOfNOCCF(logical),
								             							  "UnAvail."),
								 logical);
						ca.addConnection(100, 
								 BooleanManagerUtils.getMocaVariableName(
										 BoolCCFUtils.getNameOfNOCCF(logical),
										 "UnReliab."),
								 logical);
					}
				}
			}
		}
	}
	
	
	/**
	 * Rajoute dans la map de la case les logicals du dataType donné, en attente de connexions
	 * @param ca
	 * @param mng
	 * @param dataType
	 */
	public static void createConnectionMap(CaseAnalysis ca,DataManager mng,int dataType) {
		// The key is each logical's own data type rather than the dataType argument, and every
		// logical must be a DagVariable.
		Iterator<? extends Logical> it = mng.iterator(dataType);
		while(it.hasNext()) {
			Logical logical = (Logical)it.next();
				ca.addConnection(logical.getDataType(), ((DagVariable)logical).getVariableName(), logical);
		}
	}
	
	
	/**
	 * Uses the "Name" property, not the DAG variable name.
	 */
	public static String getMocaVariableName(Logical log,String mocaPreffix){
		return BooleanManagerUtils.getMocaVariableName((String)log.getProperty("Name"),mocaPreffix);
	}
	
	/**
	 * Unquotes the name, prefixes it and wraps it in single quotes, e.g. "'e1'" with "UnAvail."
	 * gives "'UnAvail.e1'", the prefixed form createTargetForMoca tests after unquoting.
	 */
	public static String getMocaVariableName(String dagName, String mocaPreffix){
		StringBuilder sb = new StringBuilder();
		sb.append("'");
		sb.append(mocaPreffix);
		sb.append(AlbiziaEngineManager.unQuote(dagName));
		sb.append("'");
		return sb.toString();
	}
	
	/** Verify if the logicals could be exported in arnica file
	 * @param logs
	 * @param mng
	 * @param mess
	 * @return
	 */
	public static boolean verifyLogicals(Collection<Logical> logs, DataManager mng, GRIFMessages mess, OptionsToolsInterface opts) {
		// The assertion only runs with assertions enabled; callers must pass the document's
		// manager.
		assert mng.isManagerOfTheDoc();
		boolean result=true;
		//verify double nodes
		Collection<Logical> csts = mng.getConcernedLogicals(logs, 
				mng.getDataTypesOfSameNamespace(DataTypes.CSTS).stream().mapToInt(Number::intValue).toArray());
		// Because "&=" still evaluates its right side, both checks always run and every error is
		// reported, not just the first.
		result &= DataManager.verifyExport(csts.iterator(), mess, ResCvt.getString("VERIFY_DOUBLE_NODE"));
		// verify bool refs for Law == bref
		Iterator<? extends Logical> posssibleVars =  logs.iterator();
		while(posssibleVars.hasNext()) {
			Logical logical = (Logical)posssibleVars.next();
			if(logical instanceof WithBooleanReference
			   && ((WithBooleanReference)logical).getBooleanReference() == null) {
				Law law = (Law)logical.getProperty("Law");
				// A missing law or any law ID other than the undefined one passes; only an
				// unreferenced variable with an undefined law is reported.
				if(law == null || law.getID()!= ArlLawManager.IDLAW_UNDEFINED)
					continue;
				GRIFMessageLog.addLogicalError(mess, logical, ResCvt.getString("VERIFY_LAW_UNKNOWNID"));
				result &= false;
			}
		}
		return result;
	}

    /**
     * @param var = starting node
     * @param parentProps parent uses properties of the starting node, 
     *                    findable from children to parent (Behavior parent, Law parent, etc)
     * @return the children nodes users of the starting DAG variable var
     */
	public static List<DagVariable> getChildNodes(DagVariable var, String... parentProps) {
		// Duplicate property names are dropped; with no properties the result is empty.
		Set<String> parentUsersProps = new LinkedHashSet<>();
		for(String prop : parentProps) {
			parentUsersProps.add(prop);
		}
		// A LinkedHashSet keeps first-seen order and drops users reached through several
		// properties, so each child appears once.
		Set<Logical> users = new LinkedHashSet<>();
		for(String prop : parentUsersProps) {
			users.addAll(((Logical)var).getParentUsers(prop));
		}
		List<DagVariable> vars = new ArrayList<DagVariable>();
		for(Logical log: users){
			if(log instanceof DagVariable)
				vars.add((DagVariable)log);
		}
		return vars;	
	}

	/**
	 * @param log node
	 * @param computeType the compute type of the result to read
	 * @return the last value of the given computeType for the given node
	 */
	public static double getLastValue(Logical log, BDDComputeTypes computeType) {
		// Every failure gives NaN rather than an exception: null or non-DagVariable node, no
		// document, no displayed BDDDefaultCaseAnalysis, a target error or null target, or an
		// empty result.
		if(log == null ) return Double.NaN;
		if(!(log instanceof DagVariable)) return Double.NaN;
		Document doc = log.getDoc();
		if(doc==null) return Double.NaN;
		CaseAnalysis ca = doc.getResultBank().getDisplayedCase();
		if(ca==null || !(ca instanceof BDDDefaultCaseAnalysis)) return Double.NaN;
		
		CATarget tgt=null;
		try {
			tgt = ca.getTarget(doc.getLogicalManager().getComputeHelper(),
									     100, ((DagVariable)log).getVariableName());
		} catch (WrongResultsComputationException e) {
			return Double.NaN;
		}
		if( tgt == null ) return Double.NaN;
		BDDDefaultCaseAnalysis bddCa = (BDDDefaultCaseAnalysis) ca;

		CAResult result = bddCa.getCAResult(100,computeType, tgt);
		if(result==null || result.isEmpty()) return Double.NaN;
		// Takes the last point of the result list, e.g. for points stored at 0, 100 and 1000 it
		// returns the value stored for 1000; points must be CAPointTimeValue.
		return ((CAPointTimeValue)result.get(result.size()-1)).getValue();
	}

	/**
	 * @return a list of available GRIF Attributes
	 */
	public static List<String> getAvailableGRIFAttributes() {
		// Returns a fixed-size list of five names; the cuts, time-spent-free and cost attributes
		// other than the ones listed are not included.
		return Arrays.asList(
				new String[] {ROOT_ATTRIBUT, ROOT2_ATTRIBUT, OBSERVED_ATTRIBUT, TIME_SPENT_OBSERVED_ATTRIBUT, SELECTED_ATTRIBUT});
	}
}
