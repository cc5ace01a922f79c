/*
 * Gives an input block the production profile table of its WTG node instead of proto constants:
 * configure fetches the table from the node's exporter and installs it as the block's tabulated
 * profiles.
 */
package Wind.Export.Proto;

import Cvt.Logging.GrifLogException;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Petri12.Doc.QLogTabProfils;

import Petro.Doc.Blocs.OLogBlocProcessInput;
import Petro.Doc.LogProp.OTabProfile;

import Util.Exception.GrifException;

import Wind.Export.Flex.Log.WExpFlexWTG;
import Wind.Export.Flex.WExportDocFlex;
import Wind.Log.WLogWTG;

public class WProtoMapperInput extends WProtoMapper {

	public WProtoMapperInput(WExportDocFlex exporter, WLogWTG wlog, OLogBlocProcessInput ulog) {
		super(exporter, wlog, ulog);
	}

	@Override
	public ResProtoModel getResProto() {
		// Returns null, so no proto model is tied to this mapper.
		return null;
	}

	@Override
	public void configure() throws GrifException {
		WLogWTG log = (WLogWTG) getWLog();
		// The exporter registered for the node must be a WExpFlexWTG; its profile table is
		// required, and a missing one stops the export with an error on the node.
		WExpFlexWTG exporter = (WExpFlexWTG) getExporter().getLogExporter(log);
		QLogTabProfils tabProfils = exporter.getTabProfils();
		if (tabProfils==null)
			throw new GrifLogException(log, "Production profile is missing");
		OLogBlocProcessInput ulog = (OLogBlocProcessInput) getULog();
		OTabProfile tabProfile = new OTabProfile();
		tabProfile.setProperty("Profiles", FormatLogicals.createUnAttachedFormatLogicals(tabProfils, ulog));
		tabProfile.setProperty("ProfilesMode", OTabProfile.ProfilesMode.TAB);
		ulog.setProperty("Profiles", tabProfile);
	}

}
