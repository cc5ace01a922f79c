// Stand-in for the BDD engine (Albizia): reader of the Aralia text the project writes:
//   NAME := formula;  law NAME expression (or NAME p1 p2 ...);  set parameter NAME expression;
//   set attribute ATTRIBUTE NAME1,NAME2|leaves(*) VALUE (given to the variables the text declares);  and comments.
// Formulas use & | # (xor) - ( ) (c ? a : b) @(k,[...]) #(k,m,[...]) nor(...) nand(...) 0 1; expressions use numbers, + - * / ^, parameters and
// laws (see ExpressionBuiltIn). Any other statement is reported as not read.
package com.total.albizia.store;

import com.total.albizia.api.AlbiErrorHandler;
import com.total.albizia.api.AlbiErrorParser;
import com.total.albizia.api.AlbiNode;
import com.total.albizia.expression.Expression;
import com.total.albizia.expression.ExpressionBuiltIn;
import com.total.albizia.expression.ExpressionConstant;
import com.total.albizia.expression.ExpressionFunction;
import com.total.albizia.expression.ExpressionEmpiric;
import com.total.albizia.expression.ExpressionParameter;
import com.total.albizia.expression.ExpressionPredefineTests;
import com.total.albizia.expression.ExpressionRandomDeviate;
import com.total.albizia.expression.markov.ExpressionMarkovRA;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class AraliaReader
{
	private static final Pattern TOKEN = Pattern.compile(
			"\\s*(\\d+\\.?\\d*(?:[eE][+-]?\\d+)?|\\.\\d+(?:[eE][+-]?\\d+)?|'[^']*'|`[^`]*`|\"[^\"]*\""
					+ "|(?:periodic-test|exponential-dormant|GLM-asymptotic|Weibull-periodic|Weibull-detected|markov-r(?:a|p|dr|er|rr))(?![A-Za-z0-9_.-])"
					+ "|[A-Za-z][A-Za-z0-9_.]*(?:-[A-Za-z][A-Za-z0-9_.]*)*(?=\\s*\\()|[A-Za-z][A-Za-z0-9_.]*|:=|\\S)");

	private final Store _store;
	private final String _source;
	private final AlbiErrorHandler _errors;
	private final Map<String, Map<String, String>> _attributes = new LinkedHashMap<>();
	private List<String> _tokens;
	private int _pos;
	private int _line;

	AraliaReader(Store store, String source, AlbiErrorHandler errors)
	{
		_store = store;
		_source = source;
		_errors = errors;
	}

	boolean read(String text)
	{
		text = text.replaceAll("(?s)/\\*.*?\\*/", " ").replaceAll("//[^\\n]*", "");
		boolean ok = true;
		int start = 0;
		_line = 1;
		for (int i = 0; i <= text.length(); i++)
		{
			char c = i < text.length() ? text.charAt(i) : ';';
			if (c == '\'' || c == '"' || c == '`')
				i = Math.max(i, text.indexOf(c, i + 1));
			else if (c == ';')
			{
				String statement = text.substring(start, i);
				try
				{
					statement(statement.trim());
				}
				catch (RuntimeException e)
				{
					_errors.add(new AlbiErrorParser(true, e.getMessage(), _source, _line));
					ok = false;
				}
				_line += statement.chars().filter(ch -> ch == '\n').count();
				start = i + 1;
			}
		}
		_attributes.forEach((name, attributes) -> {
			if (_store.getVariable(name) != null)
				_store.getVariable(name).getAttributes().putAll(attributes);
		});
		return ok;
	}

	private void statement(String s)
	{
		if (s.isEmpty())
			return;
		_tokens = new ArrayList<>();
		Matcher m = TOKEN.matcher(s);
		while (m.lookingAt())
		{
			_tokens.add(m.group(1));
			m.region(m.end(), s.length());
		}
		_pos = 0;
		if (_tokens.size() > 1 && _tokens.get(1).equals(":="))
		{
			Node var = _store.variable(next());
			next();
			var.clearChildren();
			if (peek() != null)
				var.addChild(formula());
		}
		else if (accept("law"))
			_store.variable(next()).setDistribution(law());
		else if (accept("set") && accept("parameter"))
		{
			String name = next();
			parameter(name)._expression = expression();
		}
		else if (_pos == 1 && accept("attribute"))
			attribute();
		else
		{
			_errors.add(new AlbiErrorParser(false, "Statement not read by this stand-in of the engine: " + s, _source, _line));
			return;
		}
		if (peek() != null)
			throw new IllegalArgumentException("Unexpected '" + peek() + "' in: " + s);
	}

	/**
	 * A law as the project writes it, NAME p1 p2 ... (its first argument may be in brackets), or as an
	 * expression, NAME(p1, p2, ...) among them.
	 */
	private Expression law()
	{
		int end = "(".equals(token(_pos + 1)) ? closing(_pos + 1) + 1 : _pos + 1;
		if (peek() == null || !isLawName(peek()) || endOfLaw(end))
			return expression();
		String name = next();
		List<Expression> args = new ArrayList<>();
		while (!endOfLaw(_pos))
			args.add(unary());
		return call(name, args);
	}

	private static boolean isLawName(String name)
	{
		return ExpressionBuiltIn.Type.fromExportName(name, 0) != null || name.startsWith("markov-r");
	}

	private boolean endOfLaw(int pos)
	{
		return token(pos) == null || token(pos).equals(",") || token(pos).equals(")");
	}

	/** The index of the bracket that closes the one at pos. */
	private int closing(int pos)
	{
		for (int depth = 0; pos < _tokens.size(); pos++)
		{
			depth += _tokens.get(pos).equals("(") ? 1 : _tokens.get(pos).equals(")") ? -1 : 0;
			if (depth == 0)
				return pos;
		}
		return pos;
	}

	private void attribute()
	{
		String attribute = next();
		List<String> targets = new ArrayList<>();
		do
		{
			String target = next();
			if (accept("("))
			{
				target += "(" + next();
				expect(")");
				target += ")";
			}
			targets.add(target);
		}
		while (accept(","));
		String text = next();
		text = text.equals("-") ? text + next() : text;
		String value = text.startsWith("\"") ? text.substring(1, text.length() - 1) : text;
		for (String target : targets)
		{
			if (target.startsWith("leaves("))
				_store.getLeaves().forEach(n -> n.getAttributes().put(attribute, value));
			else if (_store._parameters.containsKey(target))
				_store._parameters.get(target).getAttributes().put(attribute, value);
			else if (_store.getVariable(target) != null)
				_store.getVariable(target).getAttributes().put(attribute, value);
			else
				_attributes.computeIfAbsent(target, n -> new LinkedHashMap<>()).put(attribute, value);
		}
	}

	private Parameter parameter(String name)
	{
		return (Parameter) _store._parameters.computeIfAbsent(name, n -> new Parameter(n, null));
	}

	private String peek()
	{
		return token(_pos);
	}

	private String token(int pos)
	{
		return pos < _tokens.size() ? _tokens.get(pos) : null;
	}

	private String next()
	{
		if (_pos >= _tokens.size())
			throw new IllegalArgumentException("Unexpected end of statement");
		return _tokens.get(_pos++);
	}

	private boolean accept(String token)
	{
		if (token.equals(peek()))
		{
			_pos++;
			return true;
		}
		return false;
	}

	private void expect(String token)
	{
		if (!accept(token))
			throw new IllegalArgumentException("'" + token + "' expected instead of '" + peek() + "'");
	}

	private Node formula()
	{
		Node first = chain(AlbiNode.Type.OR, "|");
		if ("#".equals(peek()))
		{
			Node xor = new Node(null, AlbiNode.Type.XOR).addChild(first);
			while (accept("#"))
				xor.addChild(chain(AlbiNode.Type.OR, "|"));
			first = xor;
		}
		if (!accept("?"))
			return first;
		Node ite = new Node(null, AlbiNode.Type.ITE).addChild(first).addChild(formula());
		expect(":");
		return ite.addChild(formula());
	}

	/** Operands joined by the operator (a disjunction of conjunctions). */
	private Node chain(AlbiNode.Type type, String operator)
	{
		Node first = type == AlbiNode.Type.OR ? chain(AlbiNode.Type.AND, "&") : literal();
		if (!operator.equals(peek()))
			return first;
		Node node = new Node(null, type).addChild(first);
		while (accept(operator))
			node.addChild(type == AlbiNode.Type.OR ? chain(AlbiNode.Type.AND, "&") : literal());
		return node;
	}

	private Node list(Node node)
	{
		expect("[");
		do
			node.addChild(formula());
		while (accept(","));
		expect("]");
		expect(")");
		return node;
	}

	private Node literal()
	{
		String t = next();
		switch (t)
		{
			case "-":
			case "~":
				return new Node(null, AlbiNode.Type.NOT).addChild(literal());
			case "(":
				Node f = formula();
				expect(")");
				return f;
			case "0":
				return new Node(null, AlbiNode.Type.FALSE);
			case "1":
				return new Node(null, AlbiNode.Type.TRUE);
			case "@":
			case "#":
				expect("(");
				Node card = new Node(null, t.equals("@") ? AlbiNode.Type.ATLEAST : AlbiNode.Type.CARDINALITY);
				card.addAttribute(Node.AT_LEAST, next());
				expect(",");
				if (t.equals("#"))
				{
					card.addAttribute(Node.AT_MOST, next());
					expect(",");
				}
				return list(card);
			case "nor":
			case "nand":
				if (accept("("))
				{
					Node node = new Node(null, t.equals("nor") ? AlbiNode.Type.NOR : AlbiNode.Type.NAND);
					do
						node.addChild(formula());
					while (accept(","));
					expect(")");
					return node;
				}
				return _store.variable(t);
			default:
				if (!Character.isLetter(t.charAt(0)) && t.charAt(0) != '\'' && t.charAt(0) != '`')
					throw new IllegalArgumentException("Unexpected '" + t + "' in a formula");
				return _store.variable(t);
		}
	}

	private Expression expression()
	{
		Expression e = product();
		for (String op; "+".equals(op = peek()) || "-".equals(op);)
		{
			next();
			e = new ExpressionFunction(op, List.of(e, product()));
		}
		return e;
	}

	private Expression product()
	{
		Expression e = power();
		for (String op; "*".equals(op = peek()) || "/".equals(op);)
		{
			next();
			e = new ExpressionFunction(op, List.of(e, power()));
		}
		return e;
	}

	private Expression power()
	{
		Expression e = unary();
		if (accept("^"))
			e = new ExpressionFunction("^", List.of(e, power()));
		return e;
	}

	private Expression unary()
	{
		String t = next();
		if (t.equals("-"))
			return new ExpressionFunction("-", List.of(unary()));
		if (t.equals("+"))
			return unary();
		if (t.equals("("))
		{
			Expression e = expression();
			expect(")");
			return e;
		}
		if (Character.isDigit(t.charAt(0)) || t.charAt(0) == '.' || t.equals("Infinity"))
			return new ExpressionConstant(Double.parseDouble(t));
		if (accept("("))
		{
			List<Expression> args = new ArrayList<>();
			if (!accept(")"))
			{
				do
					args.add(law());
				while (accept(","));
				expect(")");
			}
			return call(t, args);
		}
		if (!Character.isLetter(t.charAt(0)) && t.charAt(0) != '\'' && t.charAt(0) != '`')
			throw new IllegalArgumentException("Unexpected '" + t + "' in an expression");
		return new ExpressionParameter(parameter(t));
	}

	private static Expression call(String t, List<Expression> args)
	{
		ExpressionBuiltIn.Type type = ExpressionBuiltIn.Type.fromExportName(t, args.size());
		ExpressionRandomDeviate.Type deviate = ExpressionRandomDeviate.Type.fromExportName(t);
		return type != null ? new ExpressionBuiltIn(type, args)
				: deviate != null ? new ExpressionRandomDeviate(deviate, args)
				: t.equals("empiric") ? new ExpressionEmpiric(args)
				: t.equals("predefine-tests") ? new ExpressionPredefineTests(args)
				: t.equals("markov-ra") ? new ExpressionMarkovRA(args)
				: new ExpressionFunction(t, args);
	}
}
