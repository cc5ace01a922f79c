/*
 * Builds an indicators panel on a page of the exported document. The panel is a titled frame that
 * holds a process chain (input bloc, then power, wave and wind connectors, then output bloc), an
 * hour display, a value field under each connector and, when none exists yet, a tables resource.
 * create() must run first with dstPage and ulc set, because it stores the tools that configure()
 * and the deferred post action later turn back into logicals. configure() queues the proto
 * property setup. It also registers a terminator for the INDICATORS run order, which walks the
 * upstream turbine exporters and the farm weather data to feed the blocs, mappers and variables.
 */
package Wind.Export.Flex.Bundle;

import Cvt.Document;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolComment;
import Cvt.Graphic.ToolDynaField;
import Cvt.Logging.GrifLogException;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Util.ExprUtils;

import Flex.Doc.ULogConnectGeneric;
import Flex.Doc.UToolConnectGeneric;

import Petri12.Doc.QLogTab;
import Petri12.Doc.QLogTabProfils;

import Petro.Doc.Blocs.OLogBlocProcessInput;
import Petro.Doc.Blocs.OLogBlocProcessOutput;
import Petro.Doc.Blocs.OToolBlocProcessInput;
import Petro.Doc.Blocs.OToolBlocProcessOutput;
import Petro.Doc.Blocs.OToolBlocRessourceGeneric;
import Petro.Doc.LogProp.OTabProfile;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OLogVar;
import Petro.Util.ConditionUser.OModelVarBloc;

import Util.Exception.GrifException;
import Util.Graphics.TextPaintConfiguration;

import Wind.Export.Flex.Log.WExpFlexLog;
import Wind.Export.Flex.Log.WExpFlexTabs;
import Wind.Export.Flex.Log.WExpFlexWTG;
import Wind.Export.Flex.WExpEntityFlex;
import Wind.Export.Flex.WExportDocFlex;
import Wind.Export.Proto.ResProtoIcon;
import Wind.Export.Proto.ResProtoModel;
import Wind.Export.Proto.ResProtoVar;
import Wind.Export.Proto.WProtoMapperIndPower;
import Wind.Export.Proto.WProtoMapperIndWave;
import Wind.Export.Proto.WProtoMapperIndWind;
import Wind.Export.WExpUtils;
import Wind.Log.Location.WLogFarm;
import Wind.Log.WLogNode;
import Wind.Log.WLogWTG;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.TreeSet;

import lombok.Getter;
import lombok.Setter;

public class WExpBundleIndicators extends WExpBundle {
	/**
	 * Node whose upstream exporters supply the turbine profiles and capacities, and whose farm
	 * supplies the weather profile.
	 */
	private final WLogNode log;
	@Setter 	private Page dstPage;
	/**
	 * Upper-left corner where the title is placed; it must be set before create() runs.
	 */
	@Getter @Setter	private Point2D ulc;
	/**
	 * Extent of everything create() draws: it starts as the title bounds, grows with each placed
	 * element and finally sizes the surrounding frame.
	 */
	@Getter @Setter	private Rectangle2D bounds;
	
	private OToolBlocProcessInput toolBlocInput;
	private UToolConnectGeneric toolPower;
	private UToolConnectGeneric toolWave;
	private UToolConnectGeneric toolWind;
	private OToolBlocProcessOutput toolBlocOutput;
	/**
	 * Non-null only when create() had to make the tables resource, which is how configure()
	 * decides whether to set its proto.
	 */
	private OToolBlocRessourceGeneric toolTable;
	private ToolDynaField toolDynPower;
	private ToolDynaField toolDynWave;
	private ToolDynaField toolDynWind;

	public WExpBundleIndicators(WExportDocFlex wExportFlex, WLogNode log) {
		super(wExportFlex);
		this.log = log;
	}
	
	@Override
	public void create() {
		Document dstDoc = exporter.getDstDoc();
		DataManager dstMng = dstDoc.getLogicalManager();

		ToolComment toolTitle = createTitle(dstPage, "Indicators", 100, 30, new Color(35, 178, 35));
		toolTitle.setCoord(getUlc());
		toolTitle.updateRessources(null);
		// The panel extent starts from the title, and every later element is unioned into it.
		bounds = toolTitle.getAlignBounds();
		
		
		toolBlocInput = (OToolBlocProcessInput)createToolNode(dstPage, new OToolBlocProcessInput());
		toolPower = createToolNode(dstPage, null, ResProtoIcon.ICO_IND_POWER, null);
		toolWave = createToolNode(dstPage, null, ResProtoIcon.ICO_IND_HS, null);
		toolWind = createToolNode(dstPage, null, ResProtoIcon.ICO_IND_WIND_SPEED, null);
		toolBlocOutput = (OToolBlocProcessOutput)createToolNode(dstPage, new OToolBlocProcessOutput());
		
		// Chains the nodes input, power, wave, wind, output, so that organizePage can lay them out
		// from toolBlocInput and selectConnexGraph reaches all of them.
		attach(toolBlocInput, toolPower);
		attach(toolPower, toolWave);
		attach(toolWave, toolWind);
		attach(toolWind, toolBlocOutput);

		// Récupère l'heure courante et l'affiche à côté du titre
		WExpUtils.createVar(dstMng, ResProtoVar.HOUR);
		
		// Builds the field text $data.<vars short name>.name(<HOUR export name>).value followed by
		// the literal " : 00", which refers to the hour variable created just above.
		StringBuilder sb = new StringBuilder();
		sb.append("$data").append(".");
		sb.append(dstMng.getTypeShortName(DataTypes.VARS)).append(".");
		sb.append("name").append("(");
		sb.append(ResProtoVar.HOUR.getExportName()).append(").");
		sb.append("value").append(" : 00");
		ToolDynaField toolTimer = createDynaField(dstPage, sb.toString(), 75, 45, 16, true, Color.BLACK, Color.BLACK);
		// The timer sits one SPACING_X right of the current extent and is vertically centred on
		// it; for example, with bounds y 0..30 and a field height of 20, y = 15 - 10 = 5.
		toolTimer.setCoord(bounds.getMaxX() + WExpEntityFlex.SPACING_X, 
				bounds.getCenterY() - toolTimer.getHeight()/2);
		toolTimer.updateRessources(null);
		bounds.add(toolTimer.getBounds(true));
		
		// Crée l'accès aux tables s'il n'existe pas encore
		Logical supervisor = dstMng.findByName(DataTypes.PETRO_BLOC_RESOURCE_GENERIC, ResProtoVar.TABLES.getExportName());
		// The tables resource is looked up by name in the destination data manager, so when one
		// already exists nothing is drawn and toolTable stays null.
		if (supervisor == null) {
			toolTable = createToolNode(dstPage, new OToolBlocRessourceGeneric(),  
					ResProtoVar.TABLES.getExportName(), 
					ResProtoIcon.ICO_SUPERVISOR, null);
			toolTable.setCoord(bounds.getMaxX() + WExpEntityFlex.SPACING_X, 
					bounds.getCenterY() - toolTable.getAlignBounds().getHeight()/2);
			toolTable.updateRessources(null);
			bounds.add(toolTable.getAlignBounds());
		}

		// The chain is laid out starting at the left edge of the extent and 2*SPACING_Y below its
		// bottom, so it sits under the title, timer and tables icon.
		organizePage(dstPage, new Point2D.Double(bounds.getX(), bounds.getMaxY() + 2*SPACING_Y), toolBlocInput);
		// The selection is cleared first so that it holds only the graph connected to
		// toolBlocInput in both directions, whose bounds are then unioned in.
		dstDoc.getGraphicManager().clearAllSelection();
		bounds.add(dstDoc.getGraphicManager().selectConnexGraph(toolBlocInput, true, GraphManager.Direction.BIDIR));
	
		
		// Affiche la puissance
		WExpUtils.createVar(dstMng, ResProtoVar.POWER);
		
		sb = new StringBuilder();
		sb.append("Power = ");
		sb.append("$data").append(".");
		sb.append(dstMng.getTypeShortName(DataTypes.VARS)).append(".");
		sb.append("name").append("(");
		sb.append(ResProtoVar.POWER.getExportName()).append(").");
		sb.append("value").append(" MW");
		// Each value field is centred under its connector, with x = connector centre - width/2 and
		// y = connector bottom; for example, a connector spanning x 200..260 and a field 120 wide
		// gives x = 230 - 60 = 170.
		toolDynPower = createDynaField(dstPage, sb.toString(), 120, 45, 11, false, Color.BLACK, Color.WHITE);
		Rectangle2D tgBounds = toolPower.getAlignBounds();
		toolDynPower.setCoord(tgBounds.getCenterX() - toolDynPower.getWidth() / 2, tgBounds.getMaxY());
		toolDynPower.updateRessources(null);
		bounds.add(toolDynPower.getBounds(true));
		// The connector's own label font is switched to white 11pt SansSerif at index 0.
		toolPower.setFontCfg(new TextPaintConfiguration(Color.WHITE, "SansSerif", false, false, 11), 0);

		// Affiche la hauteur de houle 
		WExpUtils.createVar(dstMng, ResProtoVar.WAVE);
		
		sb = new StringBuilder();
		sb.append("Wave = ");
		sb.append("$data").append(".");
		sb.append(dstMng.getTypeShortName(DataTypes.VARS)).append(".");
		sb.append("name").append("(");
		sb.append(ResProtoVar.WAVE.getExportName()).append(").");
		sb.append("value").append(" m");
		toolDynWave = createDynaField(dstPage, sb.toString(), 150, 45, 11, false, Color.BLACK, Color.WHITE);
		Rectangle2D tgBounds1 = toolWave.getAlignBounds();
		toolDynWave.setCoord(tgBounds1.getCenterX() - toolDynWave.getWidth() / 2, tgBounds1.getMaxY());
		toolDynWave.updateRessources(null);
		bounds.add(toolDynWave.getBounds(true));
		toolWave.setFontCfg(new TextPaintConfiguration(Color.WHITE, "SansSerif", false, false, 11), 0);

		// Affiche la vitesse du vent
		WExpUtils.createVar(dstMng, ResProtoVar.WIND_SEA);
		
		sb = new StringBuilder();
		sb.append("Wind = ");
		sb.append("$data").append(".");
		sb.append(dstMng.getTypeShortName(DataTypes.VARS)).append(".");
		sb.append("name").append("(");
		sb.append(ResProtoVar.WIND_SEA.getExportName()).append(").");
		sb.append("value").append(" m/s");
		toolDynWind = createDynaField(dstPage, sb.toString(), 120, 45, 11, false, Color.BLACK, Color.WHITE);
		Rectangle2D tgBounds2 = toolWind.getAlignBounds();
		toolDynWind.setCoord(tgBounds2.getCenterX() - toolDynWind.getWidth() / 2, tgBounds2.getMaxY());
		toolDynWind.updateRessources(null);
		bounds.add(toolDynWind.getBounds(true));
		toolWind.setFontCfg(new TextPaintConfiguration(Color.WHITE, "SansSerif", false, false, 11), 0);

		// crée le cadre 
		createRectArea(dstPage, bounds, new Color(35, 178, 35));
	}


	@Override
	public void configure() {
		// The lambda runs later through the exporter and reads the tools stored by create(); each
		// connector's logical gets the proto model that matches its indicator.
		exporter.loadConfigurator(() -> {
			// configure les icones
			Document dstDoc = exporter.getDstDoc();

			ULogConnectGeneric logPower = (ULogConnectGeneric) dstDoc.getMediator().getLogical(toolPower);
			configureProtoProperty(logPower, ResProtoModel.PROTO_IND_POWERCURVE);
			
			ULogConnectGeneric logWave = (ULogConnectGeneric) dstDoc.getMediator().getLogical(toolWave);
			configureProtoProperty(logWave, ResProtoModel.PROTO_IND_WAVE);

			ULogConnectGeneric logWind = (ULogConnectGeneric) dstDoc.getMediator().getLogical(toolWind);
			configureProtoProperty(logWind, ResProtoModel.PROTO_IND_WIND);

			if (toolTable != null) {
				Logical logSupervisor = dstDoc.getMediator().getLogical(toolTable);
				configureProtoProperty(logSupervisor, ResProtoModel.PROTO_SUPERVISOR);
			}

		});
		exporter.addTerminator(WExportDocFlex.RunOrderFlex.INDICATORS, () -> {
			try {
				// A GrifException from the post action is recorded in the exporter's error
				// messages instead of being propagated.
				configurePostAction();
			} catch (GrifException e) {
				exporter.getErrorMessages().addException(e);
			}
		});
	}


	private void configurePostAction() throws GrifException {
		// récupère les profils de production et les capacités des éoliennes en amont pour les calculs d'indicateurs
		Set<QLogTabProfils> inputs = new LinkedHashSet<>();
		// A reverse-ordered TreeSet makes the first element the largest capacity and collapses
		// equal values; for example, 2.0, 3.6, 3.6 iterates as 3.6, 2.0.
		Set<Double> capacities = new TreeSet<>(Comparator.reverseOrder());
		
		collectInputs(log, inputs, capacities);
		// Profiles and capacities are added together, so a non-empty inputs set also guarantees
		// that capacities.iterator().next() below has an element.
		if (inputs.isEmpty()) {
			throw new GrifLogException(log, "Missing production profiles in amount branch. Indicators can't be configured");
		}
		if (inputs.size() > 1) {
			getExporter().getErrorMessages().addWarning("Indicator's max profile is not yet implemented. First will be considered");
		}
		Document dstDoc = getDstDoc();
		Mediator dstMed = dstDoc.getMediator();
		DataManager dstMng = getDstDoc().getLogicalManager();
		
		// Choix du premier profil et de la plus grande capacité
		QLogTabProfils uTabMax = inputs.iterator().next();
		double capaMax = capacities.iterator().next();
		
		// organise les infos en entrée du bloc processus pour la puissance
		OLogBlocProcessInput ulogInput = (OLogBlocProcessInput)dstMed.getLogical(toolBlocInput);
		OTabProfile tabProfile = new OTabProfile();
		// Both blocs get their own OTabProfile in TAB mode, built on the same chosen profile
		// table.
		tabProfile.setProperty("Profiles", FormatLogicals.createUnAttachedFormatLogicals(uTabMax, ulogInput));
		tabProfile.setProperty("ProfilesMode", OTabProfile.ProfilesMode.TAB);
		ulogInput.setProperty("Profiles", tabProfile);
		
		// organise les infos en sortie du bloc processus pour la puissance
		OLogBlocProcessOutput ulogOutput = (OLogBlocProcessOutput)dstMed.getLogical(toolBlocOutput);
		tabProfile = new OTabProfile();
		tabProfile.setProperty("Profiles", FormatLogicals.createUnAttachedFormatLogicals(uTabMax, ulogOutput));
		tabProfile.setProperty("ProfilesMode", OTabProfile.ProfilesMode.TAB);
		ulogOutput.setProperty("Profiles", tabProfile);
		
		// connect le TG de puissance
		ULogConnectGeneric ulogPower = (ULogConnectGeneric)dstMed.getLogical(toolPower);
		WProtoMapperIndPower mapperPower = new WProtoMapperIndPower(exporter, ulogPower);
		// The power mapper is scaled to the largest upstream nominal capacity.
		mapperPower.setNominalCapacity(capaMax);
		mapperPower.configure();
		
		// POWER is defined from the input bloc's K output flow at the FLOW_ENERGY index.
		WExpUtils.setVarDefine(dstMng, ResProtoVar.POWER, ulogInput, new OModelVarBloc(OComponentWithFlow.OutputFlow.K.name(), ResProtoVar.FLOW_ENERGY.getIndex()));
		
	
		WLogFarm farm = log.getFarm();
		// Both a farm and a non-empty weather profile are required; if either is missing an
		// exception is thrown, and the terminator records it as an error.
		if (farm == null) throw new GrifLogException(log, "Farm is missing");
		
		QLogTab meteo = farm.getWeatherProfile();
		if (meteo != null && !meteo.isEmpty()) {
			// The weather table is exported as WEATHER_PROFILES, and the variables below are
			// defined on its indices 0 (time), 1 (wave), 2 (sea wind) and 3 (hub wind).
			WExpFlexTabs meteoExporter = (WExpFlexTabs) getExporter().getLogExporter(meteo);
			meteoExporter.setResProtoVar(ResProtoVar.WEATHER_PROFILES);
			meteoExporter.create(this ,null);
			
			// evaluate the max wave height
			double maxValue = WExpUtils.maxValue(getEvaluateHelper(), meteo.getColumn(1));
			ULogConnectGeneric ulogWave = (ULogConnectGeneric)dstMed.getLogical(toolWave);
			WProtoMapperIndWave mapperWave = new WProtoMapperIndWave(exporter, ulogWave);
			mapperWave.setMaxWaveHeight(maxValue);
			mapperWave.configure();
			WExpUtils.setVarDefine(dstMng, ResProtoVar.WAVE, meteoExporter.getTabProfils(), 1);

			// evaluate the max wind speed
			maxValue = WExpUtils.maxValue(getEvaluateHelper(), meteo.getColumn(2));
			ULogConnectGeneric ulogWind = (ULogConnectGeneric)dstMed.getLogical(toolWind);
			WProtoMapperIndWind mapperWind = new WProtoMapperIndWind(exporter, ulogWind);
			// The wind mapper's range runs from 0 to the maximum of column 2.
			mapperWind.setMinWindSpeed(0);
			mapperWind.setMaxWindSpeed(maxValue);
			mapperWind.configure();
			WExpUtils.setVarDefine(dstMng, ResProtoVar.WIND_SEA, meteoExporter.getTabProfils(), 2);
			
			// wind at hub height
			WExpUtils.createVar(dstMng, ResProtoVar.WIND_HUB);
			WExpUtils.setVarDefine(dstMng, ResProtoVar.WIND_HUB, meteoExporter.getTabProfils(), 3);			
			
			// definie dans le contexte le temps réel local du profil courant
			WExpUtils.createVar(dstMng, ResProtoVar.WEATHER_PROFILES_TIME);
			WExpUtils.setVarDefine(dstMng, ResProtoVar.WEATHER_PROFILES_TIME, meteoExporter.getTabProfils(), 0);
			
			// Index du profil de prévision, recherché sur 3 pas au-delà du profil courant
			WExpUtils.createVar(dstMng, ResProtoVar.FORECAST_TIME);
			
			// FORECAST_IDX is defined by the nested conditional expression that forecast() builds.
			OLogVar forecastIdx =  WExpUtils.createVar(dstMng, ResProtoVar.FORECAST_IDX);
			WExpUtils.setVarDefine(forecastIdx, forecast());
			
			// creation de deux variables de warning
			String tabName = ResProtoVar.WEATHER_PROFILES.getExportName();
			OLogVar forecastWind = WExpUtils.createVar(dstMng, ResProtoVar.WIND_SEA_FORECAST);
			// The warning variables read the exported weather table at FORECAST_IDX, so they take
			// forecast values instead of current ones, with "3" for wind and "2" for wave.
			WExpUtils.setVarDefine(forecastWind, ExprUtils.tab(tabName, ResProtoVar.FORECAST_IDX.getExportName(), "3"));

			OLogVar forecastWave = WExpUtils.createVar(dstMng, ResProtoVar.WAVE_FORECAST);
			WExpUtils.setVarDefine(forecastWave, ExprUtils.tab(tabName, ResProtoVar.FORECAST_IDX.getExportName(), "2"));

		} else {
			throw new GrifLogException(farm, "Weather profile is missing");
		}
	}

	/**
	 * Builds the FORECAST_IDX expression: if the time column at index tabSize is below
	 * FORECAST_TIME, the result is tabSize; otherwise it is the three-step nested search from the
	 * overload.
	 */
	private static String forecast() {
		int nbStep = 3; 
		String tabName = ResProtoVar.WEATHER_PROFILES.getExportName();
		String stepHour = ResProtoVar.FORECAST_TIME.getExportName();
		String tabSize = ExprUtils.tabSize(tabName);
		String varCurrentProfileTime = ResProtoVar.WEATHER_PROFILES_TIME.getExportName();
		String timeColIdx = "1";
		// Recursion starts at step 1 with nbStep 3, which gives three nested conditionals.
		String forecast = forecast(tabName, stepHour, varCurrentProfileTime, timeColIdx, 1, nbStep);
		StringBuilder sb = new StringBuilder();
		sb.append(ExprUtils.ite(
				ExprUtils.tab(tabName, tabSize, timeColIdx) + " < " +  stepHour,
				tabSize,
				forecast));
		return sb.toString();
	}
	
	// Construit récursivement les conditions imbriquées, un niveau par pas de prévision
	private static String forecast(String tabName, String stepHour, String varCurrentProfileTime, String timeColIdx, int step, int nbStep) {
		StringBuilder sbIte = new StringBuilder();
		// Each level starts on a new indented line, so the printed expression shows one nesting
		// level per line.
		sbIte.append("\n\t");
		if (step > nbStep) {
			// 1+(step-1) equals step, so step 4 gives cur+4.
			sbIte.append(varCurrentProfileTime+"+"+(1+(step-1)));
		} else {
			sbIte.append(
				ExprUtils.ite(
					ExprUtils.tab(tabName, varCurrentProfileTime+"+"+(1+step), timeColIdx) +" > "+ stepHour,
					varCurrentProfileTime+"+"+(1+(step-1)),
					forecast(tabName, stepHour, varCurrentProfileTime, timeColIdx, step+1, nbStep)));
		}
		return sbIte.toString();
	}
	
	
	/**
	 * Prints the generated forecast expression to standard output.
	 */
	public static void main(String[] args) {
		System.out.println(forecast());
	}

	/**
	 * Depth-first walk over the exporters' previous links: upstream nodes are visited before the
	 * current node is checked, so profiles farther upstream land first in the ordered set. Only
	 * WLogWTG nodes contribute, and their exporter is cast to WExpFlexWTG to read its profile
	 * table and nominal capacity.
	 */
	private  void collectInputs(Logical log, Set<QLogTabProfils> inputs, Set<Double> capa) {
		WExpFlexLog<?> nodeExporter = getExporter().getLogExporter(log);
		nodeExporter.getPrevious().forEach(n->collectInputs(n, inputs, capa));

		if (log instanceof WLogWTG) { 
			inputs.add(((WExpFlexWTG)nodeExporter).getTabProfils());
			capa.add(((WExpFlexWTG)nodeExporter).getNominalCapacity());
		}
	}


}
