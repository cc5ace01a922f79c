package Cvt.Courbe;

import Cvt.Appl;
import Cvt.Cmd.CmdCreateLogicalUtil;
import Cvt.Courbe.bar.CourbesStyleBar;
import Cvt.Document;
import Cvt.Graphic.ToolCourbe;
import Cvt.Res.ResCvt;

import Util.Swing.CvtOptionPane;

import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.AxisState;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.title.TextTitle;
import org.jfree.chart.ui.RectangleEdge;

/**
 * Classe regroupant des méthodes utilitaires pour les JFreeChart.
 *
 */
public class JFreeChartUtils
{
	public static final Font DEFAULT_TITLE_FONT=new Font(Font.SANS_SERIF, Font.BOLD,12);

	/**
	 * Configuration parametres du titre 
	 * @param chart le graphique
	 * @param title le titre
	 * @param size la taille (en geom)
	 */
	public static void configureTitle(JFreeChart chart, String title,int size)
	{
		 // Only the size changes: the family and the bold style come from DEFAULT_TITLE_FONT.
		 chart.setTitle(new TextTitle(title, new Font(DEFAULT_TITLE_FONT.getName(), DEFAULT_TITLE_FONT.getStyle(), size)));
	}

	/**
	 * Création JFreeChart
	 */
	public static JFreeChart createChart(Document doc, CourbeControleur controleur)
	{
		// Lecture infos
		CourbesStyle.readDocOptions(doc, controleur);
		// Creation graphique
		JFreeChart chart = controleur.getStyle().createJFreeChart(controleur);
		// The options must be read into the controleur before the chart is built, and the chart is
		// configured only after it is created.
		CourbesStyle.configureChart(doc, chart);
		return chart;
	}
	
	/**
	 * Sauve le graphique dans le doc
	 */
    public static void saveChartToDoc(Component parent, JFreeChart chart)
	{

		Appl appl = Appl.getAppl();
		Document doc = appl.getDocument();
		// Without an open document there is nowhere to save the chart, so nothing happens and no
		// message is shown.
		if (doc == null) return;// should not happened

		// Creation controleur dans le doc
		ToolCourbe tool = (ToolCourbe) appl.getCurrentMode()
				.getTool("Courbe");
		if (tool == null)
		{
			CvtOptionPane.showMessageDialog(parent, ResCvt.getString("DLG_COURBE_COURBEDATA_MEM_GENERATE_KO"));
			return;
		}
		// Creation controleur
		ToolCourbe create = (ToolCourbe) tool.clone();
		// The new controleur gets a fixed 350 x 350 size, whatever the size of the chart shown.
		create.setWidth(350);
		create.setHeight(350);
		create.setParentDoc(doc);
		create.setParentPage(doc.getCurrentPage());
		CmdCreateLogicalUtil cmdCreate = new CmdCreateLogicalUtil(doc, create);
		// The command runs once here and is then put on the undo stack, so the creation can be
		// undone as a single step.
		cmdCreate.firstdo();
		doc.addCommandUndo(cmdCreate);
		CourbeControleur cc = (CourbeControleur) cmdCreate.getCreatedLog();

		// Mise a jour controleur
		CourbeDataMemorized courbeData = new CourbeDataMemorized();
		courbeData.setDoc(doc);
		courbeData.load(chart);

		// Si c'est un bar on change le style
		if (chart.getPlot() instanceof CategoryPlot)
		{
			// A CategoryPlot is a bar-style chart, so the style is replaced before the data is
			// added to match.
			cc.setStyle(new CourbesStyleBar());
		}

		cc.addData(courbeData);
		cc.fireCourbeDataChanged();

		CvtOptionPane.showMessageDialog(parent, ResCvt.getString("DLG_COURBE_COURBEDATA_MEM_GENERATE_OK"));

	}
	
	/**
	 * Specialisation de la categorie pour tenir compte du tick skip
	 */
	public static class CategoryAxisTickSkipped extends CategoryAxis
	{
		private final int _size; 
		
		public CategoryAxisTickSkipped(String label,int size)
		{
			super(label);
			_size=size;
		}
		@Override
		public List refreshTicks(Graphics2D g2, AxisState state, Rectangle2D dataArea, RectangleEdge edge)
		{			
			// Keeps labels within about 5% of the axis width. Example: _size 100 on a 400-pixel
			// axis gives round(100 / 20) = 5, so one tick in five is kept.
			long interval=Math.round(_size / (dataArea.getWidth() * 0.05));// max 5% de l'espace (defaut JFreeChart)
			// A small _size or a wide axis can round to 0, which would make the modulo below
			// divide by zero.
			if (interval < 1)
				interval = 1;			
			List list = super.refreshTicks(g2, state, dataArea, edge);
			// Enleve les ticks pas necessaires.
			List newList=new ArrayList();
			for (int i = 0; i < list.size(); i++)
			{
				// Tick 0 is always kept; after that, every interval-th tick is kept.
				if (i % interval == 0)
				{
					newList.add(list.get(i));
				}
			}
			return newList;
		}
		
	}

}
