package Cvt.Util.Swing.table.filter;

import Cvt.Import.XMLHelperReader;
import Cvt.Option.NumberListOption;
import Cvt.Util.Swing.table.TableModelWithColFilter;

import Util.Bean.CvtCloneable;
import Util.Collection.CvtCollections;
import Util.IO.IndentWriter;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

import javax.swing.table.TableModel;

import org.xml.sax.SAXParseException;

/**
 * classe associee a un composant JXTable pour pouvoir reduire la liste des colonnes affichees.<br>
 * elle indique la liste ordonnee des colonnes a afficher.
 * Elle s'appuie sur {@link TableModelWithColFilter} pour savoir quelles sont les colonnes
 * affichees par defaut, l'ordre par defaut ainsi que les colonnes que l'on peut modifier
 * manuellement.
 */
public class CvtJXTableColumnFilter implements CvtCloneable {
	/**
	 * indique si le systeme de tri lie au JXDataTable doit etre active. Option par defaut a true;
	 */
	private boolean 					_sortActivated;

	/**
	 * indice de colonne que l'on souhaite rendre visible. On ne conserve que les indices en fonction du model du table.
	 * Le LinkedHashSet conserve l'ordre en meme temps que permet d'eliminer les doublons.
	 */
	private LinkedHashSet<Integer> 		_selectedColumns;

	/**
	 * Un LinkedHashSet pour conserver l'ordre d'insertion, contient l'ordre dans lequel on souhaite afficher les colonnes
	 * ou y faire reference, a priori, c'est l'ordre de cvtTable.getColumnCount().
	 */
	private LinkedHashSet<Integer> 		_preferedOrder;

	/**
	 * Les indices de colonnes au sein du modele que l'on ne peut pas modifier dans la definition de l'affichage
	 * pour cette attestation. Dans {@link TableModelWithColFilter}, {@link TableModelWithColFilter#getDefaultCols()} ne retourne
	 * pas les indices des colonnes a ne pas modifier, mais {@link TableModelWithColFilter#getUnmodifiableSelColumns()} et {@link TableModelWithColFilter#getUnmodifiableUnselColumns()}
	 */
	private TreeSet<Integer>			_unmodifiableColumns;



	// TODO gerer la memorisation de la taille des colonnes a changer depuis l'interface et pas seulement depuis les options. dans le CvtJXTable et dans celui ci
	private Map<Integer, Integer> 		_colsWidth = new HashMap<Integer, Integer>();

	// =========================================================================
	//  CONSTRUCTORS
	// =========================================================================

	/**
	 * Par defaut, toutes les colonnes sont rendues visibles et sont sensees apparaitre dans l'ordre du modele.
	 * @param model
	 * @see #CvtJXTableColumnFilter(TableModel, boolean)
	 */
	public CvtJXTableColumnFilter(TableModel model){
		this(model, false);
	}
	/**
	 * principal constructeur, la liste des colonnes selectionnees par la case mode a cocher et des colonnes
	 * non modifiables peuvent etre charges depuis la liste des colonnes par defaut du model, car
	 * a la sortie,  on ne peut pas savoir d'ou a ete construit le CvtJXTableColumn et il est impossible de
	 * savoir d'ou proviennent les colonnes non selectionnees.
	 * Pour etre sur que les colonnes selectionnees par defaut apparaissent en haut, il est conseille
	 * de setter les colonnes par defaut dans l'ordre.
	 * @param model
	 * @param withDefaultCols si le model est un TableModelWithColFilter
	 * @see TableModelWithColFilter#getUnmodifiableSelColumns()
	 * @see TableModelWithColFilter#getUnmodifiableUnselColumns()
	 */
	public CvtJXTableColumnFilter(TableModel model, boolean withDefaultCols){
		_sortActivated = true;
		_selectedColumns = new LinkedHashSet<Integer>();
		_preferedOrder = new LinkedHashSet<Integer>();
		_unmodifiableColumns = new TreeSet<Integer>();
		if (model == null)
			return;
		// With default columns, only the model defaults start selected, in the order given by the
		// model. Otherwise every column is selected in model order.
		if(withDefaultCols && model instanceof TableModelWithColFilter){
			TableModelWithColFilter m = (TableModelWithColFilter)model;
			int[] cols = m.getDefaultCols();
			for (int i = 0; i < cols.length; i++) {
				_selectedColumns.add(cols[i]);
			}
			for (int i = 0 ; i < m.getColumnCount(); i++) {
				_preferedOrder.add(i);
			}
			refreshUnmodifiableColumns(m);
		} else{
			for (int i = 0 ; i < model.getColumnCount(); i++) {
				_selectedColumns.add(i);
				_preferedOrder.add(i);
			}
		}
	}
	/**
	 * aucune colonne et tri desactive.
	 *
	 */
	public CvtJXTableColumnFilter(){
		_selectedColumns = new LinkedHashSet<Integer>();
		_preferedOrder = new LinkedHashSet<Integer>();
		_unmodifiableColumns = new TreeSet<Integer>();
	}

	@Override
	public CvtJXTableColumnFilter clone(){
		return new CvtJXTableColumnFilter(this);
	}

	/**
	 * The sets and the width map are copied, so the copy can be changed without affecting the
	 * source.
	 */
	public CvtJXTableColumnFilter(CvtJXTableColumnFilter cpy){
		assert cpy != null;
		_sortActivated = cpy._sortActivated;
		_selectedColumns = new LinkedHashSet<Integer>(cpy._selectedColumns);
		_preferedOrder = new LinkedHashSet<Integer>(cpy._preferedOrder);
		_unmodifiableColumns = new TreeSet<Integer>(cpy._unmodifiableColumns);
		_colsWidth.putAll(cpy._colsWidth);
	}

	/**
	 * mise a jour des colonnes qui ne seront pas modifiees.
	 * Les colonnes unmodifiables qui apparaissent lorsque l'on passe en mode unselected n'apparaissent pas
	 * comme unmodifiable.
	 * @param m
	 */
	public void refreshUnmodifiableColumns(TableModelWithColFilter m){
		int[] foreceSel= m.getUnmodifiableSelColumns();
		int[] foreceUnSel= m.getUnmodifiableUnselColumns();

		if (foreceSel != null && foreceSel.length > 0 || foreceUnSel != null && foreceUnSel.length > 0){

			List<Integer> unmodifiableSelColumns = new ArrayList<Integer>();
			if (foreceSel != null){
				for (int i = 0; i < foreceSel.length; i++) {
					unmodifiableSelColumns.add(foreceSel[i]);
				}
			}
			List<Integer> unmodifiableUnSelColumns = new ArrayList<Integer>();
			if (foreceUnSel != null){
				for (int i = 0; i < foreceUnSel.length; i++) {
					unmodifiableUnSelColumns.add(foreceUnSel[i]);
				}
			}
			List<Integer> unmodifiableColumns = new ArrayList<Integer>();
			unmodifiableColumns.addAll(unmodifiableSelColumns);
			unmodifiableColumns.addAll(unmodifiableUnSelColumns);
			setUnmodifiableColumns(unmodifiableColumns);
			// TODO peut etre il faudrait eviter de faire l'appel a selectColums plusieurs???
			selectColums(unmodifiableSelColumns, true, true);
			// This runs after the forced select, so a column in both lists ends up unselected.
			selectColums(unmodifiableUnSelColumns, false, true);

		}
	}

	// =========================================================================
	//  setters
	// =========================================================================
	public void setSortActivated(boolean sortActivated){
		_sortActivated = sortActivated;
	}
	public void setSelectedColums(Collection<Integer> selectedCols){
		_selectedColumns = new LinkedHashSet<Integer>(selectedCols);
	}
	/**
	 * erase selected columns
	 * @param selectedCols
	 */
	public void setSelectedColums(int... selectedCols){
		setSelectedColums(CvtCollections.toIntergerList(selectedCols));
	}
	/**
	 *
	 * @param cols
	 * @param select
	 * @see #selectColums(Collection, boolean, boolean)
	 */
	public void selectColums(Collection<Integer> cols, boolean select){
		selectColums(cols, select, false);
	}
	/**
	 * On ne devrait pas pouvoir modifier des colonnes non modifiables sauf si on le fait exprsseement
	 * comme a l'init.... (cas de Phase par exemple)
	 * @param cols
	 * @param select
	 * @see #selectColums(Collection, boolean)
	 */
	public void selectColums(Collection<Integer> cols, boolean select, boolean force){
		// on ne peut modifier la liste des colonnes non modifiables
		if (!force)
			cols.removeAll(_unmodifiableColumns);
		// supprimer d'abord ts les indices indiques
		_selectedColumns.removeAll(cols);
		if (select){

			// construire la liste ordonnee
			// evaluer l'ordre
			final Map<Integer, Integer> prefOrderMap= new HashMap<Integer, Integer>();
			int i= 0;
			for (Integer c : _preferedOrder)
				prefOrderMap.put(c, i++);
			TreeSet<Integer> set= new TreeSet<Integer>(new Comparator<Integer>() {

				@Override
				public int compare(Integer o1, Integer o2) {
					Integer i1= prefOrderMap.get(o1);
					Integer i2= prefOrderMap.get(o2);
					// This comparator never returns 0 when an entry is null, so columns outside
					// the preferred order are all kept and stay at the end.
					if (i1 == null)
						return 1;
					if (i2 == null)
						return -1;
					return i1.compareTo(i2);
				}
			});
			set.addAll(_selectedColumns); // l'ordre precedent
			set.addAll(cols); // les nouveaux ajouts, la methode appelante sait dans quel ordre ils doivent apparaitre
			_selectedColumns.clear();
			_selectedColumns.addAll(set);
		}

	}
	public void setPreferedOrder(Collection<Integer> preferedOrder){
		_preferedOrder = new LinkedHashSet<Integer>(preferedOrder);
	}
	public void setUnmodifiableColumns(Collection<Integer> unmodifiableCols){
		_unmodifiableColumns = new TreeSet<Integer>(unmodifiableCols);
	}

	// =========================================================================
	//  getters
	// =========================================================================
	public boolean getSortActivated(){
		return _sortActivated;
	}
	public Set<Integer> getSelectedColumns(){
		return _selectedColumns;
	}
	public Collection<Integer> getPreferedOrder(){
		return _preferedOrder;
	}
	public Set<Integer> getUnmodifiableColumns(){
		return _unmodifiableColumns;
	}

	// =========================================================================
	//  externalisation
	// =========================================================================
	static final public String ID_XML = "filter-cols";

	/**
	 * exporte les informations d'affichage des colonnes
	 */
	public void writeExternalXML(IndentWriter out) throws IOException {
		out.write("<"+ID_XML);
		writeAttributXML(out);
		out.write("/>\n");
	}

	/**
	 * @see #setSelectedColumnsWidths(List, List)
	 */
	private List<Integer> getSelectedColumnsWidths() {
		Collection<Integer> selectedColumns = getSelectedColumns();
		List<Integer> widths = new ArrayList<Integer>();
		boolean withModifiedWidth = false;
		for (Integer iModel : selectedColumns) {
			Integer w = getColumnWidth(iModel);
			if (w > 0){
				withModifiedWidth = true;
			}
			widths.add(w);
		}
		if (!withModifiedWidth)
			return null;
		return widths;
	}

	/**
	 * apres avoir chargé la _selectedColumns
	 * @param widths
	 * @see #getSelectedColumnsWidths()
	 * @see #readFromOptionsTxt(String)
	 */
	private void setSelectedColumnsWidths(List<Integer> cols, List<Integer> widths) {
		// The single "|" still evaluates widths.isEmpty(), but widths == null is checked before
		// it, so no exception occurs.
		if (cols == null | widths == null || widths.isEmpty())
			return;
		assert cols.size() == widths.size();
		for (int i = 0; i < cols.size(); i++) {
			Integer iModel = cols.get(i);
			Integer w = widths.get(i);
			if (w > 0){
				setColumnWidth(iModel, w);
			}
		}
	}

	public void writeAttributXML(IndentWriter out) throws IOException {
		Collection<Integer> selectedColumns = getSelectedColumns();
		NumberListOption<Integer> optSelections = new NumberListOption<Integer>(new ArrayList<Integer>(selectedColumns));
		List<Integer> widths = getSelectedColumnsWidths();
		NumberListOption<Integer> optWidth = new NumberListOption<Integer>(widths);

		XMLUtils.writePropertyXML(out, "sortActivated",  _sortActivated);
		XMLUtils.writePropertyXML(out, "selectedColumns",  optSelections.writeToXML());
		if (widths != null)
			XMLUtils.writePropertyXML(out, "selectedColumnsWidths",  optWidth.writeToXML());
	}
	public void readExternalXML( Map  attribMap, XMLHelperReader helper )
																			throws SAXParseException {
		_sortActivated = (boolean)XMLUtils.readBoolPropertyXML(attribMap, helper, "sortActivated");
		String selectedColumns = XMLUtils.readStringPropertyXML(attribMap, helper, "selectedColumns", true);
		NumberListOption<Integer> opt = new NumberListOption<Integer>();
		opt.readFromXML(selectedColumns);
		List<Integer> cols = opt.getList();
		setSelectedColums(cols);

		// The widths attribute is optional, with "" as its default.
		String selectedColumnsWidths = XMLUtils.readStringPropertyXML(attribMap, helper, "selectedColumnsWidths", true, "");
		NumberListOption<Integer> optW = new NumberListOption<Integer>();
		optW.readFromXML(selectedColumnsWidths);
		List<Integer> widths = optW.getList();
		setSelectedColumnsWidths(cols, widths);
	}

	private static final String SEPARATOR_IN_OPTIONS = ",";
	/**
	 * @return les valeurs de sortActivated, des colonnes selectionnees (separees par ",")
	 * @see #readFromOptionsTxt(String)
	 */
	public String getOptionsTxt(){
		// NB : externalisation incomplete, juste ce qu'il faut pour les options est ajoute
		StringBuilder out = new StringBuilder();
		out.append(_sortActivated);
		out.append(SEPARATOR_IN_OPTIONS);
		NumberListOption<Integer> opt = new NumberListOption<Integer>(new ArrayList<Integer>(getSelectedColumns()));
		out.append(opt.writeToXML());
		List<Integer> widths = getSelectedColumnsWidths();
		if (widths != null){
			NumberListOption<Integer> optWidth = new NumberListOption<Integer>(widths);
			out.append(SEPARATOR_IN_OPTIONS);
			out.append(optWidth.writeToXML());
		}
		return out.toString();
	}

	/**
	 * chargee les valeurs de sortActivated, des colonnes selectionnees (separees par ",")
	 * @param txt
	 * @see #getOptionsTxt()
	 */
	public void readFromOptionsTxt(String txt) {
		// parse the String with ,
		// 1-sortActivated
		// 2-selected cols
		StringTokenizer st = new StringTokenizer(txt, SEPARATOR_IN_OPTIONS);
		try{
			if (st.hasMoreTokens())
				_sortActivated = Boolean.parseBoolean(st.nextToken());
			List<Integer> cols = null;
			if (st.hasMoreTokens()){
				NumberListOption<Integer> opt = new NumberListOption<Integer>();
				opt.readFromXML(st.nextToken());
				cols = opt.getList();
				setSelectedColums(cols);
			}
			if (st.hasMoreTokens()){
				NumberListOption<Integer> opt = new NumberListOption<Integer>();
				opt.readFromXML(st.nextToken());
				// When the selection token is missing, cols stays null and the widths are ignored.
				setSelectedColumnsWidths(cols, opt.getList());
			}
		}catch (Exception ignore){
		}
	}


	/**
	 * The column must be in the preferred order. A new column is appended at the end of the
	 * display order, not placed by preferred order.
	 */
	public void showCol(int colModelIdx) {
		assert _preferedOrder.contains(colModelIdx);
		if (!_selectedColumns.contains(colModelIdx)){
			_selectedColumns.add(colModelIdx);
		}
	}

	public void hideCol(int colModelIdx) {
		assert _preferedOrder.contains(colModelIdx);
		if (_selectedColumns.contains(colModelIdx)){
			_selectedColumns.remove(colModelIdx);
		}

	}

	public void setColumnWidths(Map<Integer, Integer> colsWidths){
		_colsWidth.clear();
		_colsWidth.putAll(colsWidths);
	}

	public Map<Integer, Integer> getColsWidths(){
		return _colsWidth;
	}
	/**
	 * ajoute une largeur a la colonne, une largeur nulle ou negative supprime la largeur memorisee
	 * @param modelCol
	 * @param width
	 * @see #getColumnWidth(int)
	 */
	public void setColumnWidth(int modelCol, int width){
		if (width <= 0)
			_colsWidth.remove(modelCol);
		else
			_colsWidth.put(modelCol, width);
	}

	/**
	 *
	 * @param modelCol
	 * @return la mise en largeur preferentielle stockée, 0 sinon.
	 * @see #setColumnWidth(int, int)
	 */
	public int getColumnWidth(int modelCol){
		if (_colsWidth.containsKey(modelCol))
			return _colsWidth.get(modelCol);
		else
			return 0;
	}
}
