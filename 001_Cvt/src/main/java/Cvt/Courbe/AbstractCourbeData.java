package Cvt.Courbe;

import Cvt.Document;
import Cvt.Import.XMLHelperReader;

import Util.Action.ActionStoppable;
import Util.Bean.CvtNumber;
import Util.IO.IndentWriter;
import Util.Math.CvtUnit;
import Util.Math.Interval;
import Util.Math.NoUnit;
import Util.Math.PointsUtility;
import Util.Xml.XMLEscape;

import java.awt.geom.Point2D;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Classe abstraite pour toutes les données de type courbe : 
 * 		liste de points, de barres, ou d'autres courbes... 
 * Méthodes permettant de créer un name par défaut et d'y accéder et de créer des
 * 	valeurs génériques (p.e. la Max, le Min...)
 * 
 */
public abstract class AbstractCourbeData implements CourbeData
{
	
	/**
	 * Every subclass starts with the three generics Min, Max and Mean; createDefaultGenerics runs
	 * from here, so an override sees the subclass fields not yet initialised.
	 */
	public AbstractCourbeData()
	{
		// Les 3 valeurs générique par défaut
		createDefaultGenerics();
	}	
	
	/**
	 * Fournit un name pour un nouvel objet : un name par défaut ("Curve")
	 *   complété par l'ID.
	 *   
	 * @param newID
	 */
	@Override
	public String getNewName(long newID)  {  
		return "Curve" + String.valueOf(newID);
	}
	
	
	/* Gestion de l'Legend et des ID :
	 *    - L'nom définit le name de la courbe de manière explicite et est le seul a être sauvé dans l'arbre
	 *     (l'reste se sauvant comme attribut de base ou comme paramètre dans le fichier xml
	 *     l'ID propre à l'instant et permet de distinguer les courbes d'une classe par rapport à l'autre (utile notamment en récupération de courbes
	 *     par example lorsque l'on effectue des calculs de type multiplication, il faut sotcker l'ID des objets sources).
	 */
	private String _legende = "";
	private long _id;
	protected Document _doc;
	

	@Override
	public final String getLegende() {
		return _legende;
	}
	
	@Override
	public final void setLegend(String leg) {
		_legende = leg;
	}
	
	@Override
	public final long getID() {
		return _id;
	}
	
	@Override
	public final void setID(long id) {
		_id = id;
	}
	
	public final Document getDoc() {
		return _doc;
	}
	
	@Override
	public void setDoc(Document doc) {
		assert doc != null;
		_doc = doc;
	}
	
	/**
	 * Fournit une copie (clone) de l'objet.
	 * 
	 * Attention : il doit s'agir d'une copie "légère", p.e. sans copie des données 
	 * 	propres à la courbe, notamment s'il ne s'agit que d'une modification de style.
	 * 	
	 * S'il s'agit d'une modification profonde (changement de courbe by exemple), les
	 * 		données doivent etre reprise via un calcul
	 * 
	 * Note : par défaut, fournit null, et renvoie une méthode par défaut de copy
	 * 
	 * @return
	 */
	@Override
	public CourbeData clone()  {  
		// Returns null by default; subclasses that support copying build their instance and call
		// copy to fill the shared fields.
		return null;  
	}
	
	protected void copy(AbstractCourbeData src) {
		_doc = src._doc;
		_id = src._id;
		_legende = src._legende;
		
		// Generics are cleared first so a copy never keeps its own defaults alongside the source
		// ones; each is cloned so editing the copy leaves the source untouched.
		_genericValues.clear();
		List<GenericValue> generics = src._genericValues;
		for (int i=0; i < generics.size(); i++)
			_genericValues.add(generics.get(i).clone());
	}
	
	/**
	 * Initialise dees paramètres (ou des calculs) utilisés pour l'asuite.
	 *  
	 * Par defaut ne fait rien.
	 */
	@Override
	public void initialize()
	{}


	
	/**
	 * Analyse le résultat.
	 * 
	 * Par défaut ne fait rien.
	 * 
	 * @param error
	 * @throws IOException 
	 */
	@Override
	public void parseResult(StringBuffer error) throws IOException {}
		

	/**
	 * Lance le calcul et renvoie l'action à lancer pour le calcul.
	 * 
	 * Mémorise "error" si on ne fait pas le calcul (p.e. calcule toto non défini).
	 * 
	 * Par défaut ne fait rien.
	 * 
	 * @param error
	 * @return
	 * @throws IOException 
	 */
	@Override
	public ActionStoppable refresh(StringBuffer error) throws IOException, InterruptedException  
	{
		return null;
	}
	
	
	/**
	 * Vérifie le cohérence des params afin qu'ils soient immédiatement utilisables
	 * 	pour un calcul
	 * 
	 * @return
	 */
	@Override
	public boolean verify()
	{
		return true;
	}
	
	/**
	 * Fournit d'ou a été mémorisée la version de cette courbe 
	 * 
	 * Par défaut, fournit null
	 * 
	 * @return
	 */
	@Override
	public File getMemorizedOutput()
	{
		return null;
	}
	
	// -----------------------------------------------------------------------------------------
	// Implementation de XMLSerializable
	// -----------------------------------------------------------------------------------------
	@Override
	public void readExternalXML(Map map, XMLHelperReader helper) throws SAXParseException
	{
		// The id is read as a long but cut to int before storing, so values beyond the int range
		// wrap.
		_id = helper.getLongAttribut(map, "id").intValue();
		_legende = helper.getAttribut(map, "leg");
	}
	
	
	/**
	 * Lit et positionne les valeurs 
	 */
	@Override
	public void processXMLParam(Map attribMap, XMLHelperReader helper) throws SAXParseException
	{
		String name  = helper.getAttribut(attribMap, "name");
		
		// Only the "leg" parameter is handled here; any other name is ignored, so subclasses read
		// their own parameters and can call up for the legend.
		if (name.equals("leg"))
			_legende = helper.getAttribut(attribMap, "value");
	}
	
	
	/**
	 * Ecrit les paramètres propres à la classe dans le fichier XML.
	 * 
	 * Par défaut, legende.
	 * 
	 * @param out
	 * @throws IOException
	 */
	protected void writeParamsXML(IndentWriter out) throws IOException
	{
		out.write("<courbe-data-param");
		out.write(" name=\"leg\"");
		out.write(" value=\"");
		// The legend is escaped because it is free text and may hold quotes or angle brackets that
		// would break the attribute.
		out.write(XMLEscape.toXML(getLegende()));
		out.write("\"/>\n");
	}
	
	
	/**
	 * Ecrit paramètres en atributs XML
	 * @param out
	 * @throws IOException
	 */
	public void writeAttributXML(IndentWriter out) throws IOException
	{
		out.write(" type=\"");
		out.write(getTypeKey());
		out.write("\"");
		out.write(" id=\"");
		out.write(String.valueOf(getID()));
		out.write("\"");
	}
	
	
	// -------------------------------------------------------------------------------------
	//  Méthodes diverses de transformation d'objets en double ou Details, ou Series...
	// -------------------------------------------------------------------------------------
	
	/**
	 * Tente de transformer cet objet en double
	 *   (sinon, retourne NaN).
	 *   
	 * Si l'objet est un détails, s'y mélange (unité standard)
	 * 
	 * @param val
	 * @return
	 */
	static protected Double toDouble(Object val)  {  
		return toDouble(val, NoUnit.NO_UNIT, Double.NaN);  
	}
	
	
	/**
	 * Tente de transformer cet objet en double
	 *   (sinon, retourne defaultVal).
	 *   
	 * Applique unit à l'objet
	 * 
	 * @param val
	 * @return
	 */
	static protected Double toDouble(Object val, CvtUnit unit, double defaultVal)  {  
		// A null value gives defaultVal; Number, CvtNumber and Interval are converted from the
		// standard unit, and any other object is parsed from its text, which gets no unit
		// conversion.
		if (val == null)
			return defaultVal;
	
		if (val instanceof Number)
			return unit.fromStandardValue(((Number)val).doubleValue()); 
		if (val instanceof CvtNumber)
			return unit.fromStandardValue(((CvtNumber)val).Float());
		else
		if (val instanceof Interval)
		{
			double center = ((Interval)val).center();
			// An infinite center, e.g. from an unbounded interval, has no usable value and falls
			// back to defaultVal.
			if (Double.isInfinite(center))
				return defaultVal;
			return unit.fromStandardValue(center); 
		}
		
		try {
			return new Double(val.toString());
		}
		catch(NumberFormatException e)
		{
			return defaultVal;
		}
	}
		

	
	
	// -------------------------------------------------------------------------------------
	//  Génériques
	// -------------------------------------------------------------------------------------
	
	
	/* Gestion optionnelle de valeurs génériques (pour courbe uniquement)
	 *   - un nom et une valeur
	 *   - sera affichée et modifiée par interface dédiée
	 *   
	 *   - exemples de génériques : Min, Max, Moyenne...
	 */
	protected List<GenericValue> _genericValues = new ArrayList<GenericValue>();
	
	 @Override
	public GenericValue getGeneric(String key)
	 {
		for (int i=0; i < _genericValues.size(); i++)
		{
			GenericValue val = _genericValues.get(i);
			if (val.getKey().equals(key))
				return val;
		}
		return null;
	 }
	 
	 public void hideAllGenerics()
	 {
		for (int i=0; i < _genericValues.size(); i++)
			_genericValues.get(i).setDisplay(false); 
	 }
	 
	 @Override
	public List<GenericValue> getGenerics()  {  return _genericValues;  }
	 
	public void addGenericValues(GenericValue values) {
		_genericValues.add(values);
	}
		
		 
	public void setGenericValue(GenericValue gene, Object value) {
		if (gene != null)
			gene.setValue(value);
	}
	
	protected void createDefaultGenerics()
	{
		_genericValues.add(new GenericValueDouble("Min",  0., "DLG_COURBE_COURBEDATA_GENE_MIN"));
		_genericValues.add(new GenericValueDouble("Max",  0., "DLG_COURBE_COURBEDATA_GENE_MAX"));
		_genericValues.add(new GenericValueDouble("Mean", 0., "DLG_COURBE_COURBEDATA_GENE_MEAN"));
	}
	
	
	public void writeGenericsXML(IndentWriter out) throws IOException
	{
		for (int i=0; i < _genericValues.size(); i++)
		{
			_genericValues.get(i).writeExternalXML(out);
			out.write("\n");
		}
		
	}
	
	

	// -----------------------------------------------------------------------------------------
	//  Gestion des éditions
	// -----------------------------------------------------------------------------------------

	/**
	 * Initialise la boite d'édition des propriétés de la courbe par copie des
	 * 	valeurs de cette courbe dans la boite.
	 * 
	 * @param box
	 */
	public void initEditionBox(BoxEditCourbe box)
	{
		box.legende     = getLegende();
		box.allGenerics = getGenerics();
	}
	
	
	/**
	 * Transformer cette courbe à partir des paramètres stockées dans la boite
	 * 
	 * @param box
	 */
	public void readEditionBox(BoxEditCourbe box)
	{
		setLegend(box.legende);
		// The box's list replaces the curve's list itself, so later changes to either are seen by
		// both.
		_genericValues = box.allGenerics;
		// A generic is displayed only if the box selected it; an empty selection hides them all.
		for (GenericValue gene : getGenerics())
			gene.setDisplay(box.selectedGenerics.contains(gene));
	}
	
	
	
	// -------------------------------------------------------------------------
	//  méthodes diverses
	// -------------------------------------------------------------------------

	/**
	 * Méthode qui transforme un nombre en un nombre acceptable pour le logarithmique
	 * @param val
	 * @param logY
	 * @return
	 */
	protected double getAcceptableValue(double val, boolean logY) {
		// On a log axis, zero or negative values are replaced by 1e-15 so the log stays finite; on
		// a linear axis they pass unchanged.
		if (val <= 0)
			return logY ? 1e-15 : val; 
		return val;
	}
	
	
	
	// -------------------------------------------------------------------------
	//  methods Object
	// -------------------------------------------------------------------------
	@Override
	public String toString()  {  return getLegende();  }
	
	
	/**
	 * Calcul les valeurs génériques (min, max, moyenne...) 
	 * @param itemPts
	 * 		la liste ordonnée des points
	 */
	public void computeGenerics(List<Item> itemPts) {
		int numPoints = itemPts.size();
		// With no points all three generics are set to 0; with one point the mean is that point's
		// y, since a trapezoid mean needs at least two points.
		switch (numPoints) {
		case 0 :
				setGenericValue(getGeneric("Min"),  new Double(0.));
				setGenericValue(getGeneric("Max"),  new Double(0.));
				setGenericValue(getGeneric("Mean"), new Double(0.));
			return;
		case 1 : {
			Double val = itemPts.get(0).getY();
			setGenericValue(getGeneric("Min"),  val);
			setGenericValue(getGeneric("Max"),  val);
			setGenericValue(getGeneric("Mean"), val);
			return;
		}
		default :
			// Start from the extreme opposite bounds so the first y always replaces both, e.g. ys
			// 3, 7, 5 give min 3 and max 7.
			double max = - Double.MAX_VALUE;	// les min et max de la courbe
			double min =   Double.MAX_VALUE;
			ArrayList<Point2D> pts = new ArrayList<Point2D>();	// la liste des points
			for (Item item : itemPts) {
				double y = item.getY();
				if (y < min)
					min = y;
				if (y > max)
					max = y;
				// A non-numeric x becomes 0 through getXValue, so such points all share x 0 in the
				// trapezoid mean.
				pts.add(new Point2D.Double(item.getXValue(), y));
			}

			setGenericValue(getGeneric("Min"), min);
			setGenericValue(getGeneric("Max"), max);
			// The mean is weighted by x spacing, not a plain average of y, so the list is expected
			// in x order.
			setGenericValue(getGeneric("Mean"), PointsUtility.meanTrapeze(pts));
			return;
		}
		
	}
	
	/**
	 * Classe qui encapsule un couple (X,Y) de valeurs ordonnées
	 * 
	 *
	 */
	protected class Item implements Comparable
	{
		private final Object _x;
		private final Double _y;
		
		public Item(Object x, Double y)
		{
			_x = x;
			_y = y;
			
			// x must be comparable so compareTo can order items by x.
			assert x instanceof Comparable;
		}
		
		public Object getX()       {  return _x;  }
		public Double getXValue()  {  return getXValue(0);  }
		public Double getXValue(double defaultValue)  {
			try {
				return new Double(_x.toString());
			}
			catch(NumberFormatException e)
			{
				return defaultValue;
			}
		}
		public Double getY()       {  return _y;  }
		
		// ------------------------------------------------------------------
		//  methods Object
		// ------------------------------------------------------------------

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
			return true;
			if (obj == null)
			return false;
			
			if (getClass() != obj.getClass())
				return false;
			Item comp = (Item) obj;
			
			// Null x or y makes this throw, as both are dereferenced.
			return comp._x.equals(_x) && comp._y.equals(_y); 
		}
		
		@Override
		public int compareTo(Object o)
		{
			// Anything that is not an Item sorts before every item.
			if (!(o instanceof Item) || (o == null))
				return Integer.MIN_VALUE;
			
			Item other = (Item)o;
			
			if (_x instanceof Comparable)
			{
				// Items are ordered by x, then by y when x ties.
				int res = ((Comparable)_x).compareTo(other._x);
				if (res != 0)
					return res;
				res = _y.compareTo(other._y);
				if (res != 0)
					return res;
			}
			
			//  Le seul espoir : comparer les hashcode à défaut de x (comparables)
			return hashCode() - o.hashCode();
		}
		
		@Override
		public String toString()
		{
			StringBuffer sb = new StringBuffer();
			
			sb.append(_x.toString());
			sb.append(",");
			sb.append(_y);
			
			return sb.toString();
		}
	}
}
