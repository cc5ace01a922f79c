// Stand-in for the BDD engine (Albizia): the filters of products (by order, by probability) and a
// plain XML display of the products.
package com.total.albizia.api;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class AlbiZFilterFactory
{
	private static final AlbiZFilterFactory INSTANCE = new AlbiZFilterFactory();

	public static AlbiZFilterFactory getInstance()
	{
		return INSTANCE;
	}

	public AlbiZFilter createFilterOrder(int maxOrder)
	{
		return new Base()
		{
			public boolean checkCurrent()
			{
				return literals.size() <= maxOrder;
			}
		};
	}

	public AlbiZFilter createFilterProbability(double minProba)
	{
		return new Base()
		{
			public boolean checkCurrent()
			{
				return bdd == null || bdd.computePrAnd(root, literals, signs) >= minProba;
			}
		};
	}

	public AlbiZFilter createDisplayCuts(AlbiWriter writer, boolean withSigns, boolean withProba, boolean withFrequency)
	{
		return new Base()
		{
			public boolean checkFinal() throws IOException
			{
				writer.write("<product order='" + literals.size() + "'");
				if (withProba)
					writer.write(" q='" + writer.getNumberFormat().format(bdd.computePrAnd(root, literals, signs)) + "'");
				if (withFrequency)
					writer.write(" w='" + writer.getNumberFormat().format(bdd.computeFrAnd(root, literals, signs)) + "'");
				writer.write(">");
				for (int i = 0; i < literals.size(); i++)
					writer.write((withSigns && !signs.get(i) ? "<not>" : "") + "<basic-event name='" + literals.get(i).getName() + "'/>"
							+ (withSigns && !signs.get(i) ? "</not>" : ""));
				writer.write("</product>\n");
				return true;
			}
		};
	}

	private abstract static class Base implements AlbiZFilter
	{
		final List<AlbiNode> literals = new ArrayList<>();
		final List<Boolean> signs = new ArrayList<>();
		AlbiNode root;
		AlbiBDD bdd;

		public void init(List<? extends AlbiNode> leaves)
		{
		}

		public void prepare(AlbiNode root, AlbiBDD bdd)
		{
			this.root = root;
			this.bdd = bdd;
		}

		public void pushLiteral(AlbiNode node, boolean positive)
		{
			literals.add(node);
			signs.add(positive);
		}

		public void popLiteral(AlbiNode node, boolean positive)
		{
			literals.remove(literals.size() - 1);
			signs.remove(signs.size() - 1);
		}

		public boolean checkCurrent()
		{
			return true;
		}

		public boolean checkFinal() throws IOException, AlbiStopComputeException
		{
			return checkCurrent();
		}
	}
}
