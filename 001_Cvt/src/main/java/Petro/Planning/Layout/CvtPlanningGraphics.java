package Petro.Planning.Layout;

import Cvt.Action.GrifAbstractAction;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logical.DataManager;
import Cvt.Option.OptionsTools;
import Cvt.Res.ResIcon;

import Moca.MocaOptions;

import Petro.Planning.CvtPeriod;
import Petro.Planning.CvtPeriodSet;
import Petro.Planning.CvtPlanning;
import Petro.Planning.CvtPlanningFilter;
import Petro.Planning.CvtPlanningPanel;
import Petro.Res.ResPetro;
import Petro.Util.ODateUtils;

import Util.Appl.Option.OptionsToolsInterface;
import Util.DigitsFormater;
import Util.EnumWithDesc;
import Util.Logging.Loggeur;
import Util.Math.TimeUnit;
import Util.Time.DateUtility;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.lang.reflect.InvocationTargetException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JViewport;
import javax.swing.KeyStroke;

/**
 * Base layout for planning
 * Gère les périodes et les graduations
 *
 */

public abstract class CvtPlanningGraphics
{
    //
    // TYPICAL LAYOUts
    //
    
    /**
     * List of possible displays
     */
    public static enum LayoutTypes implements EnumWithDesc
    {
	
	LINEAR("DLG_PLANNING_LAYOUT_LINEAR", CvtPlanningGraphicsProportionnal.class),
	LOG("DLG_PLANNING_LAYOUT_LOG", CvtPlanningGraphicsLogarithmic.class),
	FIXED("DLG_PLANNING_LAYOUT_FIXED", CvtPlanningGraphicsPalier.class);

	private Class<? extends CvtPlanningGraphics> _strategy;
	private String _key;

	LayoutTypes(String descKey, Class<? extends CvtPlanningGraphics> strategy)
	{
	    _key = descKey;
	    _strategy = strategy;
	}
	
	@Override
	public String getDesc()
	{
	    return ResPetro.getString(_key);
	}

	@Override
	public EnumWithDesc[] getValues()
	{
	    return LayoutTypes.values();
	}

	/**
	 * Returns an associated instance
	 * @param planning
	 * @return
	 */
	public CvtPlanningGraphics getNewStrategyInstance(CvtPlanning planning)
	{
	    try
	    {
		// The strategy class must declare a constructor that takes a CvtPlanning. If reflection
		// fails, the palier layout is returned instead.
		return _strategy.getDeclaredConstructor(CvtPlanning.class).newInstance(planning);
	    }
	    catch (InstantiationException | IllegalAccessException | NoSuchMethodException | InvocationTargetException e)
	    {
		assert(false);// This should not happen
		Loggeur.log(e); 
	    }
	    return new CvtPlanningGraphicsPalier(planning);
	}
    }
	
    
    
    /**
     * Needed objects
     */
    protected final CvtPlanning _planning;

    protected final List<CvtToolPeriodSet>   _linesPlanning = new ArrayList<>();
    protected final Map<CvtPeriodSet, CvtToolPeriodSet> _mapLogToTools = new HashMap<>();
    
    protected Rectangle2D _boundsForHeader;
    protected final List<CvtToolLegend> _tickUnitsForHeader = new ArrayList<>();
    protected Rectangle2D _boundsForShapes; 
    protected final List<CvtToolLegend> _tickUnitsForShapes = new ArrayList<>();
    
    //
    // CONSTS FOR DRAWINGS
    //
    
    public static final double RECT_HEIGHT = 20.0;
    public static final double SPACING_Y = 4.0;
    public static final double H_UNITS = 35.0;
    
    // Font and stroke for tick units
    protected static final Font TICK_UNIT_FONT = new Font("SansSerif", Font.PLAIN, 9);
    protected static final Stroke TICK_UNIT_STROKE = new BasicStroke(0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.f, new float[]{5f, 5f}, 0f);
    
    protected double _dateDebutPlanning = 0.0;
    protected double _dateFinPlanning = 0.0;
    protected double _dateDebutPeriods = 0.0;
    protected double _dateFinPeriods = 0.0;
    
    
    //
    // ACTIONS
    //
    
    private GrifAbstractAction _selectAll;
    private GrifAbstractAction _unselectAll;
    
    //
    // UTILITARY DATAS
    //
    
    private double _eventTime = -1.0;
    private double _eventY = 0.0;
    
    private CvtPlanningFilter _filter;
    
    
    
    //
    // Construction
    //
    
    
    /**
     * Create with a planning object
     * @param planning
     */
    protected CvtPlanningGraphics(CvtPlanning planning)
    {
	_planning = planning;
	
	// Creating actions

	_selectAll = new GrifAbstractAction("GLOBAL_SELECT_ALL", ResIcon.getIcon("SELECT_ALL"), KeyStroke.getKeyStroke("control  A"))
	{
	    @Override
	    public void actionPerformed(ActionEvent e)
	    {
		selectAll();
		_planning.getPlanningPanel().repaint();
	    }
	};
	
	
	_unselectAll = new GrifAbstractAction("GLOBAL_UNSELECT_ALL", ResIcon.getIcon("SELECT_NONE"))
	    {
		@Override
		public void actionPerformed(ActionEvent e)
		{
		    clearSelection();
		    _planning.getPlanningPanel().repaint();
		}
	    };
    }
    
    //
    // Initialization
    //
    
    private boolean _needRefresh;
    
    /**
     * Compute bounds
     * @param model
     */
    protected void computeBounds(Collection<CvtPeriodSet> model)
    {
	// Size of the panel
	int lines = model.size();
	// The height allows one row height plus spacing per line, plus one extra row, with a minimum
	// of 600 pixels. For example, 10 lines give 10*20 + 10*4 + 20 = 260, which becomes 600. 30
	// lines give 740.
	double h = lines * RECT_HEIGHT + lines * SPACING_Y + RECT_HEIGHT;
	h = Math.max(600.0, h);

	CvtPlanningPanel planningPanel = _planning.getPlanningPanel();
	planningPanel.setSize(planningPanel.getWidth(), (int) h);
	planningPanel.setPreferredSize(new Dimension(planningPanel.getWidth(), (int) h));
	
	planningPanel.getPlanningHeader().setSize(planningPanel.getWidth(), (int) (H_UNITS));
	planningPanel.getPlanningHeader().setPreferredSize(new Dimension(planningPanel.getWidth(), (int) (H_UNITS)));

	
	// Bounds for PlanningHeader
	_boundsForHeader = new Rectangle2D.Double(0.0, 0.0,
						  planningPanel.getWidth(), H_UNITS);

	// Bounds for graphics
	_boundsForShapes = new Rectangle2D.Double(0.0, 0.0,
						  planningPanel.getWidth(), h);
    }
    
    
    public void setEventPoint(double x, double y)
    {
	_eventTime = getTimeForX(x);
	_eventY = y;
    }
    
    public void setEventTime(double time)
    {
	_eventTime = time;
    }
    
    

    protected abstract double getRatio();
    
    
    /**
     * To be done to scroll to object
     */
    public void scrollRectToEventPoint()
    {
	// A negative _eventTime means no event point has been set yet, because the field starts at -1.
	if (_eventTime < 0.0) return;

	CvtPlanningPanel planningPanel = _planning.getPlanningPanel();
	
	double selectionRectCenterX = getXForTime(_eventTime);
	// The panel is assumed to sit directly inside a JViewport. The target rectangle is the size of
	// the viewport, centred on the event point.
	JViewport vport = (JViewport)planningPanel.getParent();
	Dimension vPortSize = vport.getSize();
	Rectangle selectionRect = new Rectangle(
		(int)(selectionRectCenterX - vPortSize.getWidth() / 2.0),
		(int)(_eventY - vPortSize.getHeight() / 2.0),
		(int)vPortSize.getWidth(), (int)vPortSize.getHeight());

	planningPanel.scrollRectToVisible(selectionRect);
    }
    
    

    /**
     * Apply filter (particular rules for different equipments)
     * @param filter
     */
    public void applyFilter(CvtPlanningFilter filter)
    {
	// adding filter
	_filter = filter;

	// Preprocess filters
	if (filter == null) return;
	for (CvtToolPeriodSet toolSet : _linesPlanning)
	{
	    toolSet.applyFilter(filter);
	}
    }

    
    
    
    
    /**
     * Refresh if needed
     * @return
     */
    private boolean isRefreshing()
    {
	// A refresh is triggered either by refresh() or by a change in panel width, because the x
	// positions depend on the width. After a refresh, the paint call draws nothing and only
	// schedules a repaint, so drawing happens on the next pass with the new shapes.
	if ( _needRefresh || _boundsForHeader.getWidth() != _planning.getPlanningPanel().getWidth())
	{
	    doRefresh();

	    CvtPlanningPanel planningPanel = _planning.getPlanningPanel();
	    planningPanel.invalidate();
	    planningPanel.getPlanningHeader().invalidate();
	    planningPanel.repaint();
	    planningPanel.getPlanningHeader().repaint();
	    return true;
	}
	return false;
    }


    /**
     * Draws the whole planning
     * @param g
     */
    public void paintPlanning(Graphics2D g)
    {
	if (! isRefreshing())
	{
	    // Clipping rectangle to be drawn
	    Rectangle drawHere = g.getClipBounds();
	    Color oldColor = g.getColor();
	    g.setColor(Color.WHITE);
	    g.fill(drawHere);
	    g.setColor(oldColor);

	    for (CvtToolPeriodSet linePlanning : _linesPlanning)
	    {
		linePlanning.paint(g);
			
	    }
	    
	    /* Draws simple lines */
	    for (CvtToolLegend legend : _tickUnitsForShapes)
	    {
		legend.paint(g);
	    }
	}
    }



    /**
     * Draws simple graduations
     * @param g
     */
    public void paintPlanningHeader(Graphics2D g)
    {
	if (! isRefreshing())
	{
	    // The list holds at least the unit legend whenever computeTickUnits has run, so the list
	    // is only empty before the first refresh.
	    if (_tickUnitsForHeader.isEmpty()) return; 
	    
	    /* Draws strings for legends */
	    for (int i = 0; i < (_tickUnitsForHeader.size() - 1); i++) 
	    {
		CvtToolLegend legend = _tickUnitsForHeader.get(i);
		legend.paint(g);
	    }
	    // The last legend is the unit name. It is pinned to the right edge of the clip instead of
	    // its computed x, so it stays visible while scrolling. The area 10 pixels wider than its
	    // text is filled with the background first so that the ticks under it are hidden.
	    CvtToolLegend legend = _tickUnitsForHeader.get(_tickUnitsForHeader.size() - 1);

	    Rectangle drawHere 	= g.getClipBounds();
	    Rectangle bounds	= legend.getBounds(g);
	    
	    // Clear the area behind the last legend
	    Color oldCol = g.getColor();
	    g.setColor(_planning.getPlanningPanel().getPlanningHeader().getBackground());
	    g.fillRect((int) (drawHere.getMaxX() - bounds.getWidth() - 10), (int) drawHere.getY(), (int) (bounds.getWidth() + 10), (int) drawHere.getHeight());
	    g.setColor(oldCol);
	    
	    legend.setX(drawHere.getMaxX());
	    legend.paint(g);
	}
	
    }

    /**
     * Returns if the points is the legend if possible
     * @param x
     * @param y
     * @return
     */
    public CvtToolLegend getCvtToolLegend(double x, double y)
    {
	// The last header legend is the unit name and cannot be hit here, which is why the loop stops
	// one element early.
	for (int i = 0; i < (_tickUnitsForHeader.size() - 1); i++) 
	{
		CvtToolLegend legend = _tickUnitsForHeader.get(i);
		if (legend.contains(x,y)) return legend;
	}
	return null;
    }
    
    //
    // PUBLIC API TO INTERACT
    //
    
    
    /**
     * Change display but wait first draw to do that
     */
    public void refresh()
    {
	_needRefresh = true;
    }
    
    
    /**
     * Refresh datas for reference
     */
    protected void doRefresh()
    {
	// The flag is cleared first. doRefresh calls computeBounds, which resizes the panel, and that
	// can trigger paints while this method is still running.
	_needRefresh = false;

	_dateDebutPlanning = 0.0;
	_dateFinPlanning = 0.0;

	
	// Saving old selections
	List<CvtToolPeriod> oldSelPeriod = getSelectedToolPeriods();
	List<CvtToolPeriodSet> oldSetSet = getSelectedToolPeriodSets();

	Collection<CvtPeriodSet> rows = _planning.getCvtPeriodSets();
	DataManager mng = _planning.getLogicalManager();
	OptionsTools opts = mng != null ? mng.getDoc().getDocOptions() : null;
	
	EvaluateHelper helper = mng != null ? mng.getEvaluateHelper() : null;
	
	// Adapt bounds
	computeBounds(rows);
	
	// Bounds
	computePeriodsBounds(rows, opts, helper);
	computePlanningBounds(60);
	
	_tickUnitsInsets = getTickUnitsInsets();
	computeTickUnits(opts, _tickUnitsInsets);


	// Adapt shapes
	computeShapes(rows);
	
	// The filter is applied again because the tool sets it was applied to were just replaced.
	applyFilter(_filter);
	
	// Restoring selections
	for (CvtToolPeriodSet oldSet : oldSetSet)
	{
	    // Retrouver via periodSet le bon TOOLSET
	    CvtPeriodSet set = oldSet.getPeriodSet();
	    for (CvtToolPeriodSet periodsGrph : _linesPlanning)
	    {
		if (periodsGrph.getPeriodSet() == set)
		{
		    periodsGrph.setSelected(true);
		    break;
		}
	    }
	}

	for (CvtToolPeriod oldPeriod : oldSelPeriod)
	{
	    // Retrouver via periodSet le bon TOOLSET
	    for (CvtToolPeriodSet periodsGrph : _linesPlanning)
	    {
		// On a trouvé le bon toolSet
		if (oldPeriod.getParentTool().getPeriodSet() == periodsGrph.getPeriodSet())
		{
		    // On sélectionne que ceux qui étaient sélectionnés
		    for (CvtToolPeriod periodGrph : periodsGrph.getPeriods())
		    {
			// Found corresponding period
			if (periodGrph.getPeriod() == oldPeriod.getPeriod())
			{
			    periodGrph.setSelected(true);
			    periodGrph.setSelectedLvl2(oldPeriod.isSelectedLvl2());
			}
		    }
		}
	    }
	}
        
	_planning.getPlanningPanel().revalidate();
	_planning.getPlanningPanel().getPlanningHeader().revalidate();
	_planning.getPlanningPanel().repaint();
	_planning.getPlanningPanel().getPlanningHeader().repaint();
    }
    
    
    private int _tickUnitsInsets;
    /**
     * Say if you can zoom or not
     * @param up
     * @return
     */
    public boolean canZoom(boolean up)
    {
	if (up)
	{
	    // Zooming in is only allowed while the tick spacing is more than one hour. Zooming out is
	    // never restricted here.
	    return (_tickUnitsInsets > 1);
	}
	else
	{
	    return true;
	}
    }
    
  
    /**
     * Says if the PlanningLayouts has any component at this place
     * @param x
     * @param y
     * @return
     */
    public boolean contains(double x, double y)
    {
	for (CvtToolPeriodSet _tool : _linesPlanning)
	{
	    if (_tool.contains(x, y)) return true;
	}
	return false;
    }

    
    //
    // SELECTION
    //

    
    /**
     * Returns all selected periods
     * @return
     */
    public List<CvtToolPeriod> getSelectedToolPeriods()
    {
	// Retrouver les TOOLSET sélectionnés
	List<CvtToolPeriodSet> selectedSets = getSelectedToolPeriodSets();

	// Retourner la liste d'utilisation de ces sets
	List<CvtToolPeriod> selectedPeriods = new ArrayList<>();
	for (CvtToolPeriodSet cvtToolPeriodSet : selectedSets)
	{
	    selectedPeriods.addAll(cvtToolPeriodSet.getSelectedPeriods());
	}
	return selectedPeriods;
    }
    
    

    /**
     * Returns all selected period sets
     * @return
     */
    public List<CvtToolPeriodSet> getSelectedToolPeriodSets()
    {
	// Available selections
	List<CvtToolPeriodSet> selectedSets = new ArrayList<>();

	for (CvtToolPeriodSet periodsGrph : _linesPlanning)
	{
	    if (periodsGrph.isSelected())
	    {
		selectedSets.add(periodsGrph);
	    }
	}
	return selectedSets;
    }
    
    
    /**
     * Returns the tool at this place
     * @param x
     * @param y
     * @return
     */
    public CvtToolPeriodSet getToolPeriodSet(double x, double y)
    {
	for (CvtToolPeriodSet periodsGrph : _linesPlanning)
	{
	    if (periodsGrph.contains(x, y))
	    {
		return periodsGrph;
	    }
	}
	return null;
    }

    /**
     * Returns all toolPeriodSet between those two ones 
     * @param from
     * @param to
     * @return
     */
    public List<CvtToolPeriodSet> getToolPeriodSets(CvtToolPeriodSet from, CvtToolPeriodSet to)
    {
	// If either set is not in the list, indexOf returns -1.
	int idxFrom = _linesPlanning.indexOf(from);
	int idxTo   = _linesPlanning.indexOf(to);
	if (idxFrom > idxTo)
	{
	    // On permute
	    int idx = idxFrom;
	    idxFrom = idxTo;
	    idxTo = idx;
	}
	
	List<CvtToolPeriodSet> selectedSets = new ArrayList<>();
	for (int i = idxFrom; i <= idxTo; i++)
	{
	    selectedSets.add(_linesPlanning.get(i));
	}
	return selectedSets;
    }


    /**
     * Clear all selections
     */
    public void clearSelection()
    {
	for (CvtToolPeriodSet periodsGrph : _linesPlanning)
	{
	    periodsGrph.clearSelection();
	}
    }

    /**
     * select everything
     */
    public void selectAll()
    {
	for (CvtToolPeriodSet periodsGrph : _linesPlanning)
	{
	    periodsGrph.setSelected(true);
	}
    }

    
    public void select(CvtToolPeriodSet periodsGrph)
    {
	periodsGrph.setSelected(true);
    }

    public void select(CvtPeriodSet periodsSet)
    {
	CvtToolPeriodSet tool = _mapLogToTools.get(periodsSet);
	if (tool != null)
	{
	    tool.setSelected(true);
	}
    }

    //
    // COMPUTE
    //

    /**
     * Compute datas
     * @param model
     */
    protected abstract void computeShapes(Collection<CvtPeriodSet> model);


    //
    // COMPUTING (ENCOCHES /ZOOM)
    //
    

    /**
     * Return x for time
     * @param time
     */
    public abstract double getXForTime(double time);
    /**
     * Time for x
     * @param x
     */
    public abstract double getTimeForX(double x);

    /**
     * Period covered by a width starting at x
     * @param x
     * @param width
     * @return
     */
    public abstract double getPeriodForWidth(double x, double width);

    /**
     * Return width between two times
     * @param t0
     * @param t1
     * @return
     */
    public abstract double getWidthForPeriod(double t0, double t1);


    

    /**
     * Compute all planning bounds
     * @param rows
     * @param opts
     * @param helper
     */
    protected void computePeriodsBounds(Collection<CvtPeriodSet> rows, OptionsTools opts, EvaluateHelper helper)
    {
	// In calendar mode the period range comes from the calendar option dates, not from the data.
	// The range runs from hour 0 to the number of hours between the two dates, and the loop below
	// is skipped.
	if (opts != null &&  MocaOptions.isCalendarMode(opts))
	{
	    // Getting dates according to period
	    List<String> calendarValues = MocaOptions.getCalendarValues(opts);
	    String beginDateStr = calendarValues.get(0);
	    String endDateStr = calendarValues.get(1);

	    // Computing period values
	    _dateDebutPeriods = 0.0;
	    _dateFinPeriods = DateUtility.getHoursBetweenTwoDates(beginDateStr, endDateStr, true);
	    
	    return;
	}
	
	_dateDebutPeriods = Double.MAX_VALUE;
	// Starting at Double.MAX_VALUE and Double.MIN_VALUE makes the first non-empty row set both
	// bounds. MIN_VALUE is the smallest positive double, not the most negative one, so an end time
	// of zero or less never replaces it.
	_dateFinPeriods = Double.MIN_VALUE;
	
	Iterator<CvtPeriodSet> itLinePeriods = rows.iterator();
	while(itLinePeriods.hasNext())
	{
	    CvtPeriodSet linePeriods = itLinePeriods.next();
	    List<CvtPeriod> periods = linePeriods.getPeriods();
	    if (periods.isEmpty()) continue;
	    
	    // Only the first and last period of each row are read. The list is taken to be in time
	    // order, so the first period gives the earliest start and the last one gives the latest
	    // end.
	    CvtPeriod pDeb = periods.get(0);
	    if (_dateDebutPeriods > pDeb.getT0(helper)) _dateDebutPeriods = pDeb.getT0(helper);
	    
	    CvtPeriod pFin = periods.get(periods.size() - 1);
	    if (_dateFinPeriods < pFin.getT0(helper) + pFin.getLength(helper)) _dateFinPeriods = pFin.getT0(helper) + pFin.getLength(helper);
	}
	
	// No row had a period, so both sentinels are still in place. The range is reset to 0..0 so
	// that no later arithmetic runs on MAX_VALUE.
	if (_dateDebutPeriods == Double.MAX_VALUE || _dateFinPeriods == Double.MIN_VALUE)
	{
	    _dateDebutPeriods = 0.0;
	    _dateFinPeriods = 0.0;
	}
    }





    /**
     * This array is static and is reused on every call. All instances share it, and a caller that
     * keeps the array will see it change on the next call.
     */
    private static double[] __periodBounds = new double[2];
    /**
     * 0 => dateDebutPeriod
     * 1 => dateFinPeriod
     * @return
     */
    public double[] getPeriodBounds()
    {
	__periodBounds[0] = _dateDebutPeriods;
	__periodBounds[1] = _dateFinPeriods;
	return __periodBounds;
    }

    public final TimeUnit getTimeUnit()
    {
	if (_needRefresh) doRefresh();
	// The visible time span is the number of hours covered by the viewport width starting at x =
	// 0. For example, a span of 100 hours is below a year / 12, so DAY is used.
	double delta = getPeriodForWidth(0.0, _planning.getPlanningPanel().getParent().getWidth());
	
	if (delta < 24) return TimeUnit.HOUR;
	else if (delta < TimeUnit.getHoursInAYear() / 12) return TimeUnit.DAY;
	else if (delta < TimeUnit.getHoursInAYear()) return TimeUnit.WEEK;
	else if (delta < TimeUnit.getHoursInAYear() * 3) return TimeUnit.MONTH;
	else return TimeUnit.YEAR;
    }

    /**
     * Compute tickersUnits
     */
    protected int getTickUnitsInsets()
    {
	double delta = getPeriodForWidth(0.0, _planning.getPlanningPanel().getParent().getWidth());
	
	if (delta < 24) // One day
	{
	    return 1;
	}
	else if (delta < TimeUnit.getHoursInAYear() / 12) // One month
	{
	    return (int) TimeUnit.DAY.toStandardValue(1f);
	}
	else if (delta < TimeUnit.getHoursInAYear()) // One year => semaine shown
	{
	    return ((int) TimeUnit.DAY.toStandardValue(1f)) * 7;
	}
	else if (delta < TimeUnit.getHoursInAYear() * 3) // Few years
	{
	    return ((int) TimeUnit.MONTH.toStandardValue(1f)) * 2;
	}
	else if (delta < TimeUnit.getHoursInAYear() * 15) // decades
	{
	    return ((int) TimeUnit.getHoursInAYear());
	}
	else if (delta < TimeUnit.getHoursInAYear() * 30) // several decades
	{
	    return ((int) TimeUnit.getHoursInAYear()) * 5;
	}

	// About ten ticks over the visible width
	return   (int) (delta / 10f);
    }
    
    
    private static NumberFormat __tickNumberFormat = null;
    private NumberFormat getTickNumberFormat()
    {
	// The formatter is created lazily and shared across all instances.
	if (__tickNumberFormat == null)
	{
	    __tickNumberFormat = new DigitsFormater(0.0, 1000.0);
	}
	return __tickNumberFormat;
    }
    
    protected String getTickUnitLabel(
	    OptionsToolsInterface opts, 
	    double t, int tickUnitsInsets)
    {
	// Dates	
	String date = getTickUnitDateLabel(opts, t, tickUnitsInsets);
	if (date != null) return date;
	
	
	// number
	if (tickUnitsInsets == 1)// 1 => 1hour
	{
	    return getTickNumberFormat().format(t);
	}

	if (tickUnitsInsets == TimeUnit.DAY.toStandardValue(1f)) // 24 => 1day
	{
	    return getTickNumberFormat().format(t / TimeUnit.DAY.toStandardValue(1f));
	}
	if (tickUnitsInsets == TimeUnit.DAY.toStandardValue(1f) * 7f) // 24 * 7 => 1week
	{
	    return getTickNumberFormat().format(t / (TimeUnit.DAY.toStandardValue(1f) * 7f));
	}
	if (tickUnitsInsets == TimeUnit.MONTH.toStandardValue(1f) * 2f) // 2months 
	{
	    return getTickNumberFormat().format(t / TimeUnit.MONTH.toStandardValue(1f));
	}
	
	// Any inset that does not match a known value, including the one-year, five-year and span / 10
	// insets, is labelled in years.
	return getTickNumberFormat().format(t / TimeUnit.YEAR.toStandardValue(1f));
    }

    /**
     * Get date label
     * @param opts
     * @param t
     * @param tickUnitInsets
     * @return
     */
    protected String getTickUnitDateLabel(OptionsToolsInterface opts, double t, int tickUnitInsets)
    {
	if (opts != null && MocaOptions.isCalendarMode(opts))
	{
	    // Parsing calendar dates
	    String beginDateStr = MocaOptions.getCalendarValues(opts).get(0);

	    if (beginDateStr == null) return null;
	    Date beginDate = DateUtility.getDateFromStr(beginDateStr);
	    if (beginDate == null) return null;
	    
	    // Getting time unit
	    TimeUnit unit = null;
	    
	    if (tickUnitInsets == 1) unit = TimeUnit.HOUR;// 1 => 1hour
	    else if (tickUnitInsets == TimeUnit.DAY.toStandardValue(1f)) unit = TimeUnit.DAY;// 24 => 1day
	    else if (tickUnitInsets == TimeUnit.WEEK.toStandardValue(1f))  unit = TimeUnit.WEEK;// 24 * 7 => 1week
	    else if (tickUnitInsets == TimeUnit.MONTH.toStandardValue(1f) * 2f) unit = TimeUnit.MONTH;// 2months
	    else unit = TimeUnit.YEAR;
	    
	    // Tick times are hours from the calendar start date, so they are converted to
	    // milliseconds. For example, t = 48 adds 172,800,000 ms to the start date.
	    return ODateUtils.getDateFromTime(beginDate.getTime() + (long) t * 1000 * 60 * 60, unit);
	}
	return null;
    }
    
    /**
     * Get unit name for the tick insets
     * @param tickUnitsInsets
     * @return
     */
    protected String getTickUnitName(int tickUnitsInsets)
    {
	if (tickUnitsInsets == 1) return TimeUnit.HOUR.getDesc();
	if (tickUnitsInsets == TimeUnit.DAY.toStandardValue(1f))  return TimeUnit.DAY.getDesc();
	if (tickUnitsInsets == TimeUnit.DAY.toStandardValue(1f) * 7f) return TimeUnit.WEEK.getDesc();
	if (tickUnitsInsets == TimeUnit.MONTH.toStandardValue(1f) * 2f) return TimeUnit.MONTH.getDesc();
	return TimeUnit.YEAR.getDesc();
    }
    
    /**
     * Get unit name for a time unit
     * @param unit
     * @return
     */
    protected String getTickUnitName(TimeUnit unit)
    {
	switch(unit)
	{
	case HOUR:return "hours";
	    
	case DAY:return "days";
	
	case MONTH: return "months";
	case QUARTER: return "quarters";
	case YEAR: return "years";

	default:
	    assert(false) : "Les dates ne sont pas autoris\u00e9 sur ce format :" + unit.getDesc();
	    break;
	}
	
	return "";
    }
    
    protected void computePlanningBounds(int marge)
    {
	//
	// Prendre une marge AVANT la dateDebutPeriod
	//
	double marginUnitLegend = getPeriodForWidth(0.0, marge);
	_dateDebutPlanning = Math.max(0.0, _dateDebutPeriods - marginUnitLegend);
	

	//
	// Prendre une marge APRÈS la dateFinPeriod
	//
	marginUnitLegend = getPeriodForWidth(0.0, marge + 20);
	_dateFinPlanning = _dateFinPeriods + marginUnitLegend;


	
	//
	// Prendre une marge AVANT la dateDebutPeriod
	//
	marginUnitLegend = getPeriodForWidth(0.0, marge);
	// This repeats the two steps above, and these values replace theirs. The start keeps a margin
	// of `marge` pixels converted to time. Any start below one month is clamped to 0. For example,
	// with a start of 400 hours, a month of about 730 hours and a margin worth 50 hours, the
	// result is 350, which is then clamped to 0.
	_dateDebutPlanning = _dateDebutPeriods - marginUnitLegend;
	if (_dateDebutPlanning < TimeUnit.MONTH.toStandardValue(1f)) // borne mini
	{
	    _dateDebutPlanning = 0.0;
	}

	//
	// Prendre une marge APRÈS la dateFinPeriod
	//
	marginUnitLegend = getPeriodForWidth(0.0, marge + 20);
	// The end margin is 20 pixels wider than the start margin, which leaves room for the unit name
	// legend placed at _dateFinPlanning.
	_dateFinPlanning = _dateFinPeriods + marginUnitLegend;
    }

    
    /**
     * Compute tickersUnits according to all datas
     */
    protected void computeTickUnits(OptionsTools opts, int tickUnitsInsets)
    {
	_tickUnitsForHeader.clear();
	_tickUnitsForShapes.clear();
        
	// Calendar ticks are used only when calendar mode and the DateSimplified property are both
	// set. Otherwise, calendar mode only changes the label text.
	boolean calendar = opts != null && MocaOptions.isCalendarMode(opts);
	boolean simplifiedDates = (opts != null) && opts.isProperty(_planning.getOptionPropertyKey(), "DateSimplified");
	
	if (calendar && simplifiedDates)
	{
	    computeTickUnitsCalendar(opts);
	    return;
	}
	
	// Retrouver la position de la première
	int firstIndex = (int)(_dateDebutPlanning / tickUnitsInsets) - 1;
	int lastIndex =  (int)(_dateFinPlanning / tickUnitsInsets) + 1;

	//~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
	// Tickers units for header
	//~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
	
	
	for (double i = firstIndex; i <= lastIndex; i++) 
	{
	    double t = i * tickUnitsInsets;
	    
	    // Position of the tick
	    double x = getXForTime(t);
	    
	    // Ticks within the periods
	    if (t > _dateDebutPlanning && t <= _dateFinPeriods)
	    {
		// Create a static legend
		CvtToolLegend legend = new CvtToolLegend(
			new Point2D.Double(x, _boundsForHeader.getCenterY()),
			getTickUnitLabel(opts, t, tickUnitsInsets), 
			CvtToolLegend.TextAnchor.CENTER, TICK_UNIT_FONT,
			new Line2D.Double(x, _boundsForHeader.getMaxY() - 5, x, _boundsForHeader.getMaxY()), TICK_UNIT_STROKE);
		_tickUnitsForHeader.add(legend);
		
		
		CvtToolLegend ticks = new CvtToolLegend(
			new Line2D.Double(x, _boundsForShapes.getY(), x, _boundsForShapes.getMaxY()), TICK_UNIT_STROKE);
		_tickUnitsForShapes.add(ticks);
	    }
	    else if (t == _dateDebutPlanning)
	    {
		// Right above
		CvtToolLegend legend = new CvtToolLegend(
			new Point2D.Double(x + 2, _boundsForHeader.getCenterY()),
			getTickUnitLabel(opts, t, tickUnitsInsets), 
			CvtToolLegend.TextAnchor.RIGHT, TICK_UNIT_FONT);
		_tickUnitsForHeader.add(legend);
	    }




	} // end for

	
	// The unit name is always added last. paintPlanningHeader and getCvtToolLegend rely on this:
	// they treat the last element as the unit legend and not as a tick.
	CvtToolLegend legend = new CvtToolLegend(
		new Point2D.Double(getXForTime(_dateFinPlanning), _boundsForHeader.getCenterY()),
		getTickUnitName(tickUnitsInsets), 
		CvtToolLegend.TextAnchor.LEFT, TICK_UNIT_FONT);
	_tickUnitsForHeader.add(legend);

    }
    
 
    /**
     * Computing tick unit with calendar on a rough scale with week, month, etc.
     * @param opts
     */
    private void computeTickUnitsCalendar(OptionsToolsInterface opts)
    {
	TimeUnit offset = getTimeUnitOffset();
	
	//
	// Getting all features to compute dates
	//
	List<String> calendarValues = MocaOptions.getCalendarValues(opts);
	Date beginDate  = DateUtility.getDateFromStr(calendarValues.get(0));
	Date endDate    = DateUtility.getDateFromStr(calendarValues.get(1));
	
	//
	// Creating a list of times (HOURS scale) at the correct points
	//

	List<Long> generatedPts = DateUtility.generateListOfTimes(
		beginDate.getTime(), endDate.getTime(), offset, true, true);
	
	
	// Generating tick units
	//
	// Starts at 1: the first point gets no tick
	for (int i = 1; i < generatedPts.size(); i++)
	{
	    long pointTime = generatedPts.get(i);
	    double x = getXForTime(pointTime);
	    
	    //~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
	    // Header
	    //~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~


	    // Create a static legend
	    CvtToolLegend legend = new CvtToolLegend(
		    new Point2D.Double(x, _boundsForHeader.getCenterY()),
		    ODateUtils.getDateFromTime(beginDate.getTime() + pointTime * 1000 * 60 * 60, offset), 
		    CvtToolLegend.TextAnchor.CENTER, TICK_UNIT_FONT,
		    new Line2D.Double(x, _boundsForHeader.getMaxY() - 5, x, _boundsForShapes.getMaxY()), TICK_UNIT_STROKE);
	    _tickUnitsForHeader.add(legend);

	    //~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
	    // Shapes
	    //~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
	    CvtToolLegend ticks = new CvtToolLegend(
		    new Line2D.Double(x, _boundsForShapes.getY(), x, _boundsForShapes.getMaxY()), TICK_UNIT_STROKE);
	    _tickUnitsForShapes.add(ticks);
	}

	// Adds the last indication at the end
	CvtToolLegend legend = new CvtToolLegend(
		new Point2D.Double(getXForTime(_dateFinPlanning), _boundsForHeader.getCenterY()),
		getTickUnitName(offset), 
		CvtToolLegend.TextAnchor.LEFT, TICK_UNIT_FONT);
	_tickUnitsForHeader.add(legend);
	
    }
    
    
    /**
     * Returns the time of the rough offset at which we should generate time
     * @return
     */
    private TimeUnit getTimeUnitOffset()
    {
	double delta = getPeriodForWidth(0.0, _planning.getPlanningPanel().getParent().getWidth());
	
	if (delta < 24) // One day
	{
	    return TimeUnit.HOUR;
	}
	else if (delta < TimeUnit.getHoursInAYear() / 12) // One month
	{
	    return TimeUnit.DAY;
	}
	else if (delta < TimeUnit.getHoursInAYear()) // One year => months shown
	{
	    return TimeUnit.MONTH;
	}
	else if (delta < TimeUnit.getHoursInAYear() * 3) // Few years
	{
	    return TimeUnit.QUARTER;
	}
	else
	{
	    return TimeUnit.YEAR;
	}
    }
    
		

}
