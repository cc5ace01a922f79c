/*
 * Reads a network from XML into a document, then rewrites it for the Petri12 laws. startLogicals
 * and startLogical adjust attributes before the logical manager or readLogical sees them, and a
 * "tab" element puts an empty "@TabArgs" list in its attributes that its "lf" children fill in
 * endLogical. endLogical stores delays, guards, assignments and defines as properties of the
 * parent logical and registers vars and tabs. endDocument adds a default "moca" case analysis if
 * there is none, converts every transition's Delay law into a Delay12 law and a Fire12 law, and
 * compiles them with a static QCompilHelper shared by all instances. It then evaluates every
 * variable in turn, passing them all one shared chain list.
 */
package Petri12.Import;

import Computation.Bank.ResultBank;
import Computation.Case.CaseAnalysis;
import Computation.ComputeManager;
import Computation.EngineManager;

import Cvt.Appl;
import Cvt.Cmd.CmdVarDefine;
import Cvt.Import.XMLDocConnectHandler;
import Cvt.Import.XMLHelperReader;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Law.Param;
import Cvt.Law.ParamNamed;
import Cvt.Law.ParamValue;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.LogCst;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Moca.MocaOptions;

import Petri.Doc.PLogLink;
import Petri.Doc.PLogPlace;
import Petri.Doc.PLogTab;
import Petri.Doc.PLogVar;
import Petri.Doc.PNetManager;

import Petri12.Doc.QLogPlace;
import Petri12.Doc.QLogTrans;
import Petri12.Doc.QLogVar;
import Petri12.Doc.QNetManager;
import Petri12.QCompilHelper;

import Util.Bean.CvtLong;
import Util.Bean.CvtNumber;
import Util.Exception.GrifException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.logging.Level;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Handles only the element names tested below and passes every other name to the base handler, so
 * new element kinds can be added as extra branches before the final else.
 */
public class QPXMLDocConnectHandler extends XMLDocConnectHandler
{
	public QPXMLDocConnectHandler(XMLHelperReader helper, String filename,
			String cvtVersion)
	{
		super(helper, filename, cvtVersion);
	}
	/*---------------------------------------------------------------*/

	
	
	protected void endOptions(String RealName, Map attribMap) throws SAXException
	{
		// The base handler runs first so the document options are filled in before
		// MocaOptions.postThreatment reads them.
		super.endOptions(RealName,attribMap);
		MocaOptions.postThreatment(_doc.getDocOptions());
	}
	
	/**
	 * Returns a named attribut. 
	 * @param attribut name 
	 * @exception SAXParseException
	 */
	public String getAttribut(Map attributs, String nomAttribut)	throws  SAXParseException 
	{
		// A missing attribute throws a SAXParseException that carries the parser locator, so the
		// error reports the position in the XML file.
		Object obj = attributs.get(nomAttribut);
		if (obj == null)
		{
			throw new SAXParseException("No find '"+nomAttribut+"' attribut", getLocator() );
		}
		
		// Only the "name" attribute is rewritten, with every '-' replaced by '_', so "pump-a"
		// becomes "pump_a"; other values come back as they are.
		if (nomAttribut.equals("name"))
		{
			obj =	obj.toString().replace('-', '_');
		}
		return obj.toString();
	}

	/**
	 * Throws if "stat-type" is absent. The rewritten attributes are written back into the same map
	 * before readExternalXML reads them.
	 */
	protected void startLogicals(String realName, Map attribMap) throws SAXException {

		// Remplace les espaces par des virgules pour certains attributs
		String stat= getAttribut(attribMap,"stat-type");
		StringBuffer newStat= new StringBuffer();
		StringTokenizer st= new StringTokenizer(stat," ");

		// StringTokenizer skips repeated spaces, so "mean  max" becomes "mean, max", one token
		// stays as it is and an empty value stays empty.
		while (st.hasMoreElements()) {
			newStat.append(st.nextToken());
			if (st.hasMoreTokens()) newStat.append(", ");
		}
		attribMap.put("stat-type",newStat.toString() );

		// compute-time is always cleared, whatever the file holds.
		attribMap.put("compute-time","");

		getDoc().getLogicalManager().readExternalXML(attribMap, this);
	}

	protected void startLogical(String realName, Map attribMap) throws SAXException 
	{
		// "node", "link" and "var" are read as logicals; "tab" gets extra setup and "stat"
		// elements are dropped.
		if( realName.equals("node") || 
			realName.equals("link") || 
			realName.equals("var")) 
		{
			// The && makes the "t" attribute required only for nodes, and any node whose "t" is
			// "tr" gets priority "0" before it is read.
			if (realName.equals("node") && getAttribut(attribMap,"t").equals("tr"))
				attribMap.put("prio", "0");
			readLogical(attribMap);
		}
		else if (realName.equals("tab"))
		{
			readLogical(attribMap);
			// The list goes in after readLogical, and the child "lf" elements append to it through
			// getFatherAttribut when they end.
			attribMap.put("@TabArgs", new ArrayList() );
		}
		else if (realName.equals("stat"))
		{
			// statistiques ignorées
		}
		else
			super.startLogical(realName, attribMap);
	}


	protected void endLogical(String realName, Map attribMap) throws SAXException
	{
		// The base handler builds "@Result" first; the value is added to a table only when the
		// parent carries "@TabArgs".
		if("lf".equals(realName))
		{
			super.endLogical(realName, attribMap);
			List args= (List)getFatherAttribut("@TabArgs");
			if( args!=null )
			{
				FormatLogicals fl= (FormatLogicals)attribMap.get("@Result");

				String txt= fl.getText();
				try
				{
					// Numeric text such as "12.5" is kept as it is; anything else is taken as a
					// constant name, with '-' changed to '_'.
					Double.parseDouble(txt);
				}
				catch(NumberFormatException e)
				{
					LogCst cst= (LogCst)_doc.getLogicalManager().findByNamespace(DataTypes.CSTS, fl.getText().replace('-', '_'));
					if( cst!=null )
					{
						ArrayList logicals=new ArrayList();
						logicals.add(cst);
						fl= new FormatLogicals();
						// The new format has "$1$" as its text and the constant as its only
						// logical, so it refers to the constant rather than copying its text; an
						// unknown name becomes "0.0".
						fl.compile("$1$", logicals);
					}
					else
					{
						// constante inconnue : valeur par défaut
						fl= new FormatLogicals("0.0");
					}
				}
				args.add(fl);
			}
		}
		else if("delay".equals(realName))		// Log est forcément un Logical mais il faut faire un cast
		{
			// Stores the child's "@Law" as the raw Delay; endDocument later replaces it with the
			// converted Delay12 law and adds a Fire law.
			Logical log= (Logical)getFatherAttribut("@Log");
			log.setProperty("Delay", getSonsAttribut("@Law"));
		}
		else if("msg-in".equals(realName))		// Log est forcément un Logical mais il faut faire un cast
		{
			Logical log= (Logical)getFatherAttribut("@Log");
			FormatLogicals gardeP10 = (FormatLogicals)getSonsAttribut("@Result");
			// The guard is rewritten by getPetri12garde and given the logical as parent before it
			// is stored as MsgIn.
			FormatLogicals gardeP12 = getPetri12garde(gardeP10);
			gardeP12.setParent(log);
			log.setProperty("MsgIn", gardeP12);
		}
		else if("msg-out".equals(realName))		// Log est forcément un Logical mais il faut faire un cast
		{
			Logical log= (Logical)getFatherAttribut("@Log");
			FormatLogicals affectP10 = (FormatLogicals)getSonsAttribut("@Result");
			// getPetri12affect turns the space-separated list into "name=true/false" assignments,
			// stored as MsgOut.
			FormatLogicals affectP12 = getPetri12affect(affectP10);
			affectP12.setParent(log);
			log.setProperty("MsgOut", affectP12);
		}
		else if("define".equals(realName))		// Log est forcément un Logical mais il faut faire un cast
		{
			Logical log= (Logical)getFatherAttribut("@Log");
			FormatLogicals fl= (FormatLogicals)getSonsAttribut("@Result");
			fl.setParent(log);
			log.setProperty("Define", fl);
		}
		else if("var".equals(realName)) {
			// The name has already had '-' changed to '_' by getAttribut, so num 3 and name
			// "valve-a" give the name "M3_valve_a".
			String name= getAttribut(attribMap,"name");
			String id=getAttribut(attribMap,"num");
			StringBuffer newName= new StringBuffer();
			newName.append("M");
			newName.append(id);
			newName.append("_");
			newName.append(name);
			Logical log=getLogical(attribMap);
			log.setProperty("Name",newName.toString());
			addDataToManager(100,log);
		}
		else if("tab".equals(realName))
		{
			Logical log= getLogical(attribMap);
			List args= (List)attribMap.get("@TabArgs");
			// "Args" is set only when at least one "lf" child was read; an empty table gets no
			// Args property.
			if( args.size()>0 )
				log.setProperty("Args", args);
			addDataToManager(105,log);

		}
		else if("stat".equals(realName))
		{
			// statistiques ignorées
		}
		else
			super.endLogical(realName, attribMap);
	}


	public void endDocument() throws SAXException
	{
		// aucun calculateur : on crée le défaut
		ResultBank bank = _doc.getResultBank();
		// The default case analysis is added before the base endDocument runs, so a document with
		// no calculator always ends up with one.
		if( bank.getChildCount() == 0 )
		{
	        EngineManager mocaEM= ComputeManager.getEngine("moca");
	        CaseAnalysis mocaCA= mocaEM.createEmptyCaseAnalysis("default");
	        _doc.getResultBank().addDefautCaseAnalysis(mocaCA,"moca");
		}
		
		super.endDocument();
		
		// conversion des lois de chaque transition
		Iterator it= _doc.getLogicalManager().iterator(DataTypes.TRANSS);
		// Both converted laws come from the same Delay law. A null from either conversion stops
		// the import with an exception that names the transition.
		while( it.hasNext() )
		{
			QLogTrans trans= (QLogTrans)it.next();
			Law law= (Law)trans.getProperty("Delay");
			Law delai= getPetri12DelayLaw(law, trans);
			Law fire= getPetri12FireLaw(law, trans);
			if( delai==null )
				throw new SAXException("Invalid transition delay for : "+trans.getExport());
			if( fire==null )
				throw new SAXException("Invalid transition fire for : "+trans.getExport());
						
			//
			// parse des formats logicals
			//
			QCompilHelper qCompil= getCompilHelper(trans);
			// The target is changed before each action, so MsgOut is compiled with target 4 while
			// MsgIn and both laws use target 2; keep this order if steps are added.
			qCompil.setTarget(2);
			qCompil.action((FormatLogicals)trans.getProperty("MsgIn"));
			qCompil.setTarget(4);
			qCompil.action((FormatLogicals)trans.getProperty("MsgOut"));
			qCompil.setTarget(2);
			delai.compilFormat(qCompil);
			fire.compilFormat(qCompil);

			
			
			// Setting the properties only after compiling means the compiled laws replace the raw
			// Delay.
			trans.setProperty("Delay", delai);
			trans.setProperty("Fire", fire);
		}
		
		Logical logV10;
				
		/*
		 * Initialisation des variables en fonction de la séquence
		 */
		PNetManager mng=(PNetManager)_doc.getLogicalManager();
		// The loop walks a copy of the VARS collection, so changes to the manager's own collection
		// while evaluating cannot disturb it; the one chain list is shared across all calls.
		Iterator i = new ArrayList(mng.logicals(DataTypes.VARS)).iterator();
		List chain= new ArrayList();
		
		try
		{
			while( i.hasNext() )
			{
				logV10= (Logical)i.next();
				_doc.getLogicalManager().getRecursiveEvaluator().evaluateNamedData(logV10, chain);
			}
		}
		catch(GrifException e)
		{
			// A GrifException is wrapped so endDocument keeps to the SAX exception contract.
			throw new SAXException(e);
		}
	}

	/**
	 * Static, so one helper is shared by every handler instance; each getCompilHelper call
	 * re-initialises it, so a reference is only good until the next call.
	 */
	static private QCompilHelper _qCompil= null;
	
	/** 
	 * @return the shared compile helper, initialized for the given logical
	 */
	protected QCompilHelper getCompilHelper(Logical log)
	{
		if( _qCompil==null )
		{
			_qCompil= new QCompilHelper();
		}
		_qCompil.init(_doc.getLogicalManager(), log);
		return _qCompil;
	}
	/**---
	 * POST TRAITEMENT METHODS
	 */
	/*-------------------------------------------------------------	*/
	private Law getPetri12DelayLaw(Law lawPetri10, QLogTrans trans)
	{
		// The source law id picks the conversion; every branch builds its result from the
		// "Delay12" manager.
		int idV10= lawPetri10.getID();
		QNetManager netMng= (QNetManager)_doc.getLogicalManager();
		LawManager lawMng= LawManager.getManager("Delay12");

		if( idV10==11 )					// exp(l)
		{
			// The single parameter is evaluated to a number now and stored as the Dirac value, so
			// an expression becomes a fixed constant.
			ParamValue paramV10= (ParamValue)lawPetri10.getParamAt(0);
			Law dirac= lawMng.createLaw(0);					// Dirac en V12
			ParamValue paramV12= new ParamValue(0, lawMng, paramV10.getDoubleValue(netMng.getEvaluateHelper()));
			dirac.setParamAt(0, paramV12);
			return dirac;
		}
		else if( idV10==12 || idV10==13 )		// immediate		ou		empty
		{
			/*
			 * immediate							-> DIRAC (0)
			 */
			Law dirac= lawMng.createLaw(0);					// Dirac en V12
			// Ids 12 and 13 both give a Dirac law with the value 0.
			ParamValue param= new ParamValue(0, lawMng, (double)0);
			dirac.setParamAt(0, param);
			return dirac;
		}
		else if( idV10==1 || idV10==6)
		{
			// Source id 1 maps to Delay12 law 0 and id 6 to law 5. Parameter 0 is the entry count
			// and parameter 1 holds the table id, truncated to a long.
			Law law= lawMng.createLaw(idV10==1 ? 0 : 5);
			ParamValue nbParam= (ParamValue)lawPetri10.getParamAt(0);
			ParamValue tabIdParam= (ParamValue)lawPetri10.getParamAt(1);
			CvtLong tabID= new CvtLong(Double.valueOf( tabIdParam.getDoubleValue(null) ).longValue() );
			PLogTab tab= (PLogTab)netMng.findByIdspace(DataTypes.TABS, tabID);
			
			StringBuffer txt= new StringBuffer();
			if( tab==null )
				txt.append("-1");
			else
			{
				ArrayList args= (ArrayList)tab.getProperty("Args");
				// The count uses integer division on pairs of (rate, place id): 4 args with count
				// 2 match. On a mismatch or a missing table the text is "-1" and only a warning is
				// logged.
				if( args.size()/2!= Double.valueOf( nbParam.getDoubleValue(null) ).longValue())
					txt.append("-1");
				else
				{
					// delta*Lambda:#place, ...
					for( int i=0; i<args.size(); i+=2 )
					{
						FormatLogicals deltaLambda= (FormatLogicals)args.get(i);
						FormatLogicals placeFL= (FormatLogicals)args.get(i+1);
						CvtLong placeID= null;
						try
						{
							// A place entry that is not a number, or that names no place, makes
							// the method return null, and endDocument then throws.
							placeID= new CvtLong( placeFL.toString() );
						}
						catch(Exception e)
						{
							return null;
						}
						PLogPlace place= (PLogPlace)netMng.findByIdspace(DataTypes.PLACES, placeID);
						if( place==null )
						{
							return null;
						}
						txt.append("(#");txt.append(placeFL.toString());txt.append(">0?");
						txt.append(deltaLambda.toString());
						txt.append(":");
					}
					// Pairs (r1, 4), (r2, 7) give "(#4>0?r1:(#7>0?r2:M))", where M is
					// Double.MAX_VALUE, used when no listed place is marked; one ")" is added for
					// each pair.
					txt.append(Double.MAX_VALUE);
					for( int i=0; i<args.size(); i+=2 )
						txt.append(")");
				}
			}
			if( txt.toString().equals("-1") )
			{
				GRIFMessageLog.addLogicalMessage(_msgs, trans,
				ResCvt.msgFormat("VERIFY_LAW_VERSION_ERROR_MF", "Petri12"),
				Level.WARNING);
			}
			ParamNamed paramV12= new ParamNamed(lawMng.getParams(law.getID())[0], lawMng, txt.toString());
			law.setParamAt(0, paramV12);
			
			return law;
		}
		else if( idV10==7 )			// exp_wow
		{
			// Id 7 needs a table of exactly 12 entries, one per month, chosen through the
			// month_Exp_Wow variable.
			ParamValue tabIdParam= (ParamValue)lawPetri10.getParamAt(1);
			CvtLong tabID= new CvtLong( ((Double)tabIdParam.getValue()).longValue() );
			PLogTab tab= (PLogTab)netMng.findByIdspace(DataTypes.TABS, tabID);
			
			// une valeur par mois, choisie selon month_Exp_Wow
			StringBuffer txt= new StringBuffer(256);
			if( tab==null )
				txt.append("-1");
			else
			{
				ArrayList args= (ArrayList)tab.getProperty("Args");
				if( args.size()!=12 )
					txt.append("-1");
				else
				{
					// Bon, faut déclarer une variable qui utilise le temps ici...
					PLogVar month= (PLogVar)netMng.findByNamespace(DataTypes.VARS, "month_Exp_Wow");
					if( month==null )
					{
						// The variable is created only once per document, with initial value 1 and
						// a definition that gives 1 to 12 for non-negative time: time 1500 gives
						// 1500/730 = 2, 2%12 = 2, plus 1 = 3.
						month= new QLogVar("month_Exp_Wow", 1L);
						month.setDoc(_doc);
						CmdVarDefine cmd= new CmdVarDefine(_doc, month, "1", "(((int(time()) / 730) % 12) + 1)");
						cmd.firstdo();
						addDataToManager(100, month);
					}

					// A binary tree of ite picks args[month-1]: month 3 fails "<3", passes "<5"
					// and "==3", so it selects args.get(2).
					txt.append("ite((month_Exp_Wow < 7), ite((month_Exp_Wow < 3), ite((month_Exp_Wow == 1), ");
					txt.append(args.get(0)); txt.append(", ");
					txt.append(args.get(1)); txt.append("), ite((month_Exp_Wow < 5), ite((month_Exp_Wow == 3), ");
					txt.append(args.get(2)); txt.append(", ");
					txt.append(args.get(3)); txt.append("), ite((month_Exp_Wow == 5), ");
					txt.append(args.get(4)); txt.append(", ");
					txt.append(args.get(5)); txt.append(")))");
					txt.append(", ite((month_Exp_Wow < 11), ite((month_Exp_Wow < 9), ite((month_Exp_Wow == 7), ");
					txt.append(args.get(6)); txt.append(", ");
					txt.append(args.get(7)); txt.append("), ite((month_Exp_Wow == 9), ");
					txt.append(args.get(8)); txt.append(", ");
					txt.append(args.get(9)); txt.append(")), ite((month_Exp_Wow == 11), ");
					txt.append(args.get(10)); txt.append(", ");
					txt.append(args.get(11)); txt.append(")))");
				}
			}
			if( txt.toString().equals("-1") )
			{
				GRIFMessageLog.addLogicalMessage(_msgs,
												 trans,
            									 ResCvt.getString("VERIFY_LAW_PARAM_NUMBER"),  
            									 Level.WARNING);
			}

			Law lawV12= lawMng.createLaw(7);						// ExponentialWow en V12
			ParamNamed paramFauxTab= new ParamNamed(lawMng.getParams(7)[0], lawMng, txt.toString());
			// Parameter 0 is copied unchanged from the source law, and parameter 1 holds the built
			// text ("-1" when the table is missing or not 12 long).
			lawV12.setParamAt(0, lawPetri10.getParamAt(0));
			lawV12.setParamAt(1, paramFauxTab);
			return lawV12;
		}
		else if( idV10==17 )			// weibull
		{
			// Id 17 reads triplets (n, beta, place id) and builds two nested ite chains, one for
			// each Weibull parameter.
			ParamValue nbParam= (ParamValue)lawPetri10.getParamAt(0);
			ParamValue tabIdParam= (ParamValue)lawPetri10.getParamAt(1);
			CvtLong tabID= new CvtLong( ((Double)tabIdParam.getValue()).longValue() );
			PLogTab tab= (PLogTab)netMng.findByIdspace(DataTypes.TABS, tabID);
			
			StringBuffer moyenne= new StringBuffer();
			StringBuffer paramdelaforme= new StringBuffer();
			
			/*
			 * STEP 1 : je construit à partir de la table les deux paramètres d'entrée pour faire une weibull
			 * 		    une expression logique en fonction des places
			 */
			
			if( tab==null )
				moyenne.append("-1");
			else
			{
				ArrayList args= (ArrayList)tab.getProperty("Args");		// triplets (n, beta, place)
				if( args.size()/3!= ((Double)nbParam.getValue()).longValue() )
					moyenne.append("-1");
				else
				{
					// Triplets (n1,b1,4), (n2,b2,7) give "ite(#4>0,n1,ite(#7>0,n2,M))" with M =
					// Double.MAX_VALUE; the beta chain is built the same way.
					for( int i=0; i<args.size(); i+=3 )
					{
						FormatLogicals n   = (FormatLogicals)args.get(i);
						FormatLogicals placeFL= (FormatLogicals)args.get(i+2);
						CvtLong placeID= null;
						try
						{
							placeID= new CvtLong( placeFL.toString() );
						}
						catch(Exception e)
						{
							return null;
						}
						PLogPlace place= (PLogPlace)netMng.findByIdspace(DataTypes.PLACES, placeID);
						if( place==null )
						{
							return null;
						}
						moyenne.append("ite(#");
						moyenne.append(placeFL.toString());
						moyenne.append(">0,");
						moyenne.append(n.toString());
						moyenne.append(",");
					}
					moyenne.append(Double.MAX_VALUE);
					for( int i=0; i<args.size(); i+=3 )
						moyenne.append(")");
					
					/*
					 * pareil pour la partie basse 
					 */
					for( int i=0; i<args.size(); i+=3 )
					{
						FormatLogicals beta= (FormatLogicals)args.get(i+1);
						FormatLogicals placeFL= (FormatLogicals)args.get(i+2);
						paramdelaforme.append("ite(#");
						paramdelaforme.append(placeFL.toString());
						paramdelaforme.append(">0,");
						paramdelaforme.append(beta.toString());
						paramdelaforme.append(",");
					}
					paramdelaforme.append(Double.MAX_VALUE);
					for( int i=0; i<args.size(); i+=3 )
						paramdelaforme.append(")");
				}
			}
			// Only the first text is checked: with a missing table or a bad count it is "-1" and
			// the second stays empty.
			if( moyenne.toString().equals("-1") )
			{
				GRIFMessageLog.addLogicalMessage(_msgs,
												 trans,
            									 ResCvt.getString("VERIFY_LAW_PARAM_NUMBER"),  
            									 Level.WARNING);
			}
			
			Law weibull= lawMng.createLaw(16);						// weibull en V12
			ParamNamed param1V12= new ParamNamed(lawMng.getParams(weibull.getID())[0], lawMng, moyenne.toString());
			ParamNamed param2V12= new ParamNamed(lawMng.getParams(weibull.getID())[1], lawMng, paramdelaforme.toString());
			weibull.setParamAt(0, param1V12);
			weibull.setParamAt(1, param2V12);
			return weibull;
		}
		else
		{
			// Any other id keeps the same id in Delay12, with the parameters copied in order.
			Law law= lawMng.createLaw(idV10);						// même loi en V12
			for (int i= 0; i<lawPetri10.getNbrParam(); i++)
			{
				Param param= lawPetri10.getParamAt(i);
				law.setParamAt(i, param);
			}
			return law;
		}
	}
	/*-------------------------------------------------------------	*/
	/**
	 * Converts the Petri10 law of a transition into its Petri12 fire law.
	 */
	private Law getPetri12FireLaw(Law lawPetri10, QLogTrans trans)
	{
		// Built from the "Fire12" manager: ids 11 and 12 give a probabilistic choice, 13 a list of
		// values, and every other id law -1.
		int idV10= lawPetri10.getID();
		LawManager mng= LawManager.getManager("Fire12");
		if( idV10==11 || idV10==12 )				// exp ou immediate
		{
			// For id 11 gamma and the target are parameters 1 and 2; for id 12 they are 0 and 1.
			// The target is truncated to a whole number.
			Param gamma10= lawPetri10.getParamAt(idV10==11 ? 1 : 0);
			ParamValue target10= (ParamValue)lawPetri10.getParamAt(idV10==11 ? 2 : 1);
			double oldTarget= Double.valueOf( target10.getDoubleValue(null) ).intValue();
			// Petri10 Probabilités Variables à choix multiples
			// Petri12 sans Probabilités Variables
			if( trans.getOutLinks().size()==2 )
			{
				//
				// attention aux choix conditionnels !!!
				//
				Law sol1= null, sol2= null;
				boolean ok=true;

				
				if( !ok )				// construction Petri10 FORMELLE
				{
					sol1= mng.createLaw(1);				// fire en V12
					if( gamma10 instanceof ParamValue )
					{
						double oldGamma= ((ParamValue)gamma10).getDoubleValue(null);
						double newGamma= oldGamma;
						Iterator it= trans.getOutLinks().iterator();
						while( it.hasNext() )
						{
							PLogLink link= (PLogLink)it.next();
							CvtLong num= (CvtLong)link.getDest().getProperty("ID");
							if( num.Long()<oldTarget )
							{
								// il faut complémenter
								newGamma= 1.-oldGamma;		
								break;
							}
						}
						sol1.setParamAt(0, new ParamNamed(0, mng, String.valueOf(newGamma) ));
						return sol1;
					}
					else
					{
						String newParamNamed= gamma10.toString();
						Iterator it= trans.getOutLinks().iterator();
						while( it.hasNext() )
						{
							PLogLink link= (PLogLink)it.next();
							CvtLong num= (CvtLong)link.getDest().getProperty("ID");
							if( num.Long()<oldTarget )
							{
								// il faut complémenter
								newParamNamed= "1.0 - "+gamma10.toString();
								break;
							}
						}
						sol1.setParamAt(0, 
										new ParamNamed(0, mng, newParamNamed) );
						return sol1;
					}
				}
				else									// construction Petri12
				{
					// Builds Fire12 law 40 from gamma and the downstream place whose ID equals the
					// target; if several match, the last one wins.
					sol2= mng.createLaw(40);			// parameterLaw en V12
					// gamma et la place cible (#place)
					
					ArrayList places=trans.getPlacesAvales();
					// A transition with no downstream place returns null, which makes endDocument
					// throw.
					if( places.size()==0 )
						return null;
					QLogPlace targetPlace= null;
					for( QLogPlace place : (ArrayList<QLogPlace>)places )
						if( ((CvtLong)place.getProperty("ID")).Long()==oldTarget )
							targetPlace= place;
					
					// ne devrait jamais arrivé...
					if( targetPlace==null )
					{
						GRIFMessageLog.addLogicalMessage(_msgs,
								 trans,
								 ResCvt.getString("VERIFY_LAW_PARAM_VALUE_NOT_COMPATIBLE"),
								 Level.WARNING);
						// If no place matches, a warning is logged and a plain law 1 is returned
						// with no parameter set.
						return mng.createLaw(1);
					}
					StringBuffer sb= new StringBuffer();
				
					// 1 place, un place_id
					sb.append(gamma10.toString());
					sb.append(",/*#*/");
					sb.append("#");
					sb.append('$');
					sb.append("1");
					sb.append('$');
					ParamNamed doubleParam= new ParamNamed(0, mng, sb.toString());
					final QLogPlace destinationPlace= targetPlace;
					doubleParam.compilFormat( 
						new FormatLogsCompiler()
						{
							// Every non-null format the parameter passes to action is recompiled
							// with this text and the destination place as its only logical; a null
							// format is skipped.
							public boolean action(FormatLogicals lf)
							{
								if( lf==null )
									return true;
								ArrayList<Logical> logs= new ArrayList();
								logs.add(destinationPlace);
								lf.compile(sb.toString(), logs);
								return true;
							}
						}
					);
					sol2.setParamAt(0, doubleParam);
					return sol2;
				}
			}
			else
			{
				// erreur de choix 
				GRIFMessageLog.addLogicalMessage(_msgs,
						 trans,
						 ResCvt.msgFormat("VERIFY_LAW_VERSION_ERROR_MF", "Petri12"),
						 Level.WARNING);
				// Reached when the transition does not have exactly two outgoing links; a warning
				// is logged and a parameterless law 1 is returned.
				return mng.createLaw(1);
			}
		}
		else if( idV10==13 )		// stochastique 
		{
			Law lawV12= mng.createLaw(1);						// fire en V12
			StringBuffer sb= new StringBuffer();
			// One value is expected per outgoing link minus one, but a mismatch only logs a
			// warning.
			if( lawPetri10.getNbrParam()!=trans.getOutLinks().size()-1 )
			{
				GRIFMessageLog.addLogicalMessage(_msgs,
						 trans,
						 ResCvt.getString("VERIFY_LAW_PARAM_NUMBER"),
						 Level.WARNING);				
			}
			// Values are joined with ", " and joining stops at the first null parameter or value:
			// 0.2, 0.5, null gives "0.2, 0.5".
			for( int i=0; i<lawPetri10.getNbrParam(); i++ )
			{
				Param param= lawPetri10.getParamAt(i);
				if( param==null || param.getValue()==null )
					break;
				sb.append(param.getValue().toString());
				if( i< lawPetri10.getNbrParam()-1 )
				{
					Param paramNext= lawPetri10.getParamAt(i+1);
					if( paramNext==null || paramNext.getValue()==null )
						break;
					sb.append(", ");
				}
			}
			ParamNamed paramNamed= new ParamNamed(0, mng, sb.toString() );
			lawV12.setParamAt(0, paramNamed);
			return lawV12;
		}
		else		// is not an Multiple Law
		{
			Law lawV12= mng.createLaw(-1);						// noFire en V12
			return lawV12;
		}
	}
	/*-------------------------------------------------------------	*/
	/**
	 * processing of guards in the network
	 */
	protected FormatLogicals getPetri12garde(FormatLogicals petri10garde)
	{
		// The logicals list is copied unchanged, so only the text is rewritten and the references
		// keep their order.
		String p10Text = petri10garde.getText();
		ArrayList p12logicals= new ArrayList(petri10garde.getLogicals());
		StringBuffer p12Text = new StringBuffer();
		String operateur = " & ";
	
		String p10TextTrim = p10Text.trim();
		// When the trimmed text is longer than 2, a first token that is or/ou selects " | " and is
		// itself dropped, e.g. "ou a -b" gives "a | !b", "a -b" gives "a & !b" and
		// "order -b" gives "order & !b".
		if (p10TextTrim.length() > 2) {
			// A leading "or"/"ou" switches the operator to a disjunction.
			String debut = new StringTokenizer(p10TextTrim, " ").nextToken();
			if (debut.equalsIgnoreCase("or") || debut.equalsIgnoreCase("ou") )
				operateur = " | ";
		}

		// StringTokenizer ignores leading spaces, so the token skipped here is the same "or"/"ou"
		// found in the trimmed text.
		StringTokenizer st = new StringTokenizer(p10Text," ");
		if (operateur.equals(" | "))
			st.nextToken();

		String tok ="";
		while(st.hasMoreTokens()) {
			tok=st.nextToken();
			// Every '-' in a token becomes '!', not only a leading one, so "a-b" becomes "a!b".
			p12Text.append(tok.replace('-','!'));
			if (st.hasMoreTokens()) p12Text.append(operateur);
		}
		FormatLogicals p12Fm= new FormatLogicals(p12Text.toString(),p12logicals);
		
		return p12Fm;
	}
	/*-------------------------------------------------------------	*/
	/**
	 * processing of assignments in the network
	 */
	protected FormatLogicals getPetri12affect(FormatLogicals petri10garde)
	{
		String p10Text = petri10garde.getText();
		ArrayList p12logicals= new ArrayList(petri10garde.getLogicals());
		StringBuffer p12Text = new StringBuffer();
		
		StringTokenizer st = new StringTokenizer(p10Text," ");

		String tok ="";
		while(st.hasMoreTokens()) {
			tok=st.nextToken();
			// A token with any '-' loses all of them and is set false: "a -b" gives "a=true,
			// b=false".
			if (tok.contains("-")) {
				p12Text.append(tok.replace("-",""));
				p12Text.append("=false");
			} else { 
				p12Text.append(tok);
				p12Text.append("=true");
			}

			if (st.hasMoreTokens()) p12Text.append(", ");
		}
		FormatLogicals p12Fm= new FormatLogicals(p12Text.toString(),p12logicals);
		
		return p12Fm;
	}

	/*-------------------------------------------------------------	*/
	/**
	 * Recursively evaluates the initial value of a variable from its definition.
	 */
	protected void evaluateVar(LogVar var, PNetManager mng) throws SAXException
	{
		// Depth-first walk with flags: 1 means in progress and 2 means done. A var already done
		// returns at once, and one met again while its flag is 1 means a cycle.
		if( var.getFlag()==2L )
		{
			return;
		}
		var.setFlag(1L);
		FormatLogicals lf= (FormatLogicals)var.getProperty("Define");
		if( lf!=null )
		{
			List logicals= lf.getLogicals();
			if( logicals!=null )
			{
				Iterator i= logicals.iterator();
				while( i.hasNext() )
				{
					Logical log= (Logical)i.next();
					// Only LogVar references are followed; other logicals in the definition do not
					// need to be evaluated first.
					if( log instanceof LogVar )
					{
						if( log.getFlag()==1L )
						{
							// cycle !
							throw new SAXException("GRIF : Circular definition");
						}
						else
							this.evaluateVar((LogVar)log, mng);
					}
				}
			}
			// Init is updated in place: NaN when the definition uses detach, otherwise the
			// evaluated value.
			CvtNumber init= (CvtNumber)var.getProperty("Init");
			if( lf.withDetach() )
			{
				init.setValue(Double.NaN);
			}
			else
			{
				double value= Double.NaN;
				try
				{
					value= mng.getEvaluateHelper().evaluate(lf);
				}
				catch(GrifException e)
				{
					// An evaluation error shows a message and Init is set to NaN instead of
					// stopping the import.
					e.showMessage(Appl.getAppl().getFrame());	
				}
				init.setValue(value);
			}
		}
		// A variable with no Define is only marked done and its Init stays as it was.
		var.setFlag(2L);
	}
}
