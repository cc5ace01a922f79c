package Cvt.Util.Swing.table.filter;

import Cvt.Action.GrifAbstractAction;
import Cvt.Box.BoxManageColumns;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.TableLog.TableModelWithLogical;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.TableModelWithColFilter;

import Util.Logging.Loggeur;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.StringTokenizer;
import java.util.function.Predicate;

import javax.swing.JLabel;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/** Utilitaires columnFilter
    
    Pour utiliser cette classe ajouter une instance de cette classe comme attribut de la table
    <code>
    private CvtJXTableColumnFilterUtils _colsUtil = new CvtJXTableColumnFilterUtils();
    </code>
    
    Dans le constructeur :
    <code>
    setColumnFilter( new CvtJXTableColumnFilter(getModel()) );
    _colsUtil.init(this);
    </code>
   
    Pour l'initialisation du filtre à partir des colonnes préférées de l'utilisateur :
    <code>
    _colsUtil.setUserPreferedCols();
    </code>
    
    Redéfinir writeCols(CvtJXTableColumnFilter) et readCols() pour sauvegarder et relire les colonnes.
    
    Action de gestion des colonnes :
    <code>
    GrifAbstractAction actCols = _colsUtil.createColsAction();
    </code>
    
    Label indiquant le nombre de colonnes non affichées :
    <code>
    paneBarColonnes.add( _colsUtil.createInfoLabel(), ... );
    </code>
    à mettre à jour via _colsUtil.updateInfoTxt() lorsque le nombre de colonnes visibles change.
   */
public class CvtJXTableColumnFilterUtils
{
	/** Interface pour que la classe JXTableColumnFilterUtils puissent comprendre
	 * les informations enfouies dans JXTable
	 * 
	 *  La source d'information la plus intéressantes est le modèle
	 *
	 */
	public interface JTableWithColFilter
	{
		TableModel               getModel();
		
		int                      getColumnCount();
		
		void                     repaint();
		
		RowSorter<? extends TableModel>      getRowSorter();
		
		/** Retourne la <b>boite</b> permettant la gestion des colonnes */
		BoxManageColumns  getColFilterBox();
		
		CvtJXTableColumnFilter   getColumnFilter();
		
		void                     setColumnFilter(CvtJXTableColumnFilter col);
	}
	
	private JTableWithColFilter      _table;
	
	
	/** Indice du colonnes sélectionnées */
	private int []                   _colIdxs;
	
	/** Indice des colonnes non modifiables */
	private int []                   _unmodifiableCols;
	
	private JLabel                   _infoLbl;

	/** initialisation */
	public void init(JTableWithColFilter table)
	{
		TableModel model = table.getModel();
		int []     defaultCols = new int[model.getColumnCount()];
		for (int i=0;i<model.getColumnCount();i++) defaultCols[i] = i; 
			
	    init( table, defaultCols );
	}
	
	public void init(JTableWithColFilter table, int ... defaultCols)
	{
		_table   = table;
		_colIdxs = defaultCols;
	}
	
	/** Les colonnes d'indice (id modèle) ici seront préselectionnées et non modifiables a l'affichage */
	public void setUnmodifiableColumns(int ... unmodifiableCols)
	{
		_unmodifiableCols = unmodifiableCols;
	}
	
	/**
	 * Default saved value lists the init columns, e.g. "0,1,2" for a three-column model, so all
	 * columns show until readCols is overridden.
	 */
	protected String readCols()
	{
		StringBuilder b = new StringBuilder();
		for (int i=0;i<_colIdxs.length;i++)
		{
			b.append(_colIdxs[i]);
			if (i+1<_colIdxs.length)
			  b.append(",");
		}
		return b.toString();
	}
	
	/** Ecriture des colonnes, à redéfinir pour sauvegarder les colonnes choisies.
	 * Par défaut rien n'est sauvegardé.
	 * 
	 * @param filter
	 */
	protected void writeCols(CvtJXTableColumnFilter filter)
	{
	}
	
	/** Activation du filtre c'est ici que graphiquement les modifications sont validées
	 * 
	 * @param table
	 * @param f
	 */
	private void setColFilter(JTableWithColFilter table, CvtJXTableColumnFilter f)
	{
		boolean activateSort = f.getSortActivated();
	    // The new filter is installed before the sorter is touched, so the sorter settings below
	    // apply to the table as filtered.
	    table.setColumnFilter(f);
	    
	    TableRowSorter sorter = (TableRowSorter) table.getRowSorter();
		
	    // Sortability is set for every model column, hidden ones included, so a column shown later
	    // keeps the same sort setting.
	    for (int i=0;i<table.getModel().getColumnCount();i++)
	    {
	      sorter.setSortable(i,activateSort);
	    }
	    
	    if (!activateSort)
	    {
	      // Resetting to a single UNSORTED key on column 0 clears any sort order left from when
	      // sorting was enabled.
	      List sortKeys = new ArrayList();
	      sortKeys.add( new RowSorter.SortKey(0,SortOrder.UNSORTED) );
	      sorter.setSortKeys(sortKeys);
	    }
	    updateInfoTxt();
		
		table.repaint();
	}
	
	public void setUserPreferedCols()
	{
	  String cols = readCols();
	  
	  TableModel                 model  = _table.getModel();
	  CvtJXTableColumnFilter    filter = new CvtJXTableColumnFilter( model );
	  try
	  {
          ArrayList<Integer> selectedCols = new ArrayList<Integer>();
          // Saved indexes are comma separated, e.g. "2,0,5"; order matters because it becomes the
          // display order.
          for ( StringTokenizer st  = new StringTokenizer(cols, ",") 
              ;                  st.hasMoreElements()
              ;
              ) 
          {
              String col = (String) st.nextElement();
              // A token that isn't a number throws here; the catch below logs it and keeps the
              // filter as built so far, so the remaining columns are neither selected nor
              // reordered.
              int colIdx = Integer.parseInt(col);
              // Vérification des colonnes
              if (   colIdx < model.getColumnCount()
                  && colIdx >= 0
                 )
              {
                  selectedCols.add(new Integer(col)); 
              }
          }
          // Sélection des colonnes
          filter.setSelectedColums( selectedCols );
	      // On met ensuite dans l'ordre indiqué
	      ArrayList<Integer> allCols   = new ArrayList<Integer>(filter.getPreferedOrder());
	      ArrayList<Integer> orderCols = new ArrayList<Integer>();
	      for (int i=0;i<selectedCols.size();i++)
	      {
	        orderCols.add( selectedCols.get(i) );
	        // Removing by Integer object, not by position: this takes the value out of allCols
	        // rather than the element at that index.
	        allCols.remove( selectedCols.get(i) );
	      }
	      // On complete : les colonnes non sélectionnées sont mises en dernier
	      for (Integer colsNotOrdered : allCols)
	      {
	        orderCols.add( colsNotOrdered );
	      }
	      // Example: saved "2,0" over 4 columns whose preferred order is 0,1,2,3 gives the order
	      // 2,0,1,3.
	      filter.setPreferedOrder( orderCols );
	  }
	  catch (Exception e)
	  {
	     Loggeur.log(e);
	  }
	  
	  // Colonnes non modifiables
	  ArrayList<Integer>  unmodifiableColsLst = new ArrayList<Integer>();
	  if (_unmodifiableCols != null)
	  {
	    for (int i=0;i<_unmodifiableCols.length;i++)
	    {
	      unmodifiableColsLst.add( Integer.valueOf(_unmodifiableCols[i]) );
	    }
	  }
	  // Unmodifiable columns are applied even when parsing failed, since this runs after the
	  // catch.
	  filter.setUnmodifiableColumns(unmodifiableColsLst);
	  
	  setColFilter(_table, filter);
	}
	
	
	
	/** this action is the column management */
	public GrifAbstractAction createColsAction()
	{
		return new GrifAbstractAction("DLG_COLUMN_MANAGER_TITLE", ResIcon.getIcon("cols.gif"))
		{
			public void actionPerformed(ActionEvent e)
			{
				// Lancement du gestionnaire de colonnes
				BoxManageColumns filterBox = _table.getColFilterBox();
				// Cancelling the dialog leaves both the filter and the saved columns unchanged.
				if (!filterBox.DoModal())
					return;
                setColFilter(_table, filterBox.createColFilter(_table.getColumnFilter()));
                // Les colonnes choisies sont sauvegardées
                writeCols(_table.getColumnFilter());
			}
		};
	}

	/** Label permettant de savoir si une information est cachées par le filtre
	 * a l'aide de cette methode vous recevez un label que vous pourrez ajouter en bas a droite
	 * de votre table
	 */
    public JLabel createInfoLabel()
    {
        _infoLbl = new JLabel();
        _infoLbl.setEnabled(false);

        updateInfoTxt();
        return _infoLbl;
    }
    /** Met a jour le label */
    public void updateInfoTxt()
    {
    	// Safe to call before init or before a label is created; it then does nothing.
    	if (   _infoLbl == null
    		|| _table   == null
    	   )
    		return;
        TableModel model = _table.getModel();
        int visibleCount = _table.getColumnCount();
        int totalCols = model.getColumnCount();
        int notVisibleCols = 0;
        // Columns the model itself marks invisible don't count as hidden by the user, so they are
        // subtracted from the total.
        if (model instanceof TableModelWithColFilter)
        {
            TableModelWithColFilter modelWithColFilter = (TableModelWithColFilter)model;
            for (int i=0;i<totalCols;i++)
                notVisibleCols += modelWithColFilter.isVisible(i) ? 0 : 1;
        }
        totalCols -= notVisibleCols;
        
        // Example: 10 model columns, 2 invisible in the model, 5 shown gives a message with 3;
        // nothing hidden gives an empty text.
        if (totalCols <= visibleCount)
            _infoLbl.setText("");
        else
            _infoLbl.setText( ResCvt.msgFormat("DLG_COLUMN_MANAGER_INFO_VISIBLE"
                                              , String.valueOf(totalCols - visibleCount)
                                              )
                            );
    }
    
    
    /** Retourne le filtre correspondant au cacher toute les colonnes non éditables. Retourne null si le filtre est inutile */
    public static CvtJXTableColumnFilter autoHideColumns(CvtJXTable table)
    {
    	return autoHideColumns(table, (Predicate<Logical>) null);
    }
    
    /** Retourne le filtre correspondant au cacher toute les colonnes non éditables. Retourne null si le filtre est inutile 
    *   @param logChecker Prédicat par logique (si le prédicat teste faux sur une logique la ligne est ignorée dans la recherche des éditables).
    */
    public static CvtJXTableColumnFilter autoHideColumns(CvtJXTable table, Predicate<Logical> logChecker)
    {
        TableModel model = table.getModel();
        
        ArrayList<Integer>    editablesCols = new ArrayList<Integer>();
        List<Integer>      uneditablesCols = new ArrayList<Integer>();

        // Toutes les indices de colonnes sont mise après éliminations les non éditables seront enlevées
        int                     colCount = model.getColumnCount();
        for (int i=0;i<colCount;i++)
            uneditablesCols.add( Integer.valueOf(i) );
        
        // Une colonne est éditable si au moins une de ses lignes retenues l'est
        int                  rowCount = model.getRowCount();
        // Cost is columns times rows calls to isCellEditable in the worst case, since a column
        // stops scanning only at its first editable row.
        for (int col=0; col<colCount;col++)
        {
            for (int row=0;row<rowCount;row++)
            {
            	if (model instanceof TableModelWithLogical)
            	{
            		Logical log = ((TableModelWithLogical)model).getLogical(row);
            		// Rows whose logical fails the predicate are skipped; with a null predicate
            		// every row counts.
            		if (   logChecker != null
            			&& ! logChecker.test(log)
            		   )
            			continue;
            	}
            	
                if (model.isCellEditable(row, col))
                {
                    editablesCols.add( Integer.valueOf(col) );
                    // Removing by Integer value, not by index; the break stops at the first
                    // editable cell found.
                    uneditablesCols.remove( Integer.valueOf(col) );
                    break;
                }
            }
        }
        
        // Est ce que ce filtre est requis ?
        CvtJXTableColumnFilter currentFilter = table.getColumnFilter();
        if (currentFilter != null)
        {
        	Collection<Integer> currentFilteredCols = currentFilter.getSelectedColumns();
        	
			// Comparing both ways checks set equality of indexes regardless of order; a duplicate
			// or ordering difference doesn't make a new filter.
			if (   currentFilteredCols.containsAll(editablesCols)
				&& editablesCols.containsAll(currentFilteredCols)
			   ) // Pas de changement les filtres sont identiques
				return null;
        }
        
        // Filtre construit a partir du modele, les colonnes éditables sont celles a afficher
        CvtJXTableColumnFilter colFilter = new CvtJXTableColumnFilter(model, true);
        colFilter.setSelectedColums( editablesCols );
        
        return colFilter;
    }
}
