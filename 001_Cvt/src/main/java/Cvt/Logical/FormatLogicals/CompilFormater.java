/*
 * Single-method interface whose implementers are handed a FormatLogsCompiler to work with.
 */
package Cvt.Logical.FormatLogicals;

public interface CompilFormater
{
	public void compilFormat(FormatLogsCompiler fmt);
}
