// Stand-in for the BDD engine (Albizia): a store of variables, formulas, laws and parameters,
// loaded from the Aralia text the project writes.
package com.total.albizia.api;

import com.total.albizia.store.Store;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface AlbiStore
{
	/** Version of the Aralia text that the reader reads: the one the project writes. */
	int DAG_PARSER_VERSION = 50;

	String ATTR_UFI_WITHOUT = "'UFIWithout@Albizia'";
	String PROP_UFI_WITHOUT = "UFIWithout";

	/** The formats of the files; the stand-in reads only ARALIA. */
	enum Format
	{
		ARALIA(true, false, false), SIMTREE21(true, false, true), OPENPSA(true, false, false), OPENPSA_ALBI(true, false, false),
		OPENPSA_AW(true, true, true), OPENPSA_XFTA(true, false, false), OPENPSA_AA(true, false, false), FT9(true, true, true), FT10(false, false, false), RAMCO(false, false, false),
		CECILIA_XML(false, false, false), CECILIA_ARB(false, false, false), CECILIA_DEF(false, false, false),
		CAFTA(false, false, false), ITK(false, false, false);

		private final boolean _writable, _plan, _position;

		Format(boolean writable, boolean plan, boolean position)
		{
			_writable = writable;
			_plan = plan;
			_position = position;
		}

		public boolean isWritable()
		{
			return _writable;
		}

		/** Whether the format holds pages. */
		public boolean knowPlan()
		{
			return _plan;
		}

		/** Whether the format holds the positions of the nodes. */
		public boolean knowPosition()
		{
			return _position;
		}
	}

	/** The variable ordering heuristics; the stand-in computes exactly whatever the order. */
	enum Indexing
	{
		CURRENT, LEXICOGRAPHIC, ATTRIBUTE_INDEXING, DEPTH_FIRST_SEARCH, MIY90a, MIY90b, FFK88, BBR97
	}

	static AlbiStore createStore()
	{
		return new Store();
	}

	String getName();

	String getLabel();

	AlbiStore getStore();

	boolean loadStream(Format format, Reader reader, String name, AlbiErrorHandler errors);

	boolean loadFile(Format format, File file, AlbiErrorHandler errors);

	void saveFile(Format format, String path, AlbiErrorHandler errors) throws IOException;

	void convertExpression(Reader input, Format inputFormat, Writer output, Format outputFormat, AlbiErrorHandler errors);

	Map<String, AlbiNode> getVariables();

	AlbiNode getVariable(String name);

	Map<String, AlbiParameter> getParameters();

	AlbiParameter getParameter(String name);

	Map<String, AlbiCCF> getCCFs();

	List<AlbiNode> getRoots();

	List<AlbiNode> getSortedLeaves();

	List<AlbiNode> getSortedLeaves(List<AlbiNode> roots);

	Collection<AlbiCCF.Event> expandAllCCF(AlbiErrorHandler errors, AlbiProperties props);

	void computeIndex(Indexing indexing);

	void setTime(double time);

	void setProperty(String key, String value);

	String getProperty(String key);

	void addAttribute(String name, String value);

	String getAttribute(String name);
}
