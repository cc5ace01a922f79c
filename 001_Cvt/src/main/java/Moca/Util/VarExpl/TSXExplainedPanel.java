/*
 * Builds an illustration panel for one compute type. A fixed two-story sample in defaultValues
 * goes through the function TSXFunc supplies for that type. Each row's inputs plus its Double[] of
 * per-story results go into a four-column table model. The chart plots both stories and the
 * average of the non-NaN results. A side panel prints that average at the type's chosen times, and
 * a description panel shows the localised title and text. The constructor builds the model first,
 * because every sub-panel reads it.
 */
package Moca.Util.VarExpl;

import Cvt.Courbe.ColorWithName;
import Cvt.Courbe.JFreeChartConfiguration;
import Cvt.Courbe.JFreeChartXYCreator;
import Cvt.Res.ResCvt;

import Moca.Computation.MocaComputeType;
import Moca.Res.ResMoca;

import Util.DigitsFormater;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.Table.CvtDefaultTableModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.table.TableModel;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Affichage Exempl de TSx
 * 
 */
public class TSXExplainedPanel extends CvtJPanel
{
// ---------------------------------------------------------------------
// Constantes
// ---------------------------------------------------------------------
  
  /** VALEUR par défault pour définir l'intervalle entre les points de chaque TSx */
  public static double EPSILON = 1E-10;

  /** Pas par défaut pour les fonctions à pas */
  public static int DEFAULT_STEP = 10;
  
  /**
   * Each row is {time, story 1 value, story 2 value}, in ascending time. A jump at time t is
   * written as two rows, t-EPSILON and t, so the curves rise or fall almost vertically. The array
   * is filled once when the class loads, so it keeps the EPSILON of that moment.
   */
  public static final double[][] defaultValues = new double[][]
    {
    {0,0, 0.0},
    {5.0-EPSILON,0.0, 0.0},
    {5.0,0.0, 4.0},
    {10.0-EPSILON,0.0, 4.0},
    {10.0,5.0,4.0},
    {15.0,5.0,4.0},
    {20.0-EPSILON,5.0,4.0},
    {20.0,0.0,0.0},
    {25.0-EPSILON,0.0,0.0},
    {25.0,0.0,4.0},
    {30.0-EPSILON,0.0,4.0},
    {30.0,3.0,4.0},
    {35.0,3.0,4.0},
    {40.0-EPSILON,3.0,4.0},
    {40.0,2.0,1.0},
    {45.0,2.0,1.0},
    {50.0,2.0,1.0},
  };
  

// ---------------------------------------------------------------------
// Attributs
// ---------------------------------------------------------------------

  /** Formater pour les tes explained **/
  private DigitsFormater _formater = DigitsFormater.getPercentDFPrecision();
  
  /**
   * Picks the function, the labels and the points of interest. Every switch below falls back to
   * null or an empty array for types without a case.
   */
  private MocaComputeType _type;

  /**
   * Columns: 0 is the time, 1 and 2 are the story values, and 3 is a Double[] of results for that
   * row.
   */
  private TableModel _model;

// ---------------------------------------------------------------------
// Constructeurs
// ---------------------------------------------------------------------

  public TSXExplainedPanel(MocaComputeType computeType)
  {
    super();
    
    // This is set first because createTableModelFromFunc chooses the function from it, and
    // doCreate's sub-panels read the model.
    _type = computeType;
    
    _model = createTableModelFromFunc();
    
    doCreate();
  }
  
  private void doCreate()
  {
    // Only the chart gets vertical weight, so it takes the extra height. The description shares
    // the lower row with a results panel in the third column.
    add(createChrtPanel(), new GBC(0,0,3,1).setWeight(100, 100).setFill(GBC.BOTH).setInsets(5)); 
    
    add(createDescPanel(), new GBC(0,1,2,1).setWeight(100, 0).setFill(GBC.BOTH).setAnchor(GBC.NORTHWEST).setInsets(5)); 
   
    add(createPtsPanel(), new GBC(2,1).setWeight(0, 0).setFill(GBC.BOTH).setAnchor(GBC.NORTHEAST).setInsets(5)); 
  }
  
  
  private Component createChrtPanel()
  {
    JFreeChartConfiguration conf = new JFreeChartConfiguration();
    conf.showIC = false;
    conf.abscisseName = ResCvt.getString("GLOBAL_TIMES");
    conf.ordonneeName = ResCvt.getString("GLOBAL_VALUE");
    
    XYSeriesCollection dataset = new XYSeriesCollection();
    
    String story = ResMoca.getString("DLG_ES_STORY");
    
    final XYSeries story1Serie = new XYSeries(story + " 1");
    final XYSeries story2Serie = new XYSeries(story + " 2");
    final XYSeries resultSerie = new XYSeries(ResCvt.getString("GLOBAL_RESULT"));
    
    for(int i = 0; i < _model.getRowCount(); i++)
      {
        double time = (double) _model.getValueAt(i, 0);
        story1Serie.add(time, (double) _model.getValueAt(i, 1));
        story2Serie.add(time, (double) _model.getValueAt(i, 2));
        
        // Column 3 holds one result per story. NaN entries are skipped and the rest averaged, e.g.
        // {2.0, NaN, 4.0} gives 6.0/2 = 3.0. A row whose results are all NaN adds no point to the
        // result series.
        Double[] results = (Double[]) _model.getValueAt(i, 3);
        
        double res = Double.NaN;
        
        int cpt = 0;
        
        for(double d : results)
          {
            if(Double.isNaN(res) && !Double.isNaN(d))
              res = 0.0;
            
            if(!Double.isNaN(d))
              {
                res += d;
                cpt++;
              }
          }
        
        if(!Double.isNaN(res))
          resultSerie.add(time, res / cpt);
      }
    
    dataset.addSeries(story1Serie);
    dataset.addSeries(story2Serie);
    dataset.addSeries(resultSerie);
    
    JFreeChart chart = JFreeChartXYCreator.createJFreeChart(conf, dataset, Arrays.asList(ColorWithName.COLORS[1].getColor(), ColorWithName.COLORS[2].getColor(), ColorWithName.COLORS[0].getColor()), Arrays.asList(1L, 1L, 2L), null, null);
    
    XYPlot plot = chart.getXYPlot();
    XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) plot.getRenderer();
    
    // Step-type results are drawn as separate markers without joining lines; other types are drawn
    // as a plain line.
    renderer.setSeriesShapesVisible(2, TSXFunc.isFuncWithStep(_type));
    renderer.setSeriesLinesVisible(2, !TSXFunc.isFuncWithStep(_type));
    
    ChartPanel panel = new ChartPanel(chart);
    panel.setBorder(BorderFactory.createLineBorder(Color.black, 2));
    
    return panel;
  }
  
  private JPanel createDescPanel()
  {
    JPanel dscPanel = new CvtJPanel();
    
    StringBuilder sb = new StringBuilder();
    sb.append("TS");
    sb.append(getTitle());
    
    // Le Label pour le title
    JLabel ts = new JLabel(sb.toString());
    
    // Configuration du label
    // Changement de police
    Font originalFont = UIManager.getFont("Label.font");
    // The title uses the look-and-feel label font, four points larger.
    ts.setFont(new Font(originalFont.getFamily(), originalFont.getStyle(), originalFont.getSize() + 4));
    
    sb = new StringBuilder();
    // Wrapping the text in html lets the JLabel render any markup in the localised description.
    sb.append("<html>");
    sb.append(getDesc());
    sb.append("</html>");
    
    JLabel descLbl = new JLabel(sb.toString());
    
    // Ajout des composants
    int y = 0;
    
    dscPanel.add(ts, 
      new GBC(0,y++)
      .setAnchor(GBC.WEST)
      .setFill(GBC.NONE)
      .setInsets(5));
    
    dscPanel.add(descLbl, 
      new GBC(0,y)
      .setAnchor(GBC.WEST)
      .setFill(GBC.HORIZONTAL)
      .setInsets(5));
    
    dscPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), ResCvt.getString("GLOBAL_DESCRIPTION")));
    
    return dscPanel;
  }
  
  private JPanel createPtsPanel()
  {
    JPanel panel = new CvtJPanel();
    
    // All three size hints are equal, pinning the results panel at 220 by 150.
    panel.setMinimumSize(new Dimension(220, 150));
    panel.setPreferredSize(new Dimension(220, 150));
    panel.setMaximumSize(new Dimension(220, 150));
    StringBuilder sb = new StringBuilder();
    sb.append("<html>");
    
    // Pour parcourir les valeurs du model en même temps que celles des temps
    // d'intérêt (double[])getAllPt
    double[] times = getInterestingPts();
    
    // With no points of interest, the panel comes back empty, without a label or border.
    if(times.length == 0)
      return panel;
    
    // Indice d'itération sur l'interest
    int i = 0;
    // Times and rows are both ascending, so one row index serves the whole walk and never goes
    // back. A time with no exactly equal row time runs the index to the end, which skips every
    // later time.
    for(double time : times)
      {
        // Recherche de la ligne corréspondant au temps time
        while(i < _model.getRowCount())
          {
            double timeRow = (double) _model.getValueAt(i, 0);
            if(timeRow != time)
              {
                i++;
                continue;
              }
            
            // When the next row's time equals this time plus EPSILON, this row is the left side of
            // a jump. It is labelled with the jump time truncated to an int plus '-', e.g.
            // 5-EPSILON reads '5-'. Otherwise the time is just truncated, so 25.0 reads '25'.
            String timeStr = null;
            // Point situé juste avant une discontinuité : affiché sous la forme "t-"
            if (time+EPSILON == (double) _model.getValueAt(i+1, 0))
              {
                timeStr = String.valueOf((int)(time+EPSILON));
                timeStr += "-";
              }
            else
              {
                timeStr = String.valueOf((int)time);
              }
            
            writePt(sb, timeStr, (Double[]) _model.getValueAt(i, 3));
            
            // On incremente la ligne pour ne plus avoir un calcul de la recherche
            // depuis le début
            i++;
            break;
          }
      }
    
    String optionnalTxt = addOptionnalPtsTxt();
    if(optionnalTxt != null)
      sb.append(optionnalTxt);
    
    sb.append("</html>");
    
    // Le Label pour les résultats
    JLabel label = new JLabel(sb.toString());
    label.setToolTipText(ResMoca.getString("TSX_EXPLAINED_PTS_TOOLTIP"));
    
    panel.add(label, new GBC(0,0).setWeight(100, 100).setFill(GBC.BOTH).setAnchor(GBC.WEST).setInsets(5,10,5,5));
    
    panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), ResCvt.getString("GLOBAL_RESULTS")));
    
    return panel;
  }
  
  
  /**
   * The size is fixed regardless of content, and the dialog's pack() sizes around it.
   */
  @Override
  public Dimension getPreferredSize()
  {
    return new Dimension(850, 700);
  }

// ---------------------------------------------------------------------
// Private Methods
// ---------------------------------------------------------------------
  
  private void writePt(StringBuilder sb, String time, Double[] values)
  {
    // Appends one line 'TS(t) = (v1+v2+...)/n = mean<br>'. NaN values print as 'Cens' and are left
    // out of both the sum and the count n, e.g. {0.2, NaN, 0.4} sums 0.6 over n = 2 for a mean of
    // 0.3. If every value is NaN, the mean also prints 'Cens'.
    sb.append("TS(");
    sb.append(time);
    sb.append(") = (");
    
    double result = Double.NaN;
    
    int cpt = 0;
    
    for(double val : values)
      {
        // The sum starts as NaN and becomes 0.0 at the first real value, so it stays NaN only when
        // all values are NaN.
        if(Double.isNaN(result) && !Double.isNaN(val))
          result = 0.0;
        
        if(!Double.isNaN(val))
          {
            result += val;
            cpt++;
          }
        
        if(Double.isNaN(val))
          sb.append("Cens");
        else
          sb.append(_formater.format(val));
        
        sb.append('+');
      }
    
    // Drops the '+' written after the last value.
    sb.setLength(sb.length()-1);
    sb.append(")/");
    sb.append(cpt);
    sb.append(" = ");
    
    if(Double.isNaN(result))
        sb.append("Cens");
    else
        sb.append(_formater.format(result / cpt));
    
    sb.append("<br>");
  }


  /**
   * Non-step types get a function of the sample table. Step types get a curried one that also
   * takes the step count, DEFAULT_STEP here. Both return one Double[] per row of defaultValues,
   * matched by index i below.
   */
  public TableModel createTableModelFromFunc()
  {
    List<List<Object>> values = new ArrayList<>();
    List<Double[]> intermediatesValues = null;

    
    if(!TSXFunc.isFuncWithStep(_type))
      {
        Function<double[][],List<Double[]>> func = (Function) TSXFunc.getFunc(_type);
        intermediatesValues = func.apply(defaultValues);
      }
    else
      {
        Function<double[][],Function<Integer,List<Double[]>>> func = (Function) TSXFunc.getFunc(_type);
        intermediatesValues = func.apply(defaultValues).apply(DEFAULT_STEP);
      }
    
    for(int i = 0; i < defaultValues.length; i++)
      {
        double[] defaultVals = defaultValues[i];
        
        List<Object> row = new ArrayList<>();
        
        // Each row holds the three sample values as boxed Doubles, followed by the Double[] for
        // the same index.
        for(double defaultVal : defaultVals)
          row.add(defaultVal);
        
        if(intermediatesValues != null)
          row.add(intermediatesValues.get(i));
        
        values.add(row);
      }
    
    return new CvtDefaultTableModel(values, null);
  }
  
  /**
   * Localised type label appended to 'TS' in the description title.
   */
  public final String getTitle()
  {
    switch(_type)
      {
        case STAT_TYPE1 :
          return ResMoca.getString("DLG_DATABOX_TYPE1");
          
        case STAT_TYPE2 :
          return ResMoca.getString("DLG_DATABOX_TYPE2");
          
        case STAT_TYPE3 :
          return ResMoca.getString("DLG_DATABOX_TYPE3");
          
        case STAT_TYPE4 :
          return ResMoca.getString("DLG_DATABOX_TYPE4");
          
        case STAT_TYPE5 :
          return ResMoca.getString("DLG_DATABOX_TYPE5");
          
        case STAT_TYPE6 :
          return ResMoca.getString("DLG_DATABOX_TYPE6");
          
        case STAT_TYPE7 :
          return ResMoca.getString("DLG_DATABOX_TYPE7");
          
        case STAT_TYPE8 :
          return ResMoca.getString("DLG_DATABOX_TYPE8"); 
          
        case STAT_TYPE9 :
          return ResMoca.getString("DLG_DATABOX_TYPE9"); 
          
        default :
          return null;
      }
  }
  
  /**
   * Localised explanation text, shown inside html in the description panel.
   */
  public final String getDesc()
  {
    switch(_type)
      {
        case STAT_TYPE1 :
          return ResMoca.getString("DLG_EXPLAINING_PANEL_TS1");
          
        case STAT_TYPE2 :
          return ResMoca.getString("DLG_EXPLAINING_PANEL_TS2");
          
        case STAT_TYPE3 :
          return ResMoca.getString("DLG_EXPLAINING_PANEL_TS3");
          
        case STAT_TYPE4 :
          return ResMoca.getString("DLG_EXPLAINING_PANEL_TS4");
          
        case STAT_TYPE5 :
          return ResMoca.getString("DLG_EXPLAINING_PANEL_TS5");
          
        case STAT_TYPE6 :
          return ResMoca.getString("DLG_EXPLAINING_PANEL_TS6");
          
        case STAT_TYPE7 :
          return ResMoca.getString("DLG_EXPLAINING_PANEL_TS7");
          
        case STAT_TYPE8 :
          return ResMoca.getString("DLG_EXPLAINING_PANEL_TS8"); 
          
        case STAT_TYPE9 :
          return ResMoca.getString("DLG_EXPLAINING_PANEL_TS9"); 
          
        default :
          return null;
      }
  }
  
  /**
   * Times whose results are listed, in ascending order. Each must equal a row time in
   * defaultValues exactly, or createPtsPanel stops matching from there; 5-EPSILON uses the same
   * expression as its row.
   */
  public final double[] getInterestingPts()
  {
    switch(_type)
      {
        case STAT_TYPE1: return new double[] {0,5,10,20,25};
        
        case STAT_TYPE2: return new double[] {0,5-EPSILON, 5, 10-EPSILON, 10,25};

        case STAT_TYPE3: return new double[] {0,5-EPSILON, 5, 10-EPSILON, 10,25};
        
        case STAT_TYPE4: return new double[] {0,5-EPSILON, 5, 10, 40};
        
        case STAT_TYPE5: return new double[] {0,10,20,30};
        
        case STAT_TYPE6: return new double[] {0,5-EPSILON,5,10-EPSILON, 10, 20};
        
        case STAT_TYPE7: return new double[] {0,10,20,30,40};
        
        case STAT_TYPE8: return new double[] {0,5,10,20,25};

        case STAT_TYPE9: return new double[] {0,10,20,30,40};
        
        default : return new double[0];
      }
  }
  
  /**
   * Extra fixed text appended after the computed lines. Only STAT_TYPE6 has one; the rest return
   * null and add nothing.
   */
  public final String addOptionnalPtsTxt()
  {
    switch(_type)
    {
      case STAT_TYPE6 : return "TS6(100) = TS6(10) = 7.5";
    
      default : return null;
    }
  
  }

}
