package Cvt.Law;

import Computation.EngineManager;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.LogCst;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.Bean.CvtFloat;
import Util.Collection.Comparator.AlphaNumComparator;
import Util.DigitsFormater;
import Util.Exception.GrifException;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Math.CvtUnit;
import Util.Math.NoUnit;
import Util.Txt.RegExpUtils;
import Util.Txt.TextCleaner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Parameter whose value is a formula text held in a FormatLogicals, which may reference logicals;
 * its unit is derived from that formula rather than only stored.
 */
public class ParamNamed extends ParamWithUnit
{
	/**
	* contient le nom du paramètre a aller chercher dans les modèles
	*/
	protected FormatLogicals _fl;

	public ParamNamed()
	{
		// The id of -1 and null manager mark a blank instance that clone() and
		// createUncompiledClone() fill through copy().
		this(-1, null, "");
	}

	public ParamNamed(int id, LawManager mng, String value)
	{
		super(id, mng);
		_fl = new FormatLogicals(value);
	}

	public ParamNamed(int id, LawManager mng, FormatLogicals value)
	{
		super(id, mng);
		_fl = value;
	}

	/**
	 * copy the source to the current (except id)
	 */
	protected void copy(Param src)
	{
		super.copy(src);
		// Cloned so the copy never shares the formula object with the source; the cast throws if
		// src is not a ParamNamed.
		_fl = ((ParamNamed)src)._fl.clone();
	}

	@Override
	public String getTextForComparison()
	{
		return _fl == null ? "" : _fl.getFormatedText();
	}

	@Override
	public int compareTo(Param o)
	{
		// Only exact ParamNamed instances compare by formula; subclasses and other types fall back
		// to the base ordering.
		if ( (o == null) || (o.getClass() != ParamNamed.class))
		{
			return super.compareTo(o);
		}
		ParamNamed other = (ParamNamed)o;
		// Formulas equal apart from their parent compare as 0 even when their texts differ.
		if (_fl.equalsWithOutParent(other._fl))
		{
			return 0;
		}
		return AlphaNumComparator.getInstance(false).compare(getTextForComparison(), o.getTextForComparison());
	}

	@Override
	public ParamNamed clone()
	{
		ParamNamed cloned = new ParamNamed();
		cloned.copy(this);
		return cloned;
	}

	@Override
	public Param createUncompiledClone()
	{
		ParamNamed cloned = new ParamNamed();
		cloned.copy(this);
		// Rebuilt from the formatted text alone, so the clone carries no compiled logical links
		// and must be compiled again.
		cloned._fl = new FormatLogicals(_fl.getFormatedText());
		return cloned;
	}

	@Override
	public boolean isAttachedToModel()
	{
		return (_fl != null) && (_fl.getAttachedCount() > 0);
	}

	/**
	 * write for engine cmd the paramter in a suitable format based on engine specification (must return a valid value, especially in case of error or missing information)
	 * @param evaluate : content of named is evaluated instead of text (often used for ensure that value don't have no more modifiable link)
	 */
	@Override
	public boolean writeForEngine(Appendable sb, EvaluateHelper evaluator, boolean evaluate, EngineManager engine) throws IOException
	{
		// Evaluation applies only when both an evaluator and the flag are present; otherwise the
		// formula text is written as is.
		if ( (evaluator != null) && evaluate)
		{
			try
			{
				// tente d'évaluer la formule
				int paramtype = getManager().getParamType(getID());
				// Type 0 is one scalar, type 2 a comma list whose items are evaluated one by one;
				// splitting skips commas inside parentheses, so "f(1,2),3" gives two items.
				if (paramtype == 0)
				{
					double value = evaluator.evaluate(_fl);
					sb.append(String.valueOf(value));
				}
				else if (paramtype == 2)
				{
					List<String> values = RegExpUtils.splitExceptParenthesis(_fl.getFormatedText(), ',');
					StringBuilder evaluated = new StringBuilder();
					for (int i = 0; i < values.size(); i++)
					{
						if (i > 0)
							evaluated.append(",");
						double value = evaluator.evaluate(values.get(i));
						evaluated.append(String.valueOf(value));
					}
					sb.append(evaluated);
				}
				else // Table indexée
				{
					assert false;
				}
			}
			catch (GrifException e)
			{
				// erreur à l'évaluation ou lors du toNumber
				if (engine != null)
				{
					sb.append(engine.toEngineCode(_fl));
				}
				else
				{
					sb.append(TextCleaner.removeComment1(_fl.toString()));
				}
			}
			return true;
		}

		if (engine != null)
		{
			sb.append(engine.toEngineCode(_fl));
		}
		else
		{
			sb.append(TextCleaner.removeComment1(_fl.toString()));
		}
		return true;
	}

	@Override
	public boolean writeBaseValueForLawPanel(Appendable sb, DigitsFormater userFormat)
			throws IOException
	{
        // no user format for ParamNamed, format only used by engine
		return writeForEngine(sb, null, false, null);
	}

	@Override
	public Object getValue()
	{
		return (_fl.getFormatedText());
	}

	@Override
	public String getBaseText()
	{
		return (_fl.getFormatedText());
	}

	/**
	 * Permet de faire l'evaluation interne afin de disposer de la valeur sous forme de double
	 * @return la valeur au format standard de l'unité (par convention ou utilisateur).
	 * 	Si impossible à déterminer, retourne NaN
	 */
	@Override
	public double getDoubleValue(EvaluateHelper helper)
	{
		assert (helper != null);
		// A formula with detached links yields NaN without evaluating.
		if (helper != null && (!_fl.withDetach()))
        {
			try
			{
                CvtUnit unit = getUnit();
                // pour accès aux valeurs des entrées
				double val = helper.evaluate(_fl);
                // Without a unit the result is returned unchanged; otherwise it is converted to
                // the standard value of _unit.
                if ((unit == null) || (unit == NoUnit.NO_UNIT))
                {
                    return val;
                }
                else
                {
                    return (_unit.toStandardValue(val));
                }
			}
			catch (GrifException e)
			{
                Loggeur.logExMessage(e);
				return Double.NaN;
			}
        }
        return Double.NaN;
	}

	@Override
	public CvtUnit getUnit()
	{
		// A null unit from the formula means a plain numeric value, so the stored unit applies;
		// any other result means the unit comes from the formula and the value is reported as
		// unitless.
		CvtUnit unitFromFL = getUnit(_fl, _manager, new CvtBool());
		if (unitFromFL == null)
			return _unit;
		return NoUnit.NO_UNIT;
	}

	/**
	 *
	 * @param fl
	 * @param lawMng
	 * @param standardMustBeUsed, a true si il faut imposer le standard d'unité à l'utilisateur
	 * @return the generated unit
	 */
	public static CvtUnit getUnit(FormatLogicals fl, LawManager lawMng, CvtBool standardMustBeUsed)
	{
		if (fl == null)
			return NoUnit.NO_UNIT;
		String txt = fl.getFormatedText();
		boolean containsFunction = lawMng.containsFunction(txt);
		List<Logical> logs = fl.getLogicals();
		int nbLogs = logs == null ? 0 : logs.size();

		if (nbLogs == 0)
		{
			if (!containsFunction)
			{
				standardMustBeUsed.setValue(false);
				return null; // valeur numérique
			}
			// contient des fonctions sans logical
			standardMustBeUsed.setValue(true);
			return null;
		}

		// A sign together with a number means a computed expression, so no single unit can be
		// inferred.
		if ( ((txt.contains("-"))  || (txt.contains("+")))
				&& CvtFloat.NUMBER_PATTERN.matcher(txt).find())
		{
			// contient des signes
			standardMustBeUsed.setValue(true);
			return NoUnit.NO_UNIT;
		}

		// un seul log ou plus ?
		if (logs.size() == 1)
		{
			Logical log = logs.get(0);
			if (containsFunction)
			{
				// contient des fonctions
				standardMustBeUsed.setValue(false);
				return NoUnit.NO_UNIT;
			}
			String flTxt = fl.getText();
			int divIdx = flTxt.indexOf('/');
			// A lone constant gives its unit unless it is divided, e.g. "2/$1$" has '/' before the
			// placeholder and yields NO_UNIT, while "$1$/2" keeps the unit.
			if (log instanceof LogCst && ( (divIdx == -1) || (divIdx > flTxt.indexOf("$1$"))))
			{
				// laisse toujours injecter l'unité par défaut dans le cas d'une constante
				standardMustBeUsed.setValue(false);
				return ((LogCst)log).getUnit();
			}
			standardMustBeUsed.setValue(false);
			return NoUnit.NO_UNIT;
		}
		// Dans le cas où il y a plusieurs logicals, le premier trouvé
		// impose son unité (sauf gestion des calculs à mener)
		CvtUnit firstUnit = null;
		// Any variable, or two constants with different units, locks the standard unit; unitless
		// constants are ignored, so with none the result is null.
		for (Logical log: logs)
		{
			if (!(log instanceof LogCst))
			{
				// empêche tout changement car il y a au moins une variable
				standardMustBeUsed.setValue(true);
				return NoUnit.NO_UNIT;
			}
			CvtUnit logUnit = ((LogCst)log).getUnit();
			if (logUnit == NoUnit.NO_UNIT)
			{
				continue;
			}
			if (firstUnit == null)
			{
				firstUnit = logUnit;
				continue;
			}
			// contient deux unités
			standardMustBeUsed.setValue(true);
			return NoUnit.NO_UNIT;
		}
		standardMustBeUsed.setValue(false);
		return firstUnit;
	}

	/**
	 * permet de changer le texte de la valeur
	 */
	public void setNamed(String value)
	{
		// Replaces the formula with an uncompiled one having an empty logical list; compilFormat
		// must run before it is evaluated.
		_fl = new FormatLogicals(value, new ArrayList<Logical>());
	}

	public FormatLogicals getNamed()
	{
		return _fl;
	}

	@Override
	public void compilFormat(FormatLogsCompiler compiler)
	{
		compiler.action(_fl);
	}

	@Override
	public boolean isCorrect(Logical logical, GRIFMessages mess, OptionsToolsInterface opts, String localisationPrefix)
	{
		// A detached formula adds a user message and fails; an empty or "<undef>" text fails
		// silently.
		if (_fl.withDetach())
		{
			GRIFMessageLog msg = new GRIFMessageLog(logical, "");
			msg.append(logical.getUserUnderstandableName());
			msg.append(" -> ");
			if (!((localisationPrefix == null) || (localisationPrefix.length() == 0)))
			{
				msg.append(localisationPrefix);
				msg.append(" : ");
			}
			msg.append(this.toString());
			msg.append(" - ");
			msg.append(ResCvt.getString("VERIFY_LAW_PARAM_DETACH"));
			mess.addMessage(msg);
			return false;
		}
		if ((_fl.getText() == null) || _fl.getText().isEmpty() || _fl.getText().equals("<undef>"))
		{
            return false;
		}
		return true;
	}

	@Override
	public void writeExternalXML(IndentWriter out)
		throws IOException
	{
		out.write("<pexp");
        final CvtUnit unit = getUnit();
        // The unit attribute is written only for a real unit, so null and NO_UNIT load back alike.
        if ((unit != null) && (unit != NoUnit.NO_UNIT))
        {
            out.write(" unit=\"");
            out.write(unit.name());
            out.write("\"");
        }
        out.write(">");
		_fl.writeExternalXML(out);
		out.write("</pexp>");
	}

	public boolean isLogicalUsed(Logical logical)
	{
		return _fl != null && _fl.getLogicals() != null && _fl.getLogicals().contains(logical);
	}

	/**
	 * Trailing values that do not fill a whole row are dropped, e.g. 7 values with colCount 3 give
	 * 2 rows. Values that cannot be parsed become NaN. sep is a regular expression.
	 */
	public static double[][] getTable(ParamNamed param, EvaluateHelper evaluator, int colCount, String sep)
	{
		String value = param.getBaseText();
		String[] values = value.split(sep);
		int rowCount = values.length / colCount;
		double[][] res = new double[rowCount][colCount];
		int k = 0;
		for (int i = 0; i < rowCount; i++)
		{
			for (int j = 0; j < colCount; j++)
			{
				String v = values[k++];
				if (evaluator != null)
				{
					try
					{
						res[i][j] = evaluator.evaluate(v);
					}
					catch (GrifException e)
					{
						Loggeur.log(e);
						res[i][j] = Double.NaN;
					}
				}
				else
				{
					try
					{
						res[i][j] = Double.parseDouble(v);
					}
					catch (NumberFormatException e)
					{
						Loggeur.log(e);
						res[i][j] = Double.NaN;
					}

				}
			}
		}
		return res;
	}

	/**
	 * Rows are flattened into one sep-separated list with no row marker, so getTable needs
	 * colCount to rebuild them.
	 */
	public static String fromTable(double[][] values, String sep)
	{
		int rowCount = values.length;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < rowCount; i++)
		{
			int colCount = values[i].length;
			for (int j = 0; j < colCount; j++)
			{
				if ( (i > 0) || (j > 0))
				{
					sb.append(sep);
				}
				sb.append(String.valueOf(values[i][j]));
			}
		}
		return sb.toString();
	}

	public static String fromList(List<String> list, int numberPerRow, String sep)
	{
		// Items beyond the last full row are ignored; a non-numeric item throws
		// NumberFormatException.
		double[][] values = new double[list.size() / numberPerRow][numberPerRow];
		for (int i = 0; i < list.size() / numberPerRow; i++)
		{
			for (int j = 0; j < numberPerRow; j++)
			{
				values[i][j] = Double.parseDouble(list.get(i*numberPerRow + j));
			}
		}
		return fromTable(values, sep);
	}
}
