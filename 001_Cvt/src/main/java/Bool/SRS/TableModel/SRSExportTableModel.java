/*
 * Lists one LogSRS as a read-only two-column property/value table for export. The row list is
 * fixed in the constructor: a "Desc" row, then the exportable SRS keys, a set that depends on
 * whether the SRS refers to an SSIF. getValueAt builds each label from resource keys. It takes
 * each value from the SRS's required figures, from figures SRSUtils computes for the logical in
 * "resultRef", or from the stored property text. The model sets column widths and returns no
 * custom editor or renderer.
 */
package Bool.SRS.TableModel;

import Bool.SRS.LogSRS;
import Bool.SRS.PropSRS;
import Bool.SRS.SRSUtils;

import Computation.Case.CaseAnalysis;

import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import SIL.Doc.SSIF;

import Util.DigitsFormater;
import Util.EnumWithDesc;
import Util.Swing.Table.TableModelWithColumnDefines;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Available properties export table model.
 */
public class SRSExportTableModel extends AbstractTableModel implements TableModelWithColumnDefines {

	private static final int IDX_PROP_NAME = 0;

	private static final int IDX_PROP_VALUE = 1;

	private final LogSRS _srs;

	private final String[] _properties;

	/**
	 * Constructor.
	 * 
	 * @param srs
	 *            SRS
	 */
	public SRSExportTableModel(final LogSRS srs) {
		super();
		_srs = srs;
		// isSIF decides which property set PropSRS exposes.
		final boolean isSIF = srs.getRefLogical() instanceof SSIF;
		final String[] propsSRS = PropSRS.getPropertiesExportable(isSIF);
		// One extra slot holds the "Desc" row at index 0, so five exportable keys give six rows.
		_properties = new String[propsSRS.length + 1];
		_properties[IDX_PROP_NAME] = "Desc";
		// Copying starts at 1 so the keys keep their order after "Desc".
		int i = 1;
		for (final String prop : propsSRS) {
			_properties[i++] = prop;
		}
	}

	@Override
	public int getRowCount() {
		return _properties.length;
	}

	@Override
	public int getColumnCount() {
		return 2;
	}

	@Override
	public Object getValueAt(final int rowIndex, final int columnIndex) {
		// The reference, document, formatter and case analysis are fetched on every cell call,
		// even for the name column.
		final Logical ref = getRef();
		final Document doc = _srs.getDoc();
		final DigitsFormater formater = doc.getDocOptions().getFormater();
		final CaseAnalysis ca = SRSUtils.getCA(doc, ref);
		final String prop = _properties[rowIndex];
		if (columnIndex == IDX_PROP_NAME) {
			// "Desc" has no PropSRS resource key, so it gets the global description label.
			if (prop.equals("Desc")) {
				return ResCvt.getString("GLOBAL_DESCRIPTION");
			}
			return ResCvt.getString(PropSRS.getResKey(prop));
		}
		// Any column other than name or value yields null.
		if (columnIndex != IDX_PROP_VALUE) {
			return null;
		}
		switch (prop) {
			case "exppst":
			case "acqpst":
				// Both PST rows join the value with its unit text.
				return getPSTFromProps(prop);
			case "exprrf":
				return _srs.getRequieredRRF();
			case "expvalue":
				return _srs.getRequieredSIL();
			case "exppfh":
				return _srs.getRequieredPFH();
			case "acquiredSil":
			case "acquiredRRF":
			case "acquiredPFD":
			case "acquiredPFH":
			case "mrt":
			case "prooftest":
			case "compSys":
			case "ccfList":
				// Computed values need a result reference: SIL goes through String.valueOf, while
				// RRF, PFD, PFH and MRT go through the document's digit formatter.
				if (ref != null) {
					switch (prop) {
						case "acquiredSil":
							return String.valueOf(SRSUtils.getSIL(doc, ca, ref));
						case "acquiredRRF":
							return formater.format(SRSUtils.getRRF(doc, ca, ref));
						case "acquiredPFD":
							return formater.format(SRSUtils.getPFD(doc, ca, ref));
						case "acquiredPFH":
							return formater.format(SRSUtils.getPFH(doc, ca, ref));
						case "mrt":
							return formater.format(SRSUtils.getMRT(doc, ca, ref));
						case "prooftest":
							return SRSUtils.getProofTest(doc, ref);
						case "compSys":
							return SRSUtils.getComponents(doc, ref);
						case "ccfList":
							return SRSUtils.getCCF(doc, ref);
						default:
							break;
					}
				}
				// Without a result reference, fall back to the stored property value
			default:
				// Other keys, the value of the "Desc" row among them, show the stored property
				// through getDefaultValue.
				return getDefaultValue(prop);
		}
	}

	/**
	 * A missing property gives an empty string, and an EnumWithDesc shows its description rather
	 * than its toString.
	 */
	private String getDefaultValue(final String prop) {
		final Object obj = _srs.getProperty(prop);
		if (obj == null) {
			return "";
		}
		if (obj instanceof EnumWithDesc) {
			return ((EnumWithDesc) obj).getDesc();
		}
		return obj.toString();
	}

	/**
	 * Returns the first logical of the "resultRef" property, or null when the SRS or that property
	 * is absent.
	 */
	private Logical getRef() {
		if (_srs == null) {
			return null;
		}
		if (_srs.getFLProperty("resultRef") == null) {
			return null;
		}
		return _srs.getFLProperty("resultRef").getFirstLogical();
	}

	/**
	 * An absent or empty value returns "" before any unit is read. Otherwise acqpst pairs with
	 * acqpstTimes and exppst with exppstTimes, so value 5 with a unit whose toString is "s" gives
	 * "5 s".
	 */
	private String getPSTFromProps(final String prop) {
		final Object val = _srs.getProperty(prop);
		if ((val == null) || val.toString().isEmpty()) {
			return "";
		}
		final String unit = prop.equals("acqpst") ? _srs.getProperty("acqpstTimes").toString()
				: _srs.getProperty("exppstTimes").toString();
		return val.toString() + ' ' + unit;
	}

	@Override
	public String getColumnName(final int column) {
		if (column == IDX_PROP_NAME) {
			return ResCvt.getString("GLOBAL_PROPERTY");
		}
		return ResCvt.getString("GLOBAL_VALUE");
	}

	@Override
	public int getColPreferedSize(final int col) {
		// The name column prefers 20 and the value column 80; every column returns 0 for both the
		// maximum and the minimum size.
		if (col == IDX_PROP_NAME) {
			return 20;
		}
		return 80;
	}

	@Override
	public int getColMaxSize(final int col) {
		return 0;
	}

	@Override
	public int getColMinSize(final int col) {
		return 0;
	}

	@Override
	public TableCellEditor getColumnCellEditor(final int col) {
		// No cell or column gets its own editor or renderer here.
		return null;
	}

	@Override
	public TableCellEditor getCellEditor(final int row, final int col) {
		return null;
	}

	@Override
	public TableCellRenderer getColumnCellRenderer(final int col) {
		return null;
	}

	@Override
	public TableCellRenderer getCellRenderer(final int row, final int col) {
		return null;
	}

}
