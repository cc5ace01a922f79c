/*
 * Builds a `TIME_VALUE` profile table in the destination from a source weather table, named after
 * the export name of `resProtoVar`, and reuses an existing table of that name. `resProtoVar` must
 * be set through its setter before `create`, which dereferences it first. `createModel` maps
 * column 0 to dates and the other columns to doubles, then extends the model over the exporter's
 * start and end dates. `create` flattens that model row by row into `Args`, pads it to at least 4
 * rows, copies the column metadata from the source and registers the table.
 */
package Wind.Export.Flex.Log;

import Cvt.Graphic.Page;
import Cvt.Logging.GrifLogException;
import Cvt.Logical.CvtProperties;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Petri12.Doc.ProfilsType;
import Petri12.Doc.QLogTab;
import Petri12.Doc.QLogTabProfils;

import Petro.Cmd.OCmdCreateTabProfils;

import Util.Bean.CvtLong;
import Util.Exception.GrifException;
import Util.Swing.Table.CvtDefaultTableModel;

import Wind.Export.Flex.Bundle.WExpBundle;
import Wind.Export.Flex.WExportDocFlex;
import Wind.Export.Proto.ResProtoVar;
import Wind.Export.TabUtils;
import Wind.Log.WeatherProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import lombok.Getter;
import lombok.Setter;

public class WExpFlexTabs extends WExpFlexLog<QLogTab> {

	@Getter
	private QLogTabProfils tabProfils = null;

	@Setter
	private ResProtoVar resProtoVar;

	public WExpFlexTabs(WExportDocFlex exporter, QLogTab log) {
		super(exporter, log);
	}

	@Override
	public void create(WExpBundle bundle, Page currentPage) throws GrifException {
		String protoVar = resProtoVar.getExportName();
		tabProfils = (QLogTabProfils) getDstDoc().getLogicalManager().findByName(DataTypes.TABS_PROFIL, protoVar);
		if (tabProfils != null) {
			return;
		}

		CvtDefaultTableModel model = createModel();

		// Row-major flattening: n rows by m columns give n·m arguments, each holding the
		// `String.valueOf` of its cell.
		List<FormatLogicals> args = new ArrayList<>();
		int n = model.getRowCount();
		int m = model.getColumnCount();
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < m; j++) {
				args.add(new FormatLogicals(String.valueOf(model.getValueAt(i, j))));
			}
		}

		// The check comes after flattening; an observed period with no rows fails here, before the
		// padding below reads row n − 1.
		if (n == 0) {
			throw new GrifLogException(log,
					"Weather profile is empty on observed period");
		}

		// Pad up to 4 rows by repeating the last row with increasing times
		for (int i = n; i < 4; i++) {
			for (int j = 0; j < m; j++) {
				if (j == 0) {
					args.add(new FormatLogicals(model.getValueAt(n - 1, j) + " + " + (i - n + 1)));
				} else {
					args.add(new FormatLogicals(String.valueOf(model.getValueAt(n - 1, j))));
				}
			}
		}

		tabProfils = OCmdCreateTabProfils.createLogical(getDstDoc()
				.getLogicalManager(), protoVar, ProfilsType.TIME_VALUE);
		// `colcount` and `colnames` come from the source table, not from the column count m of the
		// extended model.
		tabProfils.setProperty("colcount", new CvtLong(log.getColumnCount()));
		tabProfils.setProperty("colnames", CvtProperties.copyProperty(log.getLstProperty("colnames", FormatLogicals.class)));
		tabProfils.setProperty("Args", args);
		addToManager(tabProfils);
	}

	private CvtDefaultTableModel createModel() throws GrifException {
		// Column 0 is parsed with `WeatherProfile.parseDate`, and every other column with
		// `Double.parseDouble`, which throws `NumberFormatException` on non-numeric text when the
		// mapper is applied.
		BiFunction<Integer, Object, Object> valueMapper = (coldIdx, value) -> {
			if (coldIdx == 0) {
				return WeatherProfile.parseDate(value.toString());
			} else {
				return Double.parseDouble(value.toString());
			}
		};

		CvtDefaultTableModel refModel = log.getTableModel(valueMapper);
		return TabUtils.createFullProfile(log, refModel, getStartDate(), getEndDate());
	}
}
