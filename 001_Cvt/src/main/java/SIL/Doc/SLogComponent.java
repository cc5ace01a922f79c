package SIL.Doc;

import Bool.BooleanReference;
import Bool.BooleanReferenceUtils;
import Bool.Computation.AlbiziaEngineManager;
import Bool.Doc.DagVariable;
import Bool.Doc.FailureMode;
import Bool.Doc.FailureModeType;
import Bool.Doc.WithFailureMode;
import Bool.WithBooleanReference;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Import.XMLHelperReader;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.AssocValues;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Filter.LogFinderFilterProps;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.FormatLogicals.LogFinderCompiler;
import Cvt.Logical.LogCst;
import Cvt.Logical.LogSet;
import Cvt.Logical.LogSetUtils;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Util.File.GrifDirectories;

import SIL.Res.ResSIL;
import SIL.UseModeSilSimple;
import SIL.Util.SBDDVariableUtils;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Bean.CvtNumber;
import Util.EnumWithDesc;
import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;
import Util.Filter;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Math.TimeUnit;
import Util.Xml.XMLUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import org.xml.sax.SAXParseException;

/**
 * La classe SLogComponent represente un composant d'un SIS ou d'un SIF, dans le modele logique SIL.
 */
public abstract class SLogComponent extends LogSILBDDVariable implements
		LogSet, BooleanReference, WithBooleanReference, WithFailureMode
{

	/**
	 * nom de la propriete implementant le code du composant
	 */
	public final static String PROPERTY_CODE = "Code";

	/**
	 * nom de la propriete implementant le composant auquel celui-ci est identique
	 */
	public final static String PROPERTY_IDENTICAL_TO = "IdenticalTo";

	/**
	 * nom de la propriete implementant le surnom du composant
	 */
	public final static String PROPERTY_NICKNAME = "Nickname";

	/**
	 * nom de la propriete implementant le type de l'instrument
	 */
	public final static String PROPERTY_TYPE_INSTRU = "TypeInstru";

	public final static String PROPERTY_MANUFACTURER = "Manufacturer";

	public final static String PROPERTY_DATASOURCE = "DataSource";

	public final static String PROPERTY_LAW_NUM = "LawType";

	public final static String PROPERTY_LAMBDA = "Lambda";

	public final static String PROPERTY_T1 = "T1";

	public final static String PROPERTY_T1_UNIT = "T1Unit";

	public final static String PROPERTY_T0 = "T0";

	public final static String PROPERTY_T0_UNIT = "T0Unit";

	public final static String PROPERTY_X = "Khi";

	public final static String PROPERTY_LAMBDASTAR = "LambdaStar";

	public final static String PROPERTY_LAMBDASTAR_EQUALTO_LAMBDA = "LambdaStarEqualToLambda";

	public final static String PROPERTY_MTTR = "MTTR";

	public final static String PROPERTY_MTTR_UNIT = "MTTRUnit";

	public final static String PROPERTY_MTTR2 = "MTTR2";

	public final static String PROPERTY_MTTR2_UNIT = "MTTR2Unit";

	public final static String PROPERTY_GAMMA = "Gamma";

	public final static String PROPERTY_PI = "Pi";

	public final static String PROPERTY_PI_UNIT = "PiUnit";

	public final static String PROPERTY_SIGMA = "Sigma";

	public final static String PROPERTY_OMEGA_REPARATION = "Omega";

	public final static String PROPERTY_OMEGA_TEST = "OmegaTest";

	public final static String PROPERTY_DET_CHAR = "DetCar";

	public final static String PROPERTY_LOCK = "Lock";

	/**
	 * nom de la propriete utilise pour stocker le chemin du fichier modele auquel est lockee cette sifcomp
	 */
	public final static String PROPERTY_LOCKED_MODEL_FILE = "LockedFile";

	public final static String PROPERTY_LOCK_TIME = "LockTime";

	public final static String PROPERTY_BDD_ID = "BddId";

	public final static String PROP_FILES = "Files";

	public final static String PROP_COMP_NATURE = "CompNature";

	public final static String PROP_COMP_OPERATOR_PROBA = "OperatorProba";

	public final static String PROPERTY_MANUAL_HFT = "ManualHFT";

	/**
	 * Si valeur différente de null, pointe sur l'objet parent
	 */
	protected SBDDVariable _parent;

	protected static final double DEFAULT_LAMBDA_VALUE = 1.5e-06;

	public static final String SCRIPT_LAMBDA = "lambda";

	public static final String SCRIPT_T1 = "period";

	public static final String SCRIPT_T1_UNIT = "period-unit";

	public static final String SCRIPT_T0 = "first-test-date";

	public static final String SCRIPT_T0_UNIT = "first-testdate-unit";

	public static final String SCRIPT_MTTR = "mttr";

	public static final String SCRIPT_MTTR_UNIT = "mttr-unit";

	public SLogComponent(SComponentCode code)
	{
		super();

		setProperty("Atts", new AssocValues());
		setProperty(PROPERTY_CODE, code);
		setProperty(PROPERTY_IDENTICAL_TO, null);
		setProperty(PROPERTY_LAW_NUM, null);
		// getDefaultLambdaValue is overridable and runs during this constructor, so an override
		// must not rely on subclass instance fields, which are not yet initialized.
		setProperty(PROPERTY_LAMBDA, new FormatLogicals(String.valueOf(getDefaultLambdaValue())));
		setProperty(PROPERTY_T1, new FormatLogicals("6"));
		setProperty(PROPERTY_T1_UNIT, TimeUnit.YEAR);
		setProperty(PROPERTY_T0, new FormatLogicals("6"));
		setProperty(PROPERTY_T0_UNIT, TimeUnit.YEAR);
		setProperty(PROPERTY_X, new CvtBool(false));
		setProperty(PROPERTY_LAMBDASTAR, new FormatLogicals("0"));
		setProperty(PROPERTY_LAMBDASTAR_EQUALTO_LAMBDA, new CvtBool(false));
		setProperty(PROPERTY_MTTR, new FormatLogicals("96"));
		setProperty(PROPERTY_MTTR_UNIT, TimeUnit.HOUR);
		setProperty(PROPERTY_MTTR2, new FormatLogicals("8"));
		setProperty(PROPERTY_MTTR2_UNIT, TimeUnit.HOUR);
		setProperty(PROPERTY_GAMMA, new FormatLogicals("0"));
		setProperty(PROPERTY_PI, new FormatLogicals("3"));
		setProperty(PROPERTY_PI_UNIT, TimeUnit.HOUR);
		setProperty(PROPERTY_SIGMA, new FormatLogicals("1"));
		setProperty(PROPERTY_OMEGA_REPARATION, new FormatLogicals("0.01"));
		setProperty(PROPERTY_OMEGA_TEST, new FormatLogicals("0.00"));
		setProperty(PROPERTY_DET_CHAR, SifComponentDeterminatedChar.S);
		setProperty(PROPERTY_LOCK, new CvtBool(false));
		setProperty(PROPERTY_LOCKED_MODEL_FILE, "");
		setProperty(PROPERTY_LOCK_TIME, new CvtLong(0L));
		setProperty(PROPERTY_BDD_ID, new CvtLong(-1L));
		setProperty(PROPERTY_NICKNAME, "");
		setProperty(PROPERTY_MANUFACTURER, "");
		setProperty(PROPERTY_DATASOURCE, "");
		setProperty(PROP_FILES, new FormatLogicals(""));
		setProperty(PROP_COMP_NATURE, SCompNature.INSTRUM);
		setProperty(PROP_COMP_OPERATOR_PROBA, new FormatLogicals("0.5"));
		setProperty("Logicals", new FormatLogicals(""));
		setProperty(PROPERTY_MANUAL_HFT, new FormatLogicals("0"));
	}

	/**
	 * The code stays null here, so getCode returns "" until a code is set.
	 */
	public SLogComponent()
	{
		this(null);
	}

	@Override
	public abstract SLogComponent clone();

	@Override
	public int getDataType()
	{
		return DataTypes.SIF_COMP;
	}

	@Override
	public Object setProperty(String key, Object value)
	{
		// The value must be a FormatLogicals whose first logical is an SLogComponent or null; any
		// other type fails on the casts below.
		if (value != null && key.equals(PROPERTY_IDENTICAL_TO))
		{
			FormatLogicals fl = (FormatLogicals) value;
			Logical directIdto = fl.getFirstLogical();
			if (directIdto == this)
			{
				assert (false);
				throw new GrifRuntimeException(ResCvt.getString("VERIFY_LOOP") + " : " + getUserUnderstandableName());
			}

			// Walks the existing identicalTo chain from the new target, refusing the value if it
			// leads back here. Example: A is identical to B and B to C; setting C identical to A
			// visits A, then B, then C, which is this, so it throws. The old value stays in place
			// because the check runs before super.setProperty. The walk ends only because every
			// accepted value keeps the chain acyclic.
			for (SLogComponent idtTo = (SLogComponent) directIdto; idtTo != null; idtTo = idtTo.getIdenticalTo())
			{
				if (idtTo == this)
				{
					throw new GrifRuntimeException(ResCvt.getString("VERIFY_LOOP") + " : "
							+ getUserUnderstandableName());
				}
			}
		}
		return super.setProperty(key, value);
	}

	private static final String[] __ownProperties = { PROPERTY_IDENTICAL_TO, "Name", PROPERTY_NICKNAME };

	protected String[] getOwnProperties()
	{
		return __ownProperties;
	}

	/**
	 * @param propKey
	 *            nom de la propriete de type CvtNumber
	 * @return valeur de la propriete identique qualifiee, cette propriete est supposee etre de type CvtNumber
	 */
	public final boolean isTrueBoolProperty(String propKey)
	{
		CvtNumber prop = (CvtNumber) getTrueProperty(propKey);
		return prop != null && prop.Bool();
	}

	/**
	 * Prend en compte la reference booleenne et la propriete identicalTo pour donner l'attribut reel d'un composant. Les
	 * proprietes propres (ex: nom, surnom) sont toujours lues sur ce composant.
	 * 
	 * @param key
	 */
	@Override
	public final Object getTrueProperty(String key)
	{
		// Lookup order: a component boolean reference answers every key recursively, including own
		// properties. Any other reference answers only when it holds a non-null value. Then come
		// own properties, then the identicalTo chain, then this component's own value.
		BooleanReference ref = BooleanReferenceUtils.getBooleanReference(this);
		if (ref != null)
		{
			if (ref instanceof SLogComponent)
			{
				return ((SLogComponent) ref).getTrueProperty(key);
			}
			Object o = ((Logical) ref).getProperty(key);
			if (o != null)
			{
				return o;
			}
		}

		// Own properties are never inherited through identicalTo; the loop is reached only without
		// a component boolean reference.
		for (String ownProp : getOwnProperties())
		{
			if (ownProp.equals(key))
			{
				return super.getProperty(key);
			}
		}

		FormatLogicals idCode = getFLProperty(PROPERTY_IDENTICAL_TO);
		// An identicalTo with no attached logical counts as unset and falls through to this
		// component's value.
		if (idCode != null && idCode.getAttachedCount() != 0)
		{
			SLogComponent identicalToRef = (SLogComponent) idCode.getFirstLogical();
			// A dangling identicalTo is logged and this component's own value is used, so reading
			// never fails on it.
			if (identicalToRef == null)
			{
				Loggeur.log(Level.SEVERE, idCode + "doens't exist in " + getSif() + " but is used by " + this);
				return getProperty(key);
			}
			assert (identicalToRef != this);
			if (identicalToRef == this)
			{
				return identicalToRef.getProperty(key);
			}
			return identicalToRef.getTrueProperty(key);
		}
		return getProperty(key);
	}

	public String getTrueExpr(String propKey, boolean parenthesisIfNeed)
	{
		// The property must hold a FormatLogicals; any other type fails on the cast.
		String expr = ((FormatLogicals) getTrueProperty(propKey)).getFormatedText();
		if (parenthesisIfNeed)
		{
			return AlbiziaEngineManager.parenthesis(expr);
		}
		return expr;
	}

	public String getTrueExpr(String propKey)
	{
		return getTrueExpr(propKey, false);
	}

	public final boolean isTrueProperty(String key)
	{
		Object o = getTrueProperty(key);
		if (o == null)
		{
			return false;
		}

		if (o instanceof CvtBool)
		{
			return ((CvtBool) o).Bool();
		}
		else
		{
			return false;
		}
	}

	/**
	 * @return the referenced component if this component has a boolean reference, or this as default component
	 */
	public SLogComponent getTrueComponent()
	{
		BooleanReference ref = BooleanReferenceUtils.getBooleanReference(this);
		return (SLogComponent) (ref != null ? ref : this);
	}

	@Override
	public final String getVariableName()
	{
		// Without a SIF only the code is returned. Otherwise the SIF variable name and the code
		// are joined with "_", e.g. "S1" and 3 give "S1_3".
		SSIF sif = getSif();
		if (sif == null)
		{
			Loggeur.log(Loggeur.WARNING, "SlogComponent : Null Sif  : " + getUserUnderstandableName());
			return getCode();
		}
		return sif.getVariableName() + "_" + getCode();
	}

	@Override
	public String getSpuriousVarName()
	{
		return getVariableName() + "_Spurious";
	}

	@Override
	public final void printSpuriousDag(Appendable formulaWriter, EvaluateHelper evaluator) throws IOException
	{
		SComponentFMUtils.printOR(formulaWriter, evaluator, getSpuriousVarName(), new SLogFailureMode[] {
				getFailureMode(FailureModeType.SU), getFailureMode(FailureModeType.SD) });
	}

	@Override
	public void printDAGModeComponent(Appendable wrForm) throws IOException
	{
		// A referenced component is only an alias, e.g. "X := RefVar;". Otherwise, with hft above
		// 0, it is the AND of hft+1 redundant variables: hft=2 gives "X := (X_HFT0 & X_HFT1 &
		// X_HFT2);". With hft of 0 or less nothing is printed.
		BooleanReference ref = getBooleanReference();
		if (ref != null)
		{
			wrForm.append(getVariableName());
			wrForm.append(" := ");
			wrForm.append(((DagVariable) ref).getVariableName());
			wrForm.append(";\n");
		}
		else
		{
			long hft = getHFT();
			if (hft > 0)
			{
				wrForm.append(getVariableName());
				wrForm.append(" := ");
				wrForm.append('(');

				// The bound is inclusive, so hft=n gives n+1 terms, and " & " separates all but
				// the last.
				for (long j = 0; j <= hft; j++)
				{
					wrForm.append(getHFTVariableName(j));
					if (j != hft)
					{
						wrForm.append(" & ");
					}
				}
				wrForm.append(')');
				wrForm.append(";\n");
			}
		}
	}

	/**
	 * verifie si le composant peut être lié au composant <code>comp</code> et remplit le chainage de composant nécessaire si c'est
	 * le cas.<br>
	 * Le remplissage se fait par un appel en remontée le long de la chaine des références booléennes.
	 * 
	 * @param comp
	 *            le composant de comparaison
	 * @param chain
	 *            la chaine entre <code>this</code> et <code>comp</code> sur laquelle se fait la propagation
	 * @return si les deux composants peuvent etre liés (pas de cycle)
	 */
	public boolean canBeLinkedTo(SLogComponent comp, List<SLogComponent> chain)
	{
		assert (comp != null);
		assert (chain != null);
		// this is appended before the test. When false is returned, chain holds the path from this
		// to comp along the boolean references.
		chain.add(this);

		if (this == comp)
		{
			return false;
		}

		BooleanReference compRef = BooleanReferenceUtils.getBooleanReference(this);
		if (compRef != null)
		{
			assert (compRef instanceof SLogComponent);
			return ((SLogComponent) compRef).canBeLinkedTo(comp, chain);
		}
		chain.remove(this);
		return true;
	}

	/**
	 * @return si le composant est correct
	 * @param mess
	 *            Une GRIFMessages vide s'il faut rajouter les messages de verification
	 */
	@Override
	public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts)
	{
		boolean isCorrect = super.isCorrect(mess, opts);

		// The checks are combined with &= so every message is collected instead of stopping at the
		// first failure.
		isCorrect &= BooleanReferenceUtils.isCorrectReference(this, mess);

		isCorrect &= LogSetUtils.isCorrect(mess, opts, this, "Logicals");

		FormatLogicals defValueFL = getFLProperty(PROP_FILES);
		isCorrect &= FormatLogicals.isCorrect(this, mess, opts, defValueFL, null, false, true);

		// Si le composant identique a lui-meme une reference booleenne, on le reporte sur ce composant
		SLogComponent compTo = getIdenticalTo();
		if (compTo != null)
		{
			// An identicalTo target that has its own boolean reference is a blocking error.
			// Returning here skips the lock and simple-mode checks.
			BooleanReference compRef = BooleanReferenceUtils.getBooleanReference(compTo);
			if (compRef != null)
			{
				GRIFMessageLog.addLogicalMessage(mess, this, ResCvt.msgFormat("VERIFY_IDENTICALTO_BOOLEANREF_MF",
						getUserUnderstandableName(), compTo.getUserUnderstandableName(),
						((Logical) compRef).getUserUnderstandableName()), Level.SEVERE);
				return false;
			}
		}

		if (getBoolProperty(PROPERTY_LOCK))
		{
			try
			{
				// A missing or unreadable locked file raises IOException, caught below, so that
				// case adds no message. Only a file modified after LockTime produces the warning.
				File xmlModel = new File((String) getProperty(PROPERTY_LOCKED_MODEL_FILE));
				if (!xmlModel.exists() || !xmlModel.canRead())
				{
					throw new IOException();
				}

				if (xmlModel.lastModified() > getLongProperty(PROPERTY_LOCK_TIME))
				{
					isCorrect = false;
					GRIFMessageLog.addLogicalMessage(mess, this, ResCvt.msgFormat("VERIFY_LOCKED_MODEL_MODIFIED_MF",
							String.valueOf(getProperty(PROPERTY_LOCKED_MODEL_FILE))), Level.WARNING);
				}
			}
			catch (Exception ignored)
			{
			}
		}

		// In simple SIL mode every component must be locked.
		if (UseModeSilSimple.isCurrent(getDoc()) && !getBoolProperty(PROPERTY_LOCK))
		{
			GRIFMessageLog.addLogicalMessage(mess, this, ResCvt.getString("DLG_MODE_SILSIMPLE_COMP_NOTLOCKED"),
					Level.SEVERE);
			isCorrect = false;
		}

		return isCorrect;
	}

	/**
	 * Vérifie qu'aucun composant hors de ceux à supprimer n'utilise ce composant via la propriété identicalTo.
	 * 
	 * @param toDelete
	 */
	@Override
	public boolean canBeDeleted(Collection<? extends LogSILBDDVariable> toDelete, GRIFMessages msgs)
	{
		// Deletion is refused when a component outside toDelete is identical to this one. Example:
		// A and B are identical to C; deleting C together with A is refused and lists [B].
		boolean more = super.canBeDeleted(toDelete, msgs);
		if (!more)
		{
			return false;
		}

		Collection<Logical> users = getParentUsers(PROPERTY_IDENTICAL_TO);
		if (users != null && !users.isEmpty())
		{
			if (toDelete != null)
			{
				users.removeAll(toDelete);
			}
			if (!users.isEmpty())
			{
				// erreur
				StringBuffer sb = new StringBuffer();
				sb.append("[");
				Iterator<Logical> itUsers = users.iterator();
				while (itUsers.hasNext())
				{
					sb.append(itUsers.next().getUserUnderstandableName());
					if (itUsers.hasNext())
					{
						sb.append(", ");
					}
				}
				sb.append("]");
				msgs.addError(ResCvt.msgFormat("DLG_MSG_BOOL_REF_CAN_NOT_DELETE", getUserUnderstandableName(), sb
						.toString()));
				return false;
			}
		}
		return true;
	}

	/**
	 * regarde si le composant peut etre référencé (aucun utilisateur de référence), msg == null si aucun message n'est voulu
	 */
	@Override
	public boolean isReferenceAllowed(StringBuffer msg)
	{
		// Returns true only when nothing uses this component as a reference. msg receives text
		// only on refusal and may be null.
		Collection<WithBooleanReference> users = BooleanReferenceUtils.getUsers(this);
		boolean refAllowed = users.isEmpty();

		if (msg == null) // pas de message voulu
		{
			return refAllowed;
		}

		if (!refAllowed)
		{
			msg.append(ResSIL.getString("VERIFY_COMPONENTS_REF_NOT_WITHREF"));
		}

		return refAllowed;
	}

	/**
	 * on autorise le lien entre composants de meme type
	 */
	@Override
	public boolean isReferenceSameTypeAllowed(BooleanReference ref)
	{
		return true;
	}

	@Override
	public boolean isBooleanSonOfRef(DagVariable possibleParent, List<Object> chain)
	{
		// this is appended before any test. The search covers this, then its references, then its
		// parent chain.
		chain.add(this);
		// look and add in chain
		if (this == possibleParent)
		{
			return true;
		}

		if (BooleanReferenceUtils.isBooleanSonOfRef(this, possibleParent, chain))
		{
			return true;
		}

		if (getParent() != null)
		{
			return getParent().isBooleanSonOfRef(possibleParent, chain);
		}
		return false;
	}

	@Override
	public void flagDAGParent(long flag, boolean incr, boolean parentOnly)
	{
		// When changeFlag reports no change, neither the references nor the parent are flagged,
		// which stops the upward propagation. Past that point a parent is required, because
		// _parent is dereferenced unconditionally.
		if (!parentOnly) // if parentOnly = true, the flag of this component is not changed
		{
			if (!changeFlag(flag, incr))
			{
				return;
			}
		}
		BooleanReferenceUtils.flagReferenceParent(this, flag, incr);
		_parent.flagDAGParent(flag, incr, false);
	}

	/**
	 * Modifie le lien vers le parent et, si demandé, redéfinit le nom du composant à partir de son nom de variable.
	 * 
	 * @param parent
	 */
	@Override
	public final void setParent(SLogWithSons parent, boolean updatePropName)
	{
		_parent = parent;
		if (updatePropName)
		{
			// When requested, Name is set from the unquoted variable name.
			setProperty("Name", AlbiziaEngineManager.unQuote(getVariableName()));
		}
	}

	public final SComponentCode getCompCode()
	{
		return (SComponentCode) getProperty(PROPERTY_CODE);
	}

	/**
	 * @return le code du composant
	 */
	@Override
	public String getCode()
	{
		SComponentCode compCode = getCompCode();
		// A null code gives "", so the variable name ends with "_".
		return compCode == null ? "" : String.valueOf(compCode.getCode());
	}

	@Override
	public SSIF getSif()
	{
		return SBDDVariableUtils.getSif(this);
	}

	/**
	 * @return la clef de base unique pour un objet (sert pour les HTMap)
	 */
	@Override
	public Object getKey()
	{
		// Name is the key, so two components with the same name share a key.
		return getProperty("Name");
	}

	@Override
	public String getBaseName()
	{
		return "Comp";
	}

	public static final String ID_XML = "sifcomp";

	public static final String REPORT_PROPERTY_CODE = "codetrad";

	public static final String REPORT_PROPERTY_PART = "SifPart";

	@Override
	public final void writeExternalXML(IndentWriter out) throws IOException
	{
		// Attributes go on the opening tag, and the content is indented one level inside it.
		out.write("<" + ID_XML + " ");
		writeAttributXML(out);
		out.write(">\n");
		out.addIndent(1);
		writeContentXML(out);
		out.addIndent(-1);
		out.write("</" + ID_XML + ">");
	}

	protected void writeContentXML(IndentWriter out) throws IOException
	{
		// Each default string here matches the value the constructor sets; change both together.
		writeFLRessource(out, PROPERTY_IDENTICAL_TO, null);
		writeFLRessource(out, PROPERTY_LAMBDA, String.valueOf(getDefaultLambdaValue()));
		writeFLRessource(out, PROPERTY_T1, "6");
		writeFLRessource(out, PROPERTY_T0, "6");
		writeFLRessource(out, PROPERTY_LAMBDASTAR, "0");
		writeFLRessource(out, PROPERTY_MTTR, "96");
		writeFLRessource(out, PROPERTY_MTTR2, "8");
		writeFLRessource(out, PROPERTY_GAMMA, "0");
		writeFLRessource(out, PROPERTY_PI, "3");
		writeFLRessource(out, PROPERTY_SIGMA, "1");
		writeFLRessource(out, PROPERTY_OMEGA_REPARATION, "0.01");
		writeFLRessource(out, PROPERTY_OMEGA_TEST, "0.00");
		writeFLRessource(out, PROP_FILES, "");
		writeFLRessource(out, PROP_COMP_OPERATOR_PROBA, "0.5");
		XMLUtils.writeLogPropertyXML(out, PROPERTY_LOCKED_MODEL_FILE, getProperty(PROPERTY_LOCKED_MODEL_FILE));

		// Boolref
		writeFLRessource(out, "Boolref");

		// logicals
		LogSetUtils.writeContentXML(out, this, "Logicals");
		// Atts
		AssocValues attsvals = (AssocValues) getProperty("Atts");
		attsvals.writeExternalXML(out, "Atts");
		// Hft
		writeFLRessource(out, PROPERTY_MANUAL_HFT, "0");
	}

	protected double getDefaultLambdaValue()
	{
		return DEFAULT_LAMBDA_VALUE;
	}

	@Override
	public void writeAttributXML(IndentWriter out) throws IOException
	{
		super.writeAttributXML(out);
		writePropertyXML(out, PROPERTY_CODE);
		writeEnumPropertyXML(out, PROPERTY_TYPE_INSTRU);
		writePropertyXML(out, PROPERTY_NICKNAME);
		writePropertyXML(out, PROPERTY_MANUFACTURER);
		writePropertyXML(out, PROPERTY_DATASOURCE);
		writeEnumPropertyXML(out, PROPERTY_LAW_NUM);
		writeEnumPropertyXML(out, PROPERTY_T1_UNIT);
		writeEnumPropertyXML(out, PROPERTY_T0_UNIT);
		writeEnumPropertyXML(out, PROPERTY_MTTR_UNIT);
		writeEnumPropertyXML(out, PROPERTY_PI_UNIT);
		writePropertyXML(out, PROPERTY_X);
		writePropertyXML(out, PROPERTY_LAMBDASTAR_EQUALTO_LAMBDA);
		writePropertyXML(out, PROPERTY_DET_CHAR);
		writePropertyXML(out, PROPERTY_LOCK);
		writePropertyXML(out, PROPERTY_LOCK_TIME);
		writePropertyXML(out, PROPERTY_BDD_ID);
		// Nature SIFAT
		writeEnumPropertyXML(out, PROP_COMP_NATURE);
	}

	@Override
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException
	{
		super.readExternalXML(attMap, helper);

		// Before DTD 11 the law is an integer whose meaning depends on whether the component's
		// part is SOLVERS. From 11 to 20 it is a name, with "TPC" mapped to TESTUNITWORK. From 21
		// on it is the enum name as written.
		if (helper.getBaseDtdVersion() < 11) // on lit un int et le Type depend du Code Comp
		{
			Long lawId = helper.getLongAttribut(attMap, PROPERTY_LAW_NUM.toLowerCase());
			LawType law = LawType.getTypeFromInt(lawId.intValue(), getCompCode().getPart() != SPart.PartID.SOLVERS);
			setProperty(PROPERTY_LAW_NUM, law);
		}
		else if (helper.getBaseDtdVersion() < 21) // on lit un string
		{
			final String lawString = helper.getAttribut(attMap, PROPERTY_LAW_NUM.toLowerCase());

			if (lawString.equals("TPC"))
			{
				setProperty(PROPERTY_LAW_NUM, LawType.TESTUNITWORK);
			}
			else
			{
				readEnumPropertyXML(attMap, helper, PROPERTY_LAW_NUM, LawType.class);
			}
		}
		else
		{
			readEnumPropertyXML(attMap, helper, PROPERTY_LAW_NUM, LawType.class);
		}

		readBoolPropertyXML(attMap, helper, PROPERTY_X);
		// These defaults match the constructor's, so files lacking the attribute load like a new
		// component.
		readBoolPropertyXML(attMap, helper, PROPERTY_LAMBDASTAR_EQUALTO_LAMBDA, false);
		readEnumPropertyXML(attMap, helper, PROPERTY_T1_UNIT, TimeUnit.class);
		readEnumPropertyXML(attMap, helper, PROPERTY_T0_UNIT, TimeUnit.class);
		readEnumPropertyXML(attMap, helper, PROPERTY_MTTR_UNIT, TimeUnit.class);
		readEnumPropertyXML(attMap, helper, PROPERTY_PI_UNIT, TimeUnit.class);
		readEnumPropertyXML(attMap, helper, PROPERTY_DET_CHAR, SifComponentDeterminatedChar.class);
		readBoolPropertyXML(attMap, helper, PROPERTY_LOCK, false);
		readLongPropertyXML(attMap, helper, PROPERTY_LOCK_TIME, 0L);
		readLongPropertyXML(attMap, helper, PROPERTY_BDD_ID, -1L);

		// Codes SIFAT
		readStringPropertyXML(attMap, helper, PROPERTY_NICKNAME, true, "");
		readStringPropertyXML(attMap, helper, PROPERTY_MANUFACTURER, true, "");
		readStringPropertyXML(attMap, helper, PROPERTY_DATASOURCE, true, "");

		// Nature SIFAT
		readEnumPropertyXML(attMap, helper, PROP_COMP_NATURE, SCompNature.class, SCompNature.INSTRUM);

	}

	/**
	 * The older entry point reads exactly like readExternalXML.
	 */
	public void readExternalXML2010(Map attMap, XMLHelperReader helper) throws SAXParseException
	{
		readExternalXML(attMap, helper);
	}

	@Override
	public void compilFormat(FormatLogsCompiler lfc)
	{
		super.compilFormat(lfc);

		// Every FormatLogicals property must be compiled here. A new formula property needs an
		// entry here, in writeContentXML and in the constructor.
		lfc.action((FormatLogicals) getProperty(PROPERTY_LAMBDA));
		lfc.action((FormatLogicals) getProperty(PROPERTY_T1));
		lfc.action((FormatLogicals) getProperty(PROPERTY_T0));
		lfc.action((FormatLogicals) getProperty(PROPERTY_LAMBDASTAR));
		lfc.action((FormatLogicals) getProperty(PROPERTY_MTTR));
		lfc.action((FormatLogicals) getProperty(PROPERTY_MTTR2));
		lfc.action((FormatLogicals) getProperty(PROPERTY_GAMMA));
		lfc.action((FormatLogicals) getProperty(PROPERTY_PI));
		lfc.action((FormatLogicals) getProperty(PROPERTY_SIGMA));
		lfc.action((FormatLogicals) getProperty(PROPERTY_OMEGA_REPARATION));
		lfc.action((FormatLogicals) getProperty(PROPERTY_OMEGA_TEST));
		lfc.action(getFLProperty(PROP_FILES));
		lfc.action((FormatLogicals) getProperty(PROP_COMP_OPERATOR_PROBA));

		// Boolref and identicalTo may be absent, so they are compiled only when present.
		FormatLogicals fl = getFLProperty("Boolref");
		if (fl != null)
		{
			lfc.action(fl);
		}

		fl = getFLProperty(PROPERTY_IDENTICAL_TO);
		if (fl != null)
		{
			lfc.action(fl);
		}

		lfc.action(getFLProperty("Logicals"));
		lfc.action((FormatLogicals) getProperty(PROPERTY_MANUAL_HFT));
	}

	/**
	 * Nom du composant par defaut pour sauvegarder comme modele si on veut locker vers modele.
	 */
	public abstract String getDefaultModelName();

	/**
	 * Vérifie si on peut mettre ce composant dans un modèle lockable. Renvoie une exception reportant l'erreur. Par défaut, vérifie
	 * qu'aucun autre composant n'est utilisé par ce composant.
	 * 
	 * @return true si c'est bon
	 * @throws GrifException
	 *             contenant erreur
	 */
	@Override
	public boolean verifyPossibleModel() throws GrifException
	{
		// Every referenced component adds a message, and all are gathered before throwing. The
		// exception is raised only when they contain errors.
		GRIFMessages sb = new GRIFMessages();
		Set<Logical> logs = new HashSet<Logical>();
		findLogicalsUsed(logs);

		for (Logical log : logs)
		{
			if (log instanceof SLogComponent)
			{
				GRIFMessageLog msgLogical = new GRIFMessageLog(this, ResCvt.msgFormat(
						"DLG_SIFCOMP_MODEL_SAVE_AS_DEFAULT_NOTPOSSIBLE", log.getExport()));
				sb.addMessage(msgLogical);
			}
		}

		if (sb.containsErrors())
		{
			throw new GrifException(sb);
		}
		return true;
	}

	public String[] getPropertiesForModel()
	{
		// This list also decides which properties canBeIdenticalTo accepts.
		return new String[] { PROPERTY_TYPE_INSTRU, "Desc", PROPERTY_MANUFACTURER, PROPERTY_DATASOURCE,
				PROPERTY_LAW_NUM, PROPERTY_LAMBDA, PROPERTY_T1, PROPERTY_T1_UNIT, PROPERTY_T0, PROPERTY_T0_UNIT,
				PROPERTY_X, PROPERTY_LAMBDASTAR, PROPERTY_LAMBDASTAR_EQUALTO_LAMBDA, PROPERTY_MTTR, PROPERTY_MTTR2,
				PROPERTY_MTTR_UNIT, PROPERTY_MTTR2_UNIT, PROPERTY_GAMMA, PROPERTY_PI, PROPERTY_PI_UNIT,
				PROPERTY_SIGMA, PROPERTY_OMEGA_REPARATION, PROPERTY_OMEGA_TEST, PROPERTY_DET_CHAR, PROP_COMP_NATURE,
				PROP_COMP_OPERATOR_PROBA, PROPERTY_MANUAL_HFT };
	}

	/**
	 * @param prop
	 *            nom de la propriete
	 * @return si cette propriete peut etre identique a
	 */
	protected final boolean canBeIdenticalTo(String prop)
	{
		String[] props = getPropertiesForModel();
		for (int i = 0; i < props.length; i++)
		{
			String property = props[i];
			if (property.equals(prop))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Attention, ces enumerés sont sauvegardés dans les doc SIF et dans les modeles d'import => ne pas toucher a ces valeurs sans
	 * analyser les conséquences sur le mode d'enregistrement
	 */
	public static enum SifComponentDeterminatedChar implements EnumWithDesc
	{
		NS("DLG_SIFCOMP_DETCHAR_TYPE_NS"), S("DLG_SIFCOMP_DETCHAR_TYPE_S"), F("DLG_SIFCOMP_DETCHAR_TYPE_F");

		private String _desc;

		private SifComponentDeterminatedChar(String desc)
		{
			_desc = desc;
		}

		@Override
		public String getDesc()
		{
			return ResCvt.getString(_desc);
		}

		@Override
		public EnumWithDesc[] getValues()
		{
			return values();
		}
	}

	/**
	 * Returns the first failure mode of that type among the Logicals children, or null when there
	 * is none.
	 */
	public SLogFailureMode getFailureMode(FailureModeType fmType)
	{
		Collection<SLogFailureMode> fms = LogSetUtils.<SLogFailureMode> getLogChildren(this, SLogFailureMode.class,
				"Logicals");

		for (SLogFailureMode fm : fms)
		{
			if (fm.getFMType() == fmType)
			{
				return fm;
			}
		}
		return null;
	}

	/**
	 * @return list failure modes of current component
	 */
	@Override
	public Collection<FailureMode> getFailureModes()
	{
		return LogSetUtils.getLogChildren(this, FailureMode.class, "Logicals");
	}

	/**
	 * @return choose to return failure mode of refence or of current component, depending on preference
	 */
	@Override
	public Collection<FailureMode> getTrueFailureModes()
	{
		BooleanReference ref = getBooleanReference();

		// The reference's failure modes are used only when the Bool/SumBetaComps option is on.
		// Otherwise the own children are returned even when a reference exists. A reference that
		// is neither WithFailureMode nor FailureMode yields an empty list.
		if (ref != null && _doc.getDocOptions().isProperty("Bool", "SumBetaComps"))
		{
			if (ref instanceof WithFailureMode)
			{
				return ((WithFailureMode) ref).getFailureModes();
			}
			else
			{
				List<FailureMode> lst = new ArrayList<FailureMode>();
				if (ref instanceof FailureMode)
				{
					lst.add((FailureMode) ref);
				}
				return lst;
			}
		}
		else
		{
			return LogSetUtils.getLogChildren(this, FailureMode.class, "Logicals");
		}
	}

	public abstract FailureModeType[] getFailureModeTypes();

	public double getNumericValue(String property)
	{
		// An evaluation failure or an unexpected property type gives NaN, so callers must test for
		// NaN.
		Object prop = getTrueProperty(property);
		if (prop instanceof FormatLogicals)
		{
			if (_doc != null)
			{
				try
				{
					return _doc.getLogicalManager().getEvaluateHelper().evaluate((FormatLogicals) prop);
				}
				catch (GrifException ex)
				{
					return Double.NaN;
				}
			}
			else
			{
				// Without a document only a plain number can be read; an expression gives NaN.
				assert (false) : "on autorise maintenant la saisie d'expression donc il faut aubligatoirement un évaluateur";
				try
				{
					return Double.parseDouble(((FormatLogicals) prop).getFormatedText());
				}
				catch (Exception ex)
				{
					return Double.NaN;
				}
			}
		}
		else if (prop instanceof CvtNumber)
		{
			return ((CvtNumber) prop).Float();
		}
		else
		{
			assert (false);
			return Double.NaN;
		}
	}

	public final String getTau()
	{
		return getPropertyWithUnit(PROPERTY_T1, PROPERTY_T1_UNIT);
	}

	public final String getTeta()
	{
		return getPropertyWithUnit(PROPERTY_T0, PROPERTY_T0_UNIT);
	}

	/**
	 * The repair rate is built as the text "1.0/" followed by the MTTR expression in standard
	 * units.
	 */
	public String getMu()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("1.0/");
		sb.append(getPropertyWithUnit(PROPERTY_MTTR, PROPERTY_MTTR_UNIT));
		return sb.toString();
	}

	protected String getLambda()
	{
		return getTrueExpr(PROPERTY_LAMBDA);
	}

	public String getGamma()
	{
		return ((FormatLogicals) getTrueProperty(PROPERTY_GAMMA)).getFormatedText();
	}

	public double getGammaVal()
	{
		return getNumericValue(PROPERTY_GAMMA);
	}

	public final String getPi()
	{
		return getPropertyWithUnit(PROPERTY_PI, PROPERTY_PI_UNIT);
	}

	public final String getX()
	{
		return ((CvtBool) getTrueProperty(PROPERTY_X)).Bool() ? "1" : "0";
	}

	public final String getSigma()
	{
		return getTrueExpr(PROPERTY_SIGMA);
	}

	public final String getOmegaReparation()
	{
		return getTrueExpr(PROPERTY_OMEGA_REPARATION);
	}

	public final String getOmegaTest()
	{
		return getTrueExpr(PROPERTY_OMEGA_TEST);
	}

	public final String getLambdaStar()
	{
		// When the flag is set, lambda star is the lambda expression itself and LambdaStar is
		// ignored.
		String prop = isTrueProperty(PROPERTY_LAMBDASTAR_EQUALTO_LAMBDA) ? PROPERTY_LAMBDA : PROPERTY_LAMBDASTAR;
		return getTrueExpr(prop);
	}

	public double getLambdaStarVal()
	{
		// The property is chosen the same way as in getLambdaStar, so the text and the value stay
		// consistent.
		String prop = isTrueProperty(PROPERTY_LAMBDASTAR_EQUALTO_LAMBDA) ? PROPERTY_LAMBDA : PROPERTY_LAMBDASTAR;
		return getNumericValue(prop);
	}

	/**
	 * @return expression logique correspondante à une propriété : le nom de la constante si la valeur est une constante
	 * nommée, sinon la valeur convertie dans l'unité standard, entre parenthèses si besoin.
	 * @param property
	 *            the name of property
	 * @param propertyUnit
	 *            the name of property unit
	 */
	public String getPropertyWithUnit(String property, String propertyUnit)
	{
		// Recuperer l'expression de la propriété : si elle vaut une constante nommée, on renvoie le nom de la constante,
		// sinon on renvoie la valeur convertie selon l'unité
		String val = getTrueExpr(property, true);
		// A value naming a constant returns the constant's name unconverted. Any other value is
		// converted to the standard unit and parenthesized. The result is null when the expression
		// is empty or the unit is missing.
		TimeUnit unit = (TimeUnit) getTrueProperty(propertyUnit);
		if (val == null || val.isEmpty() || unit == null)
		{
			return null;
		}

		Logical log = getDoc().getLogicalManager().findByName(DataTypes.CSTS, val);
		if (log != null)
		{
			LogCst cst = (LogCst) log;
			return (String) cst.getProperty("Name");
		}

		return AlbiziaEngineManager.parenthesis(unit.toStandardValue(val));
	}

	public double getValuePropertyWithUnit(String property, String propertyUnit)
	{
		String str = getPropertyWithUnit(property, propertyUnit);
		try
		{
			return _doc.getLogicalManager().getEvaluateHelper().evaluate(str);
		}
		catch (GrifException exception)
		{
			return Double.NaN;
		}
	}

	/**
	 * @return le nom du composant
	 */
	@Override
	public final String getUserUnderstandableName()
	{
		// The result is "<SIF name>_<code>", followed by " (Name)" when Name differs from the
		// variable name. Example: SIF "S1", code 3, Name "PT101" gives "S1_3 (PT101)".
		SSIF sif = getSif();
		if (sif == null)
		{
			return String.valueOf(getProperty("Name"));
		}

		StringBuffer sb = new StringBuffer();
		sb.append(sif.getUserUnderstandableName());
		sb.append("_");
		sb.append(getProperty(PROPERTY_CODE));
		String compName = String.valueOf(getProperty("Name"));
		String varName = getVariableName();
		if (!compName.equals(varName))
		{
			sb.append(" (");
			sb.append(compName);
			sb.append(")");
		}
		return sb.toString();
	}

	public String getExportName()
	{
		// The nickname is used only when the Export/Nickname option is on and the nickname holds a
		// non-whitespace character; otherwise the true Name is returned.
		if (_doc.getDocOptions().isProperty("Export", "Nickname"))
		{
			String name = (String) getTrueProperty(PROPERTY_NICKNAME);
			if (name != null && !name.replaceAll("\\s+", "").isEmpty())
			{
				return name;
			}
		}
		return (String) getTrueProperty("Name");
	}

	/**
	 * Returns null when identicalTo is unset or has nothing attached.
	 */
	public SLogComponent getIdenticalTo()
	{
		FormatLogicals fl = getFLProperty(PROPERTY_IDENTICAL_TO);
		if (fl != null && fl.getAttachedCount() > 0)
		{
			return (SLogComponent) fl.getFirstLogical();
		}
		else
		{
			return null;
		}
	}

	/**
	 * Renvoie vrai si le composant est locké et que le fichier associé est une bdd (.xlsx ou .db).
	 */
	public boolean isLockedToBdd()
	{
		// Locked to a database is decided by the file extension only; isLockedToModel is the
		// complement among locked components.
		if (getBoolProperty(PROPERTY_LOCK))
		{
			String path = getProperty(PROPERTY_LOCKED_MODEL_FILE).toString();
			if (path.endsWith(".xlsx") || path.endsWith(".db"))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * @return vrai si le composant a été identifié dans un modele
	 */
	public boolean isLockedToModel()
	{
		return getBoolProperty(PROPERTY_LOCK) && !isLockedToBdd();
	}

	/**
	 * @return chemin d'accès au repertoire dans lequel on peut charger ou enregistrer les modeles de composants
	 */
	public final File getDefaultModelDir()
	{
		String optionPath = (String) getDoc().getDocOptions().getProperty("Path", "Models");
		// An unset or empty Path/Models option falls back to the user's module home directory.
		if (optionPath == null || optionPath.isEmpty())
		{
			return GrifDirectories.getModuleHomeForUser(getDoc().getAppl().getID());
		}
		else
		{
			return new File(optionPath);
		}
	}

	/**
	 * @return fichier associé au modele de composant considéré
	 */
	public final File getDefaultModelFile()
	{
		return new File(getDefaultModelDir(), getDefaultModelName());
	}

	protected final EvaluateHelper getEvaluator()
	{
		return _doc.getLogicalManager().getEvaluateHelper();
	}

	@Override
	protected LogFinderCompiler createLogFinder(Set<Logical> setToFill, Filter filter)
	{
		// The boolean-reference filter is widened to cover identicalTo, so both kinds of link are
		// found together.
		if (filter == Logical.FILTER_BOOLREF)
		{
			return super.createLogFinder(setToFill, new LogFinderFilterProps("Boolref", PROPERTY_IDENTICAL_TO));
		}
		return super.createLogFinder(setToFill, filter);
	}

	public long getHFT()
	{
		// With no document, or when evaluation fails (logged), the result is 0. The cast
		// truncates, so 1.9 gives 1.
		if (getDoc() == null)
		{
			return 0;
		}

		EvaluateHelper helper = getDoc().getLogicalManager().getEvaluateHelper();
		try
		{
			return (long) helper.evaluate(getTrueExpr(PROPERTY_MANUAL_HFT));
		}
		catch (GrifException error)
		{
			Loggeur.log(Level.SEVERE, error.getMessage());
		}
		return 0;
	}

	public String getHFTVariableName(long i)
	{
		// si hft=2 on cree un et entre hft_0, hft_1, hft_2
		StringBuilder sb = new StringBuilder();
		sb.append(getVariableName());
		sb.append("_HFT");
		sb.append(i);
		return sb.toString();
	}

	@Override
	public boolean canBeRef(WithBooleanReference withBoolRef)
	{
		return true;
	}

}
