/*
 * Shows a component database document in a read-only table with a toolbar of chained filters (data
 * source, manufacturer, instrument category, instrument type and a free-text search) and a toggle
 * for a simplified column set. Subclasses decide through includeX which components belong to the
 * panel, and they supply the model columns for manufacturer and type and the component class. Each
 * combo is filled from the document's SIF_COMP logicals that pass includeX, narrowed by the
 * selections of the combos before it, and a change refreshes the later combos before the row
 * filter is rebuilt. After a document refresh, modelChanged rebuilds the combos, reloads the saved
 * table options, then reapplies the column and row filters. Combo selections, search text and the
 * simplified toggle are saved under the panel's option key through the table's overridden option
 * hooks.
 */
package SIL.BDD;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Box.DefaultBoxDialogEXPanel;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Ctrl.ToolBar.CvtJToolBarAlignBuilder;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Option.OptionBoolNullable;
import Cvt.Res.Icon.TxtIcon;
import Cvt.Res.ResIcon;
import Cvt.TableLog.CvtJXTableLog;
import Cvt.TableLog.ModelTableLog;
import Cvt.TableLog.ModelTableLogDocListener;
import Cvt.TableLog.PanelEditLog;
import Cvt.Util.Swing.table.filter.ColumnFilterString;
import Cvt.Util.Swing.table.filter.CvtJXTableColumnFilter;

import SIL.ActuatorsType;
import SIL.Doc.SLogComponent;
import SIL.InstrumentCat;
import SIL.Res.ResSIL;
import SIL.SAppl;
import SIL.SApplOptionsCreator;
import SIL.SComponentType;
import SIL.SensorsType;
import SIL.Tables.SModelTableComponentWithDelegatesAbstract;
import SIL.Tables.delegates.SModelTableIdentificationDelegate;

import Util.Appl.Option.OptionsToolsInterface;
import Util.EnumWithDesc;
import Util.FilterComposite;
import Util.Filters;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;
import Util.Swing.combo.CvtComboBox;
import Util.Swing.combo.JComboBoxForEnum;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.RowFilter;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Panneau de la gestion de la base de données des composants.
 */
public abstract class SPanelBDD extends PanelEditLog {
	/**
	 * Action ids used with declareAction, getAction and getButton; the second names the
	 * simplified-columns toggle, whose selection drives updateColFilter and is saved under
	 * OPTION_TABLE_COLS_SIMPL.
	 */
	private static final String ACTION_REFRESH = "ACTION_REFRESH";
	private static final String ACTION_COL_DESC_FILTER = "ACTION_COL_DESC_FILTER";

	/**
	 * Header row with a title label and a button that opens a reference table; modelChanged shows
	 * it only while isINS600 is true.
	 */
	private CvtJPanel _ins600Panel;
	private JLabel _ins600Lbl;

	/** Filtre la source */
	private FilterGrp _datasourceCtrl;
	/** Filtre le manufacturer */
	private FilterGrp _manufacturerCtrl;
	/** Filtre la cat du type */
	private FilterGrp _catCtrl;
	/** Filtre le type d'instrument */
	private FilterGrp _typeCtrl;
	/** Label du filtre de recherche */
	private JLabel _searchLbl;
	/** Champ du filtre de recherche */
	private CvtJTextField _searchCtrl;
	/** Ecouteur du filtre de recherche */
	private DocumentListener _searchCtrlListener;

	/**
	 * Option sub-keys stored under the table's property key: the simplified toggle state and the
	 * last data source, manufacturer, type name and search text; defineProperties gives them the
	 * defaults true and empty strings.
	 */
	private static final String OPTION_TABLE_COLS_SIMPL = "ColsSimplified";
	private static final String OPTION_TABLE_ROWS_DATASOURCE = "RowsDataSource";
	private static final String OPTION_TABLE_ROWS_MANUFACTURER = "RowsManuf";
	private static final String OPTION_TABLE_ROWS_TYPE = "RowsType";
	private static final String OPTION_TABLE_ROWS_SEARCH = "RowsSearch";

	/**
	 * Key passed to SManagerBDDConnexion.getInstance to pick which database connection this panel
	 * shows and refreshes; updateColFilter also compares it with "ApplMng".
	 */
	private final String _idMngBDD;

	protected SPanelBDD(final Appl appl, final String idMngBDD) {
		super(appl, true, false, false);
		_idMngBDD = idMngBDD;
	}

	/**
	 * Model column matched by the manufacturer combo's row filter.
	 */
	protected abstract int getModelColumnIndexManufacturer();

	/**
	 * Model column matched against the selected type, or against every type of the selected
	 * category.
	 */
	protected abstract int getModelColumnIndexType();

	/**
	 * Decides whether a component belongs to this panel; it is both the table's fixed row filter
	 * and the test used when filling each combo, so the combos list only values found in rows the
	 * table can show.
	 */
	protected abstract boolean includeX(SLogComponent log);

	@Override
	public Document getDocument() {
		// Fetched from the connection manager on every call, so after a manager update the panel
		// sees the new document without caching it here.
		return SManagerBDDConnexion.getInstance(_idMngBDD).getBDDDocument();
	}

	/**
	 * Définit les propriétés
	 */
	public static void defineProperties(final OptionsToolsInterface opts, final String propKey) {
		// Default column filter starts from the identification delegate's default columns; the row
		// filter is empty and not activated, and the simplified-columns toggle starts on.
		final CvtJXTableColumnFilter filter = new CvtJXTableColumnFilter();
		filter.setSelectedColums(SModelTableIdentificationDelegate.DEFAULT_COLS);
		opts.defineProperty(propKey, "Cols", filter);
		opts.defineProperty(propKey, "Filter", new Filters());
		opts.defineProperty(propKey, "FilterActivated", new OptionBoolNullable(false));

		opts.defineProperty(propKey, OPTION_TABLE_COLS_SIMPL, Boolean.TRUE);
		opts.defineProperty(propKey, OPTION_TABLE_ROWS_DATASOURCE, "");
		opts.defineProperty(propKey, OPTION_TABLE_ROWS_MANUFACTURER, "");
		opts.defineProperty(propKey, OPTION_TABLE_ROWS_TYPE, "");
		opts.defineProperty(propKey, OPTION_TABLE_ROWS_SEARCH, "");
	}

	@Override
	protected final void createCtrlLog() {
		super.createCtrlLog();
		// Fixed row filter, kept apart from the user row filter, so rows rejected by includeX stay
		// hidden whatever the user selects; the entry identifier is the model row used to fetch
		// the logical.
		getTable().setDevRowFilter(new RowFilter<ModelTableLog, Integer>() {

			@Override
			public boolean include(final RowFilter.Entry<? extends ModelTableLog, ? extends Integer> entry) {
				final SLogComponent log = (SLogComponent) entry.getModel().getLogical(entry.getIdentifier());
				return includeX(log);
			}
		});
	}

	@Override
	protected CvtJXTableLog createTable(final ModelTableLogDocListener model) {
		// Anonymous table subclass whose four option hooks save and restore the panel's own filter
		// controls along with the table's column and row filter options.
		final CvtJXTableLog table = new CvtJXTableLog(model) {
			@Override
			public void writeOptionColsFilter() {
				super.writeOptionColsFilter();
				final OptionsToolsInterface opts = getOptions();
				final String propKey = getKeyPropertyString();
				final AbstractButton filterColsSimplCtrl = SPanelBDD.this.getButton(ACTION_COL_DESC_FILTER);
				// Stores true when the toggle button does not exist yet, matching the default from
				// defineProperties.
				opts.defineProperty(propKey, OPTION_TABLE_COLS_SIMPL,
						filterColsSimplCtrl == null || filterColsSimplCtrl.isSelected());
			}

			@Override
			public CvtJXTableColumnFilter readOptionColsFilter(final CvtJXTableColumnFilter defaultFilter) {
				final CvtJXTableColumnFilter ret = super.readOptionColsFilter(defaultFilter);
				final OptionsToolsInterface opts = getOptions();
				final String propKey = getKeyPropertyString();
				final boolean simpl = opts.isProperty(propKey, OPTION_TABLE_COLS_SIMPL);
				// The button is null before createActions has run; the stored value is then simply
				// not shown.
				if (SPanelBDD.this.getButton(ACTION_COL_DESC_FILTER) != null) {
					SPanelBDD.this.getButton(ACTION_COL_DESC_FILTER).setSelected(simpl);
				}
				return ret;
			}

			@Override
			public void writeOptionUserRowFilter() {
				super.writeOptionUserRowFilter();
				final OptionsToolsInterface opts = getOptions();
				final String propKey = getKeyPropertyString();
				// The four keys are removed first, so a control that is now empty does not keep
				// the selection saved last time.
				opts.removeProperty(propKey, OPTION_TABLE_ROWS_DATASOURCE);
				opts.removeProperty(propKey, OPTION_TABLE_ROWS_MANUFACTURER);
				opts.removeProperty(propKey, OPTION_TABLE_ROWS_TYPE);
				opts.removeProperty(propKey, OPTION_TABLE_ROWS_SEARCH);

				final Filters rowFilter = getUserRowFilter();
				// With no user filter, or one that is not useful, the removed keys stay absent.
				if (rowFilter == null || !rowFilter.isUseFull()) {
					return;
				}

				final String data = (String) _datasourceCtrl.cbo.getSelectedItem();
				if (data != null && !data.trim().isEmpty()) {
					opts.defineProperty(propKey, OPTION_TABLE_ROWS_DATASOURCE, data);
				}
				final String manuf = (String) _manufacturerCtrl.cbo.getSelectedItem();
				if (manuf != null && !manuf.trim().isEmpty()) {
					opts.defineProperty(propKey, OPTION_TABLE_ROWS_MANUFACTURER, manuf);
				}
				// The type is stored by its enum name, which readOptionUserRowFilter matches back
				// against the combo items; the category selection is not among the stored values.
				final EnumWithDesc type = (EnumWithDesc) _typeCtrl.cbo.getSelectedItem();
				if (type != null) {
					opts.defineProperty(propKey, OPTION_TABLE_ROWS_TYPE, type.name());
				}
				final String search = _searchCtrl.getText();
				if (search != null && !search.trim().isEmpty()) {
					opts.defineProperty(propKey, OPTION_TABLE_ROWS_SEARCH, search);
				}
			}

			@Override
			public Filters readOptionUserRowFilter() {
				final Filters ret = super.readOptionUserRowFilter();

				// Listeners are detached before the stored values are pushed in, so that setText
				// and setSelectedItem do not start filter updates part-way through the restore;
				// all of them are added back at the end.
				_manufacturerCtrl.removeListener();
				_catCtrl.removeListener();
				_typeCtrl.removeListener();
				_datasourceCtrl.removeListener();
				_searchCtrl.getDocument().removeDocumentListener(_searchCtrlListener);

				final OptionsToolsInterface opts = getOptions();
				final String propKey = getKeyPropertyString();
				final String manufact = (String) opts.getProperty(propKey, OPTION_TABLE_ROWS_MANUFACTURER);
				_manufacturerCtrl.cbo.setSelectedItem(manufact);
				final String dataSource = (String) opts.getProperty(propKey, OPTION_TABLE_ROWS_DATASOURCE);
				_datasourceCtrl.cbo.setSelectedItem(dataSource);
				final String type = (String) opts.getProperty(propKey, OPTION_TABLE_ROWS_TYPE);
				// The type combo holds enum items, so the stored name is found by scanning; when
				// no item has that name the selection is left as it was.
				for (int i = 0; i < _typeCtrl.cbo.getItemCount(); i++) {
					final EnumWithDesc item = (EnumWithDesc) _typeCtrl.cbo.getItemAt(i);
					if (item != null && item.name().equals(type)) {
						_typeCtrl.cbo.setSelectedIndex(i);
						break;
					}
				}
				final String search = (String) opts.getProperty(propKey, OPTION_TABLE_ROWS_SEARCH);
				_searchCtrl.setText(search);

				_manufacturerCtrl.addListener();
				_catCtrl.addListener();
				_typeCtrl.addListener();
				_datasourceCtrl.addListener();
				_searchCtrl.getDocument().addDocumentListener(_searchCtrlListener);
				return ret;
			}
		};
		// Options are read lazily from the application each time, giving null when there is no
		// application.
		table.setSupplierOpt(() -> m_appl != null ? m_appl.getApplOptions() : null);
		return table;
	}

	@Override
	protected void addRoot() {
		// The header row and the root panel each take their own grid row through _y, with the
		// header above the table.
		final JButton btn = createButton();

		_ins600Lbl = new JLabel(ResSIL.getString("INS_600_ANNEXE8_TITLE"));

		_ins600Panel = new CvtJPanel();
		_ins600Panel.add(_ins600Lbl, new GBC(0, 0).setFill(GridBagConstraints.HORIZONTAL).setWeight(0., 0.)
				.setAnchor(GridBagConstraints.WEST).setInsets(5));
		_ins600Panel.add(btn, new GBC(1, 0).setFill(GridBagConstraints.NONE).setWeight(100, 0)
				.setAnchor(GridBagConstraints.WEST).setInsets(5));

		add(_ins600Panel, new GBC(0, _y++).setFill(GridBagConstraints.HORIZONTAL).setWeight(100., 0)
				.setAnchor(GridBagConstraints.NORTHWEST));
		add(_rootPanel, new GBC(0, _y++).setFill(GridBagConstraints.BOTH).setWeight(100., 100.)
				.setAnchor(GridBagConstraints.NORTHWEST));
	}

	/**
	 * @return Le bouton d'affichage de l'annexe 8 de la norme INS 600
	 */
	private JButton createButton() {
		// The button opens an HTML page from the resources in a read-only text pane inside a
		// 600x600 dialog. A missing resource returns without a dialog, and an IOException is
		// logged with no dialog shown.
		final JButton btn = new JButton(new TxtIcon("..."));
		btn.addActionListener(x -> {
			final JTextPane textPane = new JTextPane();
			textPane.setEditable(false);
			try {
				// -> Chargement du fichier HTML contenant le tableau
				final String pageName = ResSIL.getString("INS_600_ANNEXE8");
				final URL url = SAppl.class.getResource(pageName);
				if (url == null) {
					return;
				}
				Loggeur.log(Level.FINEST, "Opening url " + url.getPath());
				textPane.setPage(url);
			} catch (final IOException e) {
				Loggeur.log(e);
				// -> On ne sait pas afficher le tableau
				return;
			}
			// -> Affichage dans une fenêtre
			final BoxDialogEXPanel panel = new DefaultBoxDialogEXPanel(new JScrollPane(textPane));
			panel.setPreferredSize(new Dimension(600, 600));
			final DefaultBoxDialogEx box = new DefaultBoxDialogEx(getParentWindow(), panel,
					ResSIL.getString("INS_600_ANNEXE8_TITLE"));
			box.DoVisible();
		});
		btn.setBorder(BorderFactory.createEtchedBorder());
		return btn;
	}

	@Override
	public void doCreate() {
		super.doCreate();
		// Database rows are not edited here; the default size is 1200x600.
		getTable().setEditable(false);
		setPreferredSize(new Dimension(1200, 600));
	}

	@Override
	protected void registerDocListener() {
		// -> Rien
	}

	@Override
	public final void refreshDoc(final Document doc) {
		super.refreshDoc(doc);
		// After the base refresh, modelChanged rebuilds the combos and both filters for the new
		// content.
		modelChanged();
	}

	/**
	 * @return true si la BDD est celle de l'INS600 et donc le filtre de colonne n'est pas possible.
	 */
	protected final boolean isINS600() {
		// False for a document that has no file, such as one never loaded from disk; otherwise the
		// file name decides.
		return (getDocument().getFile() != null && SApplOptionsCreator.isINS600(getDocument().getFileName()));
	}

	/**
	 * Mise à jour de l'affichage suite à une modification du model
	 */
	public void modelChanged() {
		final boolean ins600 = isINS600();
		_ins600Panel.setVisible(ins600);
		// In INS600 mode the column chooser and the simplified toggle are hidden, because
		// updateColFilter forces a fixed column set.
		getAction("ACTION_COLS").setVisible(!ins600);
		getAction(ACTION_COL_DESC_FILTER).setVisible(!ins600);

		updateCombos();
		// A combo with two or fewer entries is hidden and one with three or more is shown; this
		// runs after updateCombos and overrides the visibility it set for the data source and
		// manufacturer combos.
		_datasourceCtrl.setVisible(_datasourceCtrl.cbo.getItemCount() > 2);
		_manufacturerCtrl.setVisible(_manufacturerCtrl.cbo.getItemCount() > 2);
		_catCtrl.setVisible(_catCtrl.cbo.getItemCount() > 2);

		((CvtJXTableLog) getTable()).readProperties();
		updateColFilter(false);
		updateFilters(false);
		revalidate();
	}

	/**
	 * Mise à jour du contenu des combos de filtre, après réinitialisation
	 * du filtre utilisateur de la table
	 */
	private void updateCombos() {
		// The user row filter is cleared first, so the table shows every includeX row while the
		// combos are refilled; category and type refresh last so they see the current data source
		// and manufacturer selections.
		getTable().setUserRowFilter(null);

		final boolean ins600 = isINS600();
		_manufacturerCtrl.setVisible(!ins600);
		_datasourceCtrl.setVisible(!ins600);
		_manufacturerCtrl.refresh();
		_datasourceCtrl.refresh();
		_catCtrl.refresh();
		_typeCtrl.refresh();
	}

	/**
	 * Applique le filtre à la table.
	 * @param userAction true si l'action provient de l'utilisateur
	 */
	private void updateFilters(final boolean userAction) {
		// Each part returns null when its control is empty or blank; if the combined result is not
		// useful it becomes null, so the table gets no user filter at all. For example, with only
		// "pump" typed in the search field, the result holds just the search group.
		Filters filters = new Filters();
		filters.addFilter(createFilterDataSource());
		filters.addFilter(createFilterManufacturers());
		filters.addFilter(createFilterTypes());
		filters.addFilter(createFilterSearch());
		filters.setAssociation(0);
		filters = filters.isUseFull() ? filters : null;
		// A user change goes through setRowFilterUser; programmatic updates, such as those from
		// modelChanged, set the table's user filter directly.
		if (userAction) {
			setRowFilterUser(filters);
		}
		else {
			getTable().setUserRowFilter(filters);
		}
	}

	/**
	 * Mis à jour du filtre colonne
	 * @param userAction true si l'action provient de l'utilisateur
	 */
	public void updateColFilter(final boolean userAction) {
		// -> Filtre par défaut, en fonction du type de composant
		final boolean ins600 = isINS600();

		final AbstractButton filterColsSimplCtrl = getButton(ACTION_COL_DESC_FILTER);
		// INS600 forces the simplified mode; otherwise the toggle must exist, be visible and be
		// selected.
		final boolean simplified = ins600 || (filterColsSimplCtrl != null &&
				filterColsSimplCtrl.isVisible() &&
				filterColsSimplCtrl.isSelected());

		// -> Les colonnes à conserver si le filtre colonne simplifié est activé
		final Set<Integer> simplifiedIdx = new HashSet<>();
		// INS600 keeps fixed named columns: ID, DESCRIPTION and INSTRUMENTED_TYPE, plus the rate
		// and repair columns for actuators and sensors, or the two PFD/PFH columns for any other
		// component class.
		if (ins600) {
			// -> Par défaut la table de l'INS600
			final BDDTableModel model = (BDDTableModel) m_modelLog;
			simplifiedIdx.add(model.getColumnIndex("ID"));
			simplifiedIdx.add(model.getColumnIndex("DESCRIPTION"));
			simplifiedIdx.add(model.getColumnIndex("INSTRUMENTED_TYPE"));
			final Class<?> cl = getComponentType();
			if (cl == ActuatorsType.class || cl == SensorsType.class) {
				simplifiedIdx.add(model.getColumnIndex("LAMBDA"));
				simplifiedIdx.add(model.getColumnIndex("DFF"));
				simplifiedIdx.add(model.getColumnIndex("DC_D"));
				simplifiedIdx.add(model.getColumnIndex("MTTR"));
				simplifiedIdx.add(model.getColumnIndex("MTTR_UNIT"));
			} else {
				simplifiedIdx.add(model.getColumnIndex("PFD_DANGEROUS"));
				simplifiedIdx.add(model.getColumnIndex("PFH_DANGEROUS"));
			}
		} else if (simplified) {
			final SModelTableComponentWithDelegatesAbstract model = (SModelTableComponentWithDelegatesAbstract) m_modelLog;
			// Outside INS600, the kept columns come from getIdxNotSimplifiable, which subclasses
			// may override.
			final int[] idx = getIdxNotSimplifiable(model);
			for (final int j : idx) {
				simplifiedIdx.add(j);
			}
		}

		final BDDTableModel model = (BDDTableModel) m_modelLog;

		// -> On repart du filtre courant de la table, ou d'un nouveau filtre
		// si l'action provient de l'utilisateur ou pour l'INS600
		final CvtJXTableColumnFilter colFiler;
		// An automatic refresh outside INS600 starts from the table's current filter so the user's
		// chosen columns survive; a user action or INS600 starts from a fresh filter.
		if (!userAction && !ins600) {
			colFiler = getTable().getColumnFilter();
		} else {
			colFiler = new CvtJXTableColumnFilter(model, true);
		}

		// -> On détermine les colonnes non sélectionnables
		final ArrayList<Integer> selectedsColumns = new ArrayList<>();
		final ArrayList<Integer> unmodifiableColumns = new ArrayList<>();
		for (int i = 0; i < model.getColumnCount(); i++) {
			final boolean bddCol = model.isColumnBDD(i);
			// A column is locked when it is not a database column, or when the simplified mode is
			// on and the column is not kept; all other columns are selected. For example, with
			// database columns 0 to 3 and kept set {0,1}, columns 2 and 3 are locked and 0 and 1
			// are selected.
			if ((simplified && !simplifiedIdx.contains(i)) || !bddCol) {
				unmodifiableColumns.add(i);
			} else {
				selectedsColumns.add(i);
			}
		}
		colFiler.setUnmodifiableColumns(unmodifiableColumns);

		// -> Pour la BDD appli, hors action utilisateur et hors INS600,
		// on ne fait qu'actualiser le filtre courant pour les colonnes du modèle
		// sinon, on applique le nouveau filtre
		if (!userAction && !ins600 && _idMngBDD.equals("ApplMng")) {
			// For the "ApplMng" database on an automatic refresh, only previously selected columns
			// that are still allowed remain. For example, selected {0,2,5} with allowed {0,1,2}
			// gives {0,2}; every other case applies the full allowed set through setColFilter.
			final Collection<Integer> retainsSelectedsColumns = colFiler.getSelectedColumns();
			retainsSelectedsColumns.retainAll(selectedsColumns);
			colFiler.setSelectedColums(retainsSelectedsColumns);
			getTable().setColumnFilter(colFiler);
		} else {
			colFiler.setSelectedColums(selectedsColumns);
			setColFilter(colFiler);
		}
	}

	/**
	 * @param model. Le model de cette table
	 * @return La liste des indexes des colonnes à conserver pour le tableau simplifié
	 */
	protected int[] getIdxNotSimplifiable(final SModelTableComponentWithDelegatesAbstract model) {
		// Columns kept by the simplified view; by default the model decides.
		return model.getModelColumnIndexNotSimplifiable();
	}

	@Override
	protected boolean withDelAction() {
		// Database rows cannot be deleted from this panel.
		return false;
	}

	@Override
	protected GrifAbstractAction createFilterAction() {
		// No filter action is supplied; rows are filtered through the toolbar combos and the
		// search field instead.
		return null;
	}

	@Override
	protected GrifAbstractAction createSaveAction() {
		// No save action is supplied for this panel.
		return null;
	}

	@Override
	public String getOptionPropertyKey() {
		// Key is "SPanelBDD." followed by the model's full saving property, so each model keeps
		// its own saved columns and filters.
		final StringBuilder prop = new StringBuilder();
		prop.append("SPanelBDD.");
		prop.append(m_modelLog.getFullSavingProperty());

		return prop.toString();
	}

	@Override
	protected void createActions() {
		super.createActions();
		declareAction(ACTION_REFRESH, createRefreshAction());
		// Declared as a toggle button so that getButton returns a control whose isSelected
		// reflects the simplified state.
		declareAction(ACTION_COL_DESC_FILTER, createColDescFilterAction(), GrifAbstractAction::createToggleButton);
	}

	@Override
	protected void addLeftActions(final CvtJToolBarAlignBuilder builder) {
		super.addLeftActions(builder);
		builder.addLeftAction(ACTION_COL_DESC_FILTER);
		builder.addLeftAction(ACTION_REFRESH);
	}

	@Override
	protected void addMidActions(final CvtJToolBarAlignBuilder builder) {
		// -> Rien, pas de tools à ajouter
	}

	@Override
	protected void addRightActions(final CvtJToolBarAlignBuilder builder) {
		// -> Rien du tout
	}

	@Override
	protected JPanel createButtonsPanel() {
		final JPanel panel = super.createButtonsPanel();
		// The search field and filter combos are created only here, so code reading
		// _datasourceCtrl and the other controls depends on createButtonsPanel having run.
		addFilterToToolbar();
		return panel;
	}

	/**
	 * @return L'action de rafraichissement de la BDD
	 */
	protected final GrifAbstractAction createRefreshAction() {
		return new GrifAbstractAction("GLOBAL_REFRESH", ResIcon.getIcon("REFRESH")) {
			@Override
			public void actionPerformed(final ActionEvent e) {
				doRefresh();
			}
		};
	}

	/**
	 * Rafraichissement du model
	 */
	private void doRefresh() {
		final GRIFMessages msgs = new GRIFMessages();
		// The manager reloads the database with this panel and collects any problems in msgs,
		// which are then shown in a message box; finally the application document re-evaluates its
		// enabled commands.
		SManagerBDDConnexion.getInstance(_idMngBDD).updateBDDManager(this, msgs);
		revalidate();
		if (!msgs.isEmpty()) {
			GRIFMessagesBox.showMessages(Appl.getAppl().getFrame(), msgs);
		}
		final Document doc = Appl.getAppl().getDocument();
		if (doc != null) {
			doc.modifEnabledCommand();
		}
	}

	/**
	 * @return Le bouton pour afficher ou non la description detaillée
	 */
	protected final GrifAbstractAction createColDescFilterAction() {
		return new GrifAbstractAction("DLG_PANEL_COLS_FILTER_SIMPLE", ResIcon.getIcon("COLS_SIMPLE")) {
			@Override
			public void actionPerformed(final ActionEvent e) {
				updateColFilter(true);
			}
		};
	}

	/**
	 * Ajout des filtres à la barre d'outils
	 */
	protected void addFilterToToolbar() {

		_searchLbl = new JLabel(ResIcon.getIcon("MAGNIFYING_GLASS"));
		_searchCtrl = new CvtJTextField();
		// The field's size is held between 20 and 200 pixels wide at a height of 20.
		_searchCtrl.setPreferredSize(new Dimension(100, 20));
		_searchCtrl.setSize(new Dimension(100, 20));
		_searchCtrl.setMinimumSize(new Dimension(20, 20));
		_searchCtrl.setMaximumSize(new Dimension(200, 20));

		// Every insert, remove or attribute change rebuilds the row filter, so each keystroke
		// refilters the table.
		_searchCtrlListener = new DocumentListener() {

			@Override
			public void removeUpdate(final DocumentEvent e) {
				updateFilters(true);
			}

			@Override
			public void insertUpdate(final DocumentEvent e) {
				updateFilters(true);
			}

			@Override
			public void changedUpdate(final DocumentEvent e) {
				updateFilters(true);
			}
		};
		_searchCtrl.getDocument().addDocumentListener(_searchCtrlListener);

		butsToolBar.add(Box.createHorizontalStrut(7));
		butsToolBar.add(_searchLbl);
		butsToolBar.add(Box.createHorizontalStrut(2));
		butsToolBar.add(_searchCtrl);
		butsToolBar.add(Box.createHorizontalStrut(10));

		// The filters form a chain: data source, then manufacturer, then category, then type. Each
		// change callback refreshes every later combo, then applies the row filter as a user
		// action, and each supplier reads the current document together with the earlier
		// selections.
		_datasourceCtrl = new FilterGrp("DLG_SIF_SOURCE_", "DLG_SIF_SOURCE_TOOLTIP", new CvtComboBox<String>(),
				() -> getDataSources(getDocument()), () -> {
					_manufacturerCtrl.refresh();
					_catCtrl.refresh();
					_typeCtrl.refresh();
					updateFilters(true);
				});
		_datasourceCtrl.doCreate();

		_manufacturerCtrl = new FilterGrp("DLG_SIF_MANUFACTURER", "DLG_SIF_MANUFACTURER_TOOLTIP",
				new CvtComboBox<String>(), () -> getManufacturers(getDocument()), () -> {
					_catCtrl.refresh();
					_typeCtrl.refresh();
					updateFilters(true);
				});
		_manufacturerCtrl.doCreate();

		_catCtrl = new FilterGrp("DLG_SIF_INSTRUM_CAT", "DLG_SIF_INSTRUM_CAT_TOOLTIP", new JComboBoxForEnum(),
				() -> getCategories(getDocument()), () -> {
					_typeCtrl.refresh();
					updateFilters(true);
				});
		_catCtrl.doCreate();

		_typeCtrl = new FilterGrp("DLG_SIF_INSTRUMENT", "DLG_SIF_INSTRUMENT_TOOLTIP", new JComboBoxForEnum(),
				() -> getTypes(getDocument()), () -> {
					updateFilters(true);
				});
		_typeCtrl.doCreate();

		// Toolbar order follows the chain, with 10-pixel gaps between groups.
		_datasourceCtrl.addTo(butsToolBar);
		butsToolBar.add(Box.createHorizontalStrut(10));
		_manufacturerCtrl.addTo(butsToolBar);
		butsToolBar.add(Box.createHorizontalStrut(10));
		_catCtrl.addTo(butsToolBar);
		butsToolBar.add(Box.createHorizontalStrut(10));
		_typeCtrl.addTo(butsToolBar);
		butsToolBar.add(Box.createHorizontalStrut(10));
	}

	@Override
	public void refreshUI() {
		super.refreshUI();
		// Texts are reloaded for the current language; updateCombos then refills the combos, which
		// also clears the table's user row filter.
		_ins600Lbl.setText(ResSIL.getString("INS_600_ANNEXE8_TITLE"));
		_manufacturerCtrl.refreshUI();
		_datasourceCtrl.refreshUI();
		_catCtrl.refreshUI();
		_typeCtrl.refreshUI();
		updateCombos();
	}

	/**
	 * @return Le filtre du data source
	 */
	private FilterComposite createFilterDataSource() {
		final String value = (String) _datasourceCtrl.cbo.getSelectedItem();
		// A null or blank selection gives no filter; otherwise the source column is matched with
		// mode 5.
		return (value != null && !value.trim().isEmpty())
				? new ColumnFilterString(getModel(), SModelTableIdentificationDelegate.IDX_SOURCE, 5,
						value)
				: null;
	}

	/**
	 * @return Le filtre du manufacturer
	 */
	private FilterComposite createFilterManufacturers() {
		final String value = (String) _manufacturerCtrl.cbo.getSelectedItem();
		return (value != null && !value.trim().isEmpty())
				? new ColumnFilterString(getModel(), getModelColumnIndexManufacturer(), 5,
						value)
				: null;
	}

	/**
	 * @return Le filtre des types d'instruments
	 */
	private FilterComposite createFilterTypes() {
		final SComponentType value = (SComponentType) _typeCtrl.cbo.getSelectedItem();
		// A selected type takes priority over the category. Without one, the category expands into
		// a group with association 1 holding one filter per type that the category defines for
		// this component class; for example, a category with three types gives three filters.
		if (value != null) {
			return new ColumnFilterString(getModel(), getModelColumnIndexType(), 5,
					value.toString());
		}
		final InstrumentCat cat = (InstrumentCat) _catCtrl.cbo.getSelectedItem();
		if (cat == null) {
			return null;
		}
		@SuppressWarnings("unchecked")
		final List<SComponentType> types = cat.getInstruments(getComponentType());
		final Filters filters = new Filters();
		filters.setAssociation(1);
		for (final SComponentType t : types) {
			final ColumnFilterString filter = new ColumnFilterString(getModel(), getModelColumnIndexType(),
					5, t.toString());
			filters.addFilter(filter);
		}
		return filters;
	}

	/**
	 * @return Le filtre du champ de recherche
	 */
	private FilterComposite createFilterSearch() {
		// The text is matched in mode 0 against each visible view column, converted to its model
		// index, and the filters are grouped with association 1; hidden columns are not searched.
		final String value = _searchCtrl.getText();
		if (value != null && !value.trim().isEmpty()) {
			final Filters filters = new Filters();
			filters.setAssociation(1);
			final int colCount = getTable().getColumnCount();
			for (int i = 0; i < colCount; i++) {
				final ColumnFilterString filter = new ColumnFilterString(getModel(),
						getTable().convertColumnIndexToModel(i), 0, value);
				filters.addFilter(filter);
			}
			return filters;
		}
		return null;
	}

	/**
	 * @param doc
	 * @return La liste des tous les Data Source des composants du document retenus par includeX
	 */
	protected final List<String> getDataSources(final Document doc) {
		// The TreeSet yields sorted values without duplicates; empty data sources are skipped.
		final Set<String> dataSourcesSet = new TreeSet<>();
		final Iterator<? extends Logical> it = doc.getLogicalManager().iterator(DataTypes.SIF_COMP);
		while (it.hasNext()) {
			final SLogComponent log = (SLogComponent) it.next();
			if (includeX(log)) {
				final String value = (String) log.getProperty("DataSource");
				if (value.isEmpty()) {
					continue;
				}
				dataSourcesSet.add(value);
			}
		}
		return new ArrayList<>(dataSourcesSet);
	}

	/**
	 * @param doc
	 * @return La liste des tous les manufacturer des composants du document retenus par includeX
	 */
	protected final List<String> getManufacturers(final Document doc) {
		final Set<String> manufacturersSet = new TreeSet<>();
		// Only components from the selected data source count; a null selection means every
		// source.
		final String dataSourceFilter = (String) _datasourceCtrl.cbo.getSelectedItem();
		final Iterator<? extends Logical> it = doc.getLogicalManager().iterator(DataTypes.SIF_COMP);
		while (it.hasNext()) {
			final SLogComponent log = (SLogComponent) it.next();
			if (includeX(log)) {
				final String value = (String) log.getProperty("Manufacturer");
				if (!value.isEmpty() && (dataSourceFilter == null || dataSourceFilter.equals(
						log.getProperty("DataSource")))) {
					manufacturersSet.add(value);
				}
			}
		}
		return new ArrayList<>(manufacturersSet);
	}

	/**
	 * @return La liste des tous les types pour la combo du filtre
	 */
	protected final List<SComponentType> getTypes(final Document doc) {
		final List<SComponentType> typesSet = new ArrayList<>();
		// Components without a type are skipped; the rest must match any selected data source,
		// manufacturer and category, and the final list is ordered by EnumWithDesc.getSortedEnums.
		final String dataSourceFilter = (String) _datasourceCtrl.cbo.getSelectedItem();
		final String manufFilter = (String) _manufacturerCtrl.cbo.getSelectedItem();
		final InstrumentCat catFilter = (InstrumentCat) _catCtrl.cbo.getSelectedItem();

		final Iterator<? extends Logical> it = doc.getLogicalManager().iterator(DataTypes.SIF_COMP);
		while (it.hasNext()) {
			final SLogComponent log = (SLogComponent) it.next();
			if (includeX(log)) {
				final SComponentType type = (SComponentType) log
						.getProperty("TypeInstru");
				if (type != null &&
						(dataSourceFilter == null ||
								dataSourceFilter.equals(log.getProperty("DataSource")))
						&&
						(manufFilter == null ||
								manufFilter.equals(log.getProperty("Manufacturer")))
						&& (catFilter == null || catFilter.equals(type.getCategory()))) {
					typesSet.add(type);
				}
			}
		}
		// -> On ordone l'ensemble
		return EnumWithDesc.getSortedEnums(typesSet);
	}

	/**
	 * @return La liste des toutes les catégories pour la combo du filtre
	 */
	protected final List<InstrumentCat> getCategories(final Document doc) {
		// The types of the components that match the selected data source and manufacturer are
		// gathered, then turned by InstrumentCat.getCategories into the category list; the
		// selected category itself does not narrow it.
		final List<SComponentType> typesSet = new ArrayList<>();
		final String dataSourceFilter = (String) _datasourceCtrl.cbo.getSelectedItem();
		final String manufFilter = (String) _manufacturerCtrl.cbo.getSelectedItem();

		final Iterator<? extends Logical> it = doc.getLogicalManager().iterator(DataTypes.SIF_COMP);
		while (it.hasNext()) {
			final SLogComponent log = (SLogComponent) it.next();
			if (includeX(log)) {
				final SComponentType type = (SComponentType) log
						.getProperty("TypeInstru");
				if (type != null &&
						(dataSourceFilter == null ||
								dataSourceFilter.equals(log.getProperty("DataSource")))
						&&
						(manufFilter == null ||
								manufFilter.equals(log.getProperty("Manufacturer")))) {
					typesSet.add(type);
				}
			}
		}

		// -> On ordone l'ensemble
		return InstrumentCat.getCategories(typesSet);
	}

	/**
	 * @return La classe de composant, par example SensorsType.class
	 */
	protected abstract Class<? extends SComponentType> getComponentType();
}
