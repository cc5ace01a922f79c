package Petri12.Cmd;

import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsVerifyHelper;
import Cvt.Logical.Logical;

/**
 * Changes a Moca code property (guard, assignments, weight...) of a logical, verified and compiled
 * for the given target of the Petri12 parser.
 */
public class CmdLogModifierFLQParamCompiler extends CmdLogModifierFormatLogical
{
	public CmdLogModifierFLQParamCompiler(Document doc, Logical log, String key, FormatLogicals newVal)
	{
		super(doc, log, key, newVal);
	}

	public CmdLogModifierFLQParamCompiler(Document doc, Logical log, String key, FormatLogicals newVal, int targetType)
	{
		super(doc, log, key, newVal);
		setTargetType(targetType);
	}

	public CmdLogModifierFLQParamCompiler(Document doc)
	{
		super(doc);
	}

	@Override
	public CmdLogModifierFLQParamCompiler clone()
	{
		// The copy gets its own clone of the new value and keeps the target type.
		return new CmdLogModifierFLQParamCompiler(_doc, _log, _key, _nVal == null ? null : ((FormatLogicals) _nVal).clone(), _targetType);
	}

	/**
	 * The code is verified for the same target as it is compiled for.
	 */
	@Override
	protected FormatLogsVerifyHelper getVerifyHelper()
	{
		// With no data manager there is no verification.
		if (_mng == null)
			return null;
		FormatLogsVerifyHelper verifier = _mng.getSyntaxVerifyHelper();
		// NO_SPECIFIC_TGT falls back to the verifier's default target.
		int target = (_targetType == NO_SPECIFIC_TGT) ? verifier.getDefaultExpressionTarget() : _targetType;
		verifier.init(_mng, _internCmds, true, target, false);
		return verifier;
	}

	@Override
	public String getXMLID()
	{
		// Changing this string changes the identifier written to XML.
		return "Petri12.Cmd.CmdLogModifierFLQParamCompiler";
	}
}
