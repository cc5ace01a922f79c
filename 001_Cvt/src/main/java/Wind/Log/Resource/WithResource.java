/*
 * Declares the shared properties, validation, format compilation and XML output for logicals that
 * need maintenance resources, and finds the single failure-mode or preventive-maintenance parent
 * that owns them. The static methods cast the given object to Logical and read its properties by
 * the keys declared below, so they only work on classes that extend Logical and implement this
 * interface. define registers those properties on a type builder before any of the other methods
 * can read them. checkRessources returns an error message or null depending on the chosen
 * WithResourceType.
 */
package Wind.Log.Resource;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.CmdLogModifierVirtualCollections;
import Cvt.Logging.GrifLogException;
import Cvt.Logical.CvtProperties;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.Delegates.ModelTableLogPropFLOneLog;

import Util.Bean.CvtBool;
import Util.Bean.CvtList;
import Util.Bean.CvtLong;
import Util.Exception.GrifException;
import Util.IO.IndentWriter;

import Wind.Log.WithFailure;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Defines the resources needed by a failure mode or a preventive maintenance
 *
 */
public interface WithResource {
	/**
	 * Property keys shared by define, checkRessources, compilFormat and the property lookups;
	 * changing a value here changes the stored key and the script-visible property.
	 */
	String PROP_RESOURCES_TYPE = "neededResourcesType";
	String PROP_NEEDED_VENDOR = "needVendor";
	String PROP_NEEDED_VESSEL_SOV = "neededVesselSOV";
	String PROP_NEEDED_VESSEL_DC = "neededVesselDC";
	String PROP_NEEDED_VESSEL_CTV_ONSHORE = "neededVesselCTVO";
	String PROP_NEEDED_VESSEL_CTV_MIXED = "neededVesselCTVM";
	String PROP_NEEDED_VESSEL_ROV = "neededVesselROV";
	String PROP_NEEDED_REPAIRER = "neededRepairer";
	String PROP_NEEDED_SPAREPART = "neededSparePart";
	
	/**
	 * Looks up the owning parent through the "failure_modes" link first and falls back to
	 * "preventive_maintenances" only when that finds nothing, so a parent under the first link
	 * always wins.
	 */
	default WithFailure getComponent() throws GrifException {
		final Logical logical = (Logical)this;
		
		Collection<WithFailure> users = logical.getParentUsers(WithFailure.class,"failure_modes");
		
		if(users.isEmpty()){
			users = logical.getParentUsers(WithFailure.class,"preventive_maintenances");
		}
		
		// Exactly one parent is required; zero or several parents throw, with their readable names
		// joined without any separator.
		if (users.size() != 1) {
			throw new GrifLogException(logical, "Invalid number of parent users " + //$NON-NLS-1$
					users.stream().map(l->((Logical) l).getUserUnderstandableName()).collect(Collectors.joining()));
		}

		return users.iterator().next();
	}

	/**
	 * Feeds the format compiler the technician list, then the spare-part list, then the vendor
	 * reference, so all three are resolved together when formats are compiled.
	 */
	static void compilFormat(WithResource log, FormatLogsCompiler lfc) {
		final Logical logical = (Logical)log;
		
		final List<WTechnicianRequirement> lstTechs = logical.getLstProperty("neededRepairer", WTechnicianRequirement.class); //$NON-NLS-1$
		CvtList.compilFormat(lstTechs,lfc);

		final List<WSpareRequirement> lstSpares = logical.getLstProperty("neededSparePart", WSpareRequirement.class); //$NON-NLS-1$
		CvtList.compilFormat(lstSpares,lfc);
		
		lfc.action(logical.getFLProperty(PROP_NEEDED_VENDOR));
	}

	/**
	 * Writes only the repairer and spare-part lists; the vendor, the resource type and the vessel
	 * flags are not written by this method.
	 */
	static void writeContentsXML(final WithResource log, IndentWriter out) throws IOException {
		final Logical logical = (Logical)log;
		logical.writeLstRessource(out, "neededRepairer", WTechnicianRequirement.class,fl -> fl.writeExternalXML(out));
		logical.writeLstRessource(out, "neededSparePart", WSpareRequirement.class,fl -> fl.writeExternalXML(out));
	}
	
	/** Checks that the needed resources are defined
	 * @return null if the resources are defined, an error message otherwise
	 */
	static <LogR extends Logical & WithResource> String checkRessources(final LogR log) {
		// The chosen resource type decides which rules apply: VENDORS needs only a vendor,
		// TECHNICIANSANDSPARES needs a vessel, at least one technician entry and a positive
		// technician total.
		switch (log.getEnumProperty(WithResource.PROP_RESOURCES_TYPE, WithResourceType.class)) {
		case VENDORS:
			if (log.getLogicalUsed(PROP_NEEDED_VENDOR) == null) {
				return "Vendor must be defined Or ressource type switch to 'Technicians and Spare parts'";
			}
			break;

		case TECHNICIANSANDSPARES:
			// Fails only when all five vessel flags are false; any single selected vessel passes
			// this step.
			if (!log.isBoolProperty(PROP_NEEDED_VESSEL_SOV) &&
					!log.isBoolProperty(PROP_NEEDED_VESSEL_DC) &&
					!log.isBoolProperty(PROP_NEEDED_VESSEL_CTV_MIXED) &&
					!log.isBoolProperty(PROP_NEEDED_VESSEL_CTV_ONSHORE) &&
					!log.isBoolProperty(PROP_NEEDED_VESSEL_ROV)) {
				return "At least on boat must be selected or ressource type switch to 'External Prestation'";
			}
			@SuppressWarnings("unchecked")
			final ArrayList<WTechnicianRequirement> techs = (ArrayList<WTechnicianRequirement>) log.getProperty(PROP_NEEDED_REPAIRER);
			if (techs.size() <= 0) {
				return "At least on Technician must be affected or ressource type switch to 'External Prestation'";
			}

			// Sums the quantities of all entries, so a non-empty list can still fail: quantities 0
			// and 0 give nbTech 0 and the message below, while 0 and 3 give 3 and pass.
			long nbTech = 0;
			for(int i = 0;i < techs.size();i ++) {
				// Builds the keys under which the i-th entry's technician type and quantity are
				// read back from this logical.
				String propType =CvtProperties.getComplexProperty(PROP_NEEDED_REPAIRER,i , "typetechnician" );
				String propQtt = CvtProperties.getComplexProperty(PROP_NEEDED_REPAIRER,i , "quantitytechnician" );
				FormatLogicals fl = log.getFLProperty(propType);
				// Any entry without a technician type stops the check at once with a localized
				// message, even if other entries are complete.
				if(fl==null) return ResCvt.getString("COMPUTE_CHECK_TECH_TYPE_MISSING");
				nbTech+=log.getLongProperty(propQtt);
			}
			if(nbTech<=0) return "At least on Technician must be affected or ressource type switch to 'External Prestation'";
			break;
		// Any resource type value not handled above yields this message.
		default:
			return "Ressource type must be defined.";
		}
		return null;
	}
	/**
	 * Registers the nine resource properties on the builder and returns the same builder so
	 * registrations can be chained. The resource type defaults to TECHNICIANSANDSPARES, the vessel
	 * flags to false and both requirement lists to a new empty list.
	 */
	static LogTypeDefine.LogTypeDefineBuilder define(LogTypeDefine.LogTypeDefineBuilder builder) {
			builder.property(LogPropDefine.builder().key(WithResource.PROP_RESOURCES_TYPE)
					.type(WithResourceType.class)
					.defaultValueSupplier(()->WithResourceType.TECHNICIANSANDSPARES)
					.descKey("NEEDED_RESOURCES")
					.tipKey("NEEDED_RESOURCES_TIP")
					.shortDescKey("MENU_NET_NEEDED_RESOURCES")
					.scriptCode("type")
					.cmdLogModifierClass(CmdLogChgDataProperty.class)
					.isDefault(false)
					.build()
					)
					.property(LogPropDefine.builder().key(WithResource.PROP_NEEDED_VENDOR)
							.type(FormatLogicals.class)
							.defaultValueSupplier(()->new FormatLogicals(""))
							.descKey("NEEDED_VENDORS")
							.tipKey("NEEDED_VENDORS_TIP")
							.scriptCode("vendor_type")
							.cmdLogModifierClass(CmdLogModifierFormatLogical.class)
							.tableModelSupplier((baseModel,b)->new ModelTableLogPropFLOneLog(baseModel,b,new int[]{620}))
							.stringToLogConverter((cmds, doc, logParent, vendorName) -> {
								// A null vendor name converts to no vendor reference rather than
								// creating anything.
								if(vendorName == null) return null;
								
								// Vendors are matched by name among WIND_VENDOR logicals; a name
								// that is not found creates a new vendor below.
								Logical log = doc.getLogicalManager().findByName(DataTypes.WIND_VENDOR, vendorName);
								
								// unknown vendor: create it
								if(log == null){
									DataManager mng = doc.getLogicalManager();
									log = new WLogVendor();
									
									// The new vendor takes the next ID after the highest one of
									// its data type, for example 41 becomes 42.
									long id = mng.getLastID(log.getDataType())+1;
									((CvtLong) log.getProperty("ID")).setValue(id);
									log.setProperty("Name", vendorName);
									log.updateAutoname();
									// The add command is run at once with firstdo and then
									// registered with cmds, so undoing that command sequence also
									// removes the created vendor.
									CmdLogDataAdd cmdAdd = new CmdLogDataAdd(doc, mng, log);
									cmdAdd.firstdo();
									cmds.addCommandUndo(doc, cmdAdd);
								}

								// Returns a reference to the found or created vendor that is not
								// yet attached, with logParent as its parent.
								return FormatLogicals.createUnAttachedFormatLogicals(log, logParent);
							})
							.isDefault(false)
							.build()
							)
			.property(LogPropDefine.builder().key(PROP_NEEDED_VESSEL_SOV)
					.type(CvtBool.class)
					.defaultValueSupplier(()->new CvtBool(false))
					.descKey("NEEDED_VESSEL_SOV")
					.tipKey("NEEDED_VESSEL_SOV_TIP")
					.shortDescKey("MENU_NET_NEEDED_VESSEL_SOV")
					.scriptCode("neededVesselSOV")
					.cmdLogModifierClass(CmdLogChgDataProperty.class)
					.isDefault(false)
					.build()
					)
			.property(LogPropDefine.builder().key(PROP_NEEDED_VESSEL_DC)
					.type(CvtBool.class)
					.defaultValueSupplier(()->new CvtBool(false))
					.descKey("NEEDED_VESSEL_DC")
					.tipKey("NEEDED_VESSEL_DC_TIP")
					.shortDescKey("MENU_NET_NEEDED_VESSEL_DC")
					.scriptCode("neededVesselDC")
					.cmdLogModifierClass(CmdLogChgDataProperty.class)
					.isDefault(false)
					.build()
					)
			.property(LogPropDefine.builder().key(PROP_NEEDED_VESSEL_CTV_ONSHORE)
					.type(CvtBool.class)
					.defaultValueSupplier(()->new CvtBool(false))
					.descKey("NEEDED_VESSEL_CTVO")
					.tipKey("NEEDED_VESSEL_CTVO_TIP")
					.shortDescKey("MENU_NET_NEEDED_VESSEL_CTVO")
					.scriptCode("neededVesselCTVO")
					.cmdLogModifierClass(CmdLogChgDataProperty.class)
					.isDefault(false)
					.build()
					)
			.property(LogPropDefine.builder().key(PROP_NEEDED_VESSEL_CTV_MIXED)
					.type(CvtBool.class)
					.defaultValueSupplier(()->new CvtBool(false))
					.descKey("NEEDED_VESSEL_CTVM")
					.tipKey("NEEDED_VESSEL_CTVM_TIP")
					.shortDescKey("MENU_NET_NEEDED_VESSEL_CTVM")
					.scriptCode("neededVesselCTVM")
					.cmdLogModifierClass(CmdLogChgDataProperty.class)
					.isDefault(false)
					.build()
					)
			.property(LogPropDefine.builder().key(PROP_NEEDED_VESSEL_ROV)
					.type(CvtBool.class)
					.defaultValueSupplier(()->new CvtBool(false))
					.descKey("NEEDED_VESSEL_ROV")
					.tipKey("NEEDED_VESSEL_ROV_TIP")
					.scriptCode("neededVesselROV")
					.cmdLogModifierClass(CmdLogChgDataProperty.class)
					.isDefault(false)
					.build()
					)
			.property(LogPropDefine.builder().key(PROP_NEEDED_REPAIRER)
					.type(List.class)
					.defaultValueSupplier(ArrayList::new)
					.descKey("NEEDREPAIRER")
					.tipKey("NEEDREPAIRER_TIP")
					.scriptCode("needrepairer")
					.cmdLogModifierClass(CmdLogModifierVirtualCollections.class)
					.isDefault(false)
					.build()
					)
			.property(LogPropDefine.builder().key(PROP_NEEDED_SPAREPART)
					.type(List.class)
					.defaultValueSupplier(ArrayList::new)
					.descKey("NEEDSPAREPART")
					.tipKey("NEEDSPAREPART_TIP")
					.scriptCode("needsparepart")
					.cmdLogModifierClass(CmdLogModifierVirtualCollections.class)
					.isDefault(false)
					.build()
					);
			// Returns the builder it was given, now holding all resource properties.
			return builder;
	}
}
