// Stand-in for the BDD engine (Albizia): writer of a store in the Open-PSA Model Exchange Format, one
// fault tree with the parameters, the gates, the house events and the basic events with their laws
// (constant, exponential, GLM, Weibull and periodic tests, the laws of the format); it reports the
// other laws as not written.
package com.total.albizia.store;

import com.total.albizia.api.AlbiData;
import com.total.albizia.api.AlbiErrorHandler;
import com.total.albizia.api.AlbiNode;
import com.total.albizia.api.AlbiParameter;
import com.total.albizia.expression.Expression;
import com.total.albizia.expression.ExpressionBuiltIn;

import java.io.IOException;

class OpenPsaWriter
{
	private final Store _store;
	private final Appendable _out;
	private final AlbiErrorHandler _errors;

	OpenPsaWriter(Store store, Appendable out, AlbiErrorHandler errors)
	{
		_store = store;
		_out = out;
		_errors = errors;
	}

	void write(String name, String encoding) throws IOException
	{
		_out.append("<?xml version=\"1.0\" encoding=\"").append(encoding).append("\"?>\n<opsa-mef>\n");
		_out.append("<define-fault-tree name=\"").append(escape(name)).append("\">\n");
		for (AlbiParameter p : _store.getParameters().values())
		{
			open("define-parameter", p);
			if (p.getExpression() != null)
				((Expression) p.getExpression()).printOpenPSA(_out);
			_out.append("</define-parameter>\n");
		}
		for (AlbiNode n : _store.getVariables().values())
		{
			Node node = (Node) n;
			if (node.isHouseEvent())
			{
				open("define-house-event", node);
				formula(node.getNodeChildren().get(0));
				_out.append("</define-house-event>\n");
			}
			else if (!node.isLeaf())
			{
				open("define-gate", node);
				formula(node.getNodeChildren().get(0));
				_out.append("</define-gate>\n");
			}
			else
			{
				open("define-basic-event", node);
				if (node.getDistribution() != null)
					law(node, node.getDistribution());
				_out.append("</define-basic-event>\n");
			}
		}
		_out.append("</define-fault-tree>\n</opsa-mef>\n");
	}

	private void open(String element, AlbiData data) throws IOException
	{
		_out.append('<').append(element).append(" name=\"").append(escape(data.getName())).append("\">");
		if (data.getLabel() != null && !data.getLabel().isEmpty())
			_out.append("<label>").append(escape(data.getLabel())).append("</label>");
	}

	/** A law of the format takes the mission time as its last argument; a constant law is its probability. */
	private void law(Node leaf, Expression law) throws IOException
	{
		ExpressionBuiltIn.Type type = law instanceof ExpressionBuiltIn ? ((ExpressionBuiltIn) law).getType() : null;
		if (type == null)
		{
			law.printOpenPSA(_out);
			return;
		}
		switch (type)
		{
			case CST:
			case CST0:
				law.getArg(0).printOpenPSA(_out);
				return;
			case EXP:
			case GLM:
			case WEB:
			case SPT:
			case EPT:
			case FPT:
				String element = type == ExpressionBuiltIn.Type.EXP || type == ExpressionBuiltIn.Type.GLM
						|| type == ExpressionBuiltIn.Type.WEB ? type.getExportName() : "periodic-test";
				_out.append('<').append(element).append('>');
				for (Expression arg : law.getArgs())
					arg.printOpenPSA(_out);
				_out.append("<system-mission-time/></").append(element).append('>');
				return;
			default:
				_errors.error("The law " + type.getExportName() + " of " + leaf.getName()
						+ " is not written in the Open-PSA format by this stand-in of the engine");
		}
	}

	private void formula(Node node) throws IOException
	{
		AlbiNode.Type type = node.getType();
		switch (type)
		{
			case VAR:
				String kind = node.isLeaf() ? "basic-event" : node.isHouseEvent() ? "house-event" : "gate";
				_out.append('<').append(kind).append(" name=\"").append(escape(node.getName())).append("\"/>");
				return;
			case TRUE:
			case FALSE:
				_out.append("<constant value=\"").append(String.valueOf(type == AlbiNode.Type.TRUE)).append("\"/>");
				return;
			case ITE:
				// the format has no if-then-else of events: (c and a) or (not c and b)
				_out.append("<or><and>");
				formula(node.getNodeChildren().get(0));
				formula(node.getNodeChildren().get(1));
				_out.append("</and><and><not>");
				formula(node.getNodeChildren().get(0));
				_out.append("</not>");
				formula(node.getNodeChildren().get(2));
				_out.append("</and></or>");
				return;
			default:
				_out.append('<').append(type.ToStringXml());
				if (type == AlbiNode.Type.ATLEAST || type == AlbiNode.Type.CARDINALITY)
					_out.append(" min=\"").append(String.valueOf(node.getK())).append('"');
				if (type == AlbiNode.Type.CARDINALITY)
					_out.append(" max=\"").append(String.valueOf(node.getAtMost())).append('"');
				_out.append('>');
				for (Node child : node.getNodeChildren())
					formula(child);
				_out.append("</").append(type.ToStringXml()).append('>');
		}
	}

	private static String escape(String text)
	{
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
