/*
 * Models an attribute as a logical element holding a domain, a default value kept as formatted
 * logical text, an optional constraint and the data types it may be attached to. isCorrect
 * validates the attribute's own default. getDefaultAssocValue and isCorrectValue serve the
 * elements that carry the attribute. Both validation paths go through verifyDomain and the
 * domain's evaluate helper before matching the constraint. XML writing and reading map the same
 * properties, and files in older format versions get every attribute-capable type as linked types.
 */
package Cvt.Att;

import Cvt.Att.Constraint.AttConstraint;
import Cvt.Att.Constraint.AttConstraintEnumValue;
import Cvt.Att.Constraint.AttConstraintEnumerate;
import Cvt.Att.Constraint.AttConstraintInterval;
import Cvt.Att.Evaluator.AttEvaluateHelper;
import Cvt.Document;
import Cvt.Import.XMLHelperReader;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.Associable;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.LogPropParent;
import Cvt.Logical.Logical;
import Cvt.Option.NumberListOption;
import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CloneableLogProperty;
import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Collection.CvtCollections;
import Util.Exception.GrifException;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Classe représentant un attribut Les attributs permettent de stocker une valeur
 * spécifique ainsi que certaine information sur cette attribut.
 */
public class Attribut extends Logical implements Associable
{
	/**
	 * Domaine de l'attribut
	 */
	public static final String	PROP_DOMAIN					= "Domain";
	/**
	 * Valeur par défaut de l'attribut
	 */
	public static final String	PROP_DEFAULT_VALUE			= "DefValue";
	/**
	 * Contrainte associée à l'attribut
	 */
	public static final String	PROP_CONSTRAINT				= "Constraint";
	/**
	 * Types de données auxquels l'attribut est lié
	 */
	public static final String	PROP_DATATYPES				= "LinkedTypes";
	/**
	 * Valeur de la propriété MultilesLines
	 */
	public static final String	PROP_MULTIPLE_LINES			= "MultiplesLines";
	public static final String	BASE_NAME					= "attribut";
	/**
	 * Chaîne identifiant les éléments XML
	 */
	public static final String	ID_XML						= "attribut";
	
	/**
	 * Constructeur par défaut des attributs
	 */
	public Attribut()
	{
		super();
		// Defaults are: auto-named, STRING domain, empty default text, a fresh linked-types option
		// and single-line editing.
		setProperty("AutoName", new CvtBool(true));
		setProperty(PROP_DOMAIN,AttDomain.STRING);
		setProperty(PROP_DEFAULT_VALUE,new FormatLogicals(""));
		setProperty(PROP_DATATYPES, new NumberListOption<>());
		setProperty(PROP_MULTIPLE_LINES, new CvtBool(false));
	}

	public int getDataType()
	{
		return DataTypes.ATTRIBUTS;
	}
	
	public Logical clone()
	{
		// A new Attribut is built first so every constructor property exists, then copy overwrites
		// them from this one.
		Attribut clone = new Attribut();
		clone.copy(this);
		return clone;
	}

	public void compilFormat(FormatLogsCompiler lfc)
	{
		super.compilFormat(lfc);
		// The default value is handed to the compiler after the inherited properties, so its
		// formatted text is compiled too.
		lfc.action(getFLProperty(PROP_DEFAULT_VALUE));
	}
	
	public List<Integer> getLinkedDataTypes()
	{
		// Unchecked cast: the constructor and readExternalXML always store a NumberListOption
		// under this key.
		NumberListOption<Integer> lst = (NumberListOption<Integer>)getProperty(PROP_DATATYPES);
		return lst.getList();
	}
	
	public boolean isLinkedDataType(int dataType)
	{
		return getLinkedDataTypes().contains(dataType);
	}
	
	public static boolean isCompatible(AttDomain domain, Object o, AttConstraint attr)
	{
		// The value's domain is inferred from its text, so "3" gives INT and is accepted for a
		// FLOAT target.
		AttDomain objDomain = AttDomain.getDomain(attr,o);
		return isCompatible(objDomain,domain);
	}
	
	public static boolean isCompatible(AttDomain domainSrc, AttDomain domainDst )
	{
		// Only INT widens, and only to FLOAT; STRING accepts every source; the other targets need
		// an exact match, so FLOAT into INT is false.
		switch( domainDst )
		{
			case INT:
				return domainSrc == AttDomain.INT;
			case FLOAT:
				return domainSrc == AttDomain.INT || domainSrc == AttDomain.FLOAT;
			case BOOL:
				return domainSrc == AttDomain.BOOL;
			case LOGICAL:
				return domainSrc == AttDomain.LOGICAL;
			case STRING:
				return true;
		}
		// All five current constants return inside the switch; a new constant without a case would
		// fall here and be incompatible.
		return false;
	}
	
	/**
	 * Transforme un objet en enumeré si la contrainte associée est un AttConstraintEnumerate.<BR>
	 * Si elle ne l'est pas, retourne null.
	 * 
	 * @param o L'objet a transformer
	 * @return L'objet transformé ou null si la contrainte n'est pas de type AttConstraintEnumerate
	 */
	public AttConstraintEnumValue getValueOf(Object o)
	{
		AttConstraint cont = (AttConstraint)getProperty(PROP_CONSTRAINT);
		if(cont instanceof AttConstraintEnumerate)
		{
			return ((AttConstraintEnumerate)cont).getEnumValueOf(o);
		}
		return null;
	}

	public int getOrdinal(AttConstraintEnumValue enumValue)
	{
		// Returns -1 both for a null value and when the constraint is not an enumeration.
		if( enumValue == null )
			return -1;
		AttConstraint cont = (AttConstraint)getProperty(PROP_CONSTRAINT);
		if(cont instanceof AttConstraintEnumerate)
		{
			return ((AttConstraintEnumerate)cont).getOrdinal(enumValue);
		}
		return -1;
	}
	
	public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts)
	{		
		// Results are combined with &= so most checks still run and log their messages. The one
		// early exit is a STRING domain with an interval constraint, which returns false without
		// checking the default value.
		boolean ret = super.isCorrect(mess,opts);
		DataManager mng = _doc.getLogicalManager();	
		
		AttDomain domain = (AttDomain)getProperty(PROP_DOMAIN);
		AttConstraint constraint = (AttConstraint)getProperty(PROP_CONSTRAINT);
		
		if(constraint != null)
		{
			ret &= constraint.isCorrect(this, mess, opts);
			// vérifcation de la cohérence domaine/contraintes
			if( domain == AttDomain.STRING && constraint instanceof AttConstraintInterval)
			{
				GRIFMessageLog.addLogicalError(mess, this,
					ResCvt.getString("DLG_ATTRIBUT_CONSTRAINT_VERIFY_COHERENCE"));
				return false;
			}
		}
		
		//  vérification de la valeur par défaut		
		FormatLogicals defValueFL = getFLProperty(PROP_DEFAULT_VALUE);
		// The default text's syntax is checked before it is evaluated below.
		ret &= FormatLogicals.isCorrect(this, mess, opts, defValueFL, ResCvt.getString("DLG_ATTRIBUT_DEFAULT_VALUE"), false, true );
	
		try
		{
			// si pas de valeur par defaut on arrête
			String defValueCode = defValueFL.getFormatedText();
			// An empty default ends the check here, so the domain and constraint checks apply only
			// to a non-empty default.
			if( defValueCode == null || defValueCode.isEmpty() )
				return ret;
			// vérification de la compatibilité des domaines
			ret &= verifyDomain(mess, opts, this, ResCvt.getString("DLG_ATTRIBUT_DEFAULT_VALUE"), defValueFL);			
			// vérification de la contrainte
			if( constraint != null )
			{
				
				// The default is evaluated by this attribute's domain helper, configured with the
				// constraint, and the result is matched against that constraint. A GrifException
				// from evaluation is caught below.
				Object defValue = domain.getEvaluateHelper(constraint).evaluate(mng, defValueCode);			
				boolean match = constraint.match(getDoc().getLogicalManager(), defValue);
				ret &= match;
				if( !match ) 
				{
					StringBuffer err = new StringBuffer();
					err.append(ResCvt.getString("DLG_ATTRIBUT_DEFAULT_VALUE"));
					err.append(" - ");
					err.append(ResCvt.msgFormat("DLG_ATTRIBUT_CONSTRAINT_VERIFY",constraint.toString(),defValue));
					GRIFMessageLog.addLogicalError(mess, this, err.toString());
				}
			}
		} catch (GrifException e)
		{
			// Any evaluation failure marks the attribute incorrect and logs the default-value
			// label, the syntax-error text and the exception message.
			ret = false;
			StringBuffer err = new StringBuffer();
			err.append(ResCvt.getString("DLG_ATTRIBUT_DEFAULT_VALUE"));
			err.append(" - ");
			err.append(ResCvt.getString("GLOBAL_SYNTAX_ERROR")+"\n"+e.getMessage());
			GRIFMessageLog.addLogicalError(mess, this, err.toString());
		}
		return ret;
	}
	
	/**
	 * Vérifie que le domaine de d'un attribut et celui de la valeur d'un intancié par
	 * ce dernier sont cohérents.<BR>
	 * 
	 * @param mess
	 * @param opts
	 * @param parent
	 * @param desc
	 * @param value
	 */
	private boolean verifyDomain(GRIFMessages mess, OptionsToolsInterface opts, Logical parent, String desc, CloneableLogProperty value)
	{
		// Domain and constraint come from this attribute, but the error is logged against parent,
		// which in isCorrectValue is the element carrying the attribute.
		AttDomain domainDst = (AttDomain) getProperty(PROP_DOMAIN);
		AttConstraint constraint = (AttConstraint)getProperty( PROP_CONSTRAINT );

		boolean compatible = verifyDomain(_doc,constraint,domainDst,value);
		if( !compatible  )
		{
			StringBuffer err = new StringBuffer();
			err.append(desc);
			err.append(" - ");
			err.append(ResCvt.getString("DLG_ATTRIBUT_VALUE_DOMAIN_INCOMPATIBLE")+" : "+value.toString());
			GRIFMessageLog.addLogicalError(mess,parent, err.toString());
			return false;
		}
		
		return true;
	}
	
	/**
	 * Vérifie que le domaine d'une valeur correspond à celui de sa contrainte. Si au départ, la valeur est en
	 * texte, la méthode vérifie que la <b>valeur</b> correspondante correspond à la domaine de la contrainte 
	 * 
	 * @param doc
	 * @param constraint
	 * @param domainDst
	 * @param value
	 */
	public static boolean verifyDomain(Document doc,AttConstraint constraint,AttDomain domainDst,CloneableLogProperty value)
	{
		// The first guess uses the value's text. A data-type constraint forces LOGICAL whatever
		// the text. Only an incompatible STRING guess gets a second chance: the text is evaluated
		// with the target domain's helper and the result's domain is tested again. For example,
		// with an INT target, text that evaluates to a CvtLong passes.
		AttDomain domainSrc = AttDomain.getDomain(constraint,value);
		boolean compatible = isCompatible(domainSrc,domainDst);
		if( !compatible && domainSrc == AttDomain.STRING )
		{
			try
			{
				// si la valeur est du texte (domain STRING), on teste si c'est une valeur si compatible
				DataManager mng = doc.getLogicalManager();
				String expression = value.toString();
				// une chaine vide est considérée comme toujours compatible
				if( expression.isEmpty() )
				{
					compatible = true;
				}
				else
				{
					Object evaluateValue = domainDst.getEvaluateHelper(constraint).evaluate(mng, expression);
					domainSrc = AttDomain.getDomain(constraint,evaluateValue);
					compatible = isCompatible(domainSrc,domainDst);	
				}
			} catch (GrifException ex)
			{
				// la chaine texte ne représente pas une valeur compatible
				Loggeur.log(ex);
				compatible = false;
			}
		}
		return compatible;
	}


	public CloneableLogProperty getDefaultAssocValue(LogPropParent parent, String propKey)
	{
		// With assertions disabled, a parent that is not a Logical fails with ClassCastException
		// at the cast below.
		assert parent instanceof Logical;
		List<Integer> dataTypes = getLinkedDataTypes();
		// Returns null when the parent's type is not linked, so only linked element types receive
		// the default.
		if( !dataTypes.contains(((Logical)parent).getDataType()) )
			return null;
		return getFLProperty(PROP_DEFAULT_VALUE);
	}

	public boolean isCorrectValue(GRIFMessages mess, OptionsToolsInterface opts, Logical parent, CloneableLogProperty value)
	{
		// The checks run in order: linkage, syntax, domain, constraint. The first one that fails
		// returns false, so later checks are skipped and only one message is logged.
		List<Integer> dataTypes = getLinkedDataTypes();
		if( !dataTypes.contains(parent.getDataType()))
		{
			StringBuffer error = new StringBuffer();
			error.append(ResCvt.getString("GLOBAL_ATTRIBUT"));
			error.append(": ");
			error.append(getExport());
			error.append(" - ");
			error.append(ResCvt.msgFormat("DLG_ATTRIBUT_DATATYPES_VERIFY", parent.getDoc().getLogicalManager().getTypeName(parent.getDataType())));
			mess.addMessage(new GRIFMessageLog(parent, Loggeur.SEVERE, error.toString()));
			return false;
		}
		
		// value must be a FormatLogicals here; a different CloneableLogProperty fails at this
		// cast.
		boolean isCorrect = FormatLogicals.isCorrect(parent, mess, opts, (FormatLogicals) value, ResCvt.getString("GLOBAL_ATTRIBUT"), false, true);
		if( !isCorrect )
			return false;

		try
		{
			StringBuffer err = new StringBuffer();
			err.append(ResCvt.getString("GLOBAL_ATTRIBUT"));
			err.append(": ");
			err.append(getExport());
			if( !verifyDomain(mess, opts, parent, err.toString(), value ))
				return false;
				
			AttConstraint constraint = (AttConstraint)getProperty( PROP_CONSTRAINT );
			if( constraint == null )
				return true;
			// getEvaluateValue gives null when there is no document or the value is detached, and
			// that null is what the constraint is matched against.
			Object evaluateValue = getEvaluateValue(value);
			boolean match = constraint.match(getDoc().getLogicalManager(), evaluateValue);
			if( match )
				return true;
			StringBuffer error = new StringBuffer();
			error.append(ResCvt.getString("GLOBAL_ATTRIBUT"));
			error.append(": ");
			error.append(getExport());
			error.append(" - ");
			error.append(ResCvt.msgFormat("DLG_ATTRIBUT_CONSTRAINT_VERIFY", constraint.toString(),((FormatLogicals)value).getFormatedText()));
			GRIFMessageLog.addLogicalError(mess, parent, error);
			return false;
		} catch (GrifException e)
		{
			// Evaluation errors are reported against the parent element with this attribute's
			// export name and the exception message.
			StringBuffer error = new StringBuffer();
			error.append(ResCvt.getString("GLOBAL_ATTRIBUT"));
			error.append(": ");
			error.append(getExport());
			error.append(" - ");
			error.append(ResCvt.getString("GLOBAL_SYNTAX_ERROR")+"\n"+e.getMessage());
			GRIFMessageLog.addLogicalError(mess, parent, error);
			return false;
		}
	}

	/**
	 * Evalue la valeur de la propriété en fonction du domaine de l'attribut.
	 * 
	 * @param value
	 * @throws GrifException 
	 */
	public Object getEvaluateValue(CloneableLogProperty value) throws GrifException
	{
		Document doc = getDoc();
		// A missing document or a detached value yields null instead of an evaluation.
		if( doc == null )
			return null;
		if( ((FormatLogicals)value).withDetach() )
			return null;
		DataManager mng = doc.getLogicalManager();
		AttDomain domain = (AttDomain)getProperty(PROP_DOMAIN);
		AttConstraint constraint = (AttConstraint)getProperty(PROP_CONSTRAINT);
		AttEvaluateHelper helper = domain.getEvaluateHelper(constraint);

		return helper.evaluate(mng, ((FormatLogicals)value).getFormatedText());
	}
	
	public String getBaseName()
	{
		return BASE_NAME;
	}
	
	public Object getKey()
	{
		// The key is the Name property, so two attributes with the same name produce equal keys.
		return getProperty("Name");
	}

	public String getXMLKey()
	{
		return ID_XML;
	}
	
	public final void writeExternalXML(IndentWriter out) throws IOException
	{
		// Writes the open tag with its attributes, the indented content, then the close tag;
		// indentation is restored before the closing tag.
		out.write("<");
		out.write(getXMLKey());
		writeAttributXML(out);
		out.write(">\n");
		out.addIndent(1);
		writeContentXML(out);
		out.addIndent(-1);
		out.write("</");
		out.write(getXMLKey());
		out.write(">");
	}

	private void writeContentXML(IndentWriter out) throws IOException
	{
		// The default value resource is written first, then the constraint element only when a
		// constraint is set.
		writeFLRessource(out, PROP_DEFAULT_VALUE);
		AttConstraint constraint = (AttConstraint)getProperty( PROP_CONSTRAINT );
		if( constraint != null )
			constraint.writeExternalXML(out);
	}
	
	public void writeAttributXML(IndentWriter out) throws IOException
	{
		super.writeAttributXML(out);
		writeEnumPropertyXML(out, PROP_DOMAIN);
		boolean isMultiplesLines = getBoolProperty(PROP_MULTIPLE_LINES);
		// The multiple-lines flag is written only when true; reading uses false as its default, so
		// an absent flag round-trips correctly.
		if( isMultiplesLines )
		{
			out.append(' ');
			out.append(PROP_MULTIPLE_LINES.toLowerCase());
			out.append("=\"");
			out.append(String.valueOf(isMultiplesLines));
			out.append("\"");
			out.append(' ');
		}
		NumberListOption<Integer> lst = (NumberListOption<Integer>)getProperty(PROP_DATATYPES);
		// The linked types are written with writeToXML, and readExternalXML reads them back with
		// readFromXML for format version 14 and later.
		XMLUtils.writePropertyXML(out, PROP_DATATYPES,lst.writeToXML());
	}
	
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException
	{
		Document doc = helper.getDoc();
		DataManager mng = doc.getLogicalManager();
		// compatibilité avec les anciennes versions du format
		if( helper.getBaseDtdVersion() < 11 )
		{
			int id = helper.getLongAttribut(attMap,"id").intValue();
			String name = (String)attMap.get("name");

			int domain = helper.getLongAttribut(attMap,"dom").intValue();
			AttDomain attDomain = AttDomain.values()[domain];
			String valStr = (String)attMap.get("defval");
			// A missing or empty defval becomes an empty default text.
			if (valStr == null || valStr.length() == 0)
				valStr = "";
			
			setProperty("ID",new CvtLong(id) );
			setProperty("Name",name);
			setProperty(Attribut.PROP_DOMAIN,attDomain );					
			setProperty(Attribut.PROP_DEFAULT_VALUE,new FormatLogicals(valStr) );
			
			NumberListOption<Integer> opt = new NumberListOption<>();
			// Old files carry no linked types, so every type that can hold attributes is linked.
			int[] allTypes = mng.getTypesForAttributs();
			List<Integer> lst = opt.getList();
			lst.addAll(CvtCollections.toIntergerList(allTypes));
			setProperty(Attribut.PROP_DATATYPES, opt);

			// The document is set directly and the method returns, skipping the inherited reader
			// used for later versions.
			setDocOnly(doc);
			return;
		}
		
		super.readExternalXML(attMap, helper);
		readEnumPropertyXML(attMap, helper, PROP_DOMAIN, AttDomain.class);	
		readBoolPropertyXML(attMap, helper, PROP_MULTIPLE_LINES, false);
		// Versions 11 to 13 also lack linked types, so every attribute-capable type is linked, as
		// for older files.
		if( helper.getBaseDtdVersion() < 14 )
		{
			NumberListOption<Integer> opt = new NumberListOption<>();
			int[] allTypes = mng.getTypesForAttributs();
			List<Integer> lst = opt.getList();
			lst.addAll(CvtCollections.toIntergerList(allTypes));
			setProperty(Attribut.PROP_DATATYPES, opt);
		}
		else
		{		
			NumberListOption<Integer> opt = new NumberListOption<>();
			String linkedDataTypes = XMLUtils.readStringPropertyXML(attMap, helper, PROP_DATATYPES, true);
			opt.readFromXML(linkedDataTypes);		
			setProperty(Attribut.PROP_DATATYPES, opt);
		}
	}
}
