/*
 * Holds a table of expressions whose cells are stored as one flat, row-major list under "Args".
 * The column count is kept under "colcount" and optional column headers under "colnames". Row
 * count and cell lookups are derived from those two properties, and the row and column checks
 * throw a GrifRuntimeException wrapping a log message. Reading XML upgrades older files by naming
 * unnamed tabs and accepting the old domain attribute name. Writing emits a tab element whose tag
 * and content subclasses can redefine. The table counts as a flow table as soon as one cell is not
 * a constant or calls a variable function.
 */
package Petri.Doc;

import Cvt.Import.XMLHelperReader;
import Cvt.Logging.GrifLogException;
import Cvt.Logical.AssocValues;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.LogCst;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.table.ListOfValueTablePanel;

import Moca.Functions.Moca12FuncRetriever;

import Util.Bean.CvtList;
import Util.Bean.CvtLong;
import Util.Exception.GrifRuntimeException;
import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.xml.sax.SAXParseException;

public class PLogTab extends Logical {
	public static final String PROP_DOMAIN    = "Domain";
	public static final String PROP_ARGS       = "Args";
    public static final String PROPERTY_COL_COUNT = "colcount";
    public static final String PROPERTY_COL_NAMES = "colnames";
	public static final String SCRIPT_DEFINED_VALUES = "definedvalues";

    public PLogTab() {
		setProperty(PROP_DOMAIN, CvtDomain.FLOAT);
		setProperty(PROP_ARGS, new ArrayList<FormatLogicals>());
                setProperty(PROPERTY_COL_COUNT, new CvtLong(getDefaultColCount()));
                setProperty(PROPERTY_COL_NAMES, new ArrayList<FormatLogicals>());
		setProperty("Atts", new AssocValues());
    }

    /**
     * Overridable default width; the constructor, the XML reader and the XML writer all fall back
     * on it.
     */
    protected int getDefaultColCount() {
        return 1;
    }
	@Override
	public Set<String> getComparableProperties() {
		Set<String> set = super.getComparableProperties();
		set.remove("Grif.Idx");
		return set;
	}

    @Override
	public int getDataType() {
		return DataTypes.TABS;
	}

	@Override
	public String getBaseName() {
		return "Tab";
	}

	@Override
	public Logical clone() {
		PLogTab clone = new PLogTab();
		clone.copy(this);
		return clone;
	}

    /**
     * Builds a copy whose args and column headers are new FormatLogicals made from each cell's
     * formatted text, instead of this table's objects; null cells become empty text.
     */
    public PLogTab createUncompiledClone() {
                List<FormatLogicals> args = getLstProperty(PROP_ARGS, FormatLogicals.class);
                List<FormatLogicals> uncompildArgs = new ArrayList<>();
                if (args != null) {
                    args.forEach(fl -> uncompildArgs.add(new FormatLogicals(fl == null ? "" : fl.getFormatedText())));
                }
                List<FormatLogicals> columns = getLstProperty(PROPERTY_COL_NAMES, FormatLogicals.class);
                List<FormatLogicals> uncompildCols = new ArrayList<>();
                if (columns != null) {
                    columns.forEach(fl -> uncompildCols.add(new FormatLogicals(fl == null ? "" : fl.getFormatedText())));
                }
                
                // clone() copies the table first, then the two lists are replaced with the rebuilt
                // ones.
                PLogTab clone = (PLogTab) clone();
                clone.setProperty(PROP_ARGS, uncompildArgs);
                clone.setProperty(PROPERTY_COL_NAMES, uncompildCols);
                return clone;
    }


        protected String getXMLKey() {
                return "tab";
        }

        /**
         * Final, so subclasses change the output only through getXMLKey and writeContentsXML.
         */
        @Override
        public final void writeExternalXML(IndentWriter out) throws IOException {
                out.write("<" + getXMLKey() + " ");
                writeAttributXML(out);
                out.write(">\n");
                out.addIndent(+1);
                writeContentsXML(out);
                out.addIndent(-1);
                out.write("</" + getXMLKey() + ">");
        }

		@Override
		public void writeAttributXML(IndentWriter out) throws IOException {
			super.writeAttributXML(out);
			writeEnumPropertyXML(out, PROP_DOMAIN);
                        writePropertyXML(out, PROPERTY_COL_COUNT, new CvtLong(getDefaultColCount()));
		}

		protected void writeContentsXML(IndentWriter out) throws IOException {
			// Cells are written first, then column headers, then the "Atts" values.
			writeLstRessource(out, PROP_ARGS, FormatLogicals.class, fl -> fl.writeExternalXML(out));
                        writeLstRessource(out, PROPERTY_COL_NAMES, FormatLogicals.class, fl -> fl.writeExternalXML(out));
			AssocValues attsvals = (AssocValues) this.getProperty("Atts");
			attsvals.writeExternalXML(out, "Atts");
		}

	@Override
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
            // For files before base DTD version 7, a missing or blank name becomes "tab" plus the
            // id, for example id 12 gives "tab12". It is put in the map before the parent reader
            // runs, so it is read as the Name.
            int baseVersion = helper.getBaseDtdVersion();
		if (baseVersion < 7) {
			// anciens fichiers : un tab sans nom reçoit un nom dérivé de son id
			String name = (String) attMap.get("name");
			if (name == null || name.trim().length() == 0)
				attMap.put("Name", "tab"+helper.getLongAttribut(attMap, "id").toString());
		}
		
		super.readExternalXML(attMap, helper);

		// Auto-naming is refreshed for files older than version 10, after the parent has read the
		// name.
		if (baseVersion < 10)
		updateAutoname();

		// "dom" s'appelait précédemment "Domain"
		String attDom = (String) attMap.get("dom");
		if (attDom == null)
			attDom = (String) attMap.get(PROP_DOMAIN.toLowerCase());

		// The domain is looked up as "dom", then as "domain". Only when both are absent does the
		// generic enum reader run, falling back to FLOAT.
		if (attDom == null)
			readEnumPropertyXML(attMap, helper, PROP_DOMAIN, CvtDomain.class, CvtDomain.FLOAT);
		else
			setProperty(PROP_DOMAIN, CvtDomain.fromXML(attDom));
                readLongPropertyXML(attMap, helper, PROPERTY_COL_COUNT, getDefaultColCount());
	}
	
	@Override
	public void compilFormat(FormatLogsCompiler lfc) {
		super.compilFormat(lfc);
		List args = getLstProperty(PROP_ARGS);
		CvtList.compilFormat(args, lfc);
            List cols = getLstProperty(PROPERTY_COL_NAMES);
            CvtList.compilFormat(cols, lfc);
            }
	
	@Override
	public String getExport() {
		return (String) getProperty("Name");
	}

	/**
	 * On retourne toujours le Name 
	 */
	@Override
	public Object getKey() {
		return getProperty("Name");
	}
        
        public int getColumnCount() {
             return getLongProperty(PROPERTY_COL_COUNT).intValue();
        }
        
        public int getRowCount() {
            // Integer division: 7 cells with 3 columns give 2 rows, and the seventh cell cannot be
            // reached through getArg(row, col).
            return getArgsCount() / getColumnCount();
        }

        public int getArgsCount() {
            List args = getLstProperty(PROP_ARGS);
            return args == null ? 0 : args.size();
        }
        
        /**
         * Plain list position, with no row or column check.
         */
        public FormatLogicals getArg(int i) {
            return getLstProperty(PROP_ARGS, FormatLogicals.class).get(i);
        }
        
        /**
         * Returns null when no headers are stored; otherwise the header list must reach the
         * requested index.
         */
        public FormatLogicals getColName(int i) {
            checkCol(i);
            List<FormatLogicals> fls = getLstProperty(PROPERTY_COL_NAMES, FormatLogicals.class);
            if (fls == null || fls.isEmpty())
                return null;
            else
                return fls.get(i);
        }
        
        private void checkRow(int rowIndex) {
            int argsCount = getArgsCount();
            int colCount = getColumnCount();
            int rowCount = argsCount / colCount;
            // Valid rows run from 0 to rowCount-1; the message reports the bad row paired with
            // column 0.
            if (rowIndex < 0 || rowIndex >= rowCount) {
             throw new GrifRuntimeException(
                    new GrifLogException(this, ResCvt.msgFormat("VERIFY_TAB_IDX_OUT_OF_BOUNDS", rowIndex, 0, getUserUnderstandableName())));
            }
        }
        
        private void checkCol(int colIndex) {
            int colCount = getColumnCount();
            if (colIndex < 0 || colIndex >= colCount) {
                throw new GrifRuntimeException(
                    new GrifLogException(this, ResCvt.msgFormat("VERIFY_TAB_IDX_OUT_OF_BOUNDS", 0, colIndex, getUserUnderstandableName())));
            }
        }
	
	/**
	 * Steps through the flat list by colCount: with 3 columns, column 1 yields positions 1, 4, 7
	 * and so on.
	 */
	public List<FormatLogicals> getColumn(int colIndex) {
            checkCol(colIndex);
            List<FormatLogicals> fls = new ArrayList<>();
            int rowCount = getRowCount();
            int colCount = getColumnCount();
            List<FormatLogicals> args = getLstProperty(PROP_ARGS, FormatLogicals.class);
            for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
                fls.add(args.get(colIndex + rowIndex * colCount));
            }
            return fls;
        }
    
        public FormatLogicals getArg(int rowIndex, int colIndex) {
            checkRow(rowIndex);
            checkCol(colIndex);
            int colCount = getColumnCount();
            // Row-major position: row 2, column 1 with 3 columns is 1 + 2*3 = 7.
            return getLstProperty(PROP_ARGS, FormatLogicals.class).get(colIndex + rowIndex * colCount);
        }

	public boolean isStateTable() {
		return ! isFlowTable();
	}

	/**
	 * An empty table is not a flow table, so isStateTable reports true for it. A single cell that
	 * is not a constant, or that uses a variable function, makes the table a flow table.
	 */
	private boolean isFlowTable() {
		if( getArgsCount() > 0 ) {
			for(FormatLogicals arg : getLstProperty(PROP_ARGS, FormatLogicals.class) ) {
				if( ! LogCst.isCstLogicalFormats(arg) || Moca12FuncRetriever.containsVariableFunctions(arg.toString()) )
					return true;		
			}
		}

		return false;
	}

	public boolean isEmpty() {
		return getArgsCount() == 0;
	}

        public boolean isMultipleDimension() {
            return getColumnCount() > 1;
        }

	/**
	 * Rows come from ListOfValueTablePanel.makeRows given newArgs, colCount and limitRows. A row
	 * with several values is wrapped in braces and a single-value row is not, then all rows are
	 * joined inside outer braces. Rows (1,2) and (3,4) give "{{1,2}, {3,4}}", while a one-column
	 * table holding 1 and 2 gives "{1, 2}".
	 */
	public String getTabUserFriendlyExport(List<?> newArgs, List<FormatLogicals> newCols, int colCount, int limitRows) {
		List<List<Object>> datas = ListOfValueTablePanel.makeRows(newArgs, colCount, false, limitRows);
		return datas.stream().map(r -> {
			StringBuilder sb = new StringBuilder();
			if(r.size() > 1) sb.append('{');
			sb.append(r.stream().map(Object::toString).collect(Collectors.joining(",")));
			if(r.size() > 1) sb.append('}');
			return sb.toString();
		}).collect(Collectors.joining(", ", "{", "}"));
	}
}
