package SIL.Doc;

import Bool.AraliaOptions;
import Bool.BooleanReference;
import Bool.BooleanReferenceUtils;
import Bool.Computation.AlbiziaEngineManager;
import Bool.Doc.FailureModeType;
import Bool.Law.PeriodicTestUtils;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Import.XMLHelperReader;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.LogCst;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import SIL.Cmd.SCmdLogModifierInstrumentParameter;
import SIL.Res.ResSIL;
import SIL.SApplOptionsCreator;
import SIL.Util.StandardIEC;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.Bean.CvtFloat;
import Util.Collection.CvtCollections;
import Util.DigitsFormater;
import Util.EnumWithDesc;
import Util.Exception.GrifException;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Math.CvtMath;
import Util.Math.TimeUnit;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.stream.Collectors;

import org.xml.sax.SAXParseException;

/**
 * Classe mere de tout les composants de logique de type capteur ou actionneur. 
 */
public abstract class SLogComponentActuSensor extends SLogComponent 
{	
	// Noms des proprietes articulations 
	/** Nom de la propriete des facteurs de defaillance. */
	public static final String PROPERTY_DFF = "Dff";
	/** Nom de la propriete de facteur de couverture des defaillances dangeureuses. */
	public static final String PROPERTY_DC_D = "DC";
	/** Nom de la propriete de facteur de couverture des defaillances non dangeureuses. */
	public static final String PROPERTY_DC_S = "DCs";
	/** Nom de la propriete de mode de saisie de parametres de l'ensemble du composant */
	public static final String PROPERTY_PARAMS_MODE = "ParamsMode";
	/** lambda DU */
	public static final String PROPERTY_LAMBDA_DU = "LambdaDU";
	/** lambda DD */
	public static final String PROPERTY_LAMBDA_DD = "LambdaDD";
	/** lambda SU */
	public static final String PROPERTY_LAMBDA_SU = "LambdaSU";
	/** lambda SD */
	public static final String PROPERTY_LAMBDA_SD = "LambdaSD";
	/** Partielle stroking */
	public static final String PROPERTY_PARTIAL_STROKING = "PartialStroking";
	/** Khi if partial stroking */
	public static final String PROPERTY_X_PARTIAL_STROKING = "KhiPartialStroking";
	/** Interval between partial stroking */
	public static final String PROPERTY_PI_PARTIAL_STROKING = "PiPartialStroking";
	/** Unit for Interval between partial stroking */
	public final static String PROPERTY_PI_UNIT_PARTIAL_STROKING = "PiUnitPartialStroking";
	/** Effectiveness partial stroking */
	public static final String PROPERTY_EFF_PARTIAL_STROKING = "EffPartialStroking";
	/** number of test between two test */
	public static final String PROPERTY_NB_TESTS_PARTIAL_STROKING = "nbTestsPartialStroking";

	/** Prop for behavior */
	public static final String PROPERTY_COMP_BEHAVIOR = "CompBehavior";	
	
	/** Proof test coverage */
	public static final String PROPERTY_COVERAGE_TEST = "CoverageTest";
	
	/** Lifetime of the component */
	public static final String PROPERTY_LIFETIME_COMPONENT = "LifetimeComponent";
	/** Unit of the lifetime of the component */
	public static final String PROPERTY_LIFETIME_COMPONENT_UNIT = "LifetimeComponentUnit";

	
	
	/** Formateur de chaines de caracteres decrivant des nombres. 
	 * <br/> Le nombre de chiffres est de 14 apres la virgule, mais les zeros sont supprimes 
	 * au dela du deuxieme chiffre.
	 */
	protected static DigitsFormater _DIGITS_FORMATTER = new DigitsFormater(0.01, 1.0e+3);// entre 0.01 et 1000

	static {
		_DIGITS_FORMATTER.setDigitsAfterSeparator(14);
		_DIGITS_FORMATTER.setDigitsAfterSeparatorOptional(true);
		_DIGITS_FORMATTER.reconstructDF();
		_DIGITS_FORMATTER.setZeroLimit(0.0);
	}

					
	/* 
	 * initialisation explicite de trois attributs pour le mode de saisie en
	 * un groupe {DC, DC_S, DFF }.
	 * 
	 * */	
	/** Valeur par defaut de DFF qui est de 50%. */
	protected static final double DEFAULT_DFF_VALUE = 50.0;
	/** Valeur par defaut de DCd qui est de 0%. */
	protected static final double DEFAULT_DC_D_VALUE = 0.0;
	/** Valeur par defaut de DCs qui est de 100%. */
	protected static final double DEFAULT_DC_S_VALUE = 100.0;
	
	
	//---METHODES PUBLIQUES ---------------------------------------------------------------------------------------	
	
	/** Constructeur de la classe, initialise la casse par defaut. */
	public SLogComponentActuSensor(SComponentCode code)
	{
		super(code);
		
		// By default a component uses the test-unit-stop law and the factorised mode with DFF 50%,
		// DC 0% and DCs 100%.
		setProperty("LawType", LawType.TESTUNITSTOP);
		// Mode Factorise par defaut :
		setProperty(PROPERTY_DFF,new FormatLogicals(String.valueOf(DEFAULT_DFF_VALUE)));
		setProperty(PROPERTY_DC_D,new FormatLogicals(String.valueOf(DEFAULT_DC_D_VALUE)));
		setProperty(PROPERTY_DC_S,new FormatLogicals(String.valueOf(DEFAULT_DC_S_VALUE)));
		setProperty("DetCar",SLogComponent.SifComponentDeterminatedChar.F);
		// mode de saisie
		setProperty(PROPERTY_PARAMS_MODE,ParamsMode.FACTORISED);	
		
		setProperty(PROPERTY_COMP_BEHAVIOR,SifComponentBehavior.DEFAULT);
		
		// Composant a partial
		setProperty(PROPERTY_PARTIAL_STROKING,new CvtBool(false));
		setProperty(PROPERTY_X_PARTIAL_STROKING,new CvtBool(true));
		setProperty(PROPERTY_PI_PARTIAL_STROKING,new FormatLogicals("0"));
		setProperty(PROPERTY_PI_UNIT_PARTIAL_STROKING,TimeUnit.HOUR);
		setProperty(PROPERTY_EFF_PARTIAL_STROKING,new FormatLogicals("50"));
		setProperty(PROPERTY_NB_TESTS_PARTIAL_STROKING,new FormatLogicals("1"));
		
		// proof test coverage
		setProperty(PROPERTY_COVERAGE_TEST,new FormatLogicals("100.0"));
	
		// duree de vie
		setProperty(PROPERTY_LIFETIME_COMPONENT,new FormatLogicals(""));
		setProperty(PROPERTY_LIFETIME_COMPONENT_UNIT,SApplOptionsCreator.DEFAULT_TIME_UNIT);
	}
	
	/** Constructeur de la classe, initialise la casse par defaut. */
	public SLogComponentActuSensor()
	{
		this(null);
	}
	
	/**
	 * Methode de compilation des proprietés.
	 * @param lfc compilateur.	 
	 */
	@Override
	public void compilFormat(FormatLogsCompiler lfc)
	{
		super.compilFormat(lfc);
		
		lfc.action(getFLProperty(PROPERTY_DFF));
		
		lfc.action(getFLProperty(PROPERTY_DC_D));		
		lfc.action(getFLProperty(PROPERTY_DC_S));
		
		lfc.action(getFLProperty(PROPERTY_LAMBDA_DD));
		lfc.action(getFLProperty(PROPERTY_LAMBDA_DU));
		lfc.action(getFLProperty(PROPERTY_LAMBDA_SD));
		lfc.action(getFLProperty(PROPERTY_LAMBDA_SU));
		
		// Partial stroking
		lfc.action((FormatLogicals) getProperty(PROPERTY_PI_PARTIAL_STROKING));
		lfc.action((FormatLogicals) getProperty(PROPERTY_EFF_PARTIAL_STROKING));
		lfc.action((FormatLogicals) getProperty(PROPERTY_NB_TESTS_PARTIAL_STROKING));

		// proof test coverage
		lfc.action((FormatLogicals) getProperty(PROPERTY_COVERAGE_TEST));
				
		// duree de vie
		lfc.action((FormatLogicals) getProperty(PROPERTY_LIFETIME_COMPONENT));		
	}
	
	@Override
	public boolean updateData(Logical logChg) 
	{
		// Si c'est une constante qui est impactee 
		// et que cela concerne une propriete lambda, on met a jour ces proprietes
		if (logChg instanceof LogCst)
		{
			// Only constant changes are handled, and only when they feed one of the impactable
			// lambda properties.
			Set<String> propertiesImpacted = getKeysUsingLogical(logChg);
			// on ne garde que les proprietes lambda impactables
			propertiesImpacted.retainAll(getImpactableLambdaProps());
			if (!propertiesImpacted.isEmpty())
			{
				// The lambda update is applied through firstdo before the base class processes the
				// change.
				Command update = getCmdImpactedLambdaPropUpdate();
				update.firstdo();				
			}
		}		
		return super.updateData(logChg);
	}
	
	/**
	 * @return les proprietes lambda dont la modification entraine une mise a jour.
	 */
	protected Set<String> getImpactableLambdaProps()
	{
		return SCmdLogModifierInstrumentParameter.LAMBDA_PROPS;
	}
	
	/**
	 * @return la commande de mise a jour des proprietes lambda impactees.
	 */
	public Command getCmdImpactedLambdaPropUpdate()
	{
		return new SCmdLogModifierInstrumentParameter(getDoc(), this, "PROP_NON_PROP", null);
	}
	
	/**
	 * Retourne les valeurs d'un tableau de chaine de caracteres pour des identificateurs
	 * des pour proprietes. La proprietes peut comporter des substitutions de noms
	 * si celui retourne commence par le caractere '@'.
	 *  
	 * @return les propriétés.
	 */
	@Override
	protected String[] getOwnProperties()
	{
		return __ownProperties;
	}
	
	/** Noms des proprietes de la super classe. */
	private static final String[] __ownProperties = {"IdenticalTo", "Name", PROPERTY_COMP_BEHAVIOR};
	
	/** 
	 * Ecrit les attributs du composant dans un flux de sortie au format XML, 
	 * dont les proprietes specifiques aux articulations/capteurs.
	 * 
	 * @param out le flux sortant.
	 * @exception IOException si une erreur se produit lors de l'acces au flux.
	 */	
	@Override
	public void writeAttributXML(IndentWriter out) throws IOException
	{
		super.writeAttributXML(out);
		// Propriete ParamsMode
		writeEnumPropertyXML(out, PROPERTY_PARAMS_MODE, ParamsMode.FACTORISED);
		// Comportement
		writeEnumPropertyXML(out, PROPERTY_COMP_BEHAVIOR, SifComponentBehavior.DEFAULT);
		// Composant avec partial
		writePropertyXML(out, PROPERTY_PARTIAL_STROKING , CvtBool.False);
		// Composant non dangerous partial 
		writePropertyXML(out, PROPERTY_X_PARTIAL_STROKING , CvtBool.False);
		// Unité de TPI
		writeEnumPropertyXML(out, PROPERTY_PI_UNIT_PARTIAL_STROKING, TimeUnit.HOUR);

		// Unite de la duree de vie
		writeEnumPropertyXML(out, PROPERTY_LIFETIME_COMPONENT_UNIT, SApplOptionsCreator.DEFAULT_TIME_UNIT);
	}
	
	/**
	 * Charge les attributs en dehors du contenue XML.
	 * 
	 * @param attMap dictionnaire Java des attributs
	 * @param helper aide a la lecture du fichier XML
	 * @exception SAXParseException si une erreur de lecture se produit.
	 */
	@Override
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException
	{
		super.readExternalXML(attMap, helper);
			
		if (helper.getBaseDtdVersion() < 12)
		{
			// Attribute keys are looked up in lower case. Before DTD 12, a non-blank IdenticalTo
			// other than the text "null" is kept under a temporary key instead of the real
			// property.
			String idcode = (String) attMap.get("IdenticalTo".toLowerCase());
			if (idcode != null && idcode.trim().length() > 0 && ! idcode.trim().equals("null"))
			{
				setProperty("IdenticalTo_TMP",idcode);
			}
		}
		readEnumPropertyXML(attMap, helper, PROPERTY_PARAMS_MODE, ParamsMode.class, ParamsMode.FACTORISED);
		
		// Les anciennes versions utilisent l'attribut "Behavior"
		if (helper.getBaseDtdVersion() <= 15)
		{
			Enum enumVal = XMLUtils.readEnumPropertyXML(attMap, helper, "Behavior", SifComponentBehavior.class, SifComponentBehavior.DEFAULT);
			setProperty(PROPERTY_COMP_BEHAVIOR,enumVal);
		}
		else
		{
			readEnumPropertyXML(attMap, helper, PROPERTY_COMP_BEHAVIOR, SifComponentBehavior.class, SifComponentBehavior.DEFAULT);
		}
		
		// Partial stroking
		readBoolPropertyXML(attMap, helper, PROPERTY_PARTIAL_STROKING, false);
		// Non dangerous
		readBoolPropertyXML(attMap, helper, PROPERTY_X_PARTIAL_STROKING, false);
		// Unite pour TPI 
		readEnumPropertyXML(attMap, helper, PROPERTY_PI_UNIT_PARTIAL_STROKING, TimeUnit.class, TimeUnit.HOUR);

		// Unite de la duree de vie
		readEnumPropertyXML(attMap, helper, PROPERTY_LIFETIME_COMPONENT_UNIT, TimeUnit.class, TimeUnit.YEAR);

	}

	/**
	 * Charge les attributs en dehors du contenue XML avec l'ancien DTD version 2010
	 * <br/> Convertit l'ancien code de la propriete "IdenticalTo" au nouveau format.
	 * 
	 * @param attMap dictionnaire Java des attributs
	 * @param helper aide a la lecture du fichier XML
	 * @exception SAXParseException si une erreur de lecture se produit.
	 */
	@Override
	public void readExternalXML2010(Map attMap, XMLHelperReader helper) throws SAXParseException
	{
		// The old code is rewritten in the attribute map itself before the common reader runs, so
		// readExternalXML sees only the new format.
		String oldIdenticalToCode = (String) attMap.get("IdenticalTo".toLowerCase());
		if (oldIdenticalToCode != null && oldIdenticalToCode.trim().length() > 0)
		{
			SComponentCode newCode = SComponentCode.convert2010Code(oldIdenticalToCode);
			attMap.put("IdenticalTo".toLowerCase(),newCode.getCode());
		}
		
		readExternalXML(attMap, helper);
	}
	
	/**
	 * @inheritDoc
	 */
	@Override
	protected void writeContentXML(IndentWriter out) throws IOException
	{
		super.writeContentXML(out);
		
		// Fraction de defaillances dangereuses
		writeFLRessource(out, PROPERTY_DFF , "-1");
		
		// Degre de couverture de defaillance dangereuse DCd
		writeFLRessource(out, PROPERTY_DC_D , "-1");
		// couverture defaillance / hors securité 
		writeFLRessource(out, PROPERTY_DC_S , "-1");
		
		writeFLRessource(out, PROPERTY_LAMBDA_DD, "-1"); 
		writeFLRessource(out, PROPERTY_LAMBDA_DU, "-1");	
		writeFLRessource(out, PROPERTY_LAMBDA_SD, "-1");  
		writeFLRessource(out, PROPERTY_LAMBDA_SU, "-1");
		
		// Partial stroking
		// Efficacite de test par test 
		writeFLRessource(out, PROPERTY_EFF_PARTIAL_STROKING , "0");
		// intervalle entre les tests
		writeFLRessource(out, PROPERTY_PI_PARTIAL_STROKING , "0");
		// nombre de test entre deux proof test 
		writeFLRessource(out, PROPERTY_NB_TESTS_PARTIAL_STROKING , "0");

		// Couverture de maintenance
		writeFLRessource(out, PROPERTY_COVERAGE_TEST , "100");		
		
		// duree de vie de la composante
		writeFLRessource(out, PROPERTY_LIFETIME_COMPONENT , String.valueOf(30.0));
	}
	
	@Override
	public String[] getPropertiesForModel()
	{
		String[] propsSuper = super.getPropertiesForModel();
		
		List<String> props = new ArrayList<>();
		// Mode de saisie DC+DC_S+DFF
		props.add(PROPERTY_DFF);
		props.add(PROPERTY_DC_D);
		props.add(PROPERTY_DC_S);
		// ajout propriete pour ce mode de saisie
		props.add(PROPERTY_PARAMS_MODE);

		// LE mode lambda DD/DU/SD/SU		
		props.add(PROPERTY_LAMBDA_DD);
		props.add(PROPERTY_LAMBDA_DU);
		props.add(PROPERTY_LAMBDA_SD);
		props.add(PROPERTY_LAMBDA_SU);

		// Mode avec partial stroking and test sur composants 
		props.add(PROPERTY_EFF_PARTIAL_STROKING);
		props.add(PROPERTY_NB_TESTS_PARTIAL_STROKING);
		props.add(PROPERTY_PARTIAL_STROKING);
		props.add(PROPERTY_X_PARTIAL_STROKING);
		props.add(PROPERTY_PI_PARTIAL_STROKING);
		props.add(PROPERTY_PI_UNIT_PARTIAL_STROKING);

		// proof test coverage
		props.add(PROPERTY_COVERAGE_TEST);		
		
		// duree de vie
		props.add(PROPERTY_LIFETIME_COMPONENT);		
		props.add(PROPERTY_LIFETIME_COMPONENT_UNIT);		
		
		props.add("ManualHFT");		
		
		// The model list merges the base properties with these without adding duplicates.
		return CvtCollections.addIfNotExist(propsSuper, props) ; 
	}
	
	/**
	 * Methode de controle de la validite d'une simulation comportant un composant d'instrumentation.
	 * <br/> Appel la methode generique de SLogComponent pour ce qui est generique (MTTR, nom etc.)
	 * 
   * @param mess les messages de verification.
   * @param opts les options d'application.
   * @return <tt>true</tt> si le composant est correct <tt>false</tt> sinon.
	 */
	@Override
	public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts)
	{
		boolean isCorrect = super.isCorrect(mess, opts); 
		
	  boolean refres = FormatLogicals.isCorrect(this, mess, opts, getFLProperty("IdenticalTo"), ResSIL.getString("DLG_SIF_EQUAL_TO"), true, false);		
		isCorrect = isCorrect & refres;
	
		SLogComponent ref = this.getIdenticalTo();
		if (ref != null && (ref.getSif() == null || ref.getSif().getComponent(ref.getCompCode()) == null))
		{
			GRIFMessageLog.addLogicalError(mess, this, ResCvt.msgFormat(ResSIL.getString("DLG_SIF_IDENTICAL_TO_REF_ERROR_MF"), ref.getSif()+ " : "+ref.getCompCode().getCode()));
			isCorrect = false;
		}
		// Enum.valueOf needs the option text to match an IEC constant name exactly, otherwise it
		// throws IllegalArgumentException.
		String normKey = _doc.getDocOptions().getProperty("Aralia", "StandardIEC").toString();
		StandardIEC.IEC norm = StandardIEC.IEC.valueOf(normKey);
		boolean lambdaOK = norm.isCorrect(this, mess);
		isCorrect = isCorrect && lambdaOK;
		
		// Double.compare treats -0.0 as less than 0.0, so only a sum that is exactly +0.0 triggers
		// this error.
		if (getProperty(PROPERTY_PARAMS_MODE) == ParamsMode.DEVELOPED
				&& Double.compare(getNumericValue(PROPERTY_LAMBDA_DU) + getNumericValue(PROPERTY_LAMBDA_DD) , 0) == 0) {
			isCorrect = false;
			GRIFMessageLog.addLogicalError(mess, this, ResSIL.getString("VERIFY_GLOBAL_VALUE_ERROR")+" LambdaDD + LambdaDU == 0.0");
		}
		
		
		// le partial stroking necessite une loi avec tests
		boolean partial = ((CvtBool) getTrueProperty(PROPERTY_PARTIAL_STROKING)).Bool();
		// Partial stroking needs a law with periodic tests; the exponential law has none.
		boolean partialAndNoTest = partial && ((LawType) getTrueProperty("LawType")) == LawType.EXP;

		if (partialAndNoTest )
		{
			GRIFMessageLog.addLogicalError(mess, this, ResSIL.getString("VERIFY_PARTIAL_NEED_TEST"));
			isCorrect = false;
		}
		
		// vérification de la durée de vie lorsque l'on est en LifeTime
		// Doit être multiple de Tau et positif
		EvaluateHelper helper = getEvaluator();
		if (withLifeTime())
		{
			try
			{
				double lifeTime = helper.evaluate(getLifeTime());
				double maxTime = AraliaOptions.getMaxProbaTime(opts);
				
				// on va vérifier que les changements correspondent aux points de test
				double[] testPts = PeriodicTestUtils.getTestPoints(helper.evaluate(getTau()), helper.evaluate(getTeta()), maxTime);
				double[] changePts = PeriodicTestUtils.getTestPoints(lifeTime, lifeTime, maxTime);
				
				List<Double> testsList = Arrays.stream(testPts).boxed().collect(Collectors.toList());
				List<Double> changesList = Arrays.stream(changePts).boxed().collect(Collectors.toList());
				
				// containsAll compares Double values exactly. A lifetime that is a multiple of Tau
				// only up to rounding is still reported.
				if (! testsList.containsAll(changesList))
				{
					// vous devez donnez une valeur de lifetime SLC qui est multiple de TAU du composant
					GRIFMessageLog.addLogicalError(mess, this, ResSIL.msgFormat("VERIFY_LIFETIME_MULTIPLE_TAU", lifeTime, this.getTau()));
				}
				
				// This message is logged when the coverage is exactly 100% or the law has no TPC.
				// Neither lifetime message changes the returned isCorrect.
				if (! withProofTestCoverageNotPerfect())
				{
					GRIFMessageLog.addLogicalError(mess, this, ResSIL.getString("VERIFY_LIFETIME_PTC_NOT_PERFECT"));
				}
			}
			catch (GrifException error)
			{
				GRIFMessageLog.addLogicalError(mess, this, error.getMessage());				
			}					
		}
		
		return isCorrect;
	}
	
	/**
	 * Vérifie si le composant peut être relié à un autre composant sans créer 
	 * des cycles (idéntical to).
	 * 
	 * @param code la référence du composant vers lequel le lien est créé.
	 * @return <code>true</code> si le lien n'engendre pas de cycles.
	 */
	public boolean canBeIdenticalTo(SComponentCode code)
	{
		SSIF sif = getSif();
		SLogComponent comp = sif.getComponent(code);
		// The check is asked from the target's side with a fresh chain, so the target walks its
		// own links back towards this component. The code must name a component of this SIF, or
		// the cast result is null and the call throws.
		return comp.canBeLinkedTo(this, new ArrayList<SLogComponent>());
	}
	
	/**
	 * Verifie si le composant peut etre proprietaire d'une reference vers le composant
	 * specifie, c'est a dire que la propriete "IdenticalTo" il n'engendre pas de cycles.
	 * <br/><b>NOTE IMPORTANTE : La methode bool teste que l'on ne cree pas un cycle infini dans les parametre,
	 * l'absence d'erreur necessaire mais pas suffisante pour garantir le calcul.<b/>
	 * 
	 * @param comp reference du composant a relier.
	 * @param chain chaine de composants parcourue.
	 * @return true si la creation de composants est admss.
	 */
	@Override
	public boolean canBeLinkedTo(SLogComponent comp, List<SLogComponent> chain)
	{
		assert comp != null;
		assert chain != null;
	
		// The chain records each visited component. It is trimmed only on the final success path,
		// so after a false result it still holds the path that was walked.
		chain.add(this);
		
		// Reaching the target component means the new link would close a cycle.
		if (this == comp)
		{
			return false;
		} 
		
		// A boolean reference is followed before IdenticalTo. Only one outgoing link is explored
		// per component. The walk ends only if the links already present form no loop.
		BooleanReference compRef = BooleanReferenceUtils.getBooleanReference(this);
		if (compRef != null)
		{
			assert compRef instanceof SLogComponent;
			return ((SLogComponent) compRef).canBeLinkedTo(comp, chain);
		}
		
		SLogComponent compIdem = getIdenticalTo();
		if (compIdem != null)
		{
			return compIdem.canBeLinkedTo(comp, chain);
		}
		
		chain.remove(this);
		return true;
	}
	
	/**
	 * @return l'expression du lambda DU.
	 */
	public final String getLambdaDU(boolean forTestPartial, boolean forCovered)
	{
		return getLambda(SolverFailureType.DU, forTestPartial, forCovered);
	}
	
	/**
	 * @return l'expression du lambda SU.
	 */
	public final String getLambdaSU()
	{
		// pas de notion de test partiel pour les S
		return getLambda(SolverFailureType.SU);
	}

	/**
	 * @return l'expression du lambda DD.
	 */
	public final String getLambdaDD()
	{
		return getLambda(SolverFailureType.DD);
	}
	
	/**
	 * @return l'expression du lambda SD.
	 */
	public final String getLambdaSD()
	{
		// pas de notion de test partiel pour les S
		return getLambda(SolverFailureType.SD);
	}
	
	/**
	 * Methode generique de recuperation du parametrage lorsque l'on specifie la nature de panne
	 * 
	 * @param type type de panne
	 * @return une expression
	 */
	public final String getLambda(SolverFailureType type)
	{
		return getLambda(type, false, false);
	}
	
	/**
	 * Methode generique de recuperation du parametrage lorsque l'on specifie la nature de panne
	 * 
	 * @param type type de panne
	 * @param forTestPartial dit si l'on veut la part detectee par le test partiel
	 * @param forCovered dit si l'on doit ajouter  (1 - proba_test ) pour ce mode 
	 * @return une expression
	 */
	public String getLambda(SolverFailureType type, boolean forTestPartial, boolean forCovered)
	{
		// A partial-stroking share can be requested only when withTestPartials() holds. DFF is
		// applied to every failure type, while the coverage used is DC for dangerous types and DCs
		// for safe ones.
		assert !forTestPartial || withTestPartials();
		
		ParamsMode paramsMode = (ParamsMode) getProperty(PROPERTY_PARAMS_MODE);
		
		String lambdaExpr = null;
		
		String lambdaProperty = type.getLambdaKeyProp(); 

		String dff = getTrueExpr(PROPERTY_DFF, true);
		String dc  = getTrueExpr(type.isDangerous() ? PROPERTY_DC_D : PROPERTY_DC_S, true);
		switch (paramsMode)
		{
			case DEVELOPED:
			{
				lambdaExpr = getTrueExpr(lambdaProperty, false);
				break;
			}
			case FACTORISED:
			{	
				String lambda = getTrueExpr("Lambda",true);
				StringBuilder sb = new StringBuilder();	
				sb.append(lambda);
				// In factorised mode the global "Lambda" is scaled by DFF and DC for the type's
				// dangerous/detected flags. When applyDffAndDcFactor returns false, the method
				// returns "0.0" at once, and no coverage or partial factor is added.
				if (!SComponentFMUtils.applyDffAndDcFactor(sb, dff, dc, type.isDangerous(), type.isDetected(), getEvaluator()))
				{
					return "0.0";
				}
				lambdaExpr = sb.toString();
				break;
			}
			default: assert false; return null;
		}
		
		StringBuilder finalExpr = new StringBuilder();
		finalExpr.append(AlbiziaEngineManager.parenthesis(lambdaExpr));
		
		// Only DU gets extra factors. With CoverageTest 90 the result is "(λ) * (90 / 100)". With
		// forCovered it is "(λ) * (1 - (90 / 100))". If partial stroking with Eff 50 is also
		// active and forCovered is false, " * 0.5" follows.
		if (type == SolverFailureType.DU)
		{
			if (withProofTestCoverageNotPerfect())
			{
				// Lambda_du * (COVERAGE_TEST / 100) 
				// c'est (1 - (COVERAGE_TEST / 100)) lorsque l'on est en mode covered
				finalExpr.append(" * ");
				String fl = getTrueExpr(PROPERTY_COVERAGE_TEST,true);
				fl = "(" + fl + " / 100)";
				finalExpr.append(forCovered ? "(1 - " + fl + ")" : fl);
			}
			// When forCovered is true the partial factor is left out, because the uncovered share
			// (1 - coverage) is never split by the partial test.
			if (withTestPartials() & ! forCovered )
			{
				finalExpr.append(" * ");
				// Si forCovered alors, on fait sans partiel, parce que l'on a deja (1-TPC) de toute façon
				finalExpr.append(forTestPartial ? getPCDetectedByPartial() : getPCNotDetectedByPartial());
			}
		}
		
		return finalExpr.toString();
	}
	
	/**
	 * Methode generique de recuperation du parametrage lorsque l'on specifie la nature de panne
	 * 
	 * <br/> Methode de recuperation de LambdaStarDU
	 * 
	 * @param forTestPartial test partiel ou non 
	 * @return lambda star selon le mode et les proprietes associees
	 */
	public final String getLambdaStarDU(boolean forTestPartial)
	{
		// LambdaStar is scaled by DFF and DC as dangerous undetected, then split by the partial
		// share when partial stroking is active.
		assert !forTestPartial || withTestPartials();
		
		// Cas courant pas de facteur avec la même valeur lambda
		if (isTrueProperty("LambdaStarEqualToLambda"))
		{
			return getLambdaDU(forTestPartial, false);
		}
		
		// A LambdaStar of zero short-circuits to "0.0" before any factor is built.
		if (CvtMath.equalsDouble(getNumericValue("LambdaStar"), 0.0))
		{
			return "0.0";
		}
		
		String lambdaStar = getTrueExpr("LambdaStar",true);
		String dff = getTrueExpr(PROPERTY_DFF, true);
		String dcd = getTrueExpr(PROPERTY_DC_D, true);
		
		StringBuilder sb = new StringBuilder();
		// le lambda star comprend d'emblée les "universels" DFF et DC_D
		sb.append(lambdaStar);
		if (!SComponentFMUtils.applyDffAndDcFactor(sb, dff, dcd, true, false, getEvaluator()))
		{
			return "0.0";
		}

		if (withTestPartials())
		{
			sb.append(" * ");
			sb.append(forTestPartial ? getPCDetectedByPartial() : getPCNotDetectedByPartial());
		}
		
		return sb.toString();
	}
	
	/**
	 * Methode generique de recuperation du parametrage lorsque l'on specifie la nature de panne
	 * 
	 * @return le lambda_S* travaillant pour les pannes SU
	 */
	public final String getLambdaStarSU()
	{
		// La, le lambda star concerne que les champs universels DC_S & DFF  
		
		// Cas courant pas de facteur avec la même valeur lambda
		if (isTrueProperty("LambdaStarEqualToLambda"))
		{
			return getLambdaSU();
		}
		
		if (CvtMath.equalsDouble(getNumericValue("LambdaStar"), 0.0))
		{
			return "0.0";
		}		
		
		String lambdaStar = getTrueExpr("LambdaStar",true);
		String dff = getTrueExpr(PROPERTY_DFF, true);
		String dcs = getTrueExpr(PROPERTY_DC_S, true);
		
		StringBuilder sb = new StringBuilder();
		// le lambda star comprend d'emblée les "universels" DFF et DC_S
		sb.append(lambdaStar);
		// For safe failures only DFF and DCs apply, and there is no partial split.
		if (!SComponentFMUtils.applyDffAndDcFactor(sb, dff, dcs, false, false, getEvaluator()))
		{
			return "0.0";
		}
		
		return sb.toString();
	}

	/**
	 * @return le lambda global selon le mode de saisie.
	 */
	@Override
	protected String getLambda()
	{  
		ParamsMode paramsMode = (ParamsMode) getProperty(PROPERTY_PARAMS_MODE);
		switch (paramsMode)
		{
			case DEVELOPED:
			{
				// en mode developpe, le lambda est la somme des lambdas DD, DU, SD et SU
				return String.valueOf(calcLambda(getNumericValue(PROPERTY_LAMBDA_DD),
						getNumericValue(PROPERTY_LAMBDA_DU), getNumericValue(PROPERTY_LAMBDA_SD), getNumericValue(PROPERTY_LAMBDA_SU)));
			}
			case FACTORISED: return super.getLambda();
			default:assert false; return null;
		}		
	}

	/**
	 * Calcul du lambda correspondant a la somme! de tous les lambda
	 * 
	 * @param lDD le lambda de defaillances dangereuses detectees.
	 * @param lDU le lambda de defaillances dangereuses non detectees.
	 * @param lSD le lambda de defaillances safe detectees.
	 * @param lSU le lambda de defaillances safe non detectees.
	 * @return lambda
	 */
	protected double calcLambda(double lDD, double lDU, double lSD, double lSU)
	{
		double lambdaD = lDD + lDU;
		double lambdaS = lSD + lSU;
		return lambdaD + lambdaS;
	}
	
	/**
	 * @return le DCD ou valeur 'manuelle' associee.
	 */
	public String getDCd()
	{
		ParamsMode paramsMode = (ParamsMode) getProperty(PROPERTY_PARAMS_MODE);
		switch (paramsMode)
		{
			case DEVELOPED:
			{
				// en mode developpe, le DCd est calcule a partir des lambdas DD et DU
				double DCd = calcDC(getNumericValue(PROPERTY_LAMBDA_DD), getNumericValue(PROPERTY_LAMBDA_DU));
				if (DCd == 0.0) return "0"; // cosmetique.
				return String.valueOf(DCd);
			}
			case FACTORISED:
			{
				if (getNumericValue(PROPERTY_DC_D) == 0.0) return "0";
				return getTrueExpr(PROPERTY_DC_D) + " / 100";
			}
			default:assert false; return null;
		}
	}
	
	/**
	 * Calcul du DC, lorsque l'on est pas en mode factorise..
	 * 
	 * @param lD le lambda de defaillances detectees.
	 * @param lU le lambda de defaillances non detectees.
	 * @return DC en %
	 */  
	protected double calcDC(double lD, double lU)
	{     
		double lambda = lD + lU;
		// DC is the detected share of the total, as a percentage. For lD 3e-7 and lU 1e-7 it is
		// 75. A total of 0 or less gives 100.
		double DC = lambda > 0.0 ? lD/lambda*100 : 100.0; 
		return DC;
	}
	
	/**
	 * @return le DCs ou valeur 'manuelle' associee.
	 */     
	public String getDCs()
	{
		ParamsMode paramsMode = (ParamsMode) getProperty(PROPERTY_PARAMS_MODE);
		switch (paramsMode)
		{
			case DEVELOPED:
			{
				// en mode developpe, le DCs est calcule a partir des lambdas SD et SU
				double lambdaSD = getNumericValue(PROPERTY_LAMBDA_SD);
				double lambdaSU = getNumericValue(PROPERTY_LAMBDA_SU);
				double lambdaS = lambdaSD + lambdaSU;
				double DCs = calcDC(getNumericValue(PROPERTY_LAMBDA_SD), getNumericValue(PROPERTY_LAMBDA_SU));
				if (DCs == 0.0) return "0"; // cosmetique.
				return String.valueOf(DCs);
			}
			case FACTORISED:
			{
				if (getNumericValue(PROPERTY_DC_S) == 0.0) return "0";
				return getTrueExpr(PROPERTY_DC_S) + " / 100";
			}
			default:assert false; return null;
		}
		     
	}
	
	/**
	 * @return le DFF ou valeur 'manuelle' associee.
	 */     
	public String getDangerousFailureFraction()
	{
		ParamsMode paramsMode = (ParamsMode) getProperty(PROPERTY_PARAMS_MODE);
		switch (paramsMode)
		{
			case DEVELOPED:
			{
				// en mode developpe, le DFF est calcule a partir des lambdas
				double dff = calcDff(getNumericValue(PROPERTY_LAMBDA_DD), getNumericValue(PROPERTY_LAMBDA_DU),
						getNumericValue(PROPERTY_LAMBDA_SD), getNumericValue(PROPERTY_LAMBDA_SU));
				return String.valueOf(dff);
			}
			case FACTORISED:
				return getTrueExpr(SLogComponentActuSensor.PROPERTY_DFF) + " / 100";
			default:
				assert false;
				return null;
		}
		  
	}

	/**
	 * DFF
	 *  
	 * Calcul du DFF, lorsque l'on est pas en mode factorise.
	 * 
	 * @param lDD constante de defaillances.
	 * @param lDU constante de defaillances.
	 * @param lSD constante de defaillances.
	 * @param lSU constante de defaillances.
	 * @return DFF en %
	 */
	protected double calcDff(double lDD, double lDU, double lSD, double lSU)
	{
		double lambdaD = lDD + lDU;
		double lambdaS = lSD + lSU;
		double lambda = lambdaD + lambdaS;
		// DFF is the dangerous share of the total, as a percentage. For four lambdas of 1e-7 each
		// it is 50. A total of 0 or less gives 100.
		return lambda > 0.0 ? (lambdaD/lambda*100) : 100.0;
	}
	
	/**
	 * @return un taux de defaillance en securite (entre 0 et 1).
	 */
	public double getSafeFailureFraction()
	{
		// SFF = 1 - (1 - DC/100) * DFF/100, computed from the stored DC and DFF whatever the mode.
		// For DC 60 and DFF 50 this is 1 - 0.4 * 0.5 = 0.8.
		return 1.0 - (1.0 - getNumericValue(SLogComponentActuSensor.PROPERTY_DC_D) / 100.0) * (getNumericValue(PROPERTY_DFF) / 100.0); 
	}
	
	/**
	 * @return gamma ou valeur 'manuelle' associee.
	 */
	@Override
	public String getGamma()
	{
		// The exponential law has no gamma, so NaN is returned.
		boolean gammaActif = (LawType) getTrueProperty("LawType") != LawType.EXP;
		if (gammaActif)
		{
			return super.getGamma();  
		}
		else
		{
			return String.valueOf(Double.NaN);
		}
	}

	@Override
	public double getGammaVal()
	{
		boolean gammaActif = (LawType) getTrueProperty("LawType") != LawType.EXP;
		if (gammaActif)
		{
			return super.getGammaVal();  
		}
		else
		{
			return Double.NaN;
		}		

	}
	
	/**
	 * @return true si le gamma est actif
	 */
	public boolean isGammaUsed()
	{
		return (LawType) getTrueProperty("LawType") != LawType.EXP;
	}
	
	/**
	 * @return true si le mttr est actif
	 */
	public boolean isMTTRActif()
	{
		LawType lawType = (LawType)getTrueProperty("LawType");
		double dcd = getNumericValue(PROPERTY_DC_D);
		// With a law other than TESTUNITWORK, MTTR applies only when some dangerous failures are
		// detected.
		return dcd != 0.0 || lawType == LawType.TESTUNITWORK; // si dcd = 0 => panne sur tache => MTTR basé sur durée de la tache et non de reparation
	}
	
	/**
	 ************************************** MTTR CAS DE DEFAILLANCES DU
	 * @return MTTR ou NaN si le composant n'accepte pas de MTTR
	 */
	public final double getMTTR()
	{
		return isMTTRActif() ? getNumericValue("MTTR") : Double.NaN;
	}
	
	/**
	 * @return true si le MTTR 2 est actif, c'est a dire si DFF != 100.0
	 */
	public boolean isMTTR2Actif()
	{
		double dff = getNumericValue(SLogComponentActuSensor.PROPERTY_DFF);
		// The comparison is exact, so MTTR2 stays active for a DFF of 99.999.
		return dff != 100.0;
	}
	
	/**
	 ************************************** MTTR CAS DE DEFAILLANCES SU
	 * @return MTTR 2 uniquement lorsque DFF != 100.0
	 */
	public final double getMTTR2()
	{
		return isMTTR2Actif() ? getNumericValue("MTTR2") : Double.NaN;
	}
	
	/** Get Mu2 value
	 * 
	 * @return 1 / MTTR2
	 */
	public double getMu2()
	{
		// An MTTR2 of 0 gives an infinite Mu2 under double division.
		return 1.0/getValuePropertyWithUnit("MTTR2", "MTTR2Unit");
	}
	
	/** 
	 * Formule Tau for Partial stroking 
	 * Tau / (nb + 1) 
	 * 
	 * @return
	 */
	public String getTauPartialStroking()
	{
		StringBuilder sb = new StringBuilder();
		sb.append(getTau());
		
		String nbPartialBetween = getTrueExpr(PROPERTY_NB_TESTS_PARTIAL_STROKING, true);
		// With a blank count the full Tau is returned undivided.
		if (nbPartialBetween != null && !nbPartialBetween.isBlank())
		{
			sb.append(" / ");
			
			try
			{
				// A numeric count is folded into the expression. For Tau "8760" and count "3" this
				// gives "8760 / 4.0". A non-numeric count gives "8760 / (n + 1)" instead.
				double nb = Double.parseDouble(nbPartialBetween);
				sb.append(String.valueOf(nb + 1.0));
				
			}
			catch (Exception e)
			{
				// le nombre n'est pas une valeur : on garde l'expression
				sb.append("(");
				sb.append(nbPartialBetween);
				sb.append(" + 1)");
			}
			
			return sb.toString();
		}
		
		return sb.toString();
	}
	
	/** 
	 * Formule Teta for Partial Stroking 
	 * T0 - k * PI, avec k = floor(T0 / PI)
	 * 
	 * @return
	 */
	public String getTetaPartialStroking()
	{
		String t0Full = getTeta();
		double t0FullValue = SLawUtils.evaluate(getEvaluator(), t0Full);
		if ( Double.compare(t0FullValue, 0) == 0)
		{
			return "0";
		}
		
		// On teste si on est dans le cas d'un tau égal au teta 
		String tauFull = getTau();

		double tauFullValue = SLawUtils.evaluate(getEvaluator(), tauFull);
		
		String tauPartial = getTauPartialStroking();
		
		// When Teta equals Tau, the first partial test falls one partial period after the origin.
		if ( Double.compare(tauFullValue, t0FullValue) == 0)
		{
			return tauPartial;
		}
		
		double tauPartialVal = SLawUtils.evaluate(getEvaluator(), tauPartial);
		
		String teta = getTeta();
		// With Teta 10000, Tau 8760 and 3 partial tests, the partial period is 2190 and k = 4,
		// giving "10000 - 4 * (8760 / 4.0)" = 1240. A partial period of 0 gives an infinite ratio,
		// which the int cast turns into Integer.MAX_VALUE.
		int k = (int)Math.floor(SLawUtils.evaluate(getEvaluator(), teta) / tauPartialVal)  ;
		
		if (k == 0)
		{
			return t0Full;
		}
		else
		{
			// TK = teta - k * Tau_Dangerous_Part
			StringBuilder sb = new StringBuilder();
			sb.append(t0Full);
			sb.append(" - ");
			// k = 1 omits the multiplier, giving "T0 - (tauPartial)".
			if (k != 1)
			{
				sb.append(String.valueOf(k));
				sb.append(" * ");
			}
			sb.append("(");
			sb.append(tauPartial);
			sb.append(")");
			return sb.toString();
		}
	}
	
	/**
	 * Khi non dangerous <=> 1.0 dangerous <=> 0.0  
	 * 
	 * @return 
	 */
	public String getXPartialStroking()
	{
		// Ticked means non-dangerous and gives "1"; unticked gives "0".
		return ((CvtBool) getTrueProperty(PROPERTY_X_PARTIAL_STROKING)).Bool() ? "1" : "0" ;
	}
	
	/**
	 * Interval between two partial stroking
	 * 
	 * @return
	 */
	public String getPiPartialStroking()
	{
		String pi = getTrueExpr(PROPERTY_PI_PARTIAL_STROKING, true);
		TimeUnit unit = (TimeUnit)getTrueProperty(PROPERTY_PI_UNIT_PARTIAL_STROKING);
		
		// The interval is expressed in the standard time unit.
		return unit.toStandardValue(pi);
	}
	
	/**
	 * @return La fraction de defaillances detectees par le test partiel :
	 * 			0 if not partial
	 * 			Eff / 100.0 
	 */
	private String getPCDetectedByPartial()
	{
		boolean withPartialStoking = this.isTrueProperty(PROPERTY_PARTIAL_STROKING);
		
		if (!withPartialStoking)
		{
			return "0";
		}
		String trueProp = getTrueExpr(PROPERTY_EFF_PARTIAL_STROKING, true);
		// A numeric efficiency is folded to a fraction, so 50 gives "0.5". Anything else stays as
		// "e/100". With partial stroking off the result is "0".
		if (CvtFloat.NUMBER_PATTERN.matcher(trueProp).matches())
		{
			return String.valueOf(Double.parseDouble(trueProp) / 100.0);
		}
		return trueProp + "/100";
	}

	
	/**
	 * @return une expression correspondant à la probabilité de non détection par un partial  
	 */
	private String getPCNotDetectedByPartial()
	{
		String detectedByPartial = getPCDetectedByPartial();
		
		if (CvtFloat.NUMBER_PATTERN.matcher(detectedByPartial).matches())
		{
			// A numeric share is folded, so "0.5" gives "0.5" and "0" gives "1.0". An expression
			// becomes "(1.0 - e/100)".
			return String.valueOf(1 - Double.parseDouble(detectedByPartial));
		}
		StringBuffer sb = new StringBuffer();
		sb.append("(1.0 - ");
		sb.append(detectedByPartial);
		sb.append(")");
		return sb.toString();
	}	
	
	/**
	 * Le but de la methode est de mettre a jour les lambdas (les coefficients), 
	 * en modifiant directement les source des coefficients lambda_DD, lambda_DU, lambda_SD, lambda_SU.
	 * <br/> il est utile de pouvoir realiser cette operation sans creer de nouvelle Command. Le passage en 
	 * mode developpe intervient dans de nombreuses commandes.
	 * 
	 * @param setProperties dit si les proprietes doivent etre mises a jour
	 * @return un tableau contenant les valeurs des lambdas calculees 
	 *  [DD, DU, SD, SU] ou <tt>null</tt> si une erreur se produit.
	 */
	public String[] updateFromFactorisedMode(boolean setProperties)
	{
		if (getDoc() == null) return null;
		
		double lambdaDD = Double.NaN;
		double lambdaDU = Double.NaN;
		double lambdaSD = Double.NaN;
		double lambdaSU = Double.NaN;
		try
		{
			// Each getter switches on ParamsMode. The values are therefore derived from the
			// factorised inputs only while the mode is still FACTORISED. The stored LambdaDU
			// excludes the coverage and partial-stroking factors, which getLambda applies itself.
			lambdaDD = getEvaluator().evaluate(getLambdaDD());
			// Outside test-unit laws no test factor applies, and a solver takes its rates from its law.
			if (!((LawType) getTrueProperty("LawType")).isTPC())
				lambdaDU = getEvaluator().evaluate(getLambdaDU(false, false));
			else
			{
				StringBuilder du = new StringBuilder(getTrueExpr("Lambda", true));
				lambdaDU = SComponentFMUtils.applyDffAndDcFactor(du, getTrueExpr(PROPERTY_DFF, true), getTrueExpr(PROPERTY_DC_D, true), true, false, getEvaluator()) ? getEvaluator().evaluate(du.toString()) : 0.0;
			}
			lambdaSD = getEvaluator().evaluate(getLambdaSD());
			lambdaSU = getEvaluator().evaluate(getLambdaSU());
		}
		catch (GrifException error) 
		{   
			Loggeur.log(Level.SEVERE, error.getMessage());
			// On any evaluation error nothing is written and null is returned, so the four lambda
			// properties keep their previous text.
			return null; // s'il y a un probleme sur le calcul du lambda, on ne met pas à jour automatiquement
		}
		
		// conversion en une chaine propre pour la sauvegarde.
		String lambdaDD_ = _DIGITS_FORMATTER.format(lambdaDD);
		String lambdaDU_ = _DIGITS_FORMATTER.format(lambdaDU);
		String lambdaSD_ = _DIGITS_FORMATTER.format(lambdaSD);
		String lambdaSU_ = _DIGITS_FORMATTER.format(lambdaSU);
		if (setProperties)
		{	
			setProperty(PROPERTY_LAMBDA_DD,new FormatLogicals(lambdaDD_));
			setProperty(PROPERTY_LAMBDA_DU,new FormatLogicals(lambdaDU_));
			setProperty(PROPERTY_LAMBDA_SD,new FormatLogicals(lambdaSD_));
			setProperty(PROPERTY_LAMBDA_SU,new FormatLogicals(lambdaSU_));
		}
		return new String[]{lambdaDD_, lambdaDU_, lambdaSD_, lambdaSU_};
	}
	
	/**
	 * Le but de la methode est de mettre a jour les coefficients lambda, DFF, DCd et DCs
	 * a partir des lambdas du mode developpe.
	 * <br/> il est utile de pouvoir realiser cette operation sans creer de nouvelle Command. Le passage en 
	 * mode developpe intervient dans de nombreuses commandes.
	 *
	 * @param setProperties dit si les proprietes doivent etre mises a jour
	 * @return un tableau contenant les valeurs calculees 
	 *  [lambda, DFF, DCd, DCs] ou <tt>null</tt> si une erreur se produit.
	 */
	public String[] updateFromDeveloppedMode(boolean setProperties)
	{
		if (getDoc() == null) return null;
		
		double lambda = Double.NaN;
		double dff = Double.NaN;
		double DCd = Double.NaN;
		double DCs = Double.NaN;
		try
		{
			// Read while in DEVELOPED mode, these getters derive Lambda, DFF, DCd and DCs from the
			// four lambdas. DFF and the DCs then come out as percentages, which matches the units
			// of the stored properties.
			lambda = getEvaluator().evaluate(getLambda());
			dff = getEvaluator().evaluate(getDangerousFailureFraction());
			DCd = getEvaluator().evaluate(getDCd());
			DCs = getEvaluator().evaluate(getDCs());
		}
		catch (GrifException error) 
		{   
			Loggeur.log(Level.SEVERE, error.getMessage());
			return null; // s'il y a un probleme sur le calcul du lambda, on ne met pas à jour automatiquement
		}
		// conversion en une chaine propre pour la sauvegarde.
		String lambda_ = _DIGITS_FORMATTER.format(lambda);
		String dff_ = _DIGITS_FORMATTER.format(dff);
		String DCd_ = _DIGITS_FORMATTER.format(DCd);
		String DCs_ = _DIGITS_FORMATTER.format(DCs);
		if (setProperties)
		{	
			setProperty("Lambda",new FormatLogicals(lambda_));
			setProperty(PROPERTY_DFF,new FormatLogicals(dff_));
			setProperty(PROPERTY_DC_D,new FormatLogicals(DCd_));
			setProperty(PROPERTY_DC_S,new FormatLogicals(DCs_));
		}
		return new String[] {lambda_, dff_, DCd_, DCs_};
	}	

	/**
	 * @return les enumeres des modes de defaillances possible.
	 * 
	 */@Override
	public FailureModeType[] getFailureModeTypes()
	{
		// il faut aussi inclure les DU pour le test partiel et ceux qui ne sont jamais detectes par le test
		return new FailureModeType[]{FailureModeType.DU,FailureModeType.DU_PARTIAL_TEST, 
				FailureModeType.DU_NEVER_DETECTED,
				FailureModeType.DD,
				FailureModeType.SU,
				FailureModeType.SD};
	}
	
	
	/**
	 * With partial stroking information  
	 * @return vrai si le partial stroking est actif et applicable au composant
	 */
	public final boolean withTestPartials()
	{
		// Partial stroking counts only when every condition holds: the box is ticked, the count
		// evaluates above 0, the nature is INSTRUM, the behavior is DEFAULT, and the law is a
		// non-exponential TPC law.
		if (!isTrueProperty(PROPERTY_PARTIAL_STROKING))// le Bouton n'est pas coche
		{
			// non
			return false;
		}
		
		String nbPartialBetween = getTrueExpr(PROPERTY_NB_TESTS_PARTIAL_STROKING);
		if (nbPartialBetween == null || nbPartialBetween.isBlank())
		{
			// non
			return false;
		}
		
		try
		{
			if (getEvaluator().evaluate(nbPartialBetween) <= 0)
			{
				// non
				return false;
			}			
		}
		catch (Exception e)
		{
			// en parsing erreur ... ce n'est pas le moment d'embeter l'utilisateur
			return false;
		}

		SCompNature nature = (SCompNature)getTrueProperty("CompNature"); 
		if (nature != SCompNature.INSTRUM)
		{
			return false;
		}
		
		SifComponentBehavior behavior = (SifComponentBehavior)getTrueProperty(PROPERTY_COMP_BEHAVIOR);
		if (behavior != SifComponentBehavior.DEFAULT)
		{
			return false;
		}

		LawType type = (LawType)getTrueProperty("LawType");
		if (type == LawType.EXP || !type.isTPC())
		{
			return false;
		}
			
		return true;
	}
	
	/**
	 * @return true si l'option de spurious trip des composants est active
	 */
	public final boolean withSpuriousTrip()
	{
		// This needs a document; a component without one throws here.
		return getDoc().getDocOptions().isProperty("Bool", "SpuriousComp");
	}
	
	/**
	 * @return true si la couverture du proof test est differente de 100%
	 */
	public final boolean withProofTestCoverageNotPerfect()
	{
		LawType type = (LawType)getTrueProperty("LawType");
		// Coverage below 100% matters only for TPC laws. An empty expression or an evaluation
		// error counts as perfect coverage.
		if (!type.isTPC())
		{
			return false;
		}
		try {
			String coverage = getTrueExpr(PROPERTY_COVERAGE_TEST);
			if(coverage == null || coverage.isEmpty()) 
				return false;
			else  
				return getEvaluator().evaluate(coverage) != 100.0;
		} catch (GrifException e) {
			Loggeur.log(Level.SEVERE, e.getMessage());
		}
		return false;
	}
	
	/**
	 * Duree de vie des composants
	 * 
	 * @return true si la durée de vie de la composante est renseignee,<br>
	 * 			positive et inferieure au temps maximal de calcul
	 */
	public boolean withLifeTime()
	{
		Document doc = getDoc();
		if (doc == null)
		{
			return false;
		}
		String lifeTimeProp = getTrueExpr(PROPERTY_LIFETIME_COMPONENT);
		if (lifeTimeProp == null || lifeTimeProp.isBlank())
		{
			return false;
		}
		
		double maxTime = AraliaOptions.getMaxProbaTime(doc.getDocOptions());
		double lifeTime;
		try 
		{
			// A plain number is converted from its unit to the standard unit. An expression is
			// evaluated as is, with no unit conversion.
			lifeTime = Double.parseDouble(lifeTimeProp);
			TimeUnit unit = (TimeUnit)getTrueProperty(PROPERTY_LIFETIME_COMPONENT_UNIT);
			lifeTime = unit.toStandardValue(lifeTime);
					
		} catch (NumberFormatException error)
		{
			// si la prop n'est pas une valeur --> c'est peut etre une fonction 
			try
			{
				lifeTime = getEvaluator().evaluate(lifeTimeProp);
			}
			catch (GrifException error2) 
			{
				Loggeur.log(Level.SEVERE, error2.getMessage());
				// si on n'arrive toujours pas, on laisse tomber 
				return false; 
			}
		}
		// The lifetime is used only when it lies strictly between 0 and the maximum computation
		// time.
		return (lifeTime > 0 && lifeTime < maxTime );
	}
	
	/** Duree de vie du composant
	 * 
	 * @return la duree de vie en unite standard, ou l'expression si ce n'est pas une valeur
	 */
	public String getLifeTime()
	{
		String lifeTimeProp = getTrueExpr(PROPERTY_LIFETIME_COMPONENT);
		
		try 
		{
			// getLifeTime follows the same rules as withLifeTime: numbers are converted by the
			// unit, and other text is returned unchanged for the evaluator.
			double lifeTime = Double.parseDouble(lifeTimeProp);
			TimeUnit unit = (TimeUnit)getTrueProperty(PROPERTY_LIFETIME_COMPONENT_UNIT);
			return String.valueOf(unit.toStandardValue(lifeTime));
					
		} catch (NumberFormatException error)
		{
			// si la prop n'est pas une valeur --> c'est peut etre une fonction 
			// on retourne l'expression
			return lifeTimeProp;
		}
		
		
	}
	//---INNER CLASS ---------------------------------------------------------------------------------------	
  /** Enumeration des mode de comportement des composants. */
	public static enum SifComponentBehavior implements EnumWithDesc
	{
		/** Pas de modifications */
		DEFAULT("DLG_SIFCOMP_BEHAVIOR_DEFAULT"),
		/** Convertit en DD */
		FAILURE_DD("DLG_SIFCOMP_BEHAVIOR_DD"),
		/** Convertit en DU */
		FAILURE_DU("DLG_SIFCOMP_BEHAVIOR_DU");

		
		// ---- les generiques ----
		/** Description resource de l'enumere */
		private String _desc;    
		
		/** Contructeur prive. */
		private SifComponentBehavior(String desc)
		{
			_desc = desc;
		}

		/**
   	 * Retourne le libelle localise associe a une valeur de l'enumere.
   	 * 
   	 * @return le libelle associe a la valeur de l'enumere.
   	 */
		@Override
		public String getDesc()
		{
			// The localized label is looked up from the resource key on every call.
			return ResCvt.getString(_desc);
		}
		
		/**
		 * @return les valeurs de l'enumere.
		 */
		@Override
		public EnumWithDesc[] getValues()
		{
			return SifComponentBehavior.values();
		}
		
	}
}
