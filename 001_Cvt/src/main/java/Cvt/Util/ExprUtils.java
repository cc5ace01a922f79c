/*
 * Builds textual expressions as plain strings: function calls such as pow, min, max and ite,
 * joined boolean terms, exact comparisons, approximate comparisons through an almost_equal call,
 * and vector or matrix indexing. Each method only concatenates its string arguments, with no
 * checking or escaping. Callers nest expressions by passing one method's result as another's
 * argument. Exact and approximate comparisons share createInequality. The approximate ones take
 * their tolerance from an options object, or 1E-12 when none is given. append and addTabulations
 * write indented lines into a StringBuilder owned by the caller.
 */
package Cvt.Util;

import Util.Appl.Option.OptionsToolsInterface;

public abstract class ExprUtils {
	
	/** Ajoute dans le StringBuilder de la tabulation */
	protected static void addTabulations(final StringBuilder sb, int tabs) {
		// A zero or negative count appends nothing.
		for(int i = 0; i < tabs; i++)
			sb.append('\t');
	}
	
	/** Ajoute d'une ligne dans le StringBuilder.
	 * tabulations : le nombre de tabulations avant la ligne. */
	public static void append(final StringBuilder sb, final String txt , int tabulations) {
		addTabulations(sb, tabulations);
		sb.append(txt);
		sb.append("\n");
	}
	
	/** Rend un expression de puissance. */
	public static String pow(final String a, final String exp) {
		// No spaces are added: pow("x","2") gives "pow(x,2)".
		final StringBuilder sb = new StringBuilder("pow(");
		sb.append(a);
		sb.append(",");
		sb.append(exp);
		sb.append(")");
		return sb.toString();
	}
	
	/**
	 * Rend un expression de minimum. */
	public static String min(String...exprs)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("min(");
		// The comma goes between items and never after the last one, so min("a","b","c") gives
		// "min(a,b,c)" and a call with no argument gives "min()".
		for (int i = 0; i < exprs.length; i++)
		{
			String s = exprs[i];
			sb.append(s);
			if (i + 1 < exprs.length)
				sb.append(",");
		}
		sb.append(")");
		return sb.toString();
	}
	
	/**
	 * Rend un expression de maximum. */
	public static String max(String a, String b)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("max(");
		sb.append(a);
		sb.append(",");
		sb.append(b);
		sb.append(")");
		return sb.toString();
	}
	
	/** Rend une expression d'un if then else simplifié. */
	public static String ite(String si, String alors, String sinon) {
		final StringBuilder sb = new StringBuilder();
		// Each part gets its own parentheses so operators inside an argument stay grouped:
		// ite("a>0","1","2") gives "ite((a>0),(1),(2))".
		sb.append("ite((");
		sb.append(si);
		sb.append("),(");
		sb.append(alors);
		sb.append("),(");
		sb.append(sinon);
		sb.append("))");
		return sb.toString();
	}
	
	public static String and(boolean withParenthesis, String...args)
	{
		return createExpr(" & ", withParenthesis, args);
	}
	public static String or(boolean withParenthesis, String...args)
	{
		return createExpr(" | ", withParenthesis, args);
	}

	static public String createExpr(String delim, boolean withParenthesis, String...args)
	{
		// At least two terms are required; a null array or a single term throws
		// IllegalArgumentException instead of returning a bare term.
		if (args == null || args.length < 2)
			throw new IllegalArgumentException("Expr only with more than 2 args.");
		
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		for(String arg : args)
		{
			// The delimiter only goes between terms, so and(false,"a","b","c") gives "a & b & c",
			// and with withParenthesis the whole result becomes "(a & b & c)".
			if (!first)
				sb.append(delim);
			else
				first = false;
			sb.append(arg);
		}
		if (withParenthesis)
		{
			sb.insert(0, '(');
			sb.append(')');
		}
		return sb.toString();
	}
	
	public static String gt(String x, String y)
	{
		return createInequality(x, y, true, false);
	}
	public static String gtZero(String x)
	{
		return gt(x, "0");
	}
	
	public static String gte(String x, String y)
	{
		return createInequality(x, y, true, true);
	}
	public static String gteApprox(String x, String y,
			OptionsToolsInterface opts)
	{
		return createInequality(x, y, true, true, true, opts);
	}
	
	public static String lt(String x, String y)
	{
		return createInequality(x, y, false, false);
	}
	public static String ltApprox(String x, String y,
			OptionsToolsInterface opts)
	{
		return createInequality(x, y, false, false, true, opts);
	}
	
	public static String lte(String x, String y)
	{
		return createInequality(x, y, false, true);
	}
	public static String lteApprox(String x, String y,
			OptionsToolsInterface opts)
	{
		return createInequality(x, y, false, true, true, opts);
	}
	
	public static String eq(String x, String y)
	{
		return createEquality(x, y, true);
	}
	public static String eqZero(String x)
	{
		return eq(x , "0");
	}
	
	public static String neq(String x, String y)
	{
		return createEquality(x, y, false);
	}
	public static String neqApprox(String x, String y,
			OptionsToolsInterface opts)
	{
		return almostEqual(x, y, false, opts);
	}
	
	private static String createInequality(String x, String y,
			boolean isGreater, boolean equals)
	{
		return createInequality(x, y, isGreater, equals, false, null);
	}
	
	private static String createInequality(String x, String y,
			boolean isGreater, boolean equals, boolean isTilde,
			OptionsToolsInterface opts)
	{
		StringBuilder sb = new StringBuilder();
		sb.append(x);
		sb.append(isGreater ? '>' : '<');
		// In the tilde form the '=' is left out because the almost_equal term added below carries
		// the equality part.
		if (equals && !isTilde)
			sb.append('=');
		sb.append(y);

		if (isTilde)
		{
			/* x >~= y => (x > y | almost_equal(x, y))
			 * x >~ y => (x > y & !almost_equal(x, y)) */
			sb.insert(0, '(');
			// Trace for gteApprox("x","y",null): "x>y" becomes "(x>y|almost_equal(x,y,1E-12))".
			// For ltApprox equals is false, which gives "(x<y&!almost_equal(x,y,1E-12))".
			sb.append(equals ? '|' : '&');
			sb.append(almostEqual(x, y, equals, opts));

			sb.append(')');
		}

		return sb.toString();
	}
	
	private static String createEquality(String x, String y,
			boolean equals)
	{
		StringBuilder sb = new StringBuilder();
		sb.append(x);
		sb.append(equals ? "==" : "!=");
		sb.append(y);
		return sb.toString();
	}
	
	public static String almostEqual(String x, String y, boolean equals,
			OptionsToolsInterface opts)
	{
		StringBuilder sb = new StringBuilder();
		// When equals is false the call is negated, so neqApprox yields "!almost_equal(x,y,tol)".
		if (!equals)
			sb.append('!');
		sb.append("almost_equal(");
		sb.append(x).append(',');
		sb.append(y).append(',');
		// The tolerance is the Moca/EqualsTildePrec option when options are given, otherwise the
		// fixed 1E-12. The property value must be non-null for toString.
		sb.append( opts == null ? "1E-12" : opts.getProperty("Moca", "EqualsTildePrec").toString() );
		sb.append(')');

		return sb.toString();
	}
	
	
	/** Rend un accès à un vecteur avec un indice. */
	public static String tab(String var, String i)
	{
		StringBuilder sb = new StringBuilder();
		sb.append(var);
		sb.append("[");
		sb.append(i);
		sb.append("]");
		return sb.toString();
	}
	/** Rend un accès à une matrice avec deux indices. */
	public static String tab(String var, String i, String j)
	{
		// Both indices share one bracket pair, separated by a comma: tab("m","i","j") gives
		// "m[i,j]".
		StringBuilder sb = new StringBuilder();
		sb.append(var);
		sb.append("[");
		sb.append(i);
		sb.append(",");
		sb.append(j);
		sb.append("]");
		return sb.toString();
	}
	
	public static String tabSize(String var)
	{
		StringBuilder sb = new StringBuilder();
		sb.append(var);
		sb.append(".size()");
		return sb.toString();
	}
}
