/*
 * Base for a logical property made of one manual expression plus an ordered list of argument
 * expressions, all FormatLogicals. Subclasses supply clone, which must call copy, and the XML
 * element name. The final writeExternalXML drives the attribute and content hooks and skips export
 * when there are no arguments. The text shown to users falls back to the first argument while the
 * manual expression is blank. Equality, hashing and the HTML round trip all depend on both the
 * expression and the argument list. Ordering compares that displayed text.
 */
package Petro.Doc.LogProp;

import Cvt.Appl;
import Cvt.Logical.FormatLogicals.CompilFormater;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.LogPropParent;
import Cvt.Logical.Logical;
import Cvt.Petri12ExportableDoc;
import Cvt.Res.ResCvt;
import Cvt.Util.Xml.LogXMLUtils;

import Petro.Util.ConditionUser.ConditionsUtils;
import Petro.Util.ConditionUser.LineModelData;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CloneableLogProperty;
import Util.Bean.CvtCloneable;
import Util.Collection.Comparator.AlphaNumComparator;
import Util.Exception.GrifException;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Txt.TextWrapper;
import Util.Xml.HTMLExportable;
import Util.Xml.XMLAttributHelper;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.xml.sax.SAXParseException;

public abstract class LogPropWithFormatLogicalsExpression implements LogPropParent, CvtCloneable, Comparable,
		CompilFormater, CloneableLogProperty,HTMLExportable
{
	// -----------------------------------------------------------
	// Static Fields
	// -----------------------------------------------------------
	public static final String PROP_EXPR = "expression";
	public static final String PROP_ARGS = "args";

	/**
	 * Alphanumeric comparator shared by every instance for compareTo.
	 */
	private static final Comparator ALPHA_COMPARATOR = AlphaNumComparator.getInstance(true);

	// ############################################################
	// ######################## Variables #########################
	// ############################################################
	// -----------------------------------------------------------
	// Args
	// -----------------------------------------------------------
	protected List<FormatLogicals> _args;

	// -----------------------------------------------------------
	// Expression
	// -----------------------------------------------------------
	protected FormatLogicals _expression = new FormatLogicals("");

	// ############################################################
	// ######################## Methods ###########################
	// ############################################################
	// -----------------------------------------------------------
	// Constructor
	// -----------------------------------------------------------
	protected LogPropWithFormatLogicalsExpression()
	{
		// The list starts empty, which copy relies on, since copy appends rather than replaces.
		_args = new ArrayList<FormatLogicals>();
	}

	// -----------------------------------------------------------
	// clone()
	// -----------------------------------------------------------
	/**
	 * @see java.lang.Object#clone()
	 */
	public abstract LogPropWithFormatLogicalsExpression clone();

	/**
	 * This method execute a copy and only a copy, i.e. the clone must not be done here since each implementation of
	 * {@link #clone()} is supossed to call directly this method to perform the copy.
	 * 
	 * @param src Shall not be null and have the same class as this instance.
	 */
	protected void copy(LogPropWithFormatLogicalsExpression src)
	{
		// The expression and each argument are cloned, so the copy shares no FormatLogicals with
		// the source.
		_expression = (src._expression.clone());

		for (FormatLogicals flSrc : src._args)
			_args.add(flSrc.clone());
	}

	// -----------------------------------------------------------
	// Set<String> getPropertiesKeys()
	// -----------------------------------------------------------
	public Set<String> getPropertiesKeys()
	{
		Set<String> props = new HashSet<String>();
		props.add(PROP_EXPR);
		props.add(PROP_ARGS);
		return props;
	}

	// -----------------------------------------------------------
	// equals(Object obj)
	// -----------------------------------------------------------
	/*
	 * (non-Javadoc) *
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	 @Override
	public boolean equals(Object obj)
	 {
		// Two instances are equal when their expressions are equal and their argument lists are
		// equal element by element in the same order. The concrete subclass is not compared.
		if (obj == null)
			return false;
		if (obj == this)
			return true;
		if (!(obj instanceof LogPropWithFormatLogicalsExpression))
			return false;

		LogPropWithFormatLogicalsExpression o = (LogPropWithFormatLogicalsExpression) obj;
		if (!(_expression.equals(o._expression)))
			return false;
		if (!_args.equals(o._args))
			return false;
		return true;
	 }

	@Override
	public int hashCode()
	{
		// Hashes the same two fields that equals compares.
		return Objects.hash(_expression, _args);
	}

	// -----------------------------------------------------------
	// compilFormat(FormatLogsCompiler lfc)
	// -----------------------------------------------------------
	/*
	 * (non-Javadoc) *
	 * 
	 * @see Cvt.Logical.FormatLogicals.CompilFormater#compilFormat(Cvt.Logical.FormatLogicals.FormatLogsCompiler)
	 */
	public void compilFormat(FormatLogsCompiler lfc)
	{
		if (_expression != null)
			lfc.action(_expression);

		for (FormatLogicals fl : _args)
			lfc.action(fl);
	}

	/**
	 * Arguments come first and the expression is appended last.
	 */
	public List<FormatLogicals> getAllFls()
	{
		List<FormatLogicals> fls = new ArrayList<FormatLogicals>();
		fls.addAll(_args);
		fls.add(_expression);
		return fls;
	}

	// -----------------------------------------------------------
	// isEmpty()
	// -----------------------------------------------------------
	public boolean isEmpty()
	{
		// Only the arguments count, so an instance with an expression but no arguments is empty
		// and is not exported to XML.
		return _args.isEmpty();
	}

	// -----------------------------------------------------------
	// Object getProperty(String propName)
	// -----------------------------------------------------------
	public Object getProperty(String propName)
	{
		if (PROP_EXPR.equals(propName))
			return _expression;
		else if (PROP_ARGS.equals(propName))
			return _args;
		return null;
	}

	// -----------------------------------------------------------
	// Object setProperty(String propName, Object value)
	// -----------------------------------------------------------
	public Object setProperty(String propName, Object value)
	{
		// Each branch returns the value it replaced. The cast is unchecked, so a value of the
		// wrong type fails here or later on use.
		if (PROP_EXPR.equals(propName))
		{
			FormatLogicals returnValue = _expression;
			_expression = (FormatLogicals) value;
			return returnValue;
		}
		else if (PROP_ARGS.equals(propName))
		{
			List<FormatLogicals> returnValue = _args;
			_args = (List<FormatLogicals>) value;
			return returnValue;
		}
		// Any other property name trips the assertion when assertions are enabled, and otherwise
		// yields null.
		assert false;
		return null;
	}

	public boolean isCorrect(Logical log, GRIFMessages mess, final OptionsToolsInterface opts, String propertyDesc)
	{
		boolean result = true;
		// The &= operator checks every argument even after one fails, so the messages collect all
		// problems at once.
		for (int i = 0; i < _args.size(); i++)
		{
			FormatLogicals fl = _args.get(i);
			result &= FormatLogicals.isCorrect(log, mess, opts , fl, propertyDesc, false, false);
		}

		FormatLogicals fl = _expression;
		// The expression is checked with a different last flag and its description is tagged as
		// the manual definition. The condition-level check then runs on the whole property.
		result &= FormatLogicals.isCorrect(log, mess, opts , fl, propertyDesc + " (manual definition)", false, true);
		result &= ConditionsUtils.isCorrect(mess, log, this, propertyDesc);
		return result;
	}

	protected abstract String getXMLKey();

	// *************************** IMPORT EXPORT ******************************************
	// **** Export ******
	// -----------------------------------------------------------
	// void writeExternalXML(IndentWriter out, String propName)
	// -----------------------------------------------------------
	public final void writeExternalXML(IndentWriter out, String propName) throws IOException
	{
		// Nothing is written when the argument list is empty, even if a manual expression is set.
		if (_args.isEmpty()) // on n'exporte pas des chose vide
			return;

		out.append("<" + getXMLKey());
		writeAttributtXML(out, propName);
		out.append(">\n");
		out.addIndent(1);
		writeContentXML(out);
		out.addIndent(-1);
		out.append("</" + getXMLKey() + ">\n");
	}

	protected void writeAttributtXML(IndentWriter out, String propName) throws IOException 
	{
		XMLUtils.writePropertyXML(out, "name", propName);
	}

	/**
	 * The expression is written before the arguments, under the keys PROP_EXPR and PROP_ARGS.
	 */
	protected void writeContentXML(IndentWriter out) throws IOException
	{
		// Writing Expression
		LogXMLUtils.writeFLProperty(out, PROP_EXPR, "", _expression);
		// Writing args
		LogXMLUtils.writeFLProperties(out, PROP_ARGS, "", _args);
	}

	// **** Import ******
	public void readAttributsXML(Map atts, XMLAttributHelper helper) throws SAXParseException
	{
	}

	// **** LogPropertyXML ******

	// -----------------------------------------------------------
	// CloneableLogProperty readLogPropertyXML(Map atts, XMLAttributHelper helper)
	// -----------------------------------------------------------
	public CloneableLogProperty readLogPropertyXML(Map atts, XMLAttributHelper helper)
	throws SAXParseException
	{
		// Attributes are read into this instance, which is then returned as the parsed property.
		readAttributsXML(atts, helper);
		return this;
	}

	// -----------------------------------------------------------
	// void writeLogPropertyXML(IndentWriter out, String propName)
	// -----------------------------------------------------------
	public void writeLogPropertyXML(IndentWriter out, String propName) throws IOException 
	{
		writeExternalXML(out, propName);
	}

	// -----------------------------------------------------------
	// boolean isComplexProperty()
	// -----------------------------------------------------------
	public boolean isComplexProperty()
	{
		return true;
	}

	public String toHTML()
	{
		// The format is "{expression!-!count!-!arg1!-!arg2...}". Each argument is rendered as a
		// line expression using "§", so two arguments a and b with expression e give
		// "{e!-!2!-!a!-!b}".
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append(_expression.getFormatedText());
		sb.append("!-!");
		sb.append(_args.size());
		sb.append("!-!");
		for (int i = 0; i < _args.size(); i++)
		{
			FormatLogicals fl = _args.get(i);
			// TODO: get logical not null
			LineModelData line = LineModelData.computeLine(null, fl);
			sb.append(line.getExpression("§"));
			if (i + 1 < _args.size())
				sb.append("!-!");
		}
		sb.append("}");
		return sb.toString();
	}

	public HTMLExportable fromHTML(String s) throws GrifException
	{
		try
		{
			// Splitting "{e!-!2!-!a!-!b}" gives e, 2, a, b. The count 2 plus the two leading
			// fields must equal four entries, or the string is rejected.
			String[] strs = s.substring(1, s.length() - 1).split("!-!", -1);
			if (strs != null && strs.length > 2)
			{
				int size = Integer.parseInt(strs[1]);
				if (strs.length == size + 2)
				{
					_expression = new FormatLogicals(strs[0]);
					_args = new ArrayList<FormatLogicals>();
					for (int i = 0; i < size; i++)
						_args.add(new FormatLogicals(TextWrapper.unHtml(strs[i + 2])));
					return this;
				}
			}
			throw new GrifException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));

		} catch (Exception e)
		{
			// Any failure, including a bad count number, is logged and replaced by the same
			// VERIFY_GLOBAL_VALUE_ERROR exception, without the original cause attached.
			Loggeur.log(e);
			throw new GrifException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));
		}

	}

	public Set<Logical> getLogicals()
	{
		// Only logicals attached to the arguments are gathered, not those of the expression. The
		// set drops duplicates shared between arguments.
		List args = (List) getProperty(PROP_ARGS);
		Set<Logical> logSet = new HashSet<Logical>();
		for (FormatLogicals fl : (List<FormatLogicals>) args)
		{
			List<? extends Logical> logs = fl.getAttachedLogicals();
			if (logs != null && !logs.isEmpty())
				logSet.addAll(logs);
		}
		return logSet;
	}

	@Override
	public String toString()
	{
		return getFormatedText();
	}

	public String getFormatedText()
	{
		// A blank expression means a simple property: the first argument's text is shown, or ""
		// when there are none. Otherwise the text is built by ConditionsUtils from the whole
		// property.
		String exp = _expression.getFormatedText();
		if (exp.trim().length() == 0) {
			if (!_args.isEmpty()) {
				// Simple expr, we return the first element
				return _args.get(0).getFormatedText();
			}
			return "";
		} else 
			return ConditionsUtils.getFormatedText(this);
	}

	public String getExportText()
	{
		// The current application document decides the export form. "§" always becomes "_", and
		// square brackets also become "_" unless that document uses tabs flow.
		String userCond = getFormatedText();

		// on remplace les "§" par "_" pour l'export
		userCond = userCond.replaceAll("§","_");
		// brackets are replaced too unless the document uses tabs flow
		if( !((Petri12ExportableDoc)Appl.getAppl().getDocument()).isTabsFlow() ) 
		{
			userCond = userCond.replaceAll("\\[", "_");
			userCond = userCond.replaceAll("\\]", "_");
		}
		return userCond;
	}

	public int compareTo(Object o)
	{
		// A null argument or an object of another type always compares as smaller (-1). Otherwise
		// the displayed texts are compared alphanumerically.
		int res = -1;
		if (o!=null && o instanceof LogPropWithFormatLogicalsExpression)
		{
			LogPropWithFormatLogicalsExpression setA = this;
			LogPropWithFormatLogicalsExpression setB = (LogPropWithFormatLogicalsExpression) o;
			String sa = setA.toString();
			String sb = setB.toString();
			return ALPHA_COMPARATOR.compare(sa, sb);
		}
		return res;
	}
}
