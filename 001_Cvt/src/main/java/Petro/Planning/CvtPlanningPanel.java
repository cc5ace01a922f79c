/*
 * Swing panel that paints a planning through a replaceable CvtPlanningGraphics and turns mouse
 * input into selection, zoom, popup menus and undoable edit commands. The inner header panel
 * shares the same graphics to draw the time axis and its tooltips. Zoom is a factor on the panel
 * width, applied to the size captured on the first zoom. Each zoom change resizes the panel,
 * rebuilds the graphics, stores the factor in the document options under the planning's key, and
 * scrolls later through the event queue. mousePressed records the period and period set under the
 * pointer, and clicks, double-clicks and popups then act on them.
 */
package Petro.Planning;

import Cvt.Action.ContextualActionsManager;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Option.OptionsTools;

import Moca.MocaOptions;

import Petro.Planning.Layout.CvtPlanningGraphics;
import Petro.Planning.Layout.CvtPlanningGraphicsPalier;
import Petro.Planning.Layout.CvtToolLegend;
import Petro.Planning.Layout.CvtToolPeriod;
import Petro.Planning.Layout.CvtToolPeriodSet;

import Util.Event.CvtEvent;
import Util.Math.TimeUnit;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJScrollPane;
import Util.Time.DateUtility;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

public class CvtPlanningPanel extends CvtJPanel implements MouseListener, MouseWheelListener {
	private final CvtPlanning _planning;

	private CvtJPanel _planningHeader;
	private CvtPlanningGraphics _graphics;

	public CvtPlanningPanel(CvtPlanning planning) {
		_planning = planning;

		_planningHeader = new CvtPlanningHeader();
		// The stepped layout is the default; setGraphics can replace it at any time.
		_graphics = new CvtPlanningGraphicsPalier(planning);

		// Registering with the tooltip manager makes Swing call the getToolTipText(MouseEvent)
		// override below.
		ToolTipManager.sharedInstance().registerComponent(this);
		addMouseListener(this);
		addMouseWheelListener(this);
	}

	private Document getDocument() {
		DataManager mng = _planning.getLogicalManager();
		// Returns null when the planning has no data manager, and callers check for that.
		return mng == null ? null : mng.getDoc();
	}

	private ContextualActionsManager getContextualActionsManager() {
		return _planning.getContextualActionsManager();
	}

	public JComponent getPlanningHeader() {
		return _planningHeader;
	}

	public void rebuildGraphics() {
		_graphics.refresh();
		repaint();
	}

	public void setGraphics(CvtPlanningGraphics graphics) {
		// Selection is cleared on the outgoing graphics before it is replaced.
		if (_graphics != null)
			_graphics.clearSelection();
		_graphics = graphics;
		rebuildGraphics();
	}

	// image visible
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// Clipping to the visible rectangle limits painting to what is on screen of a panel that
		// zoom can make much wider.
		g.setClip(getVisibleRect());
		_graphics.paintPlanning((Graphics2D) g);
	}

	@Override
	public String getToolTipText(MouseEvent e) {
		// A tooltip is built only when the pointer is over a period inside a period set; otherwise
		// the default text is used.
		CvtToolPeriodSet currentPeriodSet = _graphics.getToolPeriodSet(e.getX(), e.getY());
		CvtToolPeriod currentPeriod = currentPeriodSet != null ? currentPeriodSet.getToolPeriod(e.getX(), e.getY()) : null;
		if (currentPeriod != null) {
			return currentPeriod.getToolTipText(getDocument());
		}

		return super.getToolTipText(e);
	}

	// ////////////////////////////////////////////////////////////////////////
	// Evenements

	// ///////////////////////////////////////////////////
	// ///////////////////// ZOOM
	// ///////////////////////////////////////////////////

	protected double _zoom = 1.0;

	public double getZoom() {
		return _zoom;
	}

	public void initZoom() {
		// Resets to the unzoomed width, stores the value, then scrolls on a later event.
		_zoom = 1.0;
		refreshZoom();

		updateToZoomProperty();

		// The scroll is deferred so that it uses the layout produced by revalidate in refreshZoom.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				_graphics.scrollRectToEventPoint();
			}
		});
	}

	public void zoomUp() {
		if (_graphics.canZoom(true)) {
			// Each step multiplies the factor by 1.1, so two steps from 1.0 give 1.21.
			_zoom *= 1.1;
			refreshZoom();

			updateToZoomProperty();

			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					_graphics.scrollRectToEventPoint();
				}
			});
		}
	}

	public void zoomDown() {
		// A step is refused if it would bring the factor to 1 or below: at 1.05, 1.05 / 1.1 ≈
		// 0.95, so the zoom stays at 1.05.
		if (_zoom / 1.1 > 1 && _graphics.canZoom(false)) {
			_zoom /= 1.1;
			refreshZoom();

			updateToZoomProperty();

			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					_graphics.scrollRectToEventPoint();
				}
			});
		}
	}



	public void setZoom(TimeUnit timeUnit) {

		// Zooming is done by 1.1 steps until the graphics reports the requested unit. When the
		// target ordinal is below the current one, the loop zooms in until the current ordinal
		// reaches the target, the factor stops being finite, or canZoom refuses.
		boolean up = timeUnit.ordinal() < _graphics.getTimeUnit().ordinal();
		if (up) {
			while (timeUnit.ordinal() < _graphics.getTimeUnit().ordinal() && !Double.isInfinite(_zoom) && !Double.isNaN(_zoom) && _graphics.canZoom(true)) {

				_zoom *= 1.1;
				refreshZoom();
			}
		} else { // down
			
			// YEAR resets the factor straight to 1 instead of stepping.
			if(timeUnit == TimeUnit.YEAR) {
				_zoom = 1.0;
				refreshZoom();
				
			} else {
			
				// The loop zooms out while the current unit's ordinal is at most the target's, the
				// factor stays above 1 and canZoom allows it. It stops once the ordinal passes the
				// target, and the single 1.1 step after the loop zooms back in by one step.
				while (timeUnit.ordinal() + 1 > _graphics.getTimeUnit().ordinal() && _zoom > 1 && _graphics.canZoom(false)) {
	
					_zoom /= 1.1;
					refreshZoom();
				}
				_zoom *= 1.1;
				refreshZoom();
			}
		}

		updateToZoomProperty();

		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				_graphics.scrollRectToEventPoint();
			}
		});

	}

	public TimeUnit getTimeUnit() {
		return _graphics.getTimeUnit();
	}

	private Dimension _originalSize = null;

	/**
	 * Only the width scales and the height keeps its original value. The base size is captured on
	 * the first call and kept afterwards, so with a 500-pixel base a factor of 1.21 gives a width
	 * of 605.
	 */
	private void refreshZoom() {
		if (_originalSize == null) {
			_originalSize = getSize();
		}
		Dimension origin = _originalSize;

		// Both the preferred size, used by the enclosing scroll pane's layout, and the current
		// size are set before revalidating.
		setPreferredSize(new Dimension((int) (origin.width * getZoom()), origin.height));
		setSize(new Dimension((int) (origin.width * getZoom()), origin.height));

		revalidate();

		rebuildGraphics();
	}

	private void updateToZoomProperty() {
		Document doc = getDocument();
		if (doc == null)
			return;
		double zoom = getZoom();
		// Values that are not finite, or below 1, are not written to the options; the assert only
		// acts when assertions are enabled.
		if (Double.isInfinite(zoom) || Double.isNaN(zoom) || zoom < 1 || zoom >= Double.MAX_VALUE) {
			assert (false);

		} else {
			getDocument().getDocOptions().setProperty(_planning.getOptionPropertyKey(), "Zoom", zoom);
		}

	}

	public void updateFromZoomProperty() {
		Document doc = getDocument();
		if (doc == null)
			return;
		// Reads the stored factor back and applies it on a later event-queue turn.
		_zoom = doc.getDocOptions().getFloatProperty(_planning.getOptionPropertyKey(), "Zoom");

		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				refreshZoom();
			}
		});

	}

	// ///////////////////////////////////////////////////
	// ///////////////////// CLIC
	// ///////////////////////////////////////////////////

	protected CvtToolPeriod _currentPeriod;
	protected CvtToolPeriodSet _currentPeriodSet;

	public void gotoTime(double time) {
		// Sets the event time used by scrollRectToEventPoint, then scrolls once pending events
		// have run.
		_graphics.setEventTime(time);

		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				_graphics.scrollRectToEventPoint();
			}
		});
	}

	public CvtToolPeriodSet getSelectedPeriodSet() {
		return _currentPeriodSet;
	}

	public CvtToolPeriod getSelectedPeriod() {
		return _currentPeriod;
	}

	/**
	 * Clears the selection and then selects each given set; calling it with no arguments only
	 * clears.
	 */
	public void deselectAllAndSelect(CvtPeriodSet... periodSet) {
		_graphics.clearSelection();
		for (CvtPeriodSet set : periodSet) {
			_graphics.select(set);
		}
		repaint();
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		Document doc = getDocument();
		
		// Clicks are ignored with no document, with a read-only document, or while the application
		// is in the "simul" mode.
		if (doc == null || doc.isReadOnly() || doc.getAppl().getCurrentMode().isMode(doc, "simul"))
			return;
		// A double left click without Ctrl acts on what the preceding mousePressed found. A period
		// hit on this panel itself takes precedence over its period set.
		if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1 && !CvtEvent.isCtrlDown(e)) {
			if (_currentPeriod != null && e.getComponent() == this)
				openPropertiesFromPeriod();
			else if (_currentPeriodSet != null)
				openPropertiesFromPeriodSet();
		} else if (e.getButton() == MouseEvent.BUTTON2) { // middle
															// bouton
															// souris
			initZoom();
		}
	}

	@SuppressWarnings("unchecked")
	protected void openPropertiesFromPeriod() {
		// Unmodifiable periods open nothing. Otherwise the provider's edit command is executed
		// once and then pushed on the document's undo stack.
		CvtPeriod p = _currentPeriod.getPeriod();
		if (!p.isModifiable())
			return;
		final CvtPeriodSet pSet = p.getPeriodSet();
		CvtPeriodsProvider provider = pSet.getPeriodsProvider();

		final Document doc = getDocument();
		final Command cmd = provider.getCmdEditPeriods(doc, pSet, p);
		cmd.firstdo();

		doc.addCommandUndo(cmd);
	}

	protected void openPropertiesFromPeriodSet() {
		CvtPeriodsProvider provider = _currentPeriodSet.getPeriodsProvider();

		final Document doc = getDocument();
		// Opens the provider's editor identified by this dialog key, again as an undoable command.
		final Command cmd = provider.getCmdEditProvider(doc, "DLG_EDIT_TAB_PM_DETAILED");
		cmd.firstdo();

		doc.addCommandUndo(cmd);
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// The popup trigger is also checked in mouseReleased because platforms raise it on either
		// press or release. A right click that is not a trigger leaves the selection untouched.
		if (CvtEvent.isPopupTrigger(e)) {
			onPopupTriggered(e);
			e.consume();
			return;
		} else if (CvtEvent.isRightClic(e))
			return;

		// Without Ctrl or Shift, a press replaces the selection instead of adding to it.
		if (!CvtEvent.isCtrlDown(e) && !e.isShiftDown()) {
			_graphics.clearSelection();
		}
		// The previously pressed set is kept as the start of a Shift range.
		CvtToolPeriodSet prec_periodSet = _currentPeriodSet;

		_currentPeriodSet = _graphics.getToolPeriodSet(e.getX(), e.getY());
		if (e.getComponent() == this)
			_currentPeriod = _currentPeriodSet != null ? _currentPeriodSet.getToolPeriod(e.getX(), e.getY()) : null;
		else
			_currentPeriod = null;

		// True only when the period hit is not yet selected, so pressing an already selected
		// period deselects it.
		boolean periodSelect = (_currentPeriod != null && !_currentPeriod.isSelected()); // new
																							// period
																							// to
																							// select

		if (_currentPeriod != null) {
			// The event point is set to the period's shape origin, or otherwise to the mouse
			// position; later deferred scrolls target it.
			_graphics.setEventPoint(_currentPeriod.getShape().getX(), _currentPeriod.getShape().getY());
			_currentPeriod.setSelected(periodSelect);
			// An unmodifiable period can belong to several period sets, and its selection state is
			// spread to all of them.
			if (!_currentPeriod.getPeriod().isModifiable()) {
				// select a period also select other periodsets
				_currentPeriod.setSelectedLvl2(periodSelect);
				_currentPeriodSet.setSelectAll(_currentPeriod.getPeriod().getPeriodSets(), periodSelect);
			}
		} else
			_graphics.setEventPoint(e.getX(), e.getY());

		if (_currentPeriodSet != null) {
			// selectionner le periodSet et toggle la selection de toutes ses
			// periodes
			_currentPeriodSet.setSelected(periodSelect || !_currentPeriodSet.isSelected());
		}

		if (e.isShiftDown() && prec_periodSet != null && _currentPeriodSet != null) {
			// With Shift, every set that the graphics returns between the previous and the current
			// set is selected.
			List<CvtToolPeriodSet> selection = _graphics.getToolPeriodSets(prec_periodSet, _currentPeriodSet);
			for (CvtToolPeriodSet periodset : selection) {
				periodset.setSelected(true);
			}
		}

		repaint();
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (CvtEvent.isPopupTrigger(e)) {
			onPopupTriggered(e);
			e.consume();
			return;
		}
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		// nothing
	}

	@Override
	public void mouseExited(MouseEvent e) {
		// nothing
	}

	// ///////////////////////////////////////////////////
	// ///////////////////// MOVE/WHEEL
	// ///////////////////////////////////////////////////

	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {

		// Ctrl with the wheel zooms, and a positive rotation zooms out. Without Ctrl the event is
		// forwarded to the enclosing CvtJScrollPane, which this panel is expected to sit in.
		if (CvtEvent.isCtrlDown(e)) {
			if (e.getPreciseWheelRotation() > 0)
				zoomDown();
			else
				zoomUp();
		} else {
			CvtJScrollPane scroll = (CvtJScrollPane) SwingUtilities.getAncestorOfClass(CvtJScrollPane.class, this);
			scroll.processMouseWheelEvent(e);
		}
	}

	private void onPopupTriggered(MouseEvent e) {
		JPopupMenu popup;
		List selectedTools;
		// Over a period of this panel the menu is built for the selected periods; otherwise it is
		// built for the selected period sets. Both cases use the state set by the last press.
		if (_currentPeriod != null && e.getComponent() == this) {
			selectedTools = _graphics.getSelectedToolPeriods();
			popup = getContextualActionsManager().getPopupMenu(selectedTools, e);

			if (popup != null)
				popup.show(e.getComponent(), e.getX(), e.getY());
		} else {
			selectedTools = _graphics.getSelectedToolPeriodSets();
			popup = getContextualActionsManager().getPopupMenu(selectedTools, e);

			if (popup != null)
				popup.show(e.getComponent(), e.getX(), e.getY());
		}
	}

	// ///////////////////////////////////////////////////
	// ///////////////////// FILTRES
	// ///////////////////////////////////////////////////

	public void applyFilter(CvtPlanningFilter filter) {
		// Filtering is skipped when no graphics is set.
		if (_graphics != null) {
			_graphics.applyFilter(filter);
			repaint();
		}
	}

	// ///////////////////////////////////////////////////
	// ///////////////////// HEADER
	// ///////////////////////////////////////////////////

	private class CvtPlanningHeader extends CvtJPanel {

		public CvtPlanningHeader() {
			ToolTipManager.sharedInstance().registerComponent(this);
		}

		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			g.setClip(getVisibleRect());
			_graphics.paintPlanningHeader((Graphics2D) g);
		}

		@Override
		public String getToolTipText(MouseEvent e) {
			// A legend tooltip takes precedence; otherwise the time under the pointer is shown.
			CvtToolLegend current = _graphics.getCvtToolLegend(e.getX(), e.getY());
			String tip = null;
			if (current != null) {
				tip = current.getToolTipText(getDocument());
			}
			if (tip != null)
				return tip;

			double time = _graphics.getTimeForX(e.getX());

			OptionsTools opts = getDocument() == null ? null : getDocument().getDocOptions();
			boolean calendar = opts != null && MocaOptions.isCalendarMode(opts);
			if (calendar) {
				List<String> calendarValues = MocaOptions.getCalendarValues(opts);

				Date beginDate = DateUtility.getDateFromStr(calendarValues.get(0));
				// The time is in hours and converted to milliseconds from the first calendar
				// value: 36 hours adds 129600000 ms, that is 1.5 days.
				long date = (long) (beginDate.getTime() + time * 3600000);
				return DateFormat.getInstance().format(date);
			}

			// Without calendar mode, the time is shown as a relative duration.
			return humanReadableFormat((long) time);
		}

	}

	/**
	 * Splits hours into years of 8760, months of 730 and days of 24, leaving out zero parts. For
	 * example, 9000 gives 1 year and 240 hours, that is 0 months and 10 days, so the result is
	 * "1<year> 10<day> ". The result ends with a space, and 0 hours gives an empty string.
	 */
	private static String humanReadableFormat(long hours) {
		StringBuilder sb = new StringBuilder();
		long years = hours / 8760;
		if (years > 0) {
			sb.append(years);
			sb.append(TimeUnit.YEAR.getSymbol());
			sb.append(" ");
			hours = hours % 8760;
		}
		long months = hours / 730;
		if (months > 0) {
			sb.append(months);
			sb.append(TimeUnit.MONTH.getSymbol());
			sb.append(" ");
			hours = hours % 730;
		}
		long days = hours / 24;

		if (days > 0) {
			sb.append(days);
			sb.append(TimeUnit.DAY.getSymbol());
			sb.append(" ");
			hours = hours % 24;
		}
		if (hours > 0) {
			sb.append(hours);
			sb.append(TimeUnit.HOUR.getSymbol());
			sb.append(" ");
		}

		return sb.toString();
	}
}
