/*
 * Starts the application once in a temporary folder; each test then gets the farm model from
 * WTestAppl and works on it. The tests cover saving and reopening, the checks run by verify, cable
 * drawing, creating a vessel from its name, a table column setting a template's farm, the input
 * files of the data analysis script, per-year availability and variable users. Changes go through
 * each command's firstdo, so they run as edits made in the program would. Private helpers are
 * reached by reflection, because no display or simulator is there to call them.
 */
package Wind;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Computation.Case.CAResult;
import Computation.Case.DefaultCaseAnalysis;

import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.CmdLogDataDel;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.CmdRegister;
import Cvt.Document;
import Cvt.Import.DocumentProvider;
import Cvt.Logical.DataManagerTypes;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.TableLog.Delegates.ModelTableLogPropFLOneLog;
import Cvt.TableLog.ModelTableLogFromDefine;
import Cvt.Util.Draw.LinePaintConfiguration;

import Moca.Computation.MocaCAPointTime;
import Moca.MocaOptions;

import Petri12.Doc.QLogVar;

import Util.Logging.GRIFMessages;

import Wind.Cmd.CmdCreateLogForm;
import Wind.Cmd.CmdLogModifierFLLink;
import Wind.Computation.WMocaCaseAnalysis;
import Wind.Doc.WDoc;
import Wind.Export.PythonDataAnalyse.PythonDataAnalyseUtils;
import Wind.Log.Cable.WLogCable;
import Wind.Log.Location.WLogFarm;
import Wind.Log.Resource.WLogTechnician;
import Wind.Log.Vehicule.WLogBoatSOV;
import Wind.Log.Vehicule.WLogVehicle;
import Wind.Log.Vehicule.WithResourceCapacity;
import Wind.Log.WLogWTG;
import Wind.Log.WLogWTGTemplate;
import Wind.Tools.WToolCable;
import Wind.Ui.Computation.WResultHelper;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A wind farm model of the program past its full-version check. */
class WFarmTest
{
	@TempDir
	static File __dir;

	/**
	 * Shared by all tests; each test passes it to WTestAppl.farm and readDocument.
	 */
	static WAppl __appl;

	@BeforeAll
	static void start() throws Exception
	{
		__appl = WTestAppl.start(__dir);
	}

	@Test
	void farmIsVerifiedSavedAndOpenedAgain()
	{
		WDoc doc = WTestAppl.farm(__appl);
		GRIFMessages msgs = new GRIFMessages();
		// the turbines have no production profile of their own: their template's weather and power curve stand for it
		assertTrue(doc.verify(false, doc.getDocOptions(), msgs), msgs.toString());
		// Warnings may be present; only errors are ruled out.
		assertFalse(msgs.containsErrors(), msgs.toString());
		File file = new File(__dir, "farm.jwd");
		assertTrue(doc.save(file, false));

		// The saved file is read back through the application, with its messages going to the same
		// list.
		Document read = __appl.readDocument(file, DocumentProvider.DEFAULT_IMPORT_FLAG, msgs, false);
		assertNotNull(read, msgs.toString());
		// Both cables are listed by their two ends, in the order the manager returns them.
		assertEquals(List.of("w1 -> onss", "w2 -> onss"), read.getLogicalManager().list(WLogCable.class, 607).stream()
				.map(c -> c.getSrc() + " -> " + c.getDest()).collect(Collectors.toList()));
		WLogWTG w2 = (WLogWTG) read.getLogicalManager().findByName(604, "w2");
		assertEquals(-73.3, w2.getLongitude());
		assertEquals("North", w2.getFarm().getUserUnderstandableName());
		// the weather of the farm and the power curve of the turbines are read again: nothing is missing
		read.verify(false, read.getDocOptions(), msgs);
		// msgs still holds the messages of the first check, so an error in either run fails here.
		assertFalse(msgs.containsErrors(), msgs.toString());
	}

	/** A cable's line, drawn without arrowheads, leaves the arrow of the links' shared default. */
	@Test
	void cableLeavesTheDefaultArrowOfLinks()
	{
		WDoc doc = WTestAppl.farm(__appl);
		WToolCable tool = (WToolCable) doc.getMediator().getGraph(doc.getLogicalManager().findByName(607, "cw1"));
		// The cable's own configuration has no arrow at its end, while the shared default still
		// has one; drawing the cable left the default unchanged.
		assertFalse(tool.getConfiguration().getArrowDst());
		assertTrue(LinePaintConfiguration.DEFAULT_ARROW_CONFIGURATION.getArrowDst());
	}

	@Test
	void turbineLeftUnlinkedIsReported()
	{
		WDoc doc = WTestAppl.farm(__appl);
		// w2 is also cabled to w1, so onss reaches it twice; the new turbine has no cable
		WLogCable cable = new WLogCable();
		new CmdCreateLogForm(doc, cable).firstdo();
		new CmdLogModifierFLLink(doc, cable, "upstream", new FormatLogicals("w2")).firstdo();
		new CmdLogModifierFLLink(doc, cable, "downstream", new FormatLogicals("w1")).firstdo();
		// The new turbine is created with no property set and no cable.
		new CmdCreateLogForm(doc, new WLogWTG()).firstdo();
		GRIFMessages msgs = new GRIFMessages();
		doc.verify(false, doc.getDocOptions(), msgs);
		// Only the message key is checked, not its wording.
		assertTrue(msgs.toString().contains("COMPUTE_CHECK_ONSS_LINKED"), msgs.toString());
	}

	@Test
	void vesselTypedForATechnicianIsCreatedAndSaved()
	{
		WDoc doc = WTestAppl.farm(__appl);
		WLogTechnician tech = new WLogTechnician();
		new CmdCreateLogForm(doc, tech).firstdo();
		// The vessel property's converter turns the text V1 into the FormatLogicals value that the
		// command below stores.
		Object vessel = doc.getLogicalManager().getLogTypeDefine(618).getProperty("vessel").getStringToLogConverter()
				.apply(CmdRegister.DOC_REGISTER, doc, tech, "V1");
		new CmdLogModifierFormatLogical(doc, tech, "vessel", (FormatLogicals) vessel).firstdo();
		File file = new File(__dir, "vessel.jwd");
		assertTrue(doc.save(file, false));

		GRIFMessages msgs = new GRIFMessages();
		Document read = __appl.readDocument(file, DocumentProvider.DEFAULT_IMPORT_FLAG, msgs, false);
		// Finding V1 among the vehicle types after reading back shows that a vehicle of that name
		// was created and saved.
		assertNotNull(read.getLogicalManager().findByName("V1", WLogVehicle.getVehiculesDataTypes()), msgs.toString());
	}

	/** A one-logical column made from its column and property keys, the farm picked in its combo. */
	@Test
	void farmPickedInAOneLogicalColumn() throws Exception
	{
		WDoc doc = WTestAppl.farm(__appl);
		WLogFarm south = new WLogFarm();
		south.setProperty("Name", "South");
		new CmdCreateLogForm(doc, south).firstdo();
		WLogWTGTemplate type = (WLogWTGTemplate) doc.getLogicalManager().findByName(DataTypes.WIND_TURBINE_TEMPLATE, "T8MW");
		// The model is set up for the template's data type; setDataManager links it to this
		// document's logicals.
		ModelTableLogFromDefine types = new ModelTableLogFromDefine(__appl, DataManagerTypes.WIND, type.getDataType());
		types.setDataManager(doc.getLogicalManager());
		// Runs directly the command the column returns for the farm south on this template at row
		// 0.
		new ModelTableLogPropFLOneLog(types, "WTG_FARM", "farm", DataTypes.WIND_FARM).getModificationCommand(south, type, 0).firstdo();
		assertEquals("South", type.getFarm().getUserUnderstandableName());
	}

	@Test
	void dataAnalysisInputsListTheFarmComponents() throws Exception
	{
		WDoc doc = WTestAppl.farm(__appl);
		// The calendar starts in 2030, which is the start_date checked below.
		doc.getDocOptions().setProperty(MocaOptions.MOCA, MocaOptions.TIMES, "calendar 2030/01/01 2031/01/01 MONTH");
		// the model a computation keeps in its case (the simulator is not there)
		DefaultCaseAnalysis ca = (DefaultCaseAnalysis) doc.getResultBank().getDefaultCaseAnalysis("moca");
		// The case writes the model files it keeps, and the script inputs are then made from that
		// case.
		ca.writeDocFiles(doc);
		// what the box of the result bank writes before it starts the script (a box needs a display)
		Method inputs = PythonDataAnalyseUtils.class.getDeclaredMethod("generateInputPythonDataAnalyse", File.class,
				WMocaCaseAnalysis.class);
		inputs.setAccessible(true);
		File dir = new File(__dir, "inputs");
		dir.mkdirs();
		// The method is static, hence the null receiver. It writes ComponentDico.csv and
		// dict_input.json into dir.
		inputs.invoke(null, dir, ca);

		// One header line, then one line per component with its name, farm, family and template.
		assertEquals(List.of("ComponentWind;Farm;Family;TemplateName", "w1;North;WTG;T8MW", "w2;North;WTG;T8MW",
				"onss;North;ONSS;S1", "cw1;North;IAC;IAC66", "cw2;North;IAC;IAC66"),
				Files.readAllLines(new File(dir, "ComponentDico.csv").toPath()));
		JsonNode dict = new ObjectMapper().readTree(new File(dir, "dict_input.json"));
		assertEquals("2030", dict.get("start_date").asText());
		assertEquals("Fixed", dict.at("/component/WTG/items/T8MW/Fund").asText());
		assertTrue(dict.at("/component/IAC/items/IAC66").isObject(), dict.toString());
	}

	/** A series of points at the end of each year of 8760 hours, their values cumulated. */
	private static CAResult<MocaCAPointTime> cumulated(double... values)
	{
		CAResult<MocaCAPointTime> res = new CAResult<>();
		for (int i = 0; i < values.length; i++)
		{
			MocaCAPointTime pt = new MocaCAPointTime();
			// Point i sits at the end of year i+1, so values (6570, 10950) give points at 8760 and
			// 17520 hours.
			pt.setTime(8760d * (i + 1));
			pt.setValue(values[i]);
			res.add(pt);
		}
		return res;
	}

	@Test
	void availabilityPerYearIsTheUptimeShareOfThatYear() throws Exception
	{
		WDoc doc = WTestAppl.farm(__appl);
		WMocaCaseAnalysis ca = (WMocaCaseAnalysis) doc.getResultBank().getDefaultCaseAnalysis("moca");
		// Two calendar years, so the map has keys 2030 and 2031. The first series grows by 6570,
		// then by 10950 - 6570 = 4380; the second by 2190, then 4380. Each year's pair sums to
		// 8760, and 6570/8760 = 0.75 and 4380/8760 = 0.5.
		ca.getParams().setProperty(MocaOptions.MOCA, MocaOptions.TIMES, "calendar 2030/01/01 2032/01/01 MONTH");
		// The helper is private, so it is called by reflection with both series, a function taking
		// each time to its year and one turning the year into text.
		Method perPeriod = WResultHelper.class.getDeclaredMethod("getMeanPonderateOnTS1", CAResult.class, CAResult.class,
				Function.class, Function.class);
		perPeriod.setAccessible(true);
		// up 3/4 of 2030, then 1/2 of 2031
		assertEquals(Map.of("2030", 0.75, "2031", 0.5), perPeriod.invoke(new WResultHelper(doc, ca), cumulated(6570, 10950),
				cumulated(2190, 6570), (Function<LocalDateTime, Integer>) LocalDateTime::getYear,
				(Function<Integer, String>) String::valueOf));
	}

	/** A vessel whose maximum of spares is the variable n, deleted: n is no longer used by it. */
	@Test
	void deletedVesselNoLongerUsesTheVariableOfItsMaximum()
	{
		WDoc doc = WTestAppl.farm(__appl);
		QLogVar n = new QLogVar();
		n.setProperty("Name", "n");
		// n is added as data so that the vessel's property can name it.
		new CmdLogDataAdd(doc, doc.getLogicalManager(), n).firstdo();
		WLogBoatSOV vessel = new WLogBoatSOV();
		new CmdCreateLogForm(doc, vessel).firstdo();
		// Setting the maximum of spares to n makes the vessel one of n's parent users.
		new CmdLogModifierFormatLogical(doc, vessel, WithResourceCapacity.PROP_CAP_MAX_SPARE, new FormatLogicals("n")).firstdo();
		// List.copyOf turns the users into a list, so the comparison is by content.
		assertEquals(List.of(vessel), List.copyOf(n.getParentUsers()));
		// Deleting through the command takes the vessel out of n's users, as the next check
		// asserts.
		new CmdLogDataDel(doc, doc.getLogicalManager(), vessel).firstdo();
		assertEquals(List.of(), List.copyOf(n.getParentUsers()));
	}
}
