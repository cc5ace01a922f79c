/*
 * Shared base for the system's sheet tables. The constructor caches the system and the digit and
 * percent formatters from the workbook exporter, so subclasses read them as fields.
 */
package SIL.Export.Xls.Sys;

import SIL.Doc.SLogSys;

import Util.DigitsFormater;

import java.text.NumberFormat;

public abstract class SysTable {

	protected SysSheets _exporter;
	protected SLogSys _sys;

	protected final DigitsFormater _dformat;
	protected final NumberFormat _pformat;

	public SysTable(SysSheets exporter) {
		super();
		_exporter = exporter;
		_sys = _exporter.getSys();
		_dformat = exporter.getExporter().getFormatDigits();
		_pformat = exporter.getExporter().getFormatPrct();
	}
}
