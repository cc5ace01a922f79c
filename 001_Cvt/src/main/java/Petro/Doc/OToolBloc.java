/*
 * Draws graphic blocks either plainly or, in simulation mode, coloured by the simulator's data for
 * their logical component. getInfo builds the block's text from its ID, name and description and,
 * in simulation mode, adds values read from the simulator; tooltip text is wrapped as HTML. doDraw
 * chooses between the plain image-or-icon path and drawForSimul, which subclasses may extend and
 * which relies on the static drawBlocForSimul helper. An image zoom factor scales the image size,
 * is copied with the block and round-trips through the imgzoom XML attribute. Icons per bloc type
 * and configuration are cached in a static map shared by all instances.
 */
package Petro.Doc;

import Cvt.Bloc.ToolBloc;
import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.GetInfoUtils;
import Cvt.Graphic.ToolDrawImage;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNode;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Res.Icon.PlugIcon;
import Cvt.Res.Icon.ToolIcon;
import Cvt.Util.Draw.ShapePaintConfiguration;

import Petro.Doc.OComponentWithAttributs.ComponentState;
import Petro.Res.Blocs.Misc.Wrench;
import Petro.Res.ResPetro;
import Petro.Simul.Data.SimDataOComponentWithAttributs;
import Petro.Simul.Data.SimDataOComponentWithConditionsToRepear;
import Petro.Simul.Data.SimDataOComponentWithConditionsToRun;
import Petro.Simul.Data.SimDataOComponentWithContributionToLoss;
import Petro.Simul.Data.SimDataOComponentWithUtilities;
import Petro.Simul.OSimulator;

import Util.Bean.CvtNumber;
import Util.DigitsFormater;
import Util.IO.IndentWriter;
import Util.Logging.Loggeur;
import Util.Swing.Table.CvtDefaultTableModel;
import Util.Xml.HtmlTableUtilities;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

import org.xml.sax.SAXParseException;

public abstract class OToolBloc extends ToolBloc {

	/**
	 * Multiplier on the base image width and height; initialize sets it to 1, and copy and
	 * readExternalXML may replace it.
	 */
	@Getter @Setter protected double imageZoom;

	/**
	 * Bit 3, value 8.
	 */
	public static final int FLAG_BACKGROUND_COLOR = 1<<3;

	public static final Color KO_COLOR = Color.RED;

	/**
	 * Shared by every block: one inner map per bloc type, each holding one icon per configuration,
	 * filled lazily by getIcon.
	 */
	private static Map<BlocTypeWithIcon, Map<ToolIcon.IconConfiguration, ToolIcon>> __iconMap =
		new HashMap<BlocTypeWithIcon, Map<ToolIcon.IconConfiguration, ToolIcon>>();

	/**
	 * Because initialize runs here, each new block starts with a zoom of 1 until copy or
	 * readExternalXML changes it.
	 */
	protected OToolBloc() {
		super();

		initialize();
	}

	@Override
	public void copy(ToolGraph src) {
		// The base copy runs first; the cast requires src to be an OToolBloc as well.
		super.copy(src);

		OToolBloc bloc = (OToolBloc) src;
		imageZoom = bloc.imageZoom;
	}

	@Override
	public void initialize() {
		super.initialize();

		imageZoom = 1;
	}

	@Override
	public String getInfo(Graphics2D g2D, boolean forToolTip) {
		// Without a parent document there is nothing to describe, so the result is an empty string
		// rather than null.
		if (m_ParentDoc == null) return "";

		StringBuilder sb = new StringBuilder(64);

		Mediator mediator = getParentDoc().getMediator();
		OLogBloc log = (OLogBloc) mediator.getLogical(this);
		// A block with no logical object also yields an empty string.
		if (log == null) return "";

		GetInfoUtils.GetInfoParams params = new GetInfoUtils.GetInfoParams(this);
		params.forToolTip = forToolTip;

		GetInfoUtils.appendID(sb, params);
		GetInfoUtils.appendName(sb, params);
		GetInfoUtils.appendDesc(sb, params);

		// Simulation values are added only when the document is in "simul" mode and a simulator
		// exists.
		boolean simulMode = "simul".equals(m_ParentDoc.getDocMode());
		if (simulMode) {
			PetroManager mng = (PetroManager) m_ParentDoc.getLogicalManager();
			OSimulator sim = mng.getSimulator();
			if (sim != null) {
				getInfoSimulation(sb, forToolTip, sim, log);
			}
		}
		// Tooltips are rendered as HTML, so each newline becomes a br tag; this is also what lets
		// the contribution table from getInfoSimulation display as a table.
		if (forToolTip) {
			String ret = sb.toString();
			StringBuilder sbTooltip = new StringBuilder();
			sbTooltip.append("<html>");
			sbTooltip.append(ret.replace("\n", "<br>"));
			sbTooltip.append("</html>");
			return(sbTooltip.toString());
		}
		return sb.toString();
	}

	/**
	 * Appends one "label : value" line per simulation value the component holds, each gated by a
	 * has check on its data and most also by a SimuDisplay option. Nothing is appended unless
	 * forToolTip is true. A component implementing several interfaces gets every matching group,
	 * in the order state values, run conditions, repair conditions, utilities, loss contribution.
	 */
	public void getInfoSimulation(StringBuilder sb, boolean forToolTip, OSimulator sim, OLogBloc log) {
		if (forToolTip) {
			DigitsFormater format = (DigitsFormater) getOption("Digits", "Format");
			if (log instanceof OComponentWithAttributs) {
				SimDataOComponentWithAttributs data = sim.getSimData(log, SimDataOComponentWithAttributs.class);

				// A state that is flagged but holds no value prints as "?".
				if (isOption("SimuDisplay", "simState") && data.hasState()) {
					sb.append(ResPetro.getString("DLG_SIMUL_STATE"));
					sb.append(" : ");
					sb.append(data.getComponentState() == null ? "?" : data.getComponentState().getDesc());
					sb.append("\n");
				}
				if (isOption("SimuDisplay", "simAk") && data.hasAk()) {
					sb.append(ResPetro.getString("DLG_SIMUL_AK"));
					sb.append(" : ");
					sb.append(format.format(data.getAk()));
					sb.append("\n");
				}
				if (isOption("SimuDisplay", "simPk") && data.hasPk()) {
					sb.append(ResPetro.getString("DLG_SIMUL_PK"));
					sb.append(" : ");
					sb.append(format.format(data.getPk()));
					sb.append("\n");
				}
				if (isOption("SimuDisplay", "simNk") && data.hasNk()) {
					sb.append(ResPetro.getString("DLG_SIMUL_NK"));
					sb.append(" : ");
					sb.append(format.format(data.getNk()));
					sb.append("\n");
				}
			}
			if (log instanceof OComponentWithConditionsToRun) {
				SimDataOComponentWithConditionsToRun data = sim.getSimData(log, SimDataOComponentWithConditionsToRun.class);

				if (isOption("SimuDisplay", "simCondToStart") && data.hasConditionToStart()) {
					sb.append(ResPetro.getString("DLG_SIMUL_CONDTOSTART"));
					sb.append(" : ");
					sb.append(data.getConditionToStart() ? "true" : "false");
					sb.append("\n");
				}
				if (isOption("SimuDisplay", "simCondToStop") && data.hasConditionToStop()) {
					sb.append(ResPetro.getString("DLG_SIMUL_CONDTOSTOP"));
					sb.append(" : ");
					sb.append(data.getConditionToStop() ? "true" : "false");
					sb.append("\n");
				}
			}
			if (log instanceof OComponentWithConditionsToRepair) {
				SimDataOComponentWithConditionsToRepear data = sim.getSimData(log, SimDataOComponentWithConditionsToRepear.class);

				// The repair conditions are shown whenever present; no display option gates them.
				if (data.hasConditionToRepearFTS()) {
					sb.append(ResPetro.getString("DLG_SIMUL_CONDTOREPEAR_FTS"));
					sb.append(" : ");
					sb.append(data.getConditionToRepearFTS() ? "true" : "false");
					sb.append("\n");
				}
				if (data.hasConditionToRepearD()) {
					sb.append(ResPetro.getString("DLG_SIMUL_CONDTOREPEARD"));
					sb.append(" : ");
					sb.append(data.getConditionToRepearD() ? "true" : "false");
					sb.append("\n");
				}
				if (data.hasConditionToRepearC()) {
					sb.append(ResPetro.getString("DLG_SIMUL_CONDTOREPEARC"));
					sb.append(" : ");
					sb.append(data.getConditionToRepearC() ? "true" : "false");
					sb.append("\n");
				}
				if (data.hasConditionToRepearA()) {
					sb.append(ResPetro.getString("DLG_SIMUL_CONDTOREPEARA"));
					sb.append(" : ");
					sb.append(data.getConditionToRepearA() ? "true" : "false");
					sb.append("\n");
				}
			}
			if (log instanceof OComponentWithUtilities) {
				SimDataOComponentWithUtilities data = sim.getSimData(log, SimDataOComponentWithUtilities.class);

				if (isOption("SimuDisplay", "simCondUtils") && data.hasConditionUtilitiesK()) {
					sb.append(ResPetro.getString("DLG_SIMUL_CONDUTILITIES"));
					sb.append(" : ");
					sb.append(data.getConditionUtilitiesK() ? "true" : "false");
					sb.append("\n");
				}
				// Only the K utility condition is gated by an option; P and Duc appear whenever
				// the data has them.
				if (data.hasConditionUtilitiesP()) {
					sb.append(ResPetro.getString("DLG_SIMUL_CONDUTILITIES"));
					sb.append(" (P) : ");
					sb.append(data.getConditionUtilitiesP() ? "true" : "false");
					sb.append("\n");
				}
				if (data.hasDuc()) {
					sb.append(ResPetro.getString("DLG_SIMUL_CONDUTILITIES"));
					sb.append(" (Duc) : ");
					sb.append(data.getDuc() ? "true" : "false");
					sb.append("\n");
				}
			}

			if (log instanceof OComponentWithContributionToLoss &&
				isOption("Moca", "ContribToLossEnable")) {

				SimDataOComponentWithContributionToLoss data = sim.getSimData(log, SimDataOComponentWithContributionToLoss.class);
				// 93: logical type of the loss contributors
				if (data.hasCurrentLoss() && sim.getPetroDoc().getLogicalManager().size(DataTypes.PETRO_CONTRIB) > 0) {
					DigitsFormater dfPercent = DigitsFormater.getPercentDFPrecision();
					CvtDefaultTableModel model = new CvtDefaultTableModel();

					List<CvtNumber> tabContribNb = data.getContribNb();
					List<CvtNumber> tabCurrentLoss = data.getCurrentLoss();
					List<CvtNumber> tabLoss = data.getGlobalLoss();
					List<CvtNumber> tabTotalCurrentLoss = data.getGlobalTotalCurrentLoss();

					List<Logical> contribs = new ArrayList<Logical>();
					List<String> tabFormatedContrib = new ArrayList<String>();
					List<String> tabFormatedGlobal = new ArrayList<String>();

					// Row i pairs the i-th contributor from the logical manager with entry i of
					// each list, so the four lists must be at least as long as the
					// contributor-count list and in the manager's order.
					for (int i = 0 ; i < tabContribNb.size() ; i++) {
						Logical contrib = sim.getPetroDoc().getLogicalManager().get(DataTypes.PETRO_CONTRIB,  i);
						contribs.add(contrib);

						double contribNb = tabContribNb.get(i).Float();
						double loss = tabLoss.get(i).Float();
						tabFormatedGlobal.add(format.format(loss));

						if (contribNb > 0) {

							double currentLoss = tabCurrentLoss.get(i).Float();
							double totalCurrentLoss = tabTotalCurrentLoss.get(i).Float();

							// The global loss is scaled by this contributor's share of the current
							// loss: with loss 200, currentLoss 5 and totalCurrentLoss 20 the cell
							// reads 50 (25%). A zero total gives 0 and 0% instead of a division by
							// zero.
							double value = (totalCurrentLoss > 0) ? (loss * currentLoss / totalCurrentLoss) : 0;
							double prct = (totalCurrentLoss > 0) ? (100 * currentLoss  / totalCurrentLoss) : 0;

							tabFormatedContrib.add(format.format(value) + " (" + dfPercent.formatValue(prct) + "%)");
						} else {
							// Contributors with no count get a centred dash instead of a value.
							tabFormatedContrib.add("<center>-</center>");
						}
					}
					model.addColumn(ResPetro.getString("DLG_SIMUL_CONTRIB_TARGETS"), contribs);
					model.addColumn(ResPetro.getString("DLG_SIMUL_CONTRIB_INSTANT"), tabFormatedContrib);
					model.addColumn(ResPetro.getString("DLG_SIMUL_CONTRIB_TOTAL"), tabFormatedGlobal);
					// The three columns become one HTML table string, set off by newlines from the
					// lines above.
					String htmlCode = HtmlTableUtilities.toHtmlTable(model, false);
					sb.append("\n");
					sb.append(htmlCode);
					sb.append("\n");
				}
			}
		}
	}

	/**
	 * Returns the cached icon for the pair, creating it with type.createIcon and configuring it on
	 * first request; later calls with the same type and cfg return the same instance. The inner
	 * map is stored in the cache only when it was newly created here.
	 */
	public static ToolIcon getIcon(BlocTypeWithIcon type, ToolIcon.IconConfiguration cfg) {
		Map<ToolIcon.IconConfiguration, ToolIcon> icons = __iconMap.get(type);
		boolean newMap = false;
		if (icons == null) {
			icons = new HashMap<ToolIcon.IconConfiguration, ToolIcon>();
			newMap = true;
		}
		ToolIcon icon = icons.get(cfg);
		if (icon == null) {
			icon = type.createIcon();
			icon.configure(cfg);

			icons.put(cfg, icon);
		}
		if (newMap) __iconMap.put(type, icons);
		return icon;
	}

	@Override
	protected ToolIcon getBlocsIcon(ToolIcon.IconConfiguration cfg) {
		return null;
	}

	@Override
	protected void doDraw(Graphics2D g, Logical log, DrawingInfos drawingInfo) {
		// The cast requires the parent document to be a PetroDoc.
		PetroDoc doc = (PetroDoc) m_ParentDoc;
		boolean simulMode = "simul".equals(doc.getDocMode());
		// In simul mode with a simulator, drawing is handed over entirely to drawForSimul.
		if (simulMode) {
			PetroManager mng = (PetroManager) doc.getLogicalManager();
			OSimulator sim = mng.getSimulator();
			if (sim != null) {
				drawForSimul(g, log, sim, drawingInfo);
				return;
			}
		}
		if (hasImage()) {
			// Centres the image horizontally on the alignment bounds with its top at _y: a centre
			// of 100 and an image width of 40 start it at x 80.
			double cx = m_alignBounds.getCenterX() - getImageWidth() / 2.0;
			double cy = _y;

			ToolDrawImage image = getImageToDisplay();
			if (image != null)
				image.drawImage(getView(), g, getBackGround(), cx, cy, getImageWidth(), getImageHeight());
		} else {
			// Without an image the icon is painted at the block's position with paint
			// configuration 0.
			ToolIcon icon = getBlocsIcon(ToolIcon.IconConfiguration.TOOLGRAPH);
			icon.paintIcon(getView(), g, (int) _x, (int) _y, getShapePaintCfg(0));
		}
		// Info text is drawn over the block in both non-simulation branches.
		drawInfo(g, drawingInfo);
	}

	/**
	 * Subclasses override this to add drawing before or after the shared simulation rendering.
	 */
	protected void drawForSimul(Graphics2D g, Logical log, OSimulator sim, DrawingInfos drawingInfo) {
		drawBlocForSimul(g, log, sim, this, getBlocsIcon(ToolIcon.IconConfiguration.TOOLGRAPH), drawingInfo);
		drawInfo(g, drawingInfo);
	}

	/**
	 * Draws tg coloured by simulator data: background from the simulated state, border from the
	 * real state, then a wrench for repair and at most one status badge. Being static, it takes
	 * the node and icon as arguments instead of using this block.
	 */
	public static void drawBlocForSimul(Graphics2D g, Logical log, OSimulator sim, ToolNode tg, ToolIcon icon, DrawingInfos drawingInfo) {
		ShapePaintConfiguration shapeCfg = tg.getShapePaintCfg(0);
		Color bgColor = shapeCfg.getBgColor();
		Color simulStateColor = null;

		Color lineColor = shapeCfg.getBorderColor();

		ComponentState state = null;
		ComponentState realState = null;

		// Only components with attributes carry state data; for others both states stay null and
		// the configured colours are kept.
		if (log instanceof OComponentWithAttributs) {
			SimDataOComponentWithAttributs data = sim.getSimData(log, SimDataOComponentWithAttributs.class);

			if (data.hasState()) {
				state = data.getComponentState();
				if (state != null) {
					simulStateColor = state.getColor();
				}
			}
			if (data.hasRealState()) {
				realState = data.getComponentRealState();
				if (realState != null) {
					Color stateColor = realState.getColor();
					if (stateColor != null) {
						lineColor = realState.getColor();
					}
				}
			}
		}

		ToolDrawImage img = tg.getImageToDisplay();
		Rectangle2D alignBounds = tg.getAlignBounds();

		// The icon path is taken when there is no image to display and an icon was given.
		if (img == null && icon != null) {
			// The colours are set on a clone rather than on the configuration returned by
			// getShapePaintCfg.
			shapeCfg = tg.getShapePaintCfg(0).clone();

			// The real state's colour goes on the border only when the real state is
			// DegradedFailure and the simulated state is not, so the border marks a degraded
			// failure the background does not show.
			if (realState != null &&
				state != null &&
				realState.equals(ComponentState.DegradedFailure) &&
				!state.equals(ComponentState.DegradedFailure)) {
				shapeCfg.setBorderColor(lineColor);
			}
			// The background takes the simulated state's colour, or the configured one when there
			// is none.
			shapeCfg.setBgColor(simulStateColor != null ? simulStateColor : bgColor);
			icon.paintIcon(null, g, (int) tg.getX(), (int) tg.getY(), shapeCfg);
		} else {
			double cx = alignBounds.getCenterX();
			double cy = tg.getY();

			Color oldColor = g.getColor();
			Color insetColor  = simulStateColor;
			// A frame 3 pixels wider on every side than the alignment bounds is filled with the
			// state colour behind the image.
			if (insetColor != null) {
				g.setColor(insetColor);
				int marge = 3;
				g.fill(new Rectangle2D.Double(alignBounds.getX() - marge, alignBounds.getY() - marge,alignBounds.getWidth() + 2*marge, alignBounds.getHeight() + 2*marge));
			}

			// With neither image nor icon the node draws itself through its own doDraw, and the
			// method returns before the wrench and badges.
			if (img == null) {
				tg.doDraw(g, drawingInfo);
				return;
			}
			cx -= (double) tg.getImageWidth() / 2;
			img.drawImage(tg.getView(), g, tg.getBackGround(), cx, cy, tg.getImageWidth(), tg.getImageHeight());

			// A half-transparent wash (alpha 125 of 255) of the state colour, 1 pixel larger on
			// each side, lays the state over the image as well.
			if (insetColor != null) {
				g.setColor(new Color(insetColor.getRed(), insetColor.getGreen(), insetColor.getBlue(), 125));
				g.fill(new Rectangle2D.Double(cx-1, cy-1, tg.getImageWidth()+2, tg.getImageHeight()+2));
			}
			// Restores the colour the caller had set.
			g.setColor(oldColor);
		}

		// The Reperation state adds a red wrench on the alignment bounds.
		if (state == ComponentState.Reperation) {
			Wrench.paint(g, alignBounds, Color.RED);
		}

		// At most one badge goes in the top-right corner; a false utility condition takes
		// precedence over a false start condition.
		boolean iconAlreadyAdded = false;

		if (log instanceof OComponentWithUtilities) {
			SimDataOComponentWithUtilities data = sim.getSimData(log, SimDataOComponentWithUtilities.class);
			if (data.hasConditionUtilitiesK() && !data.getConditionUtilitiesK()) {
				// A plug symbol 12 wide and 16 high, flush with the right edge and top of the
				// node.
				PlugIcon.drawSymbol(g,
						new Rectangle2D.Double(alignBounds.getMaxX() - 12.0,
								tg.getY(),
								12.0, 16.0),
								Color.RED, Color.BLACK);
				iconAlreadyAdded = true;
			}
		}

		if (!iconAlreadyAdded && (log instanceof OComponentWithConditionsToRun)) {
			SimDataOComponentWithConditionsToRun data = sim.getSimData(log, SimDataOComponentWithConditionsToRun.class);
			if (data.hasConditionToStart() && !data.getConditionToStart()) {
				// An orange circle of diameter 12 in the same corner.
				Ellipse2D circle = new Ellipse2D.Double(alignBounds.getMaxX() - 12, tg.getY(), 12, 12);
				g.setColor(Color.ORANGE);
				g.fill(circle);
				g.setColor(Color.BLACK);
				g.draw(circle);
			}
		}
	}

	@Override
	public int getImageWidth() {
		// Zoom times base size, truncated to int: a zoom of 1.5 on a base width of 33 gives 49.
		return (int) (imageZoom * super.getImageWidth());
	}

	@Override
	public int getImageHeight() {
		return (int) (imageZoom * super.getImageHeight());
	}

	@Override
	protected void writeAttributXML(IndentWriter out) throws IOException {
		super.writeAttributXML(out);
		// Stored as the imgzoom attribute, which readExternalXML reads back.
		out.write(" imgzoom=\"");
		out.write(String.valueOf(imageZoom));
		out.write("\"");
	}

	@Override
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
		// The zoom is read before the base reads the other attributes; a missing attribute leaves
		// the current value, and an unparsable one is logged with the parser location and also
		// leaves it unchanged.
		String zoomStr = (String) attMap.get("imgzoom");
		if (zoomStr != null) {
			try {
				imageZoom = Double.parseDouble(attMap.get("imgzoom").toString());
			} catch (Exception e) {
				Loggeur.log(Loggeur.SEVERE, helper.getLocator() + " : Invalid image zoom :" + zoomStr);
			}
		}
		super.readExternalXML(attMap, helper);
	}
}
