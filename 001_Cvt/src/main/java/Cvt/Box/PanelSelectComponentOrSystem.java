package Cvt.Box;

import Bool.Doc.BoolLogSysComponent;
import Bool.Res.ResAralia;
import Bool.Tables.PanelSelectFailureModes;

import Cvt.Box.SelectLogs.IPanelSelectLogicals;
import Cvt.Box.SelectLogs.PanelSelectLogicals;
import Cvt.Graphic.GraphManager;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 *  Boîte de dialogue de sélection de composants liés à un composants.
 *  <ul><li> Soit  choix de composants via un arbre
 *      <li> Soit  choix de systémes déjà définis via un tableau.
 *      </ul>
 */
public class PanelSelectComponentOrSystem extends BoxDialogEXPanel  implements IPanelSelectLogicals{
	
	/** le composants parent du futur système. Utilisé pour retirer  une exception de la collection choisie */
	protected Logical _log;

	/** Le choix de composants via un arbre. */
	protected JRadioButton _componentsCtrl;
	
	/**  Le cas d'utilisation d'un système prédéfini. */
	protected JRadioButton _systemsCtrl;
	

	/** Le composants affichant les modes de défaillances avec un arbre */
	private final PanelSelectLogicals _panelSelectFailureMode = new PanelSelectFailureModes();

	/**  Le cas d'utilisation d'un système prédéfini. */
	private final PanelSelectLogicals _panelSelectComponent= new PanelSelectComponent();

	
	
	/** Stocke le compsant parent pour retirer la composant courant de la liste proposée, 
	 * autrement, on ne pourrait jamais créer un composant ayant pour enfant lui-même.*/
	public void setLogical(final Logical log) { _log = log; }

	/**
	 * Forwards the setting to both panels, so they stay consistent whichever one is shown.
	 */
	@Override public void setShowClearButton(final boolean showClearButton) {
		_panelSelectFailureMode.setShowClearButton(showClearButton);
		_panelSelectComponent.setShowClearButton(showClearButton);
	}
	

	/**  Initialise les deux panneaux. */
	@Override public void init(final GraphManager graphicManager, final DataManager logicalManager) {
		_panelSelectFailureMode.init(graphicManager, logicalManager);
		_panelSelectComponent.init(graphicManager, logicalManager);
	} 
	

	/**
	 * Fills the panel matching the kind of the old items and clears the other, so only one
	 * selection survives.
	 */
	@Override public void setSelectedItems(final Collection<Logical> oldLogEvents) { 
		if(isFailureModeList(oldLogEvents)) {
			_panelSelectFailureMode.setSelectedItems(oldLogEvents);
			_panelSelectComponent.setSelectedItem(null);
		}else {
			_panelSelectComponent.setSelectedItems(oldLogEvents);
			_panelSelectFailureMode.setSelectedItem(null);
		}
		
	}

	/**  Supposons que tous les part des éléments soient du même type */
	private boolean isFailureModeList(final Collection<Logical> oldLogEvents) {
	    // A null or empty collection counts as a failure mode list. Any BoolLogSysComponent sends
	    // the whole list to the component table.
	    return oldLogEvents==null || oldLogEvents.stream().noneMatch( log->log instanceof BoolLogSysComponent);
	}


	/** @return le set des composants sélectionnés */
	@Override public List<Logical> getSelectedItems() { 
		// The selected radio button decides which panel's items are returned.
		if(_componentsCtrl.isSelected()) return _panelSelectFailureMode.getSelectedItems();
		else return _panelSelectComponent.getSelectedItems();
	}
	

	
	
	/**
	 * Both sub-panels share grid cell (0,1). The radio buttons toggle their visibility, so only
	 * one shows at a time.
	 */
	@Override
	public void doCreate() {

		/** Panneau représentant les modes de défaillance sous un arbre */
		final JPanel treePanelExt = new CvtJPanel();
		_panelSelectFailureMode.doCreate();
		final JLabel lblComp = new JLabel(ResAralia.getString("DLG_SYS_COMP_SELECT_COMPS"));
		treePanelExt.add( lblComp,	   new GBC(0,0).setFill(GridBagConstraints.BOTH).setWeight(100, 0).setAnchor(GridBagConstraints.NORTH).setInsets(5,5,5,5));
		treePanelExt.add( _panelSelectFailureMode, new GBC(0,1).setFill(GridBagConstraints.BOTH).setWeight(100, 100).setAnchor(GridBagConstraints.NORTH).setInsets(5, 5, 5, 5));

		/** Panneau proposannt de sélectionner des composants sous un tableau */
		final JPanel tablePanelExt = new CvtJPanel();
		_panelSelectComponent.doCreate();
		final JLabel lblSys = new JLabel(ResAralia.getString("DLG_SYS_COMP_SELECT_SYS"));
		tablePanelExt.add( lblSys,	   new GBC(0,0).setFill(GridBagConstraints.BOTH).setWeight(100,0).setAnchor(GridBagConstraints.NORTH).setInsets(5,5,5,5));
		tablePanelExt.add( _panelSelectComponent, new GBC(0,1).setFill(GridBagConstraints.BOTH).setWeight(100,100).setAnchor(GridBagConstraints.NORTH).setInsets(5, 5, 5, 5));
		
		/** Sélection des composants */
		_componentsCtrl = new JRadioButton(ResAralia.getString("DLG_SYS_COMP_COMP"));
		_componentsCtrl.addActionListener(new ActionListener() {
			@Override public void actionPerformed(final ActionEvent e) {
				treePanelExt.setVisible(true);
				tablePanelExt.setVisible(false);
			}
		});
		
		/** choix de systèmes prédéfinis dans le document ou le projet */
		_systemsCtrl = new JRadioButton(ResAralia.getString("DLG_SYS_COMP_SYS"));
		_systemsCtrl.addActionListener(new ActionListener() {
			@Override public void actionPerformed(final ActionEvent e) {
				treePanelExt.setVisible(false);
				tablePanelExt.setVisible(true);
			}
		});
		
		/** Regroupe les deux boutons radio */
		final ButtonGroup grp= new ButtonGroup();
		grp.add(_componentsCtrl);
		grp.add(_systemsCtrl);
		
		// La taille visible de la boîte de dialogue
		setPreferredSize(new Dimension(800, 600));
		add(_componentsCtrl,new GBC(0,0).setFill(GridBagConstraints.NONE).setWeight(100,0).setAnchor(GridBagConstraints.EAST).setInsets(10,5,5,5));
		add(_systemsCtrl,	new GBC(1,0).setFill(GridBagConstraints.NONE).setWeight(100,0).setAnchor(GridBagConstraints.WEST).setInsets(10,5,5,5));
		add(treePanelExt,	new GBC(0,1,2,1).setFill(GridBagConstraints.BOTH).setWeight(100,100).setAnchor(GridBagConstraints.NORTH).setInsets(10, 5, 5, 5));
		add(tablePanelExt,	new GBC(0,1,2,1).setFill(GridBagConstraints.BOTH).setWeight(100,100).setAnchor(GridBagConstraints.NORTH).setInsets(10, 5, 5, 5));
	}
	
	/**
	 * These three setters are no-ops. The data types and filter are fixed inside the sub-panels.
	 */
	@Override public void setInTablesDataTypes(final DataManager mng, final int[] typesInTables) { /** Ignore cet argument */ }
	@Override public void setInTreeDataTypes(final DataManager mng, final int[] typesInTree){/** Ignore cet argument */ }
	@Override public void setAllowedFilter(final Predicate<Logical> allowedFilter){/** Ignore cet argument */ }



	/** Tableau de sélection des systèmes définis */
	private class PanelSelectComponent extends PanelSelectLogicals{
		/**
		 * Limits the table to data type 52 with no tree. It also excludes the current logical, so
		 * a component cannot list itself as a child.
		 */
		@Override
		public void init(final GraphManager grphMng, final DataManager mng) {
			super.init(grphMng, mng);
			_inTablesdataTypes =  new int[] {52};
			_inTreedataTypes = null;
			_allowedFilter = t -> t != PanelSelectComponentOrSystem.this._log; // Le composant courant ne peut pas être dans la liste
		}
		
		@Override protected boolean hideTableifEmpty() { return false;}
	}
	
	
	@Override
	public void copyToCtrl() {
		_panelSelectFailureMode.copyToCtrl();
		_panelSelectComponent.copyToCtrl();
		// Clicking first makes sure a button is selected and the tree is shown. The table view
		// then takes over only if it already holds a selection.
		_componentsCtrl.doClick(0);
		if(!_panelSelectComponent.getSelectedItems().isEmpty()) {
			_systemsCtrl.doClick(0);
		}
	}

	/**
	 * Clears the hidden panel before reading the visible one, so getSelectedItems reflects only
	 * the active choice.
	 */
	@Override public void copyFromCtrl() throws DialogException {
		// Reset de toutes les sélections 
		if(_componentsCtrl.isSelected()) {
			_panelSelectComponent.clearSelection();
			_panelSelectFailureMode.copyFromCtrl();
		}else {
			_panelSelectFailureMode.clearSelection();
			_panelSelectComponent.copyFromCtrl();
		}
		// _log must be a BoolLogSysComponent, otherwise the cast in testLogicalsList fails.
		testLogicalsList(_log, getSelectedItems());
	}

	@Override public void onClosing() {
		super.onClosing();
		_panelSelectComponent.onClosing();
		_panelSelectFailureMode.onClosing();
	}
	

	/**  Supposons que tous les éléments ont le même type, celuil ui les liste, mais pas forcéments celui de la question. */
	protected void testLogicalsList(final Logical log, final List<Logical> logs) throws DialogException{
		// Stops at the first refused child. The message filled by allowChildren is attached to the
		// components button.
		final StringBuilder sb = new StringBuilder();
		for(final Logical child: logs)
			if(!((BoolLogSysComponent)log).allowChildren(child, sb))
				throw new DialogException(sb.toString(), _componentsCtrl);
	}

}
