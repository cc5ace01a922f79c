/*
 * Holds a parameter given as a plain number, stored as entered in the unit held in _unit.
 * getDoubleValue converts it to the standard unit, and that converted value is what comparison and
 * engine output use. The law panel and XML output use the value as entered.
 */
package Cvt.Law;

import Computation.EngineManager;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.Logical;

import Util.Appl.Option.OptionsToolsInterface;
import Util.DigitsFormater;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Math.NoUnit;

import java.io.IOException;

public class ParamValue extends ParamWithUnit 
{
	/**
	 * Value as entered; it is unitless when _unit is null.
	 */
	Double _value;
	
	public ParamValue() 
	{
		this(-1, null, 0);
	}
	public ParamValue(int id, LawManager mng, double value) 
	{
		super(id, mng);
	_value = new Double(value);
	}

	/**
	 * copy the source to the current (except id)
	 */
	protected void copy(Param src)
	{
		super.copy(src);
		_value = new Double(((ParamValue)src)._value.doubleValue());
	}

	@Override
	public String getTextForComparison()
	{
		if (_unit == null)
		{
			return String.valueOf(_value);
		}
		// Converted to the standard unit, so the same quantity entered in different units gives
		// the same text.
		return String.valueOf(_unit.toStandardValue(_value.doubleValue()));
	}

	@Override
	public int compareTo(Param o) 
	{
		if ( (o == null) || (o.getClass() != ParamValue.class))
		{
			return super.compareTo(o);
		}
		// The helper may be null because getDoubleValue never reads it.
		return Double.compare(this.getDoubleValue(null), ((ParamValue)o).getDoubleValue(null));
	}
	
	@Override
	public ParamValue clone()
	{
		ParamValue cloned = new ParamValue();
		cloned.copy(this);
		return cloned;
	}
	
	@Override
	public boolean writeForEngine(Appendable sb, EvaluateHelper evaluator, boolean evaluate, EngineManager engine) 
		throws IOException 
	{
		// Infinity is replaced only when an evaluator is given: -Infinity becomes "-" followed by
		// "1.7976931348623157E308". Without an evaluator it falls through and is written through
		// getDoubleValue.
		if (_value.isInfinite() && (evaluator != null))
		{
			// infinite value is written as the signed max double
			if (_value < 0)
			{
				sb.append("-");
			}
			sb.append(String.valueOf(Double.MAX_VALUE));
			return true;
		}
		// ensure that is not system double convert to string as a double, not an infinite
		if (_value.doubleValue() != Double.MIN_VALUE)
		{
			// The engine receives the value converted to the standard unit, not the value as
			// entered.
			sb.append(String.valueOf(getDoubleValue(evaluator)));
		}
		else
		{
			assert (false);
		}
        
		return true;
	}

	@Override
	public boolean writeBaseValueForLawPanel(Appendable sb, DigitsFormater userFormat)
			throws IOException
	{
		// The panel shows the value in its own unit; with no format it uses Double.toString.
		if (userFormat == null)
		{
			sb.append(String.valueOf(_value));
		}
		else
		{
			// Finite values other than MAX_VALUE go through a full-precision copy of the format,
			// so the caller's format is left unchanged.
			if ((! _value.isInfinite()) && (Double.compare(_value, Double.MAX_VALUE) != 0))
			{
				// clone format to keep original toute entire precision
				DigitsFormater tmpFormat = userFormat.clone(); 
				tmpFormat.setFullPrecision();
				sb.append(tmpFormat.formatValue(_value));
			}
			else
			{
				// ensure that writes +inf & -inf
				sb.append(String.valueOf(_value));
			}
		}
		return true;
	}

	@Override
	public Object getValue() 
	{
		return _value;
	}

	@Override
	public double getDoubleValue(EvaluateHelper helper) 
	{
		// A null unit means the value is already standard.
		if (_unit == null)
		{
			return _value;
		}
		return _unit.toStandardValue(_value);
	}
	
	@Override
	public void compilFormat(FormatLogsCompiler compiler) 
	{
	}

	@Override
	public boolean isCorrect(Logical logical, GRIFMessages mess, OptionsToolsInterface opts, String localisationPrefix) 
	{
		return true;
	}
	
	@Override
	public void writeExternalXML(IndentWriter out)
		throws IOException
	{
		// The value as entered, for example val="2.5", is written together with the unit name, so
		// the unit it belongs to is kept.
		out.write("<pval val=\"");
		out.write(_value.toString());
		out.write("\"");
      // Ne pas écrire l'unité qu'elle soit NULL ou NO_UNIT
      if ((_unit != null) && (_unit != NoUnit.NO_UNIT))
      {
          out.write(" unit=\"");
          out.write(_unit.name());
          out.write("\"");
      }
		out.write("/>");
	}
	
	/**
	 * Standalone check that prints the text of Double.MAX_VALUE and of positive infinity, and the
	 * default formatting of a small number.
	 */
	public static void main(String[] args) 
	{
		System.out.println(String.valueOf(Double.MAX_VALUE));
		System.out.println(String.valueOf(Double.POSITIVE_INFINITY));
		DigitsFormater tmpFormat = new DigitsFormater(); 
		System.out.println(tmpFormat.format(1.1122334455e-05));
		
	}
}
