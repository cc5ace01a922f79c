package Cvt.Courbe;

import Cvt.Res.Icon.ToolIcon;
import Cvt.Util.Draw.ShapePaintConfiguration;

import Petro.Computation.Ihm.Contrib.OPanelContribPie;

import Util.Logging.Loggeur;
import Util.Swing.GBC;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GridBagLayout;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.LegendItem;
import org.jfree.chart.LegendItemCollection;
import org.jfree.chart.title.LegendTitle;

/**
 * Moves a chart's legend out of the plot into a scrollable list of labels under the wrapped panel.
 */
public class SimpleChartPanelLegendsList extends ChartPanel
{
	private final ChartPanel _chartPanel;
	private LegendTitle _legend;
	private LegendsPanel _panel;

	/**
	 * Wraps a chart panel and shows its legend as a list below it.
	 *
	 * @param chart panel whose chart legend is moved to the list.
	 */
	public SimpleChartPanelLegendsList(ChartPanel chart)
	{
		_chartPanel = chart;
		_legend = _chartPanel.getChart().getLegend();
		// The legend is kept in _legend so getChart can put it back on a copy.
		_chartPanel.getChart().removeLegend();
		doCreate();
	}

	/**
	 * Creates content of UI.
	 */
	private void doCreate()
	{
		// The chart takes most of the space (weight 100) and the legend strip takes 10, filling
		// only horizontally.
		add(_chartPanel, new GBC(0, 0).setWeight(100, 100).setFill(GBC.BOTH).setInsets(5, 5, 0, 5));

		JFreeChart chart = _chartPanel.getChart();
		// The label set is fixed here; later updates can only hide or recolour these labels, never
		// add new ones.
		LegendItemCollection collection =  chart.getPlot().getLegendItems();
		_panel = new LegendsPanel(collection);
		updateLegends();

		JScrollPane pane = new JScrollPane(_panel);
		// A width of 0 leaves the width to the layout; 40 px in height fits one row of labels.
		pane.setPreferredSize(new Dimension(0,40));
		add(pane, new GBC(0, 1).setWeight(100, 10).setFill(GBC.HORIZONTAL).setInsets(0, 5, 5, 5));
	}

	/**
	 * Returns a copy of the chart with its legend restored.
	 *
	 * @return the chart with legend, or the wrapped chart if cloning fails.
	 */
	@Override
	public JFreeChart getChart()
	{
		try
		{
			// The legend is added to a clone so the displayed chart stays without it.
			JFreeChart chart = (JFreeChart)_chartPanel.getChart().clone();
			if (this._legend != null)
			{
				chart.addLegend(this._legend);
			}
			return chart;
		}
		catch (CloneNotSupportedException error)
		{
			Loggeur.log(Level.SEVERE, error.getMessage());
		}

		// Falls back to the shown chart, which has no legend.
		return _chartPanel.getChart();
	}

	/**
	 * Sets the chart, keeping its legend aside for the list.
	 *
	 * @param chart chart to display.
	 */
	@Override
	public void setChart(JFreeChart chart)
	{
		// Throws on a null chart, unlike SimpleChartPanel.setChart.
		this._legend = chart.getLegend();
		chart.removeLegend();
		_chartPanel.setChart(chart);
		updateLegends();
	}

	/**
	 * Update legends list.
	 */
	private void updateLegends()
	{
		JFreeChart chart = _chartPanel.getChart();
		LegendItemCollection collection =  chart.getPlot().getLegendItems();
		_panel.setFilteredCollection(collection);
	}

	@Override
	public void refreshChart()
	{
		// Only this panel type is refreshed and relisted; others just get the superclass refresh.
		if (_chartPanel instanceof OPanelContribPie)
		{
			((OPanelContribPie) _chartPanel).refreshChart();
			updateLegends();
		}

		super.refreshChart();
	}

	/** Panel of label and colors of legends. */
	private static class LegendsPanel extends JPanel
	{
		private final Map<LegendItem, JLabel> _mapLegendToLbl;
		private final LegendItemCollection _collection;

		public LegendsPanel(LegendItemCollection collection)
		{
			super(new GridBagLayout());
			_collection = collection;
			_mapLegendToLbl = new HashMap<>();

			for (int i = 0 ; i < _collection.getItemCount() ; i++)
			{
				LegendItem item = _collection.get(i);

				JLabel lbl = new JLabel();
				// Non-Color paints such as gradients are shown in black.
				Color color = item.getFillPaint() instanceof Color ? (Color)item.getFillPaint() : Color.BLACK;
				lbl.setIcon(new ToolRectColor(color));
				lbl.setFont(item.getLabelFont());
				lbl.setToolTipText(item.getDescription());
				lbl.setText(item.getLabel());
				_mapLegendToLbl.put(item, lbl);

				// One label per column in a single row, in collection order.
				add(lbl, new GBC(i, 0).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(4));
			}
		}

		/**
		 * Shows only the labels present in the given collection and updates their colors.
		 *
		 * @param filteredCollection legend items currently visible.
		 */
		public void setFilteredCollection(LegendItemCollection filteredCollection)
		{
			// Matched by label text, so items with the same label collapse to one entry and the
			// last one wins.
			Map<String, LegendItem> visibleLegends = new HashMap<>();
			for (int i = 0 ; i < filteredCollection.getItemCount() ; i++)
			{
				LegendItem item = filteredCollection.get(i);
				String legendItemStr = item.getLabel();
				visibleLegends.put(legendItemStr, item);
			}

			for (Map.Entry<LegendItem, JLabel> entry : _mapLegendToLbl.entrySet())
			{
				String legendItemStr = entry.getKey().getLabel();
				JLabel legendItemLbl = entry.getValue();

				LegendItem newLegendItem = visibleLegends.get(legendItemStr);
				// A label whose item is no longer present is hidden, not removed.
				legendItemLbl.setVisible(newLegendItem != null);
				if (newLegendItem != null && newLegendItem.getFillPaint() instanceof Color)
				{
					((ToolRectColor)legendItemLbl.getIcon()).setColor((Color) newLegendItem.getFillPaint());
				}
			}
		}

	}

	/** Colored rectangle icon. */
	private static class ToolRectColor extends ToolIcon
	{
		// ------------------------------------------------------------------
		// CONSTRUCTEURS
		// ------------------------------------------------------------------

		/**
		 * Constructor.
		 *
		 * @param color color of icon.
		 */
		public ToolRectColor(Color color)
		{
			// Taille symbole: 10x10
			super(10.0, 10.0);
			// _color is inherited from ToolIcon.
			_color = color;
		}

		/* (non-Javadoc)
		 * @see Cvt.Res.Icon.ToolIcon#clone()
		 */
		@Override
		public ToolIcon clone()
		{
			return new ToolRectColor(_color);
		}

		/**
		 * Draw a colored rectangle with a black border.
		 */
		@Override
		protected void drawSymbol(Graphics2D g, ShapePaintConfiguration shapeCfg, Rectangle2D rect)
		{
			// Sauvvegarde context graphique:
			Color oldColor = g.getColor();
			// The previous colour is restored at the end so callers do not inherit this fill
			// colour.
			g.setColor(this._color);

			// Symbole de rectangle colore
			g.fill(rect);
			g.setColor(Color.black);
			g.draw(rect);

			g.setColor(oldColor);
		}
	}
}
