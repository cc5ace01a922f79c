package Risk.Box;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Check.ComponentCheck;
import Cvt.Cmd.CmdArray;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogLink;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.table.CvtJXTable;

import Risk.Doc.DLogLink;
import Risk.Doc.DLogStateNode;
import Risk.Res.ResRisk;

import Util.Exception.DialogException;
import Util.Exception.GrifException;
import Util.Logging.Loggeur;
import Util.Math.CvtMath;
import Util.Swing.ComponentTitledBorder;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;

import java.awt.Component;
import java.awt.Dimension;
import java.util.logging.Level;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * Dialog panel editing the probabilities of a state's output links; values are only checked when
 * the check box is ticked.
 */
public class DPanelEditOutput extends BoxDialogEXPanel
{
	/** Index de la colonne du nom du lien */
	public static final int	IDX_LINK_NAME = 0;
	
	/** Index de la colonne de la probabilité */
	public static final int	IDX_LINK_PROB = 1;
	
	/** L'état dont on édite les liens de sortie */
	private DLogStateNode _state;
	
	/** Référence sur la liste de commandes en cours utilisée lors du contrôle des valeurs saisies */
	private CmdArray _innerCmds;
	
	/** Case à cocher permettant de modifier les probabilités des links de sorties */
	private JCheckBox _outputsCB;

	/** Le tableau contenant la définition des liens de sortie de l'état */
	private CvtJXTable _outputsTable;
	
	/** Le modèle de données du tableau des liens de sortie */
	private OutputTableModel _outputsTableModel;

	public DPanelEditOutput()
	{
		setPreferredSize(new Dimension(400,200));
	}

	/**
	 * Initialise les informations affichés dans ce panel
	 * @param state    état à observer (qui ne change pas)
	 * @param innerCmds liste des commandes en cours de l'ouverture du dialogue
	 */
	public void init(DLogStateNode state, CmdArray innerCmds)
	{
		_state = state;
		_innerCmds = innerCmds;
	}
	
	/**
	 * Construction de l'interface graphique du panneau
	 */
	@Override
	public void doCreate()
	{
		// création des objets graphiques
		CvtJPanel outputsPanel = new CvtJPanel();
		_outputsCB = new JCheckBox(ResRisk.getString("DLG_EDIT_STATE_OUTPUTS_EXCLUSIVES"));
		outputsPanel.setBorder(new ComponentTitledBorder(_outputsCB, outputsPanel, true));
		_outputsTable = new OutputTable();
		_outputsTable.getTableHeader().setReorderingAllowed(false);
		
		// Ajout d'une action liée aux objets graphiques
		_outputsCB.addActionListener(e -> updateVisibility());
		
		// Composition du panneau
		outputsPanel.add(new JScrollPane(_outputsTable), new GBC(0, 0).setWeight(10.0, 10.0).setFill(GBC.BOTH).setAnchor(GBC.CENTER));
		add(outputsPanel, new GBC(0, 0).setWeight(10.0, 10.0).setFill(GBC.BOTH).setAnchor(GBC.CENTER));
	}

	/**
	 * Initialise le contenu de l'interface graphique à partir de l'état courant.
	 */
	@Override
	public void copyToCtrl()
	{
		// The model is rebuilt on each call so it reflects the state's current output links.
		_outputsTableModel = new OutputTableModel(_state);
		_outputsTable.setModel(_outputsTableModel);
	    
		// Pour grisé la sortie selon si des sorties sont en proba (et donc exclusives) ou non
		boolean withProbaOnLinks = false;
	    EvaluateHelper helper = _state.getDoc().getLogicalManager().getEvaluateHelper();
	    // Ticks the box as soon as one output link has a probability other than 1, or one that
	    // cannot be evaluated; the loop stops at the first such link. With no output links the box
	    // stays unticked.
	    for(LogLink link : _state.getOutLinks())
	    {
	        try {
	            if (helper.evaluate(link.getFLProperty("Proba")) == 1) continue;
	            withProbaOnLinks = true;
	        }
	        catch (GrifException e) {
	            Loggeur.log(Level.WARNING, "Evaluate error: " + e.getMessage());
	            withProbaOnLinks = true;
	        }
	        break;
	    }
		_outputsCB.setSelected(withProbaOnLinks);
		updateVisibility();
		
		_outputsTableModel.fireTableDataChanged();
	}

	/**
	 * Mise à jour du modèle après une série de controles d'erreurs utilisateur
	 * @throws DialogException si erreur utilisateur lors de la construction des commandes
	 */
	@Override
	public void copyFromCtrl() throws DialogException
	{
		// Stoppe une éventuelle édition en cours
		_outputsTable.fireEditingStopped();

		// Ne contrôle rien si la case n'est pas cochée
		if (!_outputsCB.isSelected()) return;
		
		// En cas de probas sur les liens, il faut impérativement avoir 2 ou 3 sorties
		int rowCount = _outputsTableModel.getRowCount();
		// Only 2 or 3 outputs are accepted once probabilities are set on links; 1 or 4 outputs are
		// refused.
		if (rowCount != 2 && rowCount != 3)
			throw new DialogException(ResRisk.getString("VERIFY_LINK_FAILURE_COEFFS_COUNT"), _outputsTable);
		
		double sum = 0;
		DataManager mng = _state.getDoc().getLogicalManager();
		for(int row = 0 ; row < rowCount ; row++)
		{
			String valStr = (String)_outputsTableModel.getValueAt(row, 1);
			// Starts at -1 so an expression that fails to evaluate is refused by the range check
			// below.
			double val = -1;
			try {
			    val = mng.getEvaluateHelper().evaluate(valStr);
			} catch (GrifException error)	{
			    Loggeur.log(Level.SEVERE, error.getMessage());
			}
			// Each value must lie in (0, 1].
			if (val <= 0.0 || val > 1.0) {
				throw new DialogException(ResCvt.msgFormat("VERIFY_GLOBAL_NUMBER_ERROR_MSG", val, 0.0, 1.0), _outputsTable);
			}
			sum += val;
		}
		
		// et le total doit être égal à 1
		if (!CvtMath.equalsDouble(sum, 1.))
			throw new DialogException(ResRisk.getString("VERIFY_LINK_FAILURE_COEFFS_SUM_PANEL"), _outputsTable);
	}

	
    // --------------------------------------
    // Accesseurs
    // --------------------------------------
    /**
     * @return le tableau contenant la définition des liens de sortie de l'état
     */
    public CvtJXTable getOutputsTable()
    {
        return _outputsTable;
    }

    /**
     * @return vrai si des probabilités sont définies sur les liens de sortie
     */
    public boolean withProbaOnOutputs()
    {
        return _outputsCB.isSelected();
    }

    /**
     * Mise à jour de l'affichage après initialisation ou modification des cases à cocher
     */
	private void updateVisibility()
	{
		_outputsTable.setEnabled(_outputsCB.isSelected());
	}
	

	// -------------------------------------------------------------
	// Modèle de données relatif à la table contenant la liste des outputs
	// du noeud d'état configuré par ce panel de contrôle
	// -------------------------------------------------------------

	/**
	 * Modèle de données relatif à la table contenant la liste des outputs du noeud d'état configuré par ce panel de contrôle
	 */
	private class OutputTableModel extends DefaultTableModel
	{
		/**
		 * Row count and link names are read from the outer _state, not from this field; they are
		 * assumed to be the same node.
		 */
		private DLogStateNode _stateModel;
		
		/**
		 * Construit le modèle à partir des probabilités des liens de sortie de l'état
		 */
		public OutputTableModel(DLogStateNode stateModel)
		{
			_stateModel = stateModel;
			
			int row = 0;
			// Only the probability column is stored in the underlying model, one row per output
			// link in getOutLinks order; the name column is computed in getValueAt.
			for(LogLink link : _stateModel.getOutLinks())
				setValueAt(link.getFLProperty("Proba").getFormatedText(), (row++), 1);
		}

		public int getColumnCount()
		{
			return 2;
		}
		
        /**
         * Returns <code>String.class</code> regardless of <code>columnIndex</code>.
         *
         * @param columnIndex  the column being queried
         * @return the String.class
         */
        @Override
        public Class<?> getColumnClass(int columnIndex)
        {
            return String.class;
        }

		public int getRowCount()
		{
			// Row count follows the state's output links, so rows and links stay matched by index.
			return (_state == null ? 0 : _state.getOutLinks().size());
		}

		@Override
		public boolean isCellEditable(int row, int column)
		{
			return column==IDX_LINK_PROB;
		}

		@Override
		public Object getValueAt(int row, int column)
		{
			if (_state == null) return null;
			// The cast assumes every output link of the state is a DLogLink.
			DLogLink link = (DLogLink) _state.getOutLinks().get(row);
			switch (column)
			{
            case IDX_LINK_NAME :
                return link.getDest().getUserUnderstandableName();
            case IDX_LINK_PROB :
                return super.getValueAt(row, column);
            default :
                assert false;
                return null;
			}
		}

        @Override
        public String getColumnName(int column)
        {
            switch (column)
            {
            case IDX_LINK_NAME :
                return ResRisk.getString("GLOBAL_RISK_STATE");
            case IDX_LINK_PROB :
                return ResCvt.getString("GLOBAL_PROBABILITY");
            default :
                assert false;
                return null;
            }
        }
	}
	
	
	/**
	 * Classe Tableau des sorties
	 */
	public class OutputTable extends CvtJXTable
	{
	    /**
	     * La valeur saisie doit être une constante valide, sinon l'ancienne valeur est restaurée
	     */
	    public void setValueAt(Object aValue, int row, int column)
	    {
	        // Keeps the previous value so it can be put back if the new text is not a valid
	        // constant.
	        Object oldVal = getValueAt(row, column);
	        // The value is written first because the check is given the table and cell position.
	        super.setValueAt(aValue, row, column);
            try {
                ComponentCheck.checkConstant(_state.getDoc().getLogicalManager(), _innerCmds, this, row, column, String.valueOf(aValue));
            } catch (DialogException e) {
                // The entered text is dropped silently; no error reaches the caller.
                super.setValueAt(oldVal, row, column);
            }
	    }
		
        @Override
        public TableCellRenderer getCellRenderer(int row, int col)
        {
            // A new renderer is built for each cell request.
            return new CvtTableCellRenderer()
            {
                @Override
                public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int rowInTable, int columnInTable)
                {
                    JLabel lbl = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, rowInTable, columnInTable);
                    DataManager mng = _state.getDoc().getLogicalManager();
                    if (columnInTable == IDX_LINK_PROB)
                    {
                        String strVal = String.valueOf(value);
                        try {
                            // The probability cell's tooltip shows the evaluated number, or the
                            // raw text when it cannot be evaluated.
                            lbl.setToolTipText(String.valueOf(mng.getEvaluateHelper().evaluate(strVal)));
                        } catch (GrifException error) {
                            lbl.setToolTipText(strVal);
                        }
                    }
                    return lbl;
                }
            };
        }
	}
}
