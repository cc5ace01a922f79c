/*
 * Copies a profile table into the destination document as a `FLOWS` profile table. If the
 * destination already holds a profile table with the same user-understandable name, that table is
 * reused instead. Otherwise column 0 (times) and column 1 (values) of the source are expanded into
 * one row per time, repeating the value for each petro flow of the destination. The new table is
 * then registered with the manager.
 */
package Wind.Export.Flex.Log;

import Cvt.Graphic.Page;
import Cvt.Logical.CvtProperties;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Petri12.Doc.ProfilsType;
import Petri12.Doc.QLogTabProfils;

import Petro.Cmd.OCmdCreateTabProfils;
import Petro.Doc.OLogFlow;

import Util.Exception.GrifException;

import Wind.Export.Flex.Bundle.WExpBundle;
import Wind.Export.Flex.WExportDocFlex;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

public class WExpFlexTabProfils extends WExpFlexLog<QLogTabProfils> {

	@Getter
	private QLogTabProfils tabProfils = null;

	public WExpFlexTabProfils(WExportDocFlex exporter, QLogTabProfils log) {
		super(exporter, log);
	}

	@Override
	public void create(WExpBundle bundle, Page currentPage) throws GrifException {
		String profileName = log.getUserUnderstandableName();
		// When a table with that name exists, `tabProfils` simply points to it and nothing new is
		// added to the manager.
		tabProfils = (QLogTabProfils) getDstDoc().getLogicalManager()
				.findByName(DataTypes.TABS_PROFIL, profileName);
		if (tabProfils != null) {
			return;
		}

		List<FormatLogicals> times = log.getColumn(0);
		List<FormatLogicals> values = log.getColumn(1);
		List<OLogFlow> flows = getExporter().getDstDoc().getLogicalManager().list(
				OLogFlow.class,
				DataTypes.PETRO_FLOW);
		// One row per time: the time, then the value repeated for every flow
		List<FormatLogicals> args = new ArrayList<>();
		// For example, 2 times and 3 flows give rows "t, v, v', v'", 8 arguments in all. The first
		// flow uses the original value and the others get copies. With zero flows, each row still
		// holds the time and one value, because the inner loop starts at 1.
		for (int r = 0; r < times.size(); r++) {
			args.add(times.get(r));
			args.add(values.get(r));
			for (int c = 1; c < flows.size(); c++) {
				args.add(CvtProperties.copyProperty(values.get(r)));
			}
		}

		tabProfils = OCmdCreateTabProfils.createLogical(getDstDoc()
				.getLogicalManager(), profileName, ProfilsType.FLOWS);
		tabProfils.setProperty("Args", args);
		addToManager(tabProfils);
	}
}
