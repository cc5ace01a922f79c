/*
 * Holds a saved curve as lists of x/y items kept as displayed: a normal list plus optional min and
 * max lists that share its x values. load fills the lists from a JFreeChart plot, and readPointXML
 * and processXMLParam rebuild them from XML. writeExternalXML writes the parameters, points and
 * generics back out. The series getters rebuild JFreeChart data from the normal list, using the
 * min and max lists as y bounds. The unit arguments these methods receive are not used, so values
 * come back as stored.
 */
package Cvt.Courbe;

import Cvt.Import.XMLHelperReader;
import Cvt.Res.ResCvt;

import Util.IO.IndentWriter;
import Util.Math.CvtUnit;
import Util.Xml.XMLEscape;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeSet;

import javax.swing.JDialog;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYIntervalSeries;
import org.jfree.data.xy.XYIntervalSeriesCollection;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.xml.sax.SAXParseException;

/**
 * Classe représentant une courbe sauvegardée.
 * Les données sont au format de l'interface.
 *
 */
public class CourbeDataMemorized extends CourbeDataListOfValue
{
	//Mots clés pour l'identification des liens entre les classes exportables.
	/**
	 * Clé du type de courbe mémorisée.
	 */
   	public static final String TYPE_KEY = "memorized";

   	/**
   	 * Descriptif de la courbe.
   	 */
	protected String _desc;
	/** Date de sauvegarde de la courbe.*/
	private long _savedDate;
	/**Liste des données en mode normal.*/
	protected ArrayList<Item> _datasNormalDisplay;
	/**Liste des données minimales*/
	protected ArrayList<Item> _datasMinDisplay;
	/**Liste des données maximales*/
	protected ArrayList<Item> _datasMaxDisplay;
	
	/**
	 * Milliseconds since the epoch, stamped by load or read back from the date parameter.
	 */
	public long getSavedDate() {
		return _savedDate;
	}
	
	public void setSavedDate(long savedDate) {
		this._savedDate = savedDate;

	}
	
	/**
	 * Constructeur par défaut.
	 */
	public CourbeDataMemorized()
	{
		// The lists start empty, and load and readPointXML only append to them, so both expect a
		// fresh instance.
		_datasNormalDisplay = new ArrayList<>();
		_datasMinDisplay = new ArrayList<>();
		_datasMaxDisplay = new ArrayList<>();
	}
	
	@Override
	public CourbeData clone()
	{
		// A new empty instance is filled through copy, so the clone holds its own lists.
		CourbeDataMemorized clone = new CourbeDataMemorized();
		clone.copy(this);
		return clone;
	}

	@Override
	protected void copy(AbstractCourbeData src)
	{
		// src must be a CourbeDataMemorized or the cast throws; addAll puts the same Item
		// references into this object's lists.
		super.copy(src);
		CourbeDataMemorized Src = (CourbeDataMemorized) src;
		_datasNormalDisplay.addAll(Src._datasNormalDisplay);
		_datasMinDisplay.addAll(Src._datasMinDisplay);
		_datasMaxDisplay.addAll(Src._datasMaxDisplay);
		_desc = Src._desc;
		_savedDate = Src._savedDate;
	}
	
	/**
	 * Retourne le nombre de données.
	 * @return le nombre de données.
	 */
	private int size()
	{
		// Counts only the normal list; the min and max lists are read at the same positions.
		return _datasNormalDisplay.size();
	}
	
	/**
	 * Charge les données depuis un graphique JFreeChart.
	 * @param chart le graphique.
	 */
	public void load(JFreeChart chart)
	{
		Plot plot = chart.getPlot();
		if(plot instanceof XYPlot)
		{
			XYPlot xyplot = (XYPlot) plot;
			// The asserts run only with -ea; otherwise only dataset 0 and series 0 are read.
			assert xyplot.getDatasetCount() == 1;
			XYDataset dataset = xyplot.getDataset(0);
			
			assert dataset.getSeriesCount() == 1;
			// The series key becomes both the description and the legend.
			_desc = dataset.getSeriesKey(0).toString();
			setLegend(_desc);
			if(dataset instanceof XYSeriesCollection)
			{
				int size = dataset.getItemCount(0);
				for (int i = 0; i < size; i++)
				{
					_datasNormalDisplay.add(new Item(dataset.getXValue(0,i),dataset.getYValue(0,i)));
				}
			}
			else if(dataset instanceof XYIntervalSeriesCollection)
			{
				// An interval collection fills all three lists in step with the same x: y goes to
				// normal, start y to min and end y to max.
				XYIntervalSeriesCollection intervalDataset = (XYIntervalSeriesCollection) dataset;
				int size = intervalDataset.getItemCount(0);
				for (int i = 0; i < size; i++)
				{
					_datasNormalDisplay.add(new Item(intervalDataset.getXValue(0,i),intervalDataset.getYValue(0,i)));
					_datasMinDisplay.add(new Item(intervalDataset.getXValue(0,i),intervalDataset.getStartYValue(0,i)));
					_datasMaxDisplay.add(new Item(intervalDataset.getXValue(0,i),intervalDataset.getEndYValue(0,i)));
				}
			}
			else
			{
				assert false;
			}

		}
		else if(plot instanceof CategoryPlot)
		{
			// A category plot gives normal points only, with the column key kept as the x object,
			// which may be non-numeric, and row 0 as y.
			CategoryDataset dataset = ((CategoryPlot)plot).getDataset();
			assert dataset.getRowCount() == 1;
			_desc = (String)dataset.getRowKey(0);
			setLegend(_desc);
			int size = dataset.getColumnCount();
			for (int i = 0; i < size; i++)
			{
				Number y = dataset.getValue(0,i);
				Object x = dataset.getColumnKey(i);
				_datasNormalDisplay.add(new Item(x,y.doubleValue()));
			}
		}
		// The save date is the load time; generics are derived from the normal list just filled.
		_savedDate = System.currentTimeMillis();
		computeGenerics(_datasNormalDisplay);
	}
	
	@Override
	public String getResume()
	{
		return _desc;
	}

	@Override
	public String getTypeKey()
	{
		return TYPE_KEY;
	}
	
	@Override
	public String getTypeName()
	{
		return ResCvt.getString("DLG_COURBE_COURBEDATA_NAME_MEM");
	}

    @Override
    public void readPointXML(Map map, XMLHelperReader helper,int type) throws SAXParseException
    {
		// x stays a Double when it parses and the raw string otherwise, so category keys survive a
		// round trip: "12.5" gives 12.5, while a label stays text.
		Object x;
		try
		{
        	x = Double.parseDouble(helper.getAttribut(map, "x"));
		}
		catch(NumberFormatException e)
		{
        	x = helper.getAttribut(map, "x");
		}
        Double y     = helper.getFloatAttribut(map, "y");
        
        // type picks the target list: 0 for normal, 1 for min, 2 for max.
        switch(type)
        {
        	case 0:
        		_datasNormalDisplay.add(new Item(x,y));
        		break;
        	case 1:
        		_datasMinDisplay.add(new Item(x,y));
        		break;
        	case 2:
        		_datasMaxDisplay.add(new Item(x,y));
        		break;
        	default:
        		assert(false);
        		break;
        }
    }
	
    @Override
    public void writeExternalXML(IndentWriter out, Boolean withPoints, File img) throws IOException
    {	
        // The attributes and optional image path go on the opening tag, then indented parameters,
        // points and generics, in that order.
        out.write("<courbe-data");
        writeAttributXML(out);
        if(img != null)
        {
			out.write(" img=\"");
			out.write(img.getAbsolutePath());
			out.write("\"");
        }
        out.write(">");
        out.write("\n");
        out.addIndent(1);
        writeParamsXML(out);
        writePointsXML(out);
        writeGenericsXML(out);
        out.addIndent(-1);
        out.write("</courbe-data>");        
    }
   
    @Override
    public void processXMLParam(Map attribMap, XMLHelperReader helper) throws SAXParseException
    {
        // Only desc and date are handled here; every other name goes to the parent.
        String name  = helper.getAttribut(attribMap, "name");  
        if(name.equals("desc"))
        {
            _desc = helper.getAttribut(attribMap, "value");
        }
        else if(name.equals("date"))
        {
            _savedDate = helper.getLongAttribut(attribMap, "value");
        }
        else
        {
			super.processXMLParam(attribMap, helper);
        }
    }
    
    @Override
    protected void writeParamsXML(IndentWriter out) throws IOException
    {
    	// The parent's parameters come first; a null description is written as the text null,
    	// since String.valueOf turns null into that word.
    	super.writeParamsXML(out);
    	out.write("<courbe-data-param name=\"desc\" value=\"");
    	out.write(XMLEscape.toXML(String.valueOf(_desc)));
    	out.write("\"/>\n");
		out.write("<courbe-data-param name=\"date\" value=\"");
    	out.write(String.valueOf(_savedDate));
    	out.write("\"/>\n");

    }
    
    /**
     * Sauvegarde les points et la courbe au format XML dans le flux.
     * @param out le flux de sortie.
     * @throws IOException en cas d'erreur d'écriture dans le flux.
     */
    private void writePointsXML(IndentWriter out) throws IOException
    {
        // x is escaped because it may be a text category key, while y is a number written as is;
        // the normal, min and max lists are written as three separate runs.
        for(int index = 0; index < _datasNormalDisplay.size(); index++)
        {
            out.write("<courbe-pt x=\"");
            out.write(XMLEscape.toXML(String.valueOf(_datasNormalDisplay.get(index).getX())));
            out.write("\" y=\"");
            out.write(String.valueOf(_datasNormalDisplay.get(index).getY()));
            out.write("\"/>");
            out.write("\n");
        }
        for(int index = 0; index < _datasMinDisplay.size(); index++)
        {
            out.write("<courbe-pt-min x=\"");
            out.write(XMLEscape.toXML(String.valueOf(_datasMinDisplay.get(index).getX())));
            out.write("\" y=\"");
            out.write(String.valueOf(_datasMinDisplay.get(index).getY()));
            out.write("\"/>");
            out.write("\n");
        }
        for(int index = 0; index < _datasMaxDisplay.size(); index++)
        {
            out.write("<courbe-pt-max x=\"");
            out.write(XMLEscape.toXML(String.valueOf(_datasMaxDisplay.get(index).getX())));
            out.write("\" y=\"");
            out.write(String.valueOf(_datasMaxDisplay.get(index).getY()));
            out.write("\"/>");
            out.write("\n");
        }
     }

	@Override
	public boolean edit(JDialog parent)
	{
		// The dialog receives the description, date, legend and generics, but only the legend is
		// copied back, and only when DoModal returns true.
		BoxEditCourbeMem box = new BoxEditCourbeMem(parent);
		box.desc = _desc;
		box.date = _savedDate;
        box.legende = getLegende();
        box.allGenerics = getGenerics();
        if (box.DoModal())
        {
       		setLegend(box.legende);
            return true;
        }
        return false;
	}
	
	@Override
	public Double getFisrtRange(CvtUnit unitX)
	{
		// An empty curve gives Double.MIN_VALUE, the smallest positive double; otherwise the first
		// item's x is used as stored, with no sorting here.
		if(size() == 0) return Double.MIN_VALUE;
		return _datasNormalDisplay.get(0).getXValue();
	}
	
	@Override
	public Double getLastRange(CvtUnit unitX)
	{
		// The last item in list order gives the upper bound, so an unsorted list gives a bound
		// that is not the largest x.
		if(size() == 0) return Double.MIN_VALUE;
		return _datasNormalDisplay.get(size()-1).getXValue();
	}

	@Override
	public void fillCathegoryDataSet(DefaultCategoryDataset dataset,CvtUnit unitY, boolean logY, boolean cumul, TreeSet<Double> yValues, int limitPoint)
	{
		Item itemNormal = null;
		// With cumul set, each value is the running sum: y of 2, 3, 5 gives 2, 5, 10.
		double yCumul = 0;
		for (int i = 0; i < size(); i++)
		{
			itemNormal = _datasNormalDisplay.get(i);
			Object x = itemNormal.getX();
			Double y = itemNormal.getY();
			yCumul += y.doubleValue();
			// The legend is the row key, and x is cast to Comparable because category column keys
			// must be comparable.
			dataset.addValue(getAcceptableValue(cumul?yCumul:y,logY),getLegende(),(Comparable)x);
		}		
	}

	@Override
	public XYSeries getXYSeries(CvtUnit unitX, CvtUnit unitY, boolean logX, boolean logY, TreeSet<Double> yValues)
	{
		// Each adjusted y is also added to yValues when a set is given, so the caller can gather
		// every plotted y.
		XYSeries series = new XYSeries(getSeriesKey());
		Item itemNormal = null;
		for (int i = 0; i < size(); i++)
		{
			itemNormal = _datasNormalDisplay.get(i);
			double y = getAcceptableValue(itemNormal.getY(),logY);
			if(yValues != null)
				yValues.add(y);
			series.add(getAcceptableValue(itemNormal.getXValue().doubleValue(),logX),y);
		}
		series.setDescription(getLegende());
		return series;
	}

	@Override
	public XYIntervalSeries getIntervalSeries(CvtUnit unitX, CvtUnit unitY, boolean logX, boolean logY, TreeSet<Double> yValues)
	{
		XYIntervalSeries series = new XYIntervalSeries(getSeriesKey());
		// Only the max list's size is checked; when it matches the normal list, min and max give
		// each point's y bounds.
		if(_datasMaxDisplay.size() == _datasNormalDisplay.size())
		{
			for (int i = 0; i < size(); i++)
			{
				Item itemNormal = _datasNormalDisplay.get(i);
				Double x = getAcceptableValue(itemNormal.getXValue(),logX);
				Double y = getAcceptableValue(itemNormal.getY(),logY);
				if(yValues != null)
					yValues.add(y);
				// x is passed as x, low x and high x, so intervals have no horizontal width.
				series.add(x,x,x,y,getAcceptableValue(_datasMinDisplay.get(i).getY(),logY),getAcceptableValue(_datasMaxDisplay.get(i).getY(),logY));
			}
		}
		else
		{
			for (int i = 0; i < size(); i++)
			{
				Item itemNormal = _datasNormalDisplay.get(i);
				Double x = getAcceptableValue(itemNormal.getXValue(),logX);
				Double y = getAcceptableValue(itemNormal.getY(),logY);
				if(yValues != null)
					yValues.add(y);
				// Without matching bounds, y serves as both low and high, giving zero-height
				// intervals.
				series.add(x,x,x,y,y,y);
			}
		}
		series.setDescription(getLegende());
		return series;
	}

	@Override
	public void computeGenerics(CvtUnit unitY)
	{
	}

	@Override
	public CvtUnit getRangeUnit()
	{
		// No range unit is kept; the data stays in the form it was saved in.
		return null;
	}
	
	@Override
	public CvtUnit getDomainUnit()
	{
		return null;
	}
	
	@Override
	public boolean isWithStdDev()
	{
		// True as soon as a min item differs from the max item at the same index; an empty min
		// list, as after loading a plain XY series, gives false.
		for (int i = 0; i < _datasMinDisplay.size(); i++)
		{
			if(!_datasMinDisplay.get(i).equals(_datasMaxDisplay.get(i)))
				return true;
		}
		return false;
	}
}
