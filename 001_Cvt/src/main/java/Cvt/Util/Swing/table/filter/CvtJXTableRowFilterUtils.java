package Cvt.Util.Swing.table.filter;

import Cvt.Action.GrifAbstractAction;
import Cvt.Box.BoxFilterAndSearch;
import Cvt.Ctrl.ToolBar.CvtJToolBar;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.Util.Swing.table.CvtJXTable;

import Util.FilterComposite;
import Util.Filters;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;
import Util.Swing.Table.JTableWithOptionsTools;
import Util.Swing.ToolBarButtonUtils;
import Util.Xml.XMLEscape;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableModel;

/** Construction classe utilitaire pour la gestion des filtres de lignes
  * 
  * Le panel de filtre (recherche simple et filtre avancé) est ajouté au conteneur
  * retourné par getPanelContainer(), sur la ligne suivant le dernier composant.
  * 
  * Ajout du bouton de filtre au dessus de la table :
  *     createaAllButtonsBar(_table)
	*/	
	
public abstract class CvtJXTableRowFilterUtils
{
	/** Interface permettant a cette classe de bénificier des données de la JXTableWithFilter */ 
	public static interface JTableWithRowFilter
	{
		TableModel    getModel();
		
		/** Si true évidement l'utilisateur as activé ses filtres */
		void          setUserFilterRowActivated(boolean set);
		
		/** Retourne le filtre en cours */
		Filters getUserRowFilter();
		
		/** Update du filtre en cours 
		 * Remplacement ou mis a null du filtre
		 */
		void          setUserRowFilter(Filters userFilter);
		
		/** les colonnes espaces ou label n'ont pas de données ne seront pas sélectionnés 
		 * 
		 */
		boolean       isColumnSearchable(int modelCol);
		
	}

	
	protected abstract JTableWithRowFilter getTable();
	
	/** Conteneur auquel le panel de définition du filtre est ajouté,
		sur la ligne suivant le dernier composant
	*/
	protected abstract Container   getPanelContainer();
	
	/** Si vrai permet d'afficher la boite de recherche (par défaut vrai retourne vrai) */
	protected boolean withSearchFilter()
    {
        return true;
    }
	
	/** Si vrai permet d'afficher les bouton permettant la selection d'un filtre évolué (par defaut vrai)  */
	protected boolean withAdvancedSearchFilter()
    {
        return true;
    } 
	
	protected JPanel               _filterPanel;
	
	private JLabel                 _searchLbl;
	/** Texte a rechercher */
	private CvtJTextField          _searchCtrl;
	/** Case à cocher activant le filtre avancé */
	private JCheckBox              _activateFilter;
	/** Bouton avec ... pour définir les filtres avancé */
	private JButton                _filterChoiceBut;
	/** Texte d'informations sur le filtre en cours */
	private JLabel                 _filterInfo;
	
	
	/** Listeners des contrôles, retirés pendant la copie du filtre vers les contrôles */
	private DocumentListener       _searchCtrlListener;
	private ActionListener         _activateFilterListener;
	private ActionListener         _filterChoiceButListener;
	
	/** Filtre avancé, null si aucun */
	private Filters          _advancedFilter;
	
	protected final void rebuildLabel()
    {
		FilterComposite filter = _advancedFilter; 
        if (filter == null)
            _filterInfo.setText(" ");
        else
            _filterInfo.setText("<html>"+XMLEscape.toXML("< " + filter.toString() + " >")+"</html>");
        
        _filterInfo.setToolTipText(_filterInfo.getText());
    }
	
	/** Le filtre a sensiblement changé */
	protected void filterChanged()
    {
        // Errors while rebuilding the label are ignored so a label problem can't block applying a
        // filter.
        try
        {
            rebuildLabel();
        }
        catch (Exception e) {}
    }
	
	public class GrifActionJTableWithRowFilter extends GrifAbstractAction
	{
        public GrifActionJTableWithRowFilter()
        {
            super("GLOBAL_FILTRER",  ResIcon.getIcon("filter.gif"));
        }
        @Override
        public void actionPerformed(ActionEvent e)
        {
            // The assert documents the expected source; without assertions enabled, any other
            // source hides the panel and disables filtering.
            assert e.getSource() instanceof JToggleButton;
            if (_filterPanel == null)
                createFilterPanel();

            boolean select = false;
            if (e.getSource() instanceof JToggleButton)
            {
                JToggleButton but = (JToggleButton)e.getSource();
                select            = but.isSelected();
            }
            ((JTable)getTable()).editingCanceled(null);
            showHideFilterPanel(select);
            getTable().setUserFilterRowActivated(select);
            if (getTable() instanceof JTableWithOptionsTools)
            	((JTableWithOptionsTools)getTable()).writeOptionUserRowFilterActivate();
        }

        public void refreshUI()
        {
            super.refreshUI();
            if (_activateFilter != null)
            {
                _activateFilter.      setText(ResCvt.getString("GLOBAL_FILTER_ADVANCED"));
                _searchLbl.           setText(ResCvt.getString("DLG_GLOBALACTION_FIND") + " :");
                rebuildLabel();
            }
        }
        public void setSelected(boolean filterInUsed)
        {
            for ( AbstractButton but : getButtonList())
                but.setSelected(filterInUsed);
        }
        
        /**
         * 
         * @param showFilterPanel ; true if the filter panel is shown, otherwise false
         */
        public void showHideFilterPanel(boolean showFilterPanel)
        {
            if (_filterPanel == null)
                createFilterPanel();
            
            // With no container the panel is built but never shown.
            Container parent = CvtJXTableRowFilterUtils.this.getPanelContainer();
            if (parent == null)
                return;
            //
            // Le panel est toujours retiré, puis replacé après le dernier composant s'il doit être affiché
            // 
            if (showFilterPanel)
            {
                parent.remove(_filterPanel);
                int y = parent.getComponentCount();
                // The new row is one past the gridy of the last remaining component; the panel is
                // removed first so it isn't counted as the last component. An empty container
                // would make index y-1 negative and throw.
                y = ((GridBagLayout)parent.getLayout()).getConstraints(parent.getComponent(y-1)).gridy;
                ++y;  // Apres les contrôleurs

                parent.add(_filterPanel, new GBC(0,y).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.WEST).setWeight(0.0,0.0));
                // Listeners are detached while controls are filled from the table's filter,
                // otherwise setText and setSelected would fire copyFromCtrl and overwrite the
                // filter being read.
                unregisterListener();
                copyToCtrl();
                registerListener();
            }
            else
            {
                parent.remove(_filterPanel);
            }
            _filterPanel.revalidate();
            
            if (parent.getParent() != null)
            	parent.getParent().validate();
        }
        
        private void registerListener()
        {
            _searchCtrl.     getDocument().addDocumentListener(_searchCtrlListener);
            _activateFilter. addActionListener(_activateFilterListener);
            _filterChoiceBut.addActionListener(_filterChoiceButListener);
        }
        
        private void unregisterListener()
        {
            _searchCtrl.     getDocument().removeDocumentListener(_searchCtrlListener);
            _activateFilter. removeActionListener(_activateFilterListener);
            _filterChoiceBut.removeActionListener(_filterChoiceButListener);
        }
	};
	
	public JPanel getFilterPanel()
	{
		if (_filterPanel == null)
			createFilterPanel();
		return _filterPanel;
	}
	
	public GrifActionJTableWithRowFilter createFilterAction()
	{
		return new GrifActionJTableWithRowFilter();
	}
	
	/** Barre de boutons de la table contenant le bouton de filtre ;
	 * le panel de filtre y est ajouté lorsque le filtre est activé
	 */
	public static JPanel createaAllButtonsBar(CvtJXTable table)
	{
	    JPanel buts = new JPanel(new GridBagLayout());
        buts.setBorder(BorderFactory.createEmptyBorder());
        
        //
        // Le calcul spécial de la toolBar est effectué
        //
        JToolBar butsToolBar = new CvtJToolBar()
                                {
                                    public Dimension getMinimumSize()
                                    {
                                        return new Dimension(0,ToolBarButtonUtils.getDefaultButtonHeight() );
                                    }
                                }; 
        butsToolBar.setFloatable(false);
        //
        // Utilitaire de filtre associé a la table et a la barre
        //
        CvtJXTableRowFilterUtils utils = new CvtJXTableRowFilterUtils()
        {

            @Override
            protected JTableWithRowFilter getTable()
            {
                return table;
            }

            @Override
            protected Container getPanelContainer()
            {
                return buts;
            }
            
        };
        GrifActionJTableWithRowFilter filterAction = utils.createFilterAction();
        JToggleButton filter = filterAction.createToggleButton();
        ToolBarButtonUtils.configureSize( filter );
        butsToolBar.add( filter );
        
        buts.add( butsToolBar,
                  new GBC(0,0)
                                .setFill(GridBagConstraints.BOTH)
                                .setInsets(2,0,0,0)
                                .setWeight(100.0,100.0)
                                .setAnchor(GridBagConstraints.NORTHWEST)
                  );	
        return buts;
	}
	
	
	
	private void copyToCtrl()
	{
	    Filters           userFilter = getTable().getUserRowFilter();
		// Filtre de recherche simple
		Filters            userFilterSearch;
		
		// Reset (sans refresh l'activation est a false)
		_advancedFilter = null;
		
		_activateFilter.setSelected(false);
		if (withSearchFilter())
	        _searchCtrl.setText("");
		if (userFilter != null)
		{
			userFilterSearch = userFilter.getFirstTyped(Filters.FilterType.SEARCH_FILTER);  
			if (userFilterSearch != null)
			{
			    List <FilterComposite> filters = userFilterSearch.getFilters();
			    if (!filters.isEmpty())
			    {
			        // Only the first column filter is read back; every search column filter holds
			        // the same text, so one is enough.
			        ColumnFilterString columnFilter = (ColumnFilterString)filters.get(0);  
			        _searchCtrl.setText(columnFilter.getMatchingValue().toString());
			    };
			}
			// The advanced filter is taken from the table's own filter, so the checkbox reflects
			// what is actually active.
			_advancedFilter = userFilter.getFirstTyped(Filters.FilterType.DATA_FILTER);
			_activateFilter.setSelected(_advancedFilter != null);
			
			// Only runs when a filter exists; otherwise the button keeps the state it had, which
			// after creation is disabled.
			updateAdvancedFilter(); // Activation état inactif ou non
		}
		filterChanged();
	}
	
	private JPanel createFilterPanel()
	{
		
		_filterPanel = new JPanel(new GridBagLayout());
		_searchLbl = new JLabel(ResCvt.getString("DLG_GLOBALACTION_FIND") + " :");
	
        _searchCtrl = new CvtJTextField();
        _searchCtrl.setPreferredSize(new Dimension(100,20));
        _searchCtrl.setSize(new Dimension(100,20));
        _searchCtrl.setMinimumSize(new Dimension(100,20));
        _searchCtrl.setMaximumSize(new Dimension(100,20));
      
        _searchCtrlListener = new DocumentListener()
        {
            public void removeUpdate(DocumentEvent e)
            {
                copyFromCtrl();
            }
            
            public void insertUpdate(DocumentEvent e)
            {
                copyFromCtrl();
            }
            
            // Attribute changes don't alter the text, so the search filter isn't rebuilt.
            public void changedUpdate(DocumentEvent e)
            {
            }
        };
        
        _activateFilter = new JCheckBox(ResCvt.getString("GLOBAL_FILTER_ADVANCED"));
        // Ticking the checkbox with no advanced filter yet opens the editor; otherwise the
        // existing filter is just reapplied or removed.
        _activateFilterListener = (e) -> 
        {   
        	updateAdvancedFilter();
        	boolean enable = _activateFilter.isSelected();
        	boolean edit = enable && _advancedFilter == null;
        	editAdvancedFilter(edit);
        };
        
        _filterChoiceBut = new JButton(" ... ");
        _filterChoiceBut.setBorder(BorderFactory.createEtchedBorder());
        _filterChoiceButListener = e -> editAdvancedFilter();
        
        ///////////////////////////////////////////////////////////////
        // Création des écoutes qui permet les actions conjointes
        ///////////////////////////////////////////////////////////////
        
        FocusAdapter stopEditingWhenFocusGained = new FocusAdapter()
        {
            public void focusGained(FocusEvent e)
            {
            	JTable table = (JTable)CvtJXTableRowFilterUtils.this.getTable();
            	if (table == null)
            		return;
                table.editingCanceled(null);
                table.clearSelection();
                
                // Passage en mode edition fait immédiatement
                if (e.getSource() == _searchCtrl)
                	_searchCtrl.requestFocus();
            }
            
        };
        _searchCtrl.      addFocusListener(stopEditingWhenFocusGained);
        _filterChoiceBut. addFocusListener(stopEditingWhenFocusGained);
        _activateFilter.  addFocusListener(stopEditingWhenFocusGained);
		
		int x = 0;
        _filterInfo = new JLabel();
        if (withSearchFilter())
        {
        	_filterPanel.add(_searchLbl,     new GBC(x++,0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setWeight(0.0,0.0).setInsets(0,5,0,5));
        	// Without the advanced part, the search field takes the spare horizontal space.
        	_filterPanel.add(_searchCtrl,    new GBC(x++,0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setWeight(withAdvancedSearchFilter() ? 0.0 : 100.0,0.0).setInsets(0,5,0,5));
        }
        if (withAdvancedSearchFilter())
        {
        	_filterPanel.add(_activateFilter,   new GBC(x++,0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setWeight(0.0,0.0).setInsets(0,10,0,5));
        	_filterPanel.add(_filterChoiceBut,  new GBC(x++,0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setWeight(0.0,0.0).setInsets(0,5,0,5));
        	_filterPanel.add(_filterInfo,       new GBC(x++,0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setWeight(100.0,0.0).setInsets(0,5,0,10));
        }
        JPanel customFilter = createCustomFilterPanel();
        if (customFilter != null)
        {
        	_filterPanel.add( customFilter,   new GBC(x++,0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setWeight(100.0,0.0).setInsets(0,5,0,10));
        }
        _activateFilter.setSelected(false);
		_filterChoiceBut.setEnabled(false);

		return _filterPanel;
	}
	
	/** Lors d'un changement de l'état du checkinbox on doit éditer un filtre */
	private void updateAdvancedFilter()
	{
		boolean enable = _activateFilter.isSelected();
		_filterChoiceBut.setEnabled(enable);
		_filterInfo.setEnabled(enable);
	}
	
	/** Edition si necessaire
	 * @param edit  Si vrai vous devez editer sinon seul update par copie 
	 */
	private void  editAdvancedFilter(boolean edit)
	{
		if (edit)
		{
			// Edition avancée
			boolean editionOK = editAdvancedFilter();
			if (!editionOK)
			{
				_activateFilter.setSelected(false);
				_filterChoiceBut.setEnabled(false);
			}
		}
		else
			// Copy vers le actif cela valide la checkox
			copyFromCtrl();
	}
	
	
	
	/** Edition avancée du filtre */
	private boolean editAdvancedFilter()
	{
        BoxFilterAndSearch box =    new BoxFilterAndSearch( (JFrame)SwingUtilities.getAncestorOfClass(JFrame.class, (JTable)getTable())
                                                          , getTable().getModel()
                                                          );
    	// The dialog edits starting from the current advanced filter; null starts empty.
    	box.filtre = _advancedFilter;	
    	if (box.DoModal())
    	{
    	    // The dialog's result replaces the advanced filter only when confirmed.
    	    _advancedFilter = box.filtre;
    	    copyFromCtrl();  // Mise à jour du filtre de la table
    	    return true;
    	}
    	return false;
	}
	
	/** Place le focus dans la zone de recherche */
	public void requestFocusOnSearch()
	{
		if (_searchCtrl != null)
			_searchCtrl.requestFocus();
	}

    /** Copie les contrôles finaux dans le filtre */
	private void copyFromCtrl()
	{
		Filters advancedFilter = createFilterAdvanced();   // null si inactif
		Filters searchFilter   = withSearchFilter() ? createFilterSearch() : null;   // null si pas de recherche simple
		
		
		boolean withAdvancedFilter = advancedFilter != null && advancedFilter.isUseFull();
		boolean withSearchFilter   = searchFilter   != null && searchFilter  .isUseFull();
		
		Filters filter;
			// Both active: the two are combined under association 0, while the search filter
			// itself uses association 1 across its columns.
			if      (withAdvancedFilter && withSearchFilter)
			{
				// Composition des deux filtres
				Filters filters = new Filters();
				filters.addFilter(searchFilter);
				filters.addFilter(advancedFilter);
				filters.setAssociation(0);
				filter = filters;
			}
			else if (withAdvancedFilter)
				filter = advancedFilter;
			else
				filter = searchFilter;
			
		// Le filtre n'est appliqué que s'il est utile
		getTable().setUserRowFilter(filter != null && filter.isUseFull() ? filter : null);
		if (getTable() instanceof JTableWithOptionsTools)
			((JTableWithOptionsTools)getTable()).writeOptionUserRowFilter();
		
		filterChanged();
	}
	
	/** Crée le filtre de recherche correspondant aux données entrées dans le champs de recherche 
	 * Retourne null si le champs de recherche est vide
	 * Ne positionne pas le filtre actif c'est fait par l'appelant
	 **/
    private Filters createFilterSearch()
    {
        String value = _searchCtrl.getText();
        // Blank or whitespace-only text means no search filter, not a filter matching nothing.
        if (value == null || value.trim().isEmpty())
            return null;
        JTableWithRowFilter table = getTable();
        
        Filters filters = new Filters();  // filtre vide par défaut
        filters.setFilterType(Filters.FilterType.SEARCH_FILTER);
        filters.setAssociation(1); // Pour parcourir les colonnes
        
        int            colCount = ((JTable)table).getColumnCount();
        TableModel        model = table.getModel();
        // Iterates view columns, so only currently displayed columns are searched; each is mapped
        // to its model index.
        for (int i=0;i<colCount;i++)
        {
            // isColumnSearchable receives a view index here, though its parameter is named
            // modelCol.
            if (!table.isColumnSearchable(i)) // Espaces, Labels, ne sont pas prix en compte
                continue;
            int modelCol = ((JTable)table).convertColumnIndexToModel(i);
            // One string filter per searchable column, all with the same text.
            ColumnFilterString filter = new ColumnFilterString(model, modelCol, 0, value);
            filters.addFilter(filter);
        }
        return filters;
    }
    
    /** Retourne le filtre avancé
     *  null si pas de filtre avancé ou s'il n'est pas actif
     */
    private Filters createFilterAdvanced()
    {
    	if (   _advancedFilter != null
    	    && _activateFilter.isSelected()
           )
    	{
    		// The type is set on each use so copyToCtrl can find this part again with
    		// getFirstTyped.
    		_advancedFilter.setFilterType(Filters.FilterType.DATA_FILTER);
    		return _advancedFilter;
    	}
    	return null;
    }
    
    /**
     * Override to add extra controls at the end of the filter row; null adds nothing.
     */
    protected JPanel createCustomFilterPanel()
    {
    	return null;
    }
	
}
