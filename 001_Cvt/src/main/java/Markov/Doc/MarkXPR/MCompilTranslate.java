package Markov.Doc.MarkXPR;

import Markov.Doc.MNetManager;

import Util.CvtDecimalFormat;

import java.io.IOException;
import java.io.Reader;

/**
 * Translates the rate expression of a transition into the numeric value handed to the engine,
 * using the evaluator of the Markov manager. A transition whose rate can't be evaluated to a
 * finite number is reported through withError().
 */
public class MCompilTranslate
{
	private final CvtDecimalFormat _format;
	private final MNetManager _mng;
	private String _code;
	private String _translation;

	/**
	 * @param format format of the translated numbers
	 * @param mng manager giving the parameters of the expressions
	 */
	public MCompilTranslate(CvtDecimalFormat format, MNetManager mng)
	{
		_format = format;
		_mng = mng;
	}

	/**
	 * Sets the expression to translate.
	 * @param reader the expression text
	 */
	public void restart(Reader reader)
	{
		// The whole reader is read into memory; run() evaluates the text in one piece.
		StringBuilder sb = new StringBuilder();
		try
		{
			int c;
			while ((c = reader.read()) != -1)
				sb.append((char) c);
		}
		catch (IOException e)
		{
			// On a read failure the code is left empty, so run() reports an error.
			sb.setLength(0);
		}
		_code = sb.toString();
		_translation = null;
	}

	/**
	 * Translates the expression given by the last restart.
	 */
	public void run()
	{
		// Reset first, so a failed or blank run never keeps the previous translation.
		_translation = null;
		if (_code == null || _code.isBlank())
			return;
		try
		{
			double value = _mng.getEvaluateHelper().evaluate(_code);
			// NaN and infinite values count as errors, as do exceptions thrown by the evaluator.
			if (!Double.isNaN(value) && !Double.isInfinite(value))
				_translation = _format.format(value);
		}
		catch (Exception e)
		{
			_translation = null;
		}
	}

	/**
	 * @return true if the last expression could not be translated
	 */
	public boolean withError()
	{
		return _translation == null;
	}
}
