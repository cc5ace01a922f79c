package Cvt.Law;

import Computation.EngineManager;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.Logical;

import Util.Appl.Option.OptionsToolsInterface;
import Util.DigitsFormater;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.io.IOException;

/**
 * Parameter with default behaviour: writes nothing and is always correct
 */
public class ParamOpt extends Param 
{
	public ParamOpt() 
	{
		this(-1, null);
	}
	public ParamOpt(int id, LawManager mng) 
	{
		super(id, mng);
	}
	
	@Override
	public ParamOpt clone()
	{
		ParamOpt clone = new ParamOpt();
		clone.copy(this);
		return clone;
	}

	@Override
	public boolean writeForEngine(Appendable sb, EvaluateHelper evaluator, boolean evaluate, EngineManager engine) 
		throws IOException 
	{
		// return true mean that value was written
		return true;
	}

	@Override
	public boolean writeBaseValueForLawPanel(Appendable sb, DigitsFormater userFormat) 
		throws IOException 
	{
		// return true mean that value was written
		return true;
	}

	@Override
	public Object getValue() 
	{
		// can not return value
		return null;
	}

	@Override
	public void compilFormat(FormatLogsCompiler compiler) 
	{
	}

	@Override
	public boolean isCorrect(Logical logical, GRIFMessages mess, OptionsToolsInterface opts, String localisationPrefix) 
	{
		// have default behaviour
		return true;
	}

	@Override
	public double getDoubleValue(EvaluateHelper helper) 
	{
		// can not return a double value
		throw new NoSuchMethodError("ParamOpt.getDoubleValue()");
	}

	@Override
	public void writeExternalXML(IndentWriter out) throws IOException 
	{
		// can not be serialized
	}

	@Override
	public String getTextForComparison() 
	{
		return "";
	}
}
