package Cvt.Courbe;

import Cvt.Action.DocGrifAbstractAction;
import Cvt.Action.GrifAbstractAction;
import Cvt.Action.GrifActionMap;
import Cvt.Appl;
import Cvt.Cmd.CopyPaste.CmdClipboardCopy;
import Cvt.Cmd.CopyPaste.TransferableImage;
import Cvt.Document;
import Cvt.Res.ResIcon;

import Util.Graphics.AntiAliasingUtility;
import Util.Graphics.ProxyPrintGraphics2D;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.entity.ChartEntity;
import org.jfree.chart.entity.EntityCollection;
import org.jfree.chart.event.ChartChangeEvent;
import org.jfree.chart.event.ChartChangeListener;
import org.jfree.chart.title.LegendTitle;
import org.jfree.chart.title.Title;
import org.jfree.chart.ui.RectangleEdge;

/**
 * Panel that draws a JFreeChart itself and listens to it, so any change to the chart model
 * triggers a repaint.
 */
public class SimpleChartPanel extends ChartPanel implements ChartChangeListener
{
	/** Chart to draw. */
	protected JFreeChart _chart = null;

	/** Additional info on rendering. */
	private ChartRenderingInfo _renderingInfo = null;

	// Actions menu

	/** Popup menu. */
	protected JPopupMenu _popupMenu;

	/** Action map. */
	protected GrifActionMap _actionMap;

	// ------------------------------------------------------------------------
	// ------------------------- CONSTRUCTEURS --------------------------------

	/**
	 * Crée un panel sans info bulles ni actions
	 *
	 * @param chart Chart to render in panel.
	 */
	public SimpleChartPanel(JFreeChart chart)
	{
		// Neither tooltips nor the copy action; the popup still gets the "extract" action, which
		// setActions always adds.
		this(chart, false, false);
	}

	/**
	 * Crée le panel
	 *
	 * @param chart Chart to render in panel.
	 * @param displayToolTips <code>TRUE</code> if the chart must display tooltips.
	 * @param withActions <code>TRUE</code> if the chart must display action menu.
	 */
	public SimpleChartPanel(JFreeChart chart, boolean displayToolTips,	boolean withActions)
	{
		setChart(chart);
		setDisplayToolTips(displayToolTips);
		// Must run before the size test below, because _actionMap is only created inside
		// setActions.
		setActions(withActions);

		// Always true with the shown setActions, since "extract" is added unconditionally.
		if (_actionMap.size() > 0)
		{
			_popupMenu = createPopupMenu();
			setComponentPopupMenu(_popupMenu);
		}
	}

	// ------------------------------------------------------------------------
	// --------------------------- CHART CALLS --------------------------------

	/**
	 * Modifie le graphique à afficher.
	 * Il se réabonne automatiquement aux notifications de modification.
	 *
	 * @param chart Graphique à afficher dans le panel.
	 */
	@Override
	public void setChart(JFreeChart chart)
	{
		// Detach from the previous chart first, otherwise its changes would keep repainting this
		// panel.
		if (_chart != null)
			_chart.removeChangeListener(this);

		_chart = chart;

		// A null chart is accepted: no listener is added and paintComponent draws nothing.
		if (_chart != null)
			_chart.addChangeListener(this);
	}

	/**
	 * Graphique rendu par le panel courbe.
	 * Permet de réaliser des changements sur ce dernier.
	 * @return le graphique rendu par le panel
	 */
	@Override
	public JFreeChart getChart() { return _chart; }

	// ------------------------------------------------------------------------
	// ----------------------------- RENDER -----------------------------------

	@Override
	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);

		if (_chart == null)
			return;

		// Drawing goes to a copy so that transforms and hints set by the chart do not leak into
		// the caller's graphics.
		Graphics2D g2 = (Graphics2D) g.create();
		doDraw(g2);
	}

	/** Do draw of the chart in the graphics. */
	protected void doDraw(Graphics2D g2)
	{
		Dimension  dim = this.getSize();
		// On retranche les insets:
		Insets insets = this.getInsets();

		// On dessine dans une zone correspondant au rectangle restant apres retranchement des insets:
		Rectangle2D chartArea = new Rectangle2D.Double(insets.left, insets.top,
						dim.getWidth() - insets.left - insets.right,
						dim.getHeight() - insets.top - insets.bottom);

		// Réduction du rectangle d'affichage de la courbe afin de libérer la place pour la légende (le cas échéant);
		LegendTitle legend = _chart.getLegend();
		// Only height or width is removed, and x/y stay at the insets, so a legend at TOP or LEFT
		// is still given space at the far side. For example, a 400x300 area with a 30 px bottom
		// legend becomes 400x270.
		if (legend != null)
		{
			RectangleEdge position = legend.getPosition();
			double tHeight = legend.getHeight();
			double tWidth = legend.getWidth();

			if (position == RectangleEdge.BOTTOM ||
				position == RectangleEdge.TOP)
				chartArea.setRect(insets.left, insets.top, chartArea.getWidth(), chartArea.getHeight() - tHeight);
			else
				if (position == RectangleEdge.LEFT || position == RectangleEdge.RIGHT)
					chartArea.setRect(insets.left, insets.top, chartArea.getWidth() - tWidth, chartArea.getHeight());
		}

		// Réduction du rectangle d'affichage de la courbe afin de libérer la place pour les TextTitle (le cas échéant);
		List<Title> titles = _chart.getSubtitles();
		// Every subtitle shrinks the same area in turn; two 20 px top titles take 40 px off the
		// height.
		titles.forEach(subTitle -> {
			RectangleEdge position = subTitle.getPosition();
			double tHeight = subTitle.getHeight();
			double tWidth = subTitle.getWidth();
			if (position == RectangleEdge.BOTTOM ||
				position == RectangleEdge.TOP)
				chartArea.setRect(insets.left, insets.top, chartArea.getWidth(), chartArea.getHeight() - tHeight);
			else
				if (position == RectangleEdge.LEFT || position == RectangleEdge.RIGHT)
					chartArea.setRect(insets.left, insets.top, chartArea.getWidth() - tWidth, chartArea.getHeight());});

		// Created once and reused, so getToolTipText sees the entities from the latest draw.
		if (_renderingInfo == null)
			_renderingInfo = new ChartRenderingInfo();

		// Rendu avec ou sans anti-aliasing: selon préférence
		_chart.setAntiAlias(Appl.getAppl().getApplOptions().isProperty("Display", "Aagraph"));
		// Refreshes _renderingInfo with this draw's entities; the copy action also goes through
		// here, so the entity hits follow its image size.
		_chart.draw(g2, chartArea, _renderingInfo);
	}

	// ------------------------------------------------------------------------
	// ------------------------ TOOLTIPS CALLS --------------------------------

	/**
	 * Appeller lorsque le modele du graphique a été modifié.
	 */
	@Override
	public void chartChanged(ChartChangeEvent event)
	{
		// Repaint is only requested here; the redraw happens later on the event thread.
		repaint();
	}

	/**
	 * Active ou désactive les tooltips sur le graphique JFreeChart
	 *
	 * @param active Indique si les tooltips doivent être affichés ou non.
	 */
	private void setDisplayToolTips(boolean active)
	{
		// The tooltip manager only queries getToolTipText for registered components.
		if (active)
		    ToolTipManager.sharedInstance().registerComponent(this);
		else
			 ToolTipManager.sharedInstance().unregisterComponent(this);
	}

	/**
	 * Renvoie LE texte du tooltip si on se trouve au dessus d'une entity.
     * Il n'y a qu'un seul texte possible, le premier trouvé.
     * Sinon (pas d'entity), renvoie NULL.
     *
	 * @param event Contient les données de l'évènement souris.
	 * @return String Chaine à afficher comme tooltips.
	 */
	@Override
	public String getToolTipText(MouseEvent event)
	{
		// Null until the first draw, in which case no tooltip is shown.
		ChartRenderingInfo ref = this._renderingInfo;
		String Res = null;

		// Echelle mise à '1' ici pour le moment:
		double trans_x = 1;
		// With a scale of 1, mouse coordinates are passed through unchanged as chart coordinates.
		double trans_y = 1;

		if (ref != null)
		{
			 EntityCollection entities = ref.getEntityCollection();
	       if (entities != null)
	       {
	    	   // Returns only one entity, so overlapping entities show a single text.
	    	   ChartEntity entity = entities.getEntity((int)(event.getX() / trans_x), (int)(event.getY() / trans_y));
	    	   if (entity != null)
                Res = entity.getToolTipText();
	       }
		}
		// Null tells Swing to show no tooltip.
		return Res;
	}


	// ------------------------------------------------------------------------
	// ----------------------------- ACTIONS ----------------------------------

	protected void setActions(boolean withCopyAction)
	{
		// A new map replaces any earlier one, so calling this again drops its actions.
		_actionMap = new GrifActionMap();

		if (withCopyAction)
		{
			_actionMap.addAction("copy",
				new DocGrifAbstractAction("MENU_EDIT_COPY_LIKE_IMG", ResIcon.getIcon("copy.gif"), KeyStroke.getKeyStroke("ctrl C"))
				{
					@Override
					public void actionPerformed(Document doc, ActionEvent ae)
				{
					// The image size is the panel size times zoom; at 1.0 a 400x300 panel gives a
					// 400x300 image.
					double zoom = 1.0;

					Rectangle2D clip = new Rectangle2D.Double(0.,0., SimpleChartPanel.this.getWidth(), SimpleChartPanel.this.getHeight());
					// TYPE_INT_RGB has no alpha, hence the white fill below before drawing.
					BufferedImage image = new BufferedImage((int)(clip.getWidth() * zoom), (int)(clip.getHeight() * zoom), BufferedImage.TYPE_INT_RGB);
					Graphics2D g2D = new ProxyPrintGraphics2D(image.createGraphics(), null);
					AntiAliasingUtility.setAA(g2D, true, true);

					g2D.scale(zoom, zoom);
					g2D.setColor(Color.white);
					g2D.fill(new Rectangle2D.Double(0,0, clip.getWidth(), clip.getHeight()));
					g2D.translate(-clip.getX(), -clip.getY());

					// Draws at full panel size with the insets still removed, the same as on
					// screen.
					SimpleChartPanel.this.doDraw(g2D);

					CmdClipboardCopy.copyImageToSystemClipBoard(new TransferableImage(image));
				}});
		}

		// Always added, whatever withCopyAction is.
		_actionMap.addAction("extract",
				new DocGrifAbstractAction("DLG_COURBE_EXTERNALIZE_WINDOW")
				{
					@Override
					public void actionPerformed(Document doc, ActionEvent ae)
				{
					Window win = SwingUtilities.getWindowAncestor(SimpleChartPanel.this);
					// The dialog gets the same chart instance, not a copy, so edits there show
					// here too.
					JFreeChartDialog dlg = new JFreeChartDialog(win, SimpleChartPanel.this._chart, false);
					dlg.DoVisible();
				}});
	}

	protected JPopupMenu createPopupMenu()
	{
		JPopupMenu menu = new JPopupMenu();

		// Ajout des actions du menu contextuel (copie, externalisation)
		GrifAbstractAction action;

		// Menu order is fixed: copy first, then extract; a missing action is skipped.
		if ( (action = (GrifAbstractAction) _actionMap.getAction("copy")) != null)
			menu.add(action);

		if ( (action = (GrifAbstractAction) _actionMap.getAction("extract")) != null)
			menu.add(action);

		return menu;
	}

}
