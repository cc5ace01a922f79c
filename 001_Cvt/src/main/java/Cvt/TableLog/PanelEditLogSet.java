/*
 * A Swing panel for editing an ordered list of Logical objects, shown in a table with add and
 * remove buttons above it. doCreate must run first to build the buttons and the table. One of the
 * init overloads then stores the DataManager, the expected data types and the starting list, fills
 * a table model and binds it to the table. Add opens a selection dialog preset with the current
 * rows and appends what the user picks; Delete removes the selected rows. The renderer shows rows
 * flagged as detached in bold italic.
 */
package Cvt.TableLog;

import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Box.SelectLogs.PanelSelectLogicals;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogSet;
import Cvt.Logical.Logical;
import Cvt.Res.ResIcon;
import Cvt.Util.Swing.table.CvtJXTable;

import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;

public class PanelEditLogSet extends CvtJPanel
{
	protected DataManager _mng;

	protected Logical _log;
	/** les informations sur les types de données attendues */
	protected int[] _dataTypes;
	
	/**
	 * Starting list given to init, never null after createModel; the edited result is read from
	 * the model, not from this list.
	 */
	protected List<Logical> _logicals;

	protected JButton _addButton;
	protected JButton _delButton;

	protected CvtJXTable _ctrlLogicals;

	
	protected ModelTableLogLightAbstract _modelLogicals;
	
	
	/**
	 * Null by default; passed unchanged to the selection panel each time Add is clicked.
	 */
	private Predicate<Logical> _allowedFilter = null;
	
	public void setAllowedFilter(Predicate<Logical> filter) 
	{
		_allowedFilter = filter;
	}
	
	/**
	 * Propage l'état aux boutons et à la table
	 */
	@Override
	public void setEnabled(boolean enabled) 
	{
		// Needs doCreate first, since the buttons and the table are null until then.
		super.setEnabled(enabled);
		_addButton.setEnabled(enabled);
		_delButton.setEnabled(enabled);
		_ctrlLogicals.setEnabled(enabled);
	}
	
	// ///////////////////////////////////////////////////////////////////////
	public void doCreate()
	{
		setPreferredSize(new Dimension(200, 150));

		// --- Boutons associés à la liste
		_addButton = new JButton(ResIcon.getIcon("ADD_NEW"));
		_addButton.addActionListener(e -> addAction());
		_addButton.setBorder(BorderFactory.createEtchedBorder());
		_delButton = new JButton(ResIcon.getIcon("REMOVE"));
		_delButton.addActionListener(e -> delAction());
		_delButton.setBorder(BorderFactory.createEtchedBorder());
		Box buts = Box.createHorizontalBox();
		buts.add(Box.createGlue());
		buts.add(_addButton);
		buts.add(Box.createRigidArea(new Dimension(10, 30)));
		buts.add(_delButton);

		// --- Le Control lui-même:
		_ctrlLogicals = new CvtJXTable() {
			// Every column gets a new FLTableCellRenderer, so detached rows are styled in all
			// cells.
			@Override
			public TableCellRenderer getColumnCellRenderer(int col)
			{
				return new FLTableCellRenderer();
			}
		};
		// Column widths are saved under this class name; the supplier yields null until init has
		// set a manager.
		_ctrlLogicals.activateColumnWidthSaved(
			() -> (_mng != null ? _mng.getDoc().getDocOptions() : null)
			, getClass().getName());
		
		_ctrlLogicals.setName("PanelEditLogSet._ctrlLogicals");
		// Multiple selection lets one Delete click remove several rows.
		_ctrlLogicals.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		
		JScrollPane scrolMatrix = new JScrollPane(_ctrlLogicals);
		_ctrlLogicals.setPreferredScrollableViewportSize(new Dimension(200, 100));

		add(buts, new GBC(0, 0).setAnchor(GridBagConstraints.EAST).setInsets(2, 2, 0, 2).setFill(GridBagConstraints.HORIZONTAL).setWeight(100.0, 0.0));
		add(scrolMatrix, new GBC(0, 1).setFill(GridBagConstraints.BOTH).setWeight(100.0, 100.0).setInsets(2));
	}

	// ///////////////////////////////////////////////////////////////////////
	/** Evénement click sur bouton Add */
	protected void addAction()
	{
		PanelSelectLogicals panel = createPanelSelectLogicals();
		// Needs init first, because _mng is read here.
		panel.init(_mng.getDoc().getGraphicManager(), _mng);
		panel.setDataTypes(_mng, _dataTypes);
		panel.setAllowedFilter(_allowedFilter);
		panel.setName(getName());
		
		List<Logical> currentsLogs = getLogicals();
		// The dialog starts with the rows already in the table preselected.
		if (currentsLogs != null && !currentsLogs.isEmpty())
			panel.setSelectedItems(currentsLogs);

		DefaultBoxDialogEx box = new DefaultBoxDialogEx(SwingUtilities.getWindowAncestor(getParentBox()), panel);
		// If the dialog is cancelled, the table stays unchanged.
		if (!box.DoModal()) return;

		List<Logical> logs = panel.getSelectedItems();
		if (null != logs)
		{
			for (Logical log : logs)
			{
				// Chosen Logicals are appended in the order returned, without the detached flag.
				_modelLogicals.addLine(log);
			}
		}
	}

	/** Evénement click sur bouton Del */
	protected void delAction()
	{
		// Selected rows are taken in model indices before removal, so the rows removed are the
		// model's own.
		_modelLogicals.removeRows(_ctrlLogicals.getSelectedRowsInModel());
	}

	/** Permet des redéfinitions */
	protected PanelSelectLogicals createPanelSelectLogicals()
	{
		return new PanelSelectLogicals();
	}

	// ///////////////////////////////////////////////////////////////////////
	/**
	 * Initialisation en provenance d'un LogSet
	 */
	public void init(DataManager mng, LogSet log, int... dataTypes)
	{
		// The LogSet is read as a Logical to get its "Logicals" property as a FormatLogicals.
		init(mng, ((Logical) log).getFLProperty("Logicals"), dataTypes);
	}


	public void init(DataManager mng, FormatLogicals fl, int... dataTypes)
	{
		createModel(mng, fl.getLogicals(), dataTypes);
		for (Logical logical : _logicals)
		{
			// Logicals the FormatLogicals reports as detached get the flag that the renderer draws
			// in bold italic.
			if (fl.withDetach(logical))
			{
				_modelLogicals.addLine(logical, true);	
			}
			else
				_modelLogicals.addLine(logical);	
		}
		// The model is bound only after all lines are added, so the table first reads a complete
		// model.
		createCtrl();
	}
	
	/**
	 * Initialisation en provenance d'une liste de Logical
	 */
	// //////////////////////////////////////////////////////////////////////////////
	public void init(DataManager mng, List<Logical> logs, int... dataTypes)
	{
		createModel(mng, logs, dataTypes);
		for (Logical logical : _logicals)
		{
			_modelLogicals.addLine(logical);
		}
		createCtrl();
	}

	/////////////////////////////////////////////////////////////////////////////
	private void createModel(DataManager mng, List<Logical> logs, int... dataTypes)
	{
		_mng = mng;
		// Checked only when assertions are enabled; calling with no types passes an empty array,
		// not null.
		assert (dataTypes != null);
		_dataTypes = dataTypes;
		_logicals = logs;
		// A null list becomes empty, so the loops in init run zero times instead of failing.
		if (_logicals == null) _logicals = new ArrayList<>();
		_modelLogicals = createModel();
	}

	/** Permet d'avoir une classe TableModel locale */
	protected ModelTableLogLightAbstract createModel()
	{
		return new ModelTableLogLight();
	}	
	
	private void createCtrl()
	{
		// Needs doCreate first, since the table is created there.
		_ctrlLogicals.setModel(_modelLogicals);
		_ctrlLogicals.updateRenderer();
		_ctrlLogicals.readProperties();
	}

	// //////////////////////////////////////////////////////////////////////////////
	/**
	 * Résultat
	 * 
	 * @return la liste des logicals dans l'ordre de la table
	 */
	public List<Logical> getLogicals()
	{
		// Reflects every add and delete, in table order, so it can differ from _logicals.
		return _modelLogicals.getLogicals();
	}

	public JTable getTable()
	{
		return _ctrlLogicals;
	}

	// //////////////////////////////////////////////////////////////////////////////
	/**
	 * Le renderer sur les cellules (autres que titres des colonnes) de la liste des Logicals.
	 * Les Logicals détachés du FormatLogicals sont affichés en gras italique.
	 */
	static public class FLTableCellRenderer extends CvtTableCellRenderer
	{
		public FLTableCellRenderer()
		{
			setHorizontalAlignment(SwingConstants.CENTER);
			setVerticalAlignment(SwingConstants.CENTER);
		}

    /** 
     * Met la police en gras italique pour les lignes détachées
     */
    @Override
    protected void setPersonalisedComponent(JTable table, Component comp, 
        Object value, boolean isSelected,
        boolean hasFocus, int row, int column)
    {
    	super.setPersonalisedComponent(table, comp, value, isSelected,
            hasFocus, row, column); 
        // Assumes the table's model is a ModelTableLogLightAbstract; any other model raises
        // ClassCastException.
        ModelTableLogLightAbstract model = (ModelTableLogLightAbstract) table.getModel();
        
        if (model.detachFromFl(row)) 
       	{
       		// Keeps the current font family and size and only changes the style, so a 12-point
       		// plain font becomes 12-point bold italic.
       		Font newLabelFont = new Font(comp.getFont().getName(), Font.BOLD | Font.ITALIC, comp.getFont().getSize());
       		comp.setFont(newLabelFont);
	      }
    } 
	}
}
