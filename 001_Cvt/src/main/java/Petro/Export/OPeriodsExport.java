package Petro.Export;

import Cvt.Graphic.Group;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolNode;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Law.ParamNamed;
import Cvt.Mediator;

import Petri12.Doc.QLogPlace;
import Petri12.Doc.QLogTrans;
import Petri12.Doc.QToolPlace;
import Petri12.Doc.QToolTrans;
import Petri12.QCompilHelper;
import Petri12.QDoc;

import Petro.Doc.PetroDoc;
import Petro.Planning.CvtPeriod;

import Util.Bean.CvtLong;

import java.awt.geom.Point2D;
import java.util.Collection;
import java.util.Iterator;

/**
 * Helper for export periods.
 * <p>
 * Creates a group holding an initial marked place followed by a chain of timed transitions and places, one per
 * exported period (two per period when {@link #withEndOfPeriods()} returns <code>true</code>).
 */
public abstract class OPeriodsExport extends OExportUtils
{
	protected final LawManager _lawMng;
	// blocs
	protected PetroDoc _petroDoc;
	protected QDoc _destDoc;
	// services
	protected final QCompilHelper _qCompil = new QCompilHelper();
	// other
	protected final Page _page;
	private Collection<CvtPeriod> _periods;

	public OPeriodsExport(PetroDoc petroDoc, QDoc destDoc, Page pg, Collection<CvtPeriod> periods)
	{
		super();
		_petroDoc = petroDoc;
		_destDoc = destDoc;
		_page = pg;
		_lawMng = LawManager.getManager("Delay12");
		_periods = periods;
	}

	public OPeriodsExport(PetroDoc petroDoc, QDoc destDoc, Page pg)
	{
		this(petroDoc, destDoc, pg, null);
	}

	public void setPeriods(Collection<CvtPeriod> periods)
	{
		_periods = periods;
	}

	protected abstract String getToolsVarName();

	protected abstract String getKeyNameAttributValue();

	public void export()
	{
		// Nothing is created, not even the group, when there are no periods.
		if (_periods == null || _periods.isEmpty())
		{
			return;
		}

		String toolVarName = getToolsVarName();

		String keynameValue = getKeyNameAttributValue();
		Petri12ToolFactory petriFactory = _petroDoc.getExportData().getToolFactory();
		petriFactory.initialize(_destDoc);
		Mediator med = _destDoc.getMediator();

		// group
		CmdCreateGroupEmptyQ cmdGrp = new CmdCreateGroupEmptyQ(_destDoc, toolVarName, _page.findAvailablePlace());
		cmdGrp.setCurrentPage(_page);
		cmdGrp.firstdo();
		Group group = cmdGrp.getCreatedGroup();

		int deltaX = 200;
		int deltaY = 70;
		int x = 100;
		int y = 20;
		// initial statut
		QToolPlace initGrphPl = petriFactory.createPlace(group, toolVarName, new Point2D.Double(x, y));
		QLogPlace initLogPl = (QLogPlace) med.getLogical(initGrphPl);
		initLogPl.setProperty("Init", new CvtLong(1));

		ToolNode lastGraphNode = initGrphPl;
		Iterator<CvtPeriod> periosIt = _periods.iterator();
		int periodNum = 0;
		CvtPeriod oPeriod = null;
		boolean endOfPrecPeriod = false;
		boolean withEndOfPeriods = withEndOfPeriods();
		// With end-of-periods, each period is visited twice: once for its start, then (without
		// reading the next period) once for its end, tagged "_end".
		outer: while (true)
		{
			if (!withEndOfPeriods || !endOfPrecPeriod)
			{
				if (!periosIt.hasNext())
				{
					break outer;
				}
				oPeriod = periosIt.next();
				if (!exportPeriod(oPeriod))
				{
					// Skipped periods consume no number, so names stay consecutive, e.g. "X_1",
					// "X_2".
					continue outer;
				}
				periodNum++;
			}
			// Nodes stack downward by 70 per step; past y=700 a new column starts 200 to the
			// right.
			if (y < 700)
			{
				y += deltaY;
			}
			else
			{
				x += deltaX;
				y = 20;
			}
			StringBuilder toolName = new StringBuilder();
			toolName.append(toolVarName);
			toolName.append("_");
			toolName.append(periodNum);
			if (withEndOfPeriods && endOfPrecPeriod)
			{
				toolName.append("_end");
			}

			// transition
			QToolTrans graphTrans = petriFactory.createTrans(group, toolName.toString(), new Point2D.Double(x, y), keynameValue, null, false);
			QLogTrans logTrans = (QLogTrans) med.getLogical(graphTrans);
			configureTransition(petriFactory, logTrans, oPeriod, withEndOfPeriods && endOfPrecPeriod);

			petriFactory.createLink(lastGraphNode, graphTrans);
			y += deltaY;

			// place
			QToolPlace grphPlace = petriFactory.createPlace(group, toolName.toString(), new Point2D.Double(x, y));

			petriFactory.createLink(graphTrans, grphPlace);
			lastGraphNode = grphPlace;
			// Toggled every step; without end-of-periods the value is ignored, so a new period is
			// read each step.
			endOfPrecPeriod = !endOfPrecPeriod;
		}
	}

	/**
	 * @param period
	 *            Period
	 * @return <code>true</code>if the period must be export; <code>false</code> otherwise.
	 */
	protected boolean exportPeriod(CvtPeriod period)
	{
		return true;
	}

	/**
	 * @return If two transitions must be created for each periods.
	 */
	protected boolean withEndOfPeriods()
	{
		return false;
	}

	/**
	 * Configure the transition. Default implementation configure :
	 * <ul>
	 * <li>Guard and assignements with result of {@link #createGuard(CvtPeriod, boolean)} and
	 * {@link #createAssigment(CvtPeriod, boolean)}.
	 * <li>Delay law result of {@link #createLawDelay(CvtPeriod, boolean)}.
	 * </ul>
	 */
	protected void configureTransition(Petri12ToolFactory petriFactory, QLogTrans logTrans, CvtPeriod oPeriod, boolean endOfPrecPeriod)
	{
		Law delayLaw = createLawDelay(oPeriod, endOfPrecPeriod);
		String assign = createAssigment(oPeriod, endOfPrecPeriod);
		String guard = createGuard(oPeriod, endOfPrecPeriod);

		petriFactory.configureTrans(logTrans, delayLaw, guard, assign, true, null);
	}

	/**
	 * @return Creation of the assignement field.
	 */
	protected abstract String createAssigment(CvtPeriod oPeriod, boolean endOfPrecPeriod);

	/**
	 * @return Creation of the guard field.
	 */
	protected String createGuard(CvtPeriod oPeriod, boolean endOfPrecPeriod)
	{
		return null;
	}

	/**
	 * @return Creation of the law with a single parameter: the start of the period, or its end when
	 *         <code>endOfPrecPeriod</code> is <code>true</code>.
	 */
	protected Law createLawDelay(CvtPeriod oPeriod, boolean endOfPrecPeriod)
	{
		Law delayLaw = _lawMng.createLaw(9);
		if (endOfPrecPeriod)
		{
			StringBuilder delay = new StringBuilder();
			delay.append(oPeriod.getFLProperty("t0").getFormatedText());
			delay.append(" + ");
			delay.append(oPeriod.getFLProperty("length").getFormatedText());
			// End delay is the formula text "t0 + length", e.g. "10 + 5" for a period starting at
			// 10 and lasting 5.
			delayLaw.setParamAt(0, new ParamNamed(15, _lawMng, delay.toString()));
		}
		else
		{
			delayLaw.setParamAt(0, new ParamNamed(15, _lawMng, oPeriod.getFLProperty("t0").getFormatedText()));
		}
		return delayLaw;
	}
}
