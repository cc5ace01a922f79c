/*
 * Table editor for ONSS logicals: rows are created as `WLogONSS`, and XLS import uses the
 * "grif-xls-onss.json" mapping. Import results are passed to the shared WTG parser, which builds
 * `WLogONSSTemplate` objects.
 */
package Wind.Ui.WStation.Tables;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;

import Plugins.XLSImporterHelper;

import Util.Logging.GRIFMessages;

import Wind.Log.WLogONSS;
import Wind.Log.WLogONSSTemplate;
import Wind.Ui.Tables.WPanelEditLog;
import Wind.Ui.Tables.WPanelEditWTG;
import Wind.WAppl;

import java.util.List;
import java.util.Map;

public class WPanelEditONSS extends WPanelEditLog {

	public WPanelEditONSS(Appl appl) {
		super(appl, "ONSST");
		// Turns off delegated edition, as the OFSS table does.
		setInibateDelegatedEdition(true);
	}

	@Override
	protected int getDataType() {
		return DataTypes.WIND_ONSS;
	}

	@Override
	public Logical createNewLog() {
		return new WLogONSS();
	}

	@Override
	protected GrifAbstractAction createImportAction() {
		// The document supplier is called when the import runs, not at construction; parsed data
		// returns via `xlsResultParse`.
		XLSImporterHelper importer = XLSImporterHelper.create(this,this::getDocument,
				"IMPORT_XLS_ONSS", WAppl.class,
				"grif-xls-onss.json", this::xlsResultParse);
		return importer.createActionXLSImporter();
	}

	protected void xlsResultParse(GRIFMessages msgs, final Map<String, List<?>> newValue ) {
		// Delegates to the WTG parser with `WLogONSSTemplate::new` and the "Logicals" and "farm"
		// property names.
		WPanelEditWTG.xlsResultParse( msgs,newValue, this, 616, WLogONSSTemplate::new, "Logicals", "farm" );
	}

}
