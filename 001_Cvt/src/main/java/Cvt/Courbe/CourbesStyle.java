package Cvt.Courbe;

import Cvt.Document;
import Cvt.Graphic.ToolCourbe;
import Cvt.Option.OptionsTools;
import Cvt.Res.ResCvt;
import Cvt.Util.Draw.StrokeUtils;

import Util.Bean.CvtFloat;
import Util.DigitsFormater;
import Util.Exception.DialogException;
import Util.Graphics.ColorConvert;
import Util.IO.IndentWriter;
import Util.Logging.Loggeur;
import Util.Math.CvtUnit;
import Util.Math.CvtUnitUtils;
import Util.Math.NoUnit;
import Util.Math.TimeUnit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JPanel;

import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.annotations.XYLineAnnotation;
import org.jfree.chart.annotations.XYPointerAnnotation;
import org.jfree.chart.axis.Axis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.title.TextTitle;
import org.jfree.chart.ui.RectangleEdge;
import org.jfree.chart.ui.TextAnchor;
import org.jfree.data.xy.XYDataset;

/**
 * Modèle de classe utilisé pour dessiner les courbes.
 * Les classes filles de ce modèle correspondent à différents styles.
 * Cette classes propose la base de la structure et des fonctionalités
 * minimum de ce genre de classe : synchronisation pour dessiner, ajouter,
 * supprimer une courbe ...
 * 
 */
public abstract class CourbesStyle{
	
	// DEFINITION pour le style par défaut
	
	public static final String DEFAULT_FONT = "SansSerif";
	
	//Option associée a la courbes (options du style)
	protected CourbesStyleOptions _options; 
	//Mapping entre l'ID de la courbe et ses options de style
	protected HashMap<Long, CourbeStyleOptions> _courbeOptions;
	
	//Seuillage a 1e-15 pour les axes logarithmiques
	protected static final double MINLOG = 1E-15;
	
	public final static String PROP_UNIT = "Unit";
	public final static String PROP_UNIT_X = "X";
	public final static String PROP_UNIT_Y = "Y";
	public final static String PROP_UNIT_X_DISPLAY = "XUnitDisplay";
	public final static String PROP_UNIT_Y_DISPLAY = "YUnitDisplay";
	public final static String PROP_LIMIT = "Limit";
	public final static String PROP_LIMIT_AUTO = "Auto";
	public final static String PROP_LIMIT_DISPLAYDISCONTINUITY = "DisplayDiscontinuity";
	public final static String PROP_LIMIT_BEGINX = "BeginX";
	public final static String PROP_LIMIT_ENDX = "EndX";
	public final static String PROP_LIMIT_BEGINY = "BeginY";
	public final static String PROP_LIMIT_ENDY = "EndY";
	public final static String PROP_CURVE_KEY = "Courbe";
	public final static String PROP_SHOW = "Show";
	public final static String PROP_COLOR = "Color";
	public final static String PROP_POINT = "Point";
	public final static String PROP_HEAVY = "Heavy";
	public final static String PROP_CONFIDENCE = "Confidence";
	
	public final static String SCALE_AUTO = "Auto";
	public final static String SCALE_NOSCALE = "None";
	public final static String SCALE_PFH = "PFH";
	public final static String SCALE_PFD = "PFD";
	public final static String SCALE_USER = "USER";
	
	// --------------------------
	// -- Members
	// --------------------------
	//These following members are read from the document options when drawing the chart
	
	protected int pointsSize=3;
	protected boolean displayAxlesNames = true;
	protected boolean displayGrid;
	protected boolean displayGridOnGraph;
	protected int coordSize;

	protected boolean transparencyForChart;
	protected boolean transparencyForPlot;
	
	protected boolean displayCourbesLegendes;
	protected int legendSize;
	
	// --------------------------
	// -- Constructors
	// --------------------------
    public CourbesStyle(){
        // defineOptions runs before _courbeOptions is created. An override of defineOptions in a
        // subclass must not touch _courbeOptions.
        _options = new CourbesStyleOptions();
        defineOptions();
        _courbeOptions = new HashMap<Long, CourbeStyleOptions>();
    }

    public abstract CourbesStyle clone();

	// --------------------------
	// -- toString
	// --------------------------

    /**
     * @return key of language
     */
    public abstract String getNameKey();

    /**
     * @return translated key of language
     * @see CourbesStyle#getNameKey()
     */
    public String toString(){
        return ResCvt.getString(getNameKey());
    }

	// --------------------------
	// -- Options
	// --------------------------

    /**
     * Define style's properties for the global view.
     * @see CourbesStyle#defineCourbeOptions(Cvt.Courbe.CourbeStyleOptions)
     */
    public void defineOptions(){
        // Axes color
        _options.defineProperty("Axes", "Color", "BLACK");

        // Limits properties
        // Value for X and for Y
        _options.defineProperty("Limit", "BeginX", 0.);
        _options.defineProperty("Limit", "EndX", 0.);
        _options.defineProperty("Limit", "BeginY", 0.);
        _options.defineProperty("Limit", "EndY", 0.);
        _options.defineProperty("Confidence", "Show", false);

        _options.defineProperty("Logarithmic", "X", false);
        _options.defineProperty("Logarithmic", "Y", false);

        // Unit properties
        _options.defineProperty("Unit", "X", TimeUnit.HOUR.name());
        _options.defineProperty("Unit", "Y", NoUnit.NO_UNIT.name());
        _options.defineProperty("Unit", "XUnitDisplay", true);
        _options.defineProperty("Unit", "YUnitDisplay", false);

        _options.defineProperty("Background", "Scale", SCALE_AUTO);
        // Blank spaces value for auto digits and indication of discontinuity
        _options.defineProperty("Limit", "Auto", 0L);
        _options.defineProperty("Limit", "DisplayDiscontinuity", 2L);
    }

	
	/**
     * Define style's properties for each curve.
     * @param courbeOptions options to configure
     * @see CourbesStyle#defineOptions()
     */
    public void defineCourbeOptions(CourbeStyleOptions courbeOptions){
        // Options de couleurs
    	courbeOptions.defineProperty("Courbe", "Color", "BLACK");
		courbeOptions.defineProperty("Courbe", "Point", 0L);
		courbeOptions.defineProperty("Courbe", "Show", true);
		courbeOptions.defineProperty("Courbe", "Heavy", 1L);
        
		courbeOptions.defineProperty("Courbe", "ShowMean", false);
    	
    }
	 
	// --------------------------
	// -- Chart
	// --------------------------
    
    /**
     * Creates the chart of this style.
     * @param controleur controleur of curve
     * @return the created chart
     */
    public abstract JFreeChart createJFreeChart(CourbeControleur controleur);

    /**
     * Extracts configuration panel of JFreeChart.
     * Related to the current panel type base on the key of style.
     * In this, get panel which enable configuration of options.
	 * @param datas curves's data of document
	 * @return Configuration panel
     */
    public abstract JPanel getConfigPanel(List<CourbeData> datas);
    
    /**
     * Update current options with configuration panel of style.
     * @param configPanel JPanel to give the new options, of the same type that return by {@link CourbesStyle#getConfigPanel(List)}
     * @throws DialogException give invalid option
     * @see CourbesStyle#getConfigPanel(List)
     */
    public abstract void updateFromPanel(JPanel configPanel) throws DialogException;

    /**
     * Same as {@link Cvt.Courbe.CourbesStyle#toString} but in untranslated form.
     * @return key of style
     */
    public abstract String getKey();


    protected CourbesStyleTableModel _tableModel = null;

    /**
     * Categoric panel for curves.
     * @param datas datas of the curves, used to create the model the first time, to update it afterwards
     * @param courbeOptions current options of curve
     * @return Table model used to update display of tables
     * @see CourbesStyleTableModel
     */
    public CourbesStyleTableModel getTableModel(List<CourbeData> datas, HashMap<Long, CourbeStyleOptions> courbeOptions){
        /* Cache */
		if(_tableModel == null) {
            _tableModel = createTableModel(datas, courbeOptions);
        }else{
            _tableModel.setDatas(datas);
            _tableModel.setCourbeOptions(courbeOptions);
            _tableModel.fireTableDataChanged();
        }
		return _tableModel;
	}

    /**
     * This method create table in cascade with {@link Cvt.Courbe.CourbesStyle#getTableModel(List, HashMap)}
     * @param datas in order to set the model
     * @param courbeOptions in order to set the model
     * @return Table model used to update display of tables
     * @see CourbesStyle#getConfigPanel(List)
     */
    public abstract CourbesStyleTableModel createTableModel(List<CourbeData> datas, HashMap<Long, CourbeStyleOptions> courbeOptions);

    protected JFreeChart _chart = null;
    protected ChartRenderingInfo _renderingInfo = null;
    
    /**
     * Draw the chart to view and print.
     * @param g graphic context of current panel 
     * @param doc document corresponding to the project
     * @param controleur controleur of curve
     * @see JFreeChart#draw(java.awt.Graphics2D, java.awt.geom.Rectangle2D, ChartRenderingInfo)
     */
    public final void draw(Graphics2D g, Document doc, CourbeControleur controleur) {
    	 
    	// on force la mise à jour des options de style document
        readDocOptions(doc, controleur);
    	 try{
    		 if(_chart == null) {
                 _chart = createJFreeChart(controleur);
             }
             configureChart(doc, _chart);

                if(_renderingInfo == null) {
                    _renderingInfo = new ChartRenderingInfo();
                }
    			 // The drawing bounds come from the ToolCourbe that the mediator registered for
    			 // this controleur. The cast fails for any other graph type, and the exception is
    			 // logged rather than rethrown.
    			 ToolCourbe tc = (ToolCourbe)doc.getMediator().getGraph(controleur);
    			 _chart.draw(g,new Rectangle2D.Double(tc.getX(),tc.getY(),
    					 								  tc.getWidth(),tc.getHeight()),_renderingInfo );
    	 }catch(Exception e){
             Loggeur.log(e);
    	 }
    	
    }
  
    /**
     * 
     * @return Info about chart rendering
     */
    public ChartRenderingInfo getRenderingInfo() {
		return _renderingInfo;
	}
    
    public JFreeChart getChart() {
		return _chart;
	}

    /**
     * Assign JFreeChart options of document
     * @param doc current document
     * @param chart to modify according to document options
     */
    public static void configureChart(Document doc, JFreeChart chart) {
    	
    	// Read the option of doc, and apply it on style
    	
    	// Anti-aliased rendering
        chart.setAntiAlias(doc.getAppl().getApplOptions().isProperty("Display","Aagraph"));
    	 
        OptionsTools docOptions = doc.getDocOptions();
        if (null != chart.getTitle()) {

            Font autoTitleFont;
            int titleSize;

            autoTitleFont = chart.getTitle().getFont();
            titleSize = (int)docOptions.getLongProperty("Courbe", "Titlesize");
            chart.getTitle().setFont(new Font(autoTitleFont.getName(), autoTitleFont.getStyle(), titleSize));
        }

        if (null != chart.getLegend()) {

            Font autoLegendFont;
            int legendSize;

            autoLegendFont = chart.getLegend().getItemFont();
            legendSize = (int)docOptions.getLongProperty("Courbe", "Stylelegendsize");
            chart.getLegend().setItemFont(new Font(autoLegendFont.getName(), autoLegendFont.getStyle(), legendSize));
        }

   }

    public void forceRefresh(Document doc, CourbeControleur controleur){
    	readDocOptions(doc, controleur);
    	_chart = createJFreeChart(controleur);
    }

    /**
     * Static, but it writes into the controleur's current style and not this instance. Each
     * property is unboxed and will fail if the document lacks it or stores another type.
     */
    public static void readDocOptions(Document doc, CourbeControleur controleur) {
    	CourbesStyle style = controleur.getStyle();
		style.pointsSize =((Long)doc.getDocOptions().getProperty("Courbe", "Stylepointssize")).intValue();
		style.displayAxlesNames    = (Boolean) doc.getDocOptions().getProperty("Courbe", "Styleaxesnames");
		style.displayGrid   	   = (Boolean) doc.getDocOptions().getProperty("Courbe", "Stylegrid");
		style.coordSize     = ((Long)doc.getDocOptions().getProperty("Courbe", "Stylecoordsize")).intValue();

		style.legendSize   = ((Long)doc.getDocOptions().getProperty("Courbe", "Stylelegendsize")).intValue();
		style.displayCourbesLegendes = (Boolean) doc.getDocOptions().getProperty("Courbe", "Stylelegende");
		style.displayGridOnGraph = (Boolean) doc.getDocOptions().getProperty("Courbe", "Stylegridgraph");

		style.transparencyForPlot = (Boolean) doc.getDocOptions().getProperty("Courbe", "Styletransparency");
		style.transparencyForChart = (Boolean) doc.getDocOptions().getProperty("Courbe", "Transparency");
	}

    
	// --------------------------
	// -- Access
	// --------------------------

    public void copy(CourbesStyle src){
		
		// Deep copy: every curve's options and the global options are cloned, so editing the copy
		// leaves src untouched. _chart is not copied, so the copy builds its own chart on first
		// draw.
		_courbeOptions = new HashMap<Long, CourbeStyleOptions>();
		for (Long key : src._courbeOptions.keySet()) {
			CourbeStyleOptions style = src._courbeOptions.get(key);
			_courbeOptions.put(key,(CourbeStyleOptions)style.clone());
		}
		_options = (CourbesStyleOptions)src._options.clone();
        if(src._renderingInfo != null){
            try {
                _renderingInfo = src._renderingInfo.clone();
            } catch (CloneNotSupportedException e) {
                Loggeur.log(e);
            }
        }
	}

    /**
     * @return options of the current curve
     */
    public CourbesStyleOptions getOptions(){
		return _options;
	}

    /**
     * Options of a curve are not related to the global option
     * @param id to get option
     * @return Options of curve get with id
     */
    public CourbeStyleOptions getCourbeOptions(long id){
		return _courbeOptions.get(id);
	}

    /**
     * @return all curves options
     */
    public HashMap<Long, CourbeStyleOptions> getCourbeOptions(){
		return _courbeOptions;
	}
    
    /**
     * To synchronise, we have to copy all
     * the properties of the old curves so that
     * no changes are lost.
     * @param oldStyle curve origin of display options
     */
    public void copyOption(CourbesStyle oldStyle){
    	
    	// Copie les options globales pour ce style (on considere que
    	// style précédent permettent de configurer celui-ci
    	_options.copy(oldStyle.getOptions(),false);
    	
    	// Affecte les données / options au nouveau style s'il 
    	// s'agit de la même (ID + même courbe data)
    	for (Long id : oldStyle._courbeOptions.keySet()) {
    		_courbeOptions.put(id, (CourbeStyleOptions)oldStyle._courbeOptions.get(id).clone());
		}
    	
    }

    /**
     * Only curves without options get defaults. Existing ids keep their settings, and ids that are
     * no longer in datas are not removed.
     */
    public void setDatas(List<CourbeData> datas) {
		for (CourbeData courbeData : datas) {
			if(!_courbeOptions.containsKey(courbeData.getID())) {
                addData(courbeData);
            }
		}
	}

    /**
     * Add a new curve
     * @param courbeData data of curve
     * @see CourbeData
     */
    public void addData(CourbeData courbeData) {
		CourbeStyleOptions courbeOptions = new CourbeStyleOptions(courbeData);
		defineCourbeOptions(courbeOptions);
		_courbeOptions.put(courbeData.getID(), courbeOptions);
	}

    /**
     * Remove a curve with its data
     * @param courbeData data of curve
     * @see CourbeData
     */
    public void removeData(CourbeData courbeData) {
		_courbeOptions.remove(courbeData.getID());
	}

    

	// --------------------------
	// -- Specific
	// --------------------------

    /*
     ********************************
     * 		   IN OUT
     ********************************
     */ 
	/**
	 * function called in order to write curves and options of the curve
	 * into an xml file
	 * 
	 * @param out IndentWriter of the xml file
	 */
	public void writeExternalXML(IndentWriter out) throws IOException {
		out.append("<style type=\"");
		out.append(getKey());
		out.append("\">");
		out.append("\n");
		out.addIndent(1);
		_options.writeExternalXML(out);
		out.append("\n");
		// Curve options are written in HashMap order, so their order in the XML is not stable
		// between runs.
		for (CourbeStyleOptions courbeOpt : _courbeOptions.values()) {
			courbeOpt.writeExternalXML(out);
			out.append("\n");
		}
		
		out.addIndent(-1);
		out.append("</style>");
	}



    /**
     * Add sub titles to the graph.
     * If {@link CourbeControleur#isDisplayGenericData()} is true then display all generic data
     * @param controleur controleur of curve
     * @param chart on generic datas are drawn 
     */
    protected void createGenericsDisplay(CourbeControleur controleur,
			JFreeChart chart) {
    	
		List<CourbeData> datas = controleur.getDatas();
		boolean usefull = false;
		for (CourbeData courbeData : datas) {
			if(!courbeData.getLegende().isEmpty()) {
                usefull = true;
                break;
            }
		}
		// When no curve has a legend, existing subtitles are cleared before generic subtitles are
		// added. Otherwise the subtitles already on the chart are kept, and the new ones are
		// appended to them.
		if(!usefull) {
            chart.setSubtitles(new ArrayList<>());
        }
		// Iterates from the last curve to the first, so subtitles stack at the bottom in reverse
		// curve order. Every curve must already have options in _courbeOptions, otherwise get()
		// returns null and this fails.
		for (int i = datas.size()-1; i >= 0 ; i--) {
			CourbeData data = datas.get(i);
			
			Color color = ColorConvert.getColor((String)_courbeOptions.get(data.getID()).getProperty(PROP_CURVE_KEY,PROP_COLOR));
			Boolean show = (Boolean) _courbeOptions.get(data.getID()).getProperty(PROP_CURVE_KEY,PROP_SHOW);
			
			if(!controleur.isDisplayGenericData() || !show) {
                continue;
            }
			
			List<GenericValue> genes = data.getGenerics();
			
			boolean withDisplayedGeneric = false;
			for (GenericValue gene : genes) {
				if(gene.isDisplayed()) {
                    withDisplayedGeneric = true;
                    break;
                }
			}
			if(!withDisplayedGeneric) {
                continue;
            }
			
			StringBuilder genesDisplayed = new StringBuilder();
			
			String legend = data.getLegende();
			if(!legend.isEmpty()){
				genesDisplayed.append(legend);
				genesDisplayed.append( " : ");
			}
			
			// The separator check uses the overall index and not the last displayed one. A
			// trailing ", " can appear when the final generics are hidden.
			for (int g = 0; g < genes.size(); g++) {
				GenericValue gene = genes.get(g);
				if(gene.isDisplayed()){
					genesDisplayed.append(gene.getResume(controleur.getDoc().getDocOptions()));
					if(g < genes.size()-1) {
                        genesDisplayed.append(",  ");
                    }
				}
			}
			TextTitle subtitle = new TextTitle(genesDisplayed.toString()); 
			// Font size is the "Genesize" document option rounded, minus one.
			int size = (int) Math.round(((Double)controleur.getDoc().getDocOptions().getProperty("Courbe", "Genesize"))) -1;
			subtitle.setFont( new Font(DEFAULT_FONT,Font.PLAIN, size));
			subtitle.setPosition(RectangleEdge.BOTTOM);
			subtitle.setPaint(color);
			chart.addSubtitle(subtitle);
		}
		
	}

    /**
     * Formats the double in a Prism way.
     * Only use exponential notation for big or small values.
     * If the double is not big or small, round the significant
     * to the 8th digit.
     * @return String corresponding to the formated parameters
     */
    public static String format(double nb,double limit1,double limit2) {

    	// Zero is returned early because the exponential format would otherwise print it as "0E0".
    	if(nb == 0) {
            return "0"; //$NON-NLS-1$
        }

    	java.text.DecimalFormat format;
    	format = new java.text.DecimalFormat("0.#E0");
    	format.setDecimalSeparatorAlwaysShown(false);
    	
    	java.text.DecimalFormatSymbols decimalSymbol;
    	decimalSymbol = new java.text.DecimalFormatSymbols(new Locale("en"));
    	
    	format.setDecimalFormatSymbols(decimalSymbol);
    	format.setMaximumFractionDigits(1);
    	format.setMaximumIntegerDigits(1);
    	
    	String tmp; 
	    // Values whose magnitude lies in [limit1, limit2) are printed in plain notation: integers
	    // without a decimal part, others with Double.toString. Everything else goes through the
	    // one-digit mantissa format, so 12345 becomes "1.2E4". The (int) cast truncates integral
	    // values outside the int range.
	    if(( limit1 <= nb ) && (nb < limit2)) {
            if(nb % 1 == 0) {
                tmp = String.valueOf((int)nb);
            }
            else {
                tmp = String.valueOf(nb);
            }
	    }
	    else if(( limit1 <= -nb ) && (-nb < limit2)){
	    	if(nb % 1 == 0) {
                tmp = String.valueOf((int)nb);
            }
	    	else {
                tmp = String.valueOf(nb);
            }
	    }
	    else {
            tmp = format.format(nb);
        }
    	
    	// If exponent notation, no need to do other test
    	if(tmp.toLowerCase().contains("e")) {
            return tmp;
        }
    	 
    	int indexPoint = tmp.indexOf(".");
    	// first0 is the first '0' after the decimal point, or -1 when there is none. A string with
    	// no point searches from index -1, which means the whole string.
    	int first0 = tmp.indexOf("0",indexPoint);
    	
    	// Si on a non pas 0. mais .0 (modulo, y'en pas beaucoup plus de 8 aprés la virgule )
    	if((indexPoint != -1) && (first0 > indexPoint+1)){
    		int cpt = 1;
    		// Counts forward while another '0' exists anywhere further on, capped at 9. It does
    		// not check that the zeros are adjacent, so long runs are what it targets. Eight or
    		// more then truncate the string at first0.
    		while(first0+cpt < tmp.length() && tmp.indexOf("0",first0+cpt) != -1 && cpt < 9) {
                cpt++;
            }
    		// Si on a 8 "0" à la suite alors cela peut faire moche.
    		if(cpt > 7) {
                tmp = tmp.substring(0, first0);
            }
    	}

    	int first9 = tmp.indexOf("9",indexPoint);
    	// Si on a non pas x.9999 mais .xxxxx999999x (modulo, y'en pas beaucoup plus de 8 aprés la virgule )
    	if((indexPoint != -1)){
    		int cpt = 1;
    		// This loop advances from first0 and not from first9, so the 9-run check depends on
    		// where the first zero is. If first9 is -1, the substring at the next step would fail.
    		while(first0+cpt < tmp.length() && tmp.indexOf("9",first0+cpt) != -1 && cpt < 9) {
                cpt++;
            }
    		// Si on a 8 "9" à la suite alors cela peut faire moche.
    		if(cpt > 7) {
    			double racine = Double.parseDouble(tmp.substring(0, first9)) ;
    			// Rounds the mantissa up at the position of the first 9, for example
    			// "0.4999999999" becoming 0.4 plus 10e-2. Note that 10e-n equals 10^-(n-1).
    			double tmpDouble = racine + Double.parseDouble("10e-"+(first9-indexPoint));
                tmp = String.valueOf(tmpDouble);
    		}
    	}
    	
	    return tmp;
   	
	}


    /**
     * Create mean display overlayed on a curve
     */
    protected void createMeansDisplay(CourbeData data, XYPlot plot, CvtUnit xUnit, CvtUnit yUnit) {
		
		Color color = ColorConvert.getColor((String)_courbeOptions.get(data.getID()).getProperty(PROP_CURVE_KEY,PROP_COLOR));
    	Boolean showMean = (Boolean)_courbeOptions.get(data.getID()).getProperty(PROP_CURVE_KEY,"ShowMean");
    	
		GenericValue meanVal = data.getGeneric("Mean");
		
		// The mean is drawn only when ShowMean is set and the "Mean" generic holds a non-NaN
		// double.
		if(!showMean || !(meanVal instanceof GenericValueDouble)) {
            return;
        }
		Double meanDoubleVal = ((GenericValueDouble)meanVal).toDouble();
		if(meanDoubleVal.isNaN()) {
            return;
        }
		// getRange is already in @UnitX unit
		Double firstPoint = data.getFisrtRange(xUnit);
		Double lastPoint = data.getLastRange(xUnit);
		
		if(firstPoint.equals(lastPoint)) {
            return;
        }
		
		XYLineAnnotation meanAnnotation = new org.jfree.chart.annotations.XYLineAnnotation(firstPoint, meanDoubleVal, lastPoint, meanDoubleVal, StrokeUtils.BASIC_STROKE_1_5, color);
		plot.addAnnotation(meanAnnotation);
    }
	
    /**
     * Configures axis drawing.
     * It's specifies to each chart
     * @param x axis of x value
     * @param y axis of y value
     */
    protected void configureAxisDrawing(Axis x,Axis y) {
		
    	String axisColor = (String)_options.getProperty("Axes",PROP_COLOR);
		x.setAxisLinePaint(ColorConvert.getColor(axisColor));
    	y.setAxisLinePaint(ColorConvert.getColor(axisColor));
    	
    	// The grid option controls tick labels and marks on both axes.
    	x.setTickLabelsVisible(displayGrid);
    	x.setTickMarksVisible(displayGrid);
    	y.setTickLabelsVisible(displayGrid);
    	y.setTickMarksVisible(displayGrid);

    	if(!displayAxlesNames){
	    	y.setLabel(null);
	    	x.setLabel(null);
    	}

    	Font coordfont = new Font(DEFAULT_FONT, Font.PLAIN, coordSize);
    	x.setTickLabelFont(coordfont);
    	y.setTickLabelFont(coordfont);
    	
    	Font axeNAmeFont = new Font(DEFAULT_FONT, Font.PLAIN,coordSize);
    	y.setLabelFont(axeNAmeFont);
    	x.setLabelFont(axeNAmeFont);
    	
	}

    /**
	 * gives the JFreeChartConfiguration according ot th controleur
	 */
    protected JFreeChartConfiguration getConfig(CourbeControleur controleur){
    	JFreeChartConfiguration config = new JFreeChartConfiguration();
    	
    	config.logX = _options.isProperty("Logarithmic", "X");
		config.logY = _options.isProperty("Logarithmic", "Y");
        config.showIC = _options.isProperty(PROP_CONFIDENCE,PROP_SHOW);

		config.title = controleur.isDisplayTitle()? controleur.getTitle():null ;
		config.pointsSize = pointsSize;
		config.transparencyForChart = transparencyForChart;
		config.transparencyForPlot = transparencyForPlot;
		config.coordSize = coordSize;
		config.withLegend = displayCourbesLegendes;
		config.displayGrid = displayGridOnGraph;
		OptionsTools docOptions = controleur.getDoc().getDocOptions();
        DigitsFormater format = (DigitsFormater) docOptions.getProperty("Digits", "Format");
        // Each axis gets its own copy of the document's digit format, so changing one does not
        // change the other or the document.
        config.domainFormat = format.clone();
		config.rangeFormat = format.clone();

        config.unitX = CvtUnitUtils.getTimeOrRateUnit(String.valueOf(_options.getProperty(PROP_UNIT, PROP_UNIT_X)));
        config.unitY = CvtUnitUtils.getTimeOrRateUnit(String.valueOf(_options.getProperty(PROP_UNIT, PROP_UNIT_Y)));

        boolean displayDomainUnit = _options.isProperty(PROP_UNIT, PROP_UNIT_X_DISPLAY);
        // The axis label is the unit description only when display is enabled and a unit is
        // chosen. Otherwise it is null, which leaves no label.
        config.abscisseName = displayDomainUnit && config.unitX  != NoUnit.NO_UNIT ?  config.unitX.getDesc(): null;
        boolean displayRangeUnit = _options.isProperty(PROP_UNIT, PROP_UNIT_Y_DISPLAY);
        config.ordonneeName = displayRangeUnit && config.unitY != NoUnit.NO_UNIT ?  config.unitY.getDesc(): null;
		return config;
    }
    
	private String formatAnnotation(String prefix, double val) {
		StringBuilder sb = new StringBuilder();
		sb.append(prefix);
		// Small whole values from 1 to 99 are printed as integers, so 42.0 gives "42". All others
		// use two-digit-mantissa exponent notation, so 0.5 gives "5E-1".
		if( val >= 1 && val <= 99 && Double.valueOf(val).intValue() == val){
			sb.append(String.valueOf(((Double)val).intValue()));
		}else{
			sb.append(ANNOTATION_FORMAT.format(val));
		}
		return sb.toString();
	}

    //same as format method... but there are no rules, so use java format directly.
	private static final DecimalFormat ANNOTATION_FORMAT = new DecimalFormat("0.##E0"); //$NON-NLS-1$

    /**
     * Configure plot limits of abstract curve.
     * Limits of plot can be fine tuned.
     * @param plot to fine tune
     * @param yValuesList set of values of curve
     */
    protected void configureAxisLimit(XYPlot plot, List<TreeSet <Double>> yValuesList) {

        NumberAxis rangeYAxis;

        /**
         * If the limits are "AUTO", AutoRangeIncludesZero forces to range from zero when all the values are positive.
         */
		if(_options.getLongProperty(PROP_LIMIT,PROP_LIMIT_AUTO) == 1L) {

            ((NumberAxis) plot.getRangeAxis()).setAutoRangeIncludesZero(false);

        } else if(_options.getLongProperty(PROP_LIMIT, PROP_LIMIT_AUTO) == 0L) { // range is calculated by taking into account 5% of extreme outliers. (wysiwyg range)

            double beginY = Double.MAX_VALUE;
            double endY = -Double.MAX_VALUE;

            Boolean logY = (Boolean) _options.getProperty("Logarithmic", "Y");

            if (yValuesList == null) {
                return;
            }

            if (yValuesList.isEmpty()) {
                return;
            }

            TreeSet<Double> allValuesSet = new TreeSet<Double>();
            for (TreeSet<Double> valuesOfCourbe : yValuesList) {
                allValuesSet.addAll(valuesOfCourbe);
            }

            if (allValuesSet.isEmpty()) {
                return;
            }

            if(allValuesSet.size() == 1){
                // A single distinct value gives a span of zero, so pad it by ±10% of its magnitude.
                // A value of 5 gives the range 4.5 to 5.5. A value of 0 is padded by 1 instead.
                double singleValue = allValuesSet.first();
                double pad = singleValue == 0 ? 1 : Math.abs(singleValue) * 0.1;
                beginY = singleValue - pad;
                endY = singleValue + pad;
            }else{
                // With 10 distinct values or fewer, the whole range of every curve is shown as is.
                // Trimming outliers only starts above that count.
                if(allValuesSet.size() <= 10){
                    ((NumberAxis) plot.getRangeAxis()).setAutoRangeIncludesZero(false);
                    for (TreeSet<Double> valuesOfCourbe : yValuesList) {
                        if (!valuesOfCourbe.isEmpty()){
                            beginY = Math.min(beginY, valuesOfCourbe.first());
                            endY = Math.max(endY, valuesOfCourbe.last());
                        }
                    }
                } else{
                    boolean containNegaticValue = false;
                    // scans through each point of each set and keeps the two achiever (lower and higher) of whole points in a range containing 90% of all points
                    for (TreeSet<Double> valuesOfCourbe : yValuesList) {

                        int nbPtsInCourbe = valuesOfCourbe.size();

                        // A curve with 0 or 1 points is left out of the trimmed range. Its value
                        // can still fall outside the range and trigger a discontinuity pointer
                        // further down.
                        if (nbPtsInCourbe <= 1) {
                            continue;
                        }

                        containNegaticValue |= valuesOfCourbe.first() < 0;

                        if (nbPtsInCourbe == 2) {
                            beginY = Math.min(beginY, valuesOfCourbe.first());
                            endY = Math.max(endY, valuesOfCourbe.last());
                        } else {
                            int i = 1;

                            // inf5pc is the value of the point located at 5% of all points
                            Iterator<Double> it = valuesOfCourbe.iterator();
                            // Skip the first nbPts/20 values of the sorted set, so with 100 values
                            // the 6th smallest becomes inf5pc. With fewer than 20 values the loop
                            // runs zero times and the minimum is used. The set has at least 3
                            // values here, so the next() that follows always has an element.
                            for (; i <= nbPtsInCourbe / 20 && it.hasNext(); i++) {
                                it.next();
                            }
                            Double inf5pc = it.next();

                            // sup95pc is the value of the point located at 95% of all points
                            it = valuesOfCourbe.descendingIterator();
                            // Mirror of the lower bound, walking down from the largest value. With
                            // 100 values the 6th largest becomes sup95pc.
                            for (i = 1; i <= nbPtsInCourbe / 20 && it.hasNext(); i++) {
                                it.next();
                            }
                            Double sup95pc = it.next();

                            beginY = Math.min(beginY, inf5pc);
                            endY = Math.max(endY, sup95pc);
                        }
                    }

                    // sets high extremum slightly higher and low extremum slightly lower than beginY and endY
                    double height = endY - beginY;
                    // Widen the span by 15% on each side. For example, values from 10 to 50 give
                    // height 40, so the bounds become 4 and 56. The lower bound is clamped at 0
                    // unless some curve dips below zero, which keeps all-positive data from
                    // showing a negative axis.
                    beginY = containNegaticValue? beginY - height * 15 / 100:Math.max(0, beginY - height * 15 / 100);
                    endY = endY + height * 15 / 100;
                }

                // if the range is nearly empty, widen it around its values
                if (endY != 0 && Math.abs(endY - beginY) / Math.abs(endY) < 1E-9) {
                    beginY -= Math.abs(beginY) * 0.1;
                    endY += Math.abs(endY) * 0.1;
                }
            }

            rangeYAxis = (NumberAxis) plot.getRangeAxis();

            // If the range is naughty, we force it to range begins to 10^-15
            if (logY && beginY <= 0.0) {
                beginY = MINLOG;
            }

            rangeYAxis.setLowerBound(beginY);
            rangeYAxis.setUpperBound(endY);

            setRangeLimit(plot, beginY, endY);

            // Value 1 turns off the out-of-range markers. Value 2 adds one marker per side, the
            // most extreme peak. Value 0 adds a marker for every excursion.
            if (_options.getLongProperty(PROP_LIMIT, PROP_LIMIT_DISPLAYDISCONTINUITY) != 1L) {

                Set<CvtXYPointerAnnotation> topAnnotations = new TreeSet<CvtXYPointerAnnotation>(new XYPointerAnnotationComparatorX());
                Set<CvtXYPointerAnnotation> bottomAnnotations = new TreeSet<CvtXYPointerAnnotation>(new XYPointerAnnotationComparatorX());

                for (TreeSet<Double> valuesOfCourbe : yValuesList) {
                    // Only curves that actually leave [beginY, endY] trigger the scan. The scan
                    // itself then walks every series of the plot's dataset, not just that curve.
                    // Duplicates from scanning the same series again collapse in the TreeSet,
                    // because the comparator treats pointers with equal x, y and text as the same.
                    if (!valuesOfCourbe.isEmpty() && !(beginY <= valuesOfCourbe.first() && endY >= valuesOfCourbe.last())) {
                        XYDataset dataSet = plot.getDataset();

                        for (int i = 0; i < dataSet.getSeriesCount(); i++) {
                            boolean visible = true;

                            int nbPoint = dataSet.getItemCount(i);
                            for (int pt = 0; pt < nbPoint; pt++) {
                                double y = dataSet.getY(i, pt).doubleValue();

                                // visible is false while the series stays above or below the
                                // range. This way a contiguous excursion produces a single
                                // pointer, and it is reset once a point comes back inside.
                                if (y > endY) {
                                    if (visible) {
                                        visible = false;
                                        double maxYInThisZone = y;

                                        int findingMaxPtIdx = pt;
                                        // Scan forward to the end of the excursion and track its
                                        // peak. findingMaxPtIdx stops one past the last point
                                        // inspected, so the pointer is placed at x of index - 1.
                                        // That is the first point back in range, or the last point
                                        // of the series.
                                        while (y > endY && findingMaxPtIdx < nbPoint) {
                                            y = dataSet.getY(i, findingMaxPtIdx++).doubleValue();
                                            maxYInThisZone = Math.max(maxYInThisZone, y);
                                        }

                                        // pointer tilt is set to pi/4, the point placed in the lower left side of end of line
                                        // if near the end, the text is drawn near the end and the tilt is set to 3pi/4
                                        boolean nearTheEnd = pt > nbPoint * 90 / 100;
                                        double x = dataSet.getX(i, findingMaxPtIdx == 0 ? findingMaxPtIdx : findingMaxPtIdx - 1).doubleValue();
                                        // The pointer sits on the upper axis bound at x.
                                        // xValue/yValue keep the real peak, so getHighestPic can
                                        // compare the true values instead of the clamped drawing
                                        // position.
                                        CvtXYPointerAnnotation pointer = new CvtXYPointerAnnotation(formatAnnotation("max: ",maxYInThisZone), x, endY, nearTheEnd ? 3 * Math.PI / 4 : Math.PI / 4, x, maxYInThisZone);
                                        if (nearTheEnd) {
                                            pointer.setTextAnchor(TextAnchor.BASELINE_RIGHT);
                                        } else {
                                            pointer.setTextAnchor(TextAnchor.BASELINE_LEFT);
                                        }
                                        topAnnotations.add(pointer);
                                    }
                                } else if (y < beginY) {
                                    if (visible) {
                                        visible = false;
                                        double minInThisZone = y;

                                        int findingMinPtIdx = pt;
                                        // Same scan as for peaks above the range, tracking the
                                        // minimum of the excursion below beginY.
                                        while (y < beginY && findingMinPtIdx < nbPoint) {
                                            y = dataSet.getY(i, findingMinPtIdx++).doubleValue();
                                            minInThisZone = Math.min(minInThisZone, y);
                                        }

                                        // pointer tilt is set to -pi/4, the point placed in the upper left side of  end of line
                                        // if near the end, the text is drawn near the end and the tilt is set to -3pi/4
                                        boolean nearTheEnd = pt > nbPoint * 90 / 100;
                                        double x = dataSet.getX(i, findingMinPtIdx == 0 ? findingMinPtIdx : findingMinPtIdx - 1).doubleValue();
                                        CvtXYPointerAnnotation pointer = new CvtXYPointerAnnotation(formatAnnotation("min: ",minInThisZone), x, beginY, nearTheEnd ? -3 * Math.PI / 4 : -Math.PI / 4, x, minInThisZone);
                                        if (nearTheEnd) {
                                            pointer.setTextAnchor(TextAnchor.BASELINE_RIGHT);
                                        } else {
                                            pointer.setTextAnchor(TextAnchor.BASELINE_LEFT);
                                        }
                                        bottomAnnotations.add(pointer);
                                    }
                                } else {
                                    visible = true;
                                }
                            }
                        }
                    }
                }

                // Only the single most extreme top pointer and bottom pointer are drawn, each with
                // a fresh NaN lastX, so neither gets shifted.
                if (_options.getLongProperty(PROP_LIMIT, PROP_LIMIT_DISPLAYDISCONTINUITY) == 2L) {
                    if (!topAnnotations.isEmpty()) {
                        addAnnotation(plot, getHighestPic(topAnnotations), new CvtFloat(Double.NaN));
                    }

                    if (!bottomAnnotations.isEmpty()) {
                        addAnnotation(plot, getLowestPic(bottomAnnotations), new CvtFloat(Double.NaN));
                    }
                } else if (_options.getLongProperty(PROP_LIMIT, PROP_LIMIT_DISPLAYDISCONTINUITY) == 0L) {
                    // lastX carries the x of the previously drawn pointer between addAnnotation
                    // calls. It is reset between the top and bottom sets, so the two sides never
                    // shift each other.
                    CvtFloat lastX = new CvtFloat(Double.NaN);
                    for (XYPointerAnnotation pointer : topAnnotations) {
                        addAnnotation(plot, pointer, lastX);
                    }
                    lastX.setValue(Double.NaN);
                    for (XYPointerAnnotation pointer : bottomAnnotations) {
                        addAnnotation(plot, pointer, lastX);
                    }
                }
            }
        } else{

            // Manual limits: X and Y bounds come straight from the options. Defaults of 0 give an
            // empty range until they are set.
            double beginX = (Double)_options.getProperty(PROP_LIMIT,PROP_LIMIT_BEGINX);
            double endX = (Double)_options.getProperty(PROP_LIMIT,PROP_LIMIT_ENDX);

            NumberAxis domainXAxis = (NumberAxis) plot.getDomainAxis();

            Boolean logX = (Boolean) _options.getProperty("Logarithmic", "X");

            if (logX && beginX <= 0.0) {
                beginX = MINLOG;
            }

            domainXAxis.setLowerBound(beginX);
            domainXAxis.setUpperBound(endX);

            setRangeLimit(plot, _options.getFloatProperty(PROP_LIMIT, PROP_LIMIT_BEGINY), _options.getFloatProperty(PROP_LIMIT, PROP_LIMIT_ENDY));
        }
    }

    private void setRangeLimit(XYPlot plot, double beginY, double endY){
        Boolean logY = (Boolean) _options.getProperty("Logarithmic", "Y");
        // If the range is naughty, we force it to positive
        if (logY && beginY <= 0.0)
            beginY = MINLOG;
        ((NumberAxis) plot.getRangeAxis()).setLowerBound(beginY);
        ((NumberAxis) plot.getRangeAxis()).setUpperBound(endY);
    }

    private void addAnnotation(XYPlot plot, XYPointerAnnotation pointer, CvtFloat lastX){
        pointer.setTipRadius(0.0);
        pointer.setBaseRadius(10.0);
        pointer.setLabelOffset(6.0);
        pointer.setPaint(Color.RED);
        boolean shifted = false;
        // Pointers are iterated in ascending x order. One lying within a tenth of the domain width
        // of the previous one is moved down by 5% of the range height so their labels do not
        // overlap. After a shift lastX becomes NaN, so the next pointer is never shifted; this
        // lets labels alternate instead of stepping further down.
        if(!Double.isNaN(lastX.Float()) && pointer.getX() - lastX.Float() < (plot.getDomainAxis().getUpperBound() - plot.getDomainAxis().getLowerBound())/10.0){
            double plotHeight = plot.getRangeAxis().getUpperBound() - plot.getRangeAxis().getLowerBound();
            pointer.setY(pointer.getY() - 0.05 * plotHeight);
            shifted = true;
        }
        plot.addAnnotation(pointer);
        if(shifted) {
            lastX.setValue(Double.NaN);
        } else {
            lastX.setValue(pointer.getX());
        }
    }

    private XYPointerAnnotation getHighestPic(Set<CvtXYPointerAnnotation> pointers){
        CvtXYPointerAnnotation highest = null;

        for (CvtXYPointerAnnotation pointer : pointers) {
            if(highest == null){
                highest = pointer;
            }else if(pointer.getYValuePoint() > highest.getYValuePoint()){
                highest = pointer;
            }else if(pointer.getYValuePoint() == highest.getYValuePoint() && pointer.getXValuePoint() > highest.getXValuePoint()){
                highest = pointer;
            }
        }

        return highest;
    }
    

    private XYPointerAnnotation getLowestPic(Set<CvtXYPointerAnnotation> pointers){
        CvtXYPointerAnnotation lowest = null;

        for (CvtXYPointerAnnotation pointer : pointers) {
            if(lowest == null){
                lowest = pointer;
            }else if(pointer.getYValuePoint() < lowest.getYValuePoint()){
                lowest = pointer;
            }else if(pointer.getYValuePoint() == lowest.getYValuePoint() && pointer.getXValuePoint() > lowest.getXValuePoint()){
                lowest = pointer;
            }
        }

        return lowest;
    }

    static class XYPointerAnnotationComparatorX implements Comparator<CvtXYPointerAnnotation>{

        @Override
        public int compare(CvtXYPointerAnnotation o1, CvtXYPointerAnnotation o2) {

            // Nulls sort first so the comparator stays total. It orders by x, then y, then label
            // text; two pointers equal on all three are kept once in a TreeSet.
            if(o1 == null && o2 == null) {
                return 0;
            }
            if(o1 == null) {
                return -1;
            }
            if(o2 == null) {
                return 1;
            }

            double dx = o1.getX() - o2.getX();

            if(dx != 0) {
                return dx > 0 ? 1 : -1;
            }

            double dy = o1.getY() - o2.getY();

            if(dy != 0) {
                return dy > 0 ? 1 : -1;
            }

            return o1.getText().compareTo(o2.getText());
        }
    }

    /**
     * XYPointerAnnotation whose drawn point is clamped to an axis bound. It also keeps the actual
     * data point it stands for.
     */
    static class CvtXYPointerAnnotation extends XYPointerAnnotation{
        double xValuePoint;
        double yValuePoint;
        public CvtXYPointerAnnotation(String label, double x, double y, double angle, double xValue, double yValue) {
            super(label, x, y, angle);
            xValuePoint = xValue;
            yValuePoint = yValue;
        }
        public double getXValuePoint() {
            return xValuePoint;
        }
        public double getYValuePoint() {
            return yValuePoint;
        }

    }

}
