/*
 * Wraps a nested law as a parameter of another law and hands most work to that law: engine text,
 * format compilation, correctness checks and XML export inside a plaw element. Two ParamLaw
 * objects compare by their laws. The comparison text joins the law's export text with its
 * parameters' own comparison texts.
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

import java.io.IOException;

/**
 * Parameter whose value is a law
 *
 */
public abstract class ParamLaw extends Param
{
	protected Law _law;


	public ParamLaw()
	{
		this(-1, null, null);
	}


	public ParamLaw(int id, LawManager mng, Law value)
	{
		super(id, mng);
		_law = value;
	}

	@Override
	protected void copy(Param src) {
		super.copy(src);
		// The source law is cloned, not shared; a null source law leaves this parameter's law as
		// it was.
		Law srcLaw = ((ParamLaw)src)._law;
		if (srcLaw != null)
			_law = srcLaw.clone();
	}

	@Override
	public int compareTo(Param o)
	{
		// Any ParamLaw subclass compares by its law; other types and null go to Param.compareTo.
		if (o == null || !(o instanceof ParamLaw))
			return super.compareTo(o);

		return _law.compareTo(((ParamLaw) o)._law);
	}

	@Override
	public String getTextForComparison()
	{
		StringBuilder sb = new StringBuilder();
		// A law with two parameters gives its export text followed by two space-separated
		// parameter texts.
		sb.append(_law.getManager().getLawExport(_law.getID()));
		for (int i = 0; i < _law.getNbrParam(); i++)
		{
			sb.append(" ");
			sb.append(_law.getParamAt(i).getTextForComparison());
		}
		return sb.toString();
	}

	@Override
	public boolean writeForEngine(Appendable sb, EvaluateHelper evaluator, boolean evaluate, EngineManager engine) throws IOException
	{
		return _law.writeForEngine(sb, evaluator, evaluate, engine);
	}

	@Override
	public boolean writeBaseValueForLawPanel(Appendable sb, DigitsFormater userFormat) throws IOException
	{
		// The panel text is the engine text written without an evaluator or evaluation.
		return writeForEngine(sb, null, false, null);
	}

	@Override
	public Object getValue()
	{
		return _law;
	}
	
	public Law getLaw()
	{
		return _law;
	}

	/**
	 * @throws NoSuchMethodError always
	 */
	@Override
	public double getDoubleValue(EvaluateHelper helper)
	{
		throw new NoSuchMethodError("ParamLaw.getDoubleValue()");
	}

	@Override
	public void compilFormat(FormatLogsCompiler compiler)
	{
		_law.compilFormat(compiler);
	}

	@Override
	public boolean isCorrect(final Logical logical, final GRIFMessages mess, final OptionsToolsInterface opts, final String localisationPrefix)
	{
		return _law.isCorrect(logical, mess, localisationPrefix, opts);
	}

	@Override
	public void writeExternalXML(IndentWriter out) throws IOException
	{
		out.write("<plaw>");
		_law.writeExternalXML(out);
		out.write("</plaw>");
	}
}
