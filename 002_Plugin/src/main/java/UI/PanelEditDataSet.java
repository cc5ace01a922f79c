package UI;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Box.BoxWaiting;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.table.CvtJXTable;

import Model.DataRange;
import Model.DataSet;
import Model.DataSetResult;

import Res.ResXls;

import Services.DataReadService;

import Util.Action.StoppableThread;
import Util.Exception.DialogException;
import Util.Exception.UserInterruptException;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtPanelEditFile;
import Util.Swing.GBC;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Constructor;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;

/**
 * Panneau d'edition d'un jeu de données.
 */
public class PanelEditDataSet extends BoxDialogEXPanel {

	public DataSet dataSet;
	public DataSetResult dataSetResult;

	// contrôles
	private CvtPanelEditFile filePanel;
	private DataSetModel dataSetModel;
	private CvtJXTable dataSetTable;
	private JPanel dataRangePanelContainer;
	private PanelEditDataRange dataRangePanel;
	private XlsViewer xlsViewerPanel;
	
	@Override
	public void doCreate() {
		setPreferredSize(new Dimension(1200, 600));
		
		// Panneau de selection du fichier de données
		// =================================================

		JLabel fileLbl = new JLabel(ResXls.getString("DATASET_FILE_CHOOSER"));
		filePanel = new CvtPanelEditFile(fileLbl) {
			@Override
			protected void fileChanged() {
				// met à jour le contenu du fichier
				xlsViewerPanel.setFile(filePanel.getFile());
				xlsViewerPanel.copyToCtrl();
				// met à jour le panel DataRange
				updateDataRangePanel(0);
			}
		};
		filePanel.setName("PanelEditDataSet.filePanel"); // $NON-NLS$
		filePanel.setExts("*.xlsx;*.xls;*.csv"); // $NON-NLS$
		filePanel.setIsDirectory(false);

		// Tableau de selection des colonnes de données,
		// en dessous un panneau avec les informations sur le DataRange sélectionné
		// ========================================================================
		// le tableau de selection de données
		dataSetModel = new DataSetModel();
		dataSetTable = new CvtJXTable(dataSetModel);
		// on surveille la selection dans la table 
		dataSetTable.getSelectionModel().addListSelectionListener(e -> updateDataRangePanel(e));
		dataSetTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent me) {
				// A double click selects the row in the editor and opens its edit dialog at once.
				if (me.getClickCount() == 2) {
					int row = dataSetTable.getSelectedRowInModel();
					updateDataRangePanel(row);
					dataRangePanel.editAction();
				}
			}
		});
		// le panneau d'edition du DataRange sélectionné
		// s'il y avait une selection dans le tableau, le panel sera remplacé par celui 
		// du type de data range selectionné
		dataRangePanel = new PanelEditDataRange();
		// on colle le BorderLayout sur le dataRangePanelContainer pour que
		// l'editeur occupe toute la place disponible
		dataRangePanelContainer = new CvtJPanel(new BorderLayout());
		// on place le dataRangePanel dans le panneau du dessous
		dataRangePanelContainer.add(dataRangePanel, BorderLayout.CENTER);

		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
				new JScrollPane(dataSetTable), dataRangePanelContainer);
		split.setDividerLocation(150);
		
		// panneau de gauche
		// =======================
		CvtJPanel left = new CvtJPanel();
		left.add(filePanel, new GBC(0, 0).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0).setInsets(5));
		left.add(split, new GBC(0, 1).setFill(GridBagConstraints.BOTH).setWeight(100, 100));


		xlsViewerPanel = new XlsViewer();
		xlsViewerPanel.doCreate();

		// panneau de droite
		JSplitPane splitH = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, xlsViewerPanel);
		splitH.setDividerLocation(600);

		add(splitH, new GBC(0, 0).setFill(GridBagConstraints.BOTH).setWeight(100, 100));

	}

	private void dataRangePanelUpdated(PropertyChangeEvent e) {
		if (e != null && "saveAction".equals(e.getPropertyName())) { // $NON-NLS$
			// dialog invoqué par l'editeur du panneau on a validé donc on met
			// à jour la ligne de la table
			int selectedRow = dataSetTable.getSelectedRowInModel();
			if (selectedRow < 0) {
				return;
			}
			// getSelectedRowInModel is converted again here, while the other callers use its value
			// directly as a model row.
			int mr = dataSetTable.convertRowIndexToModel(selectedRow);
			dataSetModel.fireTableRowsUpdated(mr, mr);
		}
	}

	// cette méthode est declenchée lorsqu'on change la ligne selectionnée dans la table
	private void updateDataRangePanel(ListSelectionEvent e) {
		// Wait for the last event of a selection drag so the editor is rebuilt only once.
		if (e.getValueIsAdjusting())
			return;

		ListSelectionModel lsm = (ListSelectionModel) e.getSource();
		// s'il n'y a pas de sélection, on ne met pas à jour le panneau d'edition
		if (lsm.isSelectionEmpty())
			return;

		// With several rows selected the editor keeps its current range rather than picking one.
		if (dataSetTable.getSelectedRowCount() != 1)
			return;

		int selectedRow = dataSetTable.getSelectedRowInModel();
		updateDataRangePanel(selectedRow);
	}

	private void updateDataRangePanel(int modelRow) {
		// on recrée un editeur qui correspond au type de DataRange à éditer,
		// si le data range à éditer a changé de type
		DataRange dataRange = null;
		// An out of range row, such as row 0 on an empty data set, leaves dataRange null and keeps
		// the current editor, which is then filled with an empty DataRange.
		if (dataSetModel.getRowCount() > modelRow) {
			dataRange = (DataRange) dataSetModel.getRowValue(modelRow);
			// on cree un nouveau panneau d'edition si le type a changé
			if (dataRangePanel.getClass() != dataRange.getEditorClass()) {
				try {
					Constructor<? extends PanelEditDataRange> c = dataRange.getEditorClass().getDeclaredConstructor();
					dataRangePanel = c.newInstance();
				} catch (Exception e) {
					Loggeur.log(e);
					// If the editor cannot be built, the old panel stays shown with its old
					// content, because the filling steps below are skipped.
					return;
				}
			}
		}
		// A newly built editor must be created, listened to and put in the container once; a
		// reused editor skips this so listeners are not added twice.
		if (!dataRangePanel.isAlreadyCreated()) {
			dataRangePanel.doCreate();
			dataRangePanel.addPropertyChangeListener(e -> dataRangePanelUpdated(e));
			dataRangePanelContainer.removeAll();
			dataRangePanelContainer.add(dataRangePanel, BorderLayout.CENTER);
			dataRangePanelContainer.revalidate();
		}
		// a chaque fois qu'on change le panneau d'edition, il faut bien le
		// renseigner.
		// exemple, l'editeur de colonne ci-dessus est un nouvel objet
		dataRangePanel.viewer = xlsViewerPanel;
		dataRangePanel.dataSet = dataSet;
		dataRangePanel.dataRange = dataRange == null? DataRange.builder("").build() : dataRange;
		dataRangePanel.copyToCtrl();
		revalidate();
	}

	// ---------------------------------------------------------------
	// désérialisation
	// ---------------------------------------------------------------

	@Override
	public void copyToCtrl() {
		// Any earlier read result describes the data set as it was before, so it is dropped and
		// only rebuilt by copyFromCtrl.
		dataSetResult = null;
		// le dataSet a été editée ailleurs, on supprime le résultat qui n'est plus valide
		// on clone pour que le ctrl modéle prenne la nouvelle instance et non un pointeur
		dataSet = dataSet.toBuilder().build();
		
		try {
			// A missing file is ignored here so the dialog still opens; copyFromCtrl rejects a
			// null file later.
			filePanel.updateFile(dataSet.getFile());
		} catch (FileNotFoundException e) {
		}
				
		dataSetModel.setDataSet(dataSet);
		// s'il y a des données dans le dataSet,
		// on essaye de créer le premier editeur
		updateDataRangePanel(0);
	}

	// ---------------------------------------------------------------
	// sérialisation
	// ---------------------------------------------------------------
	
	class StoppableThreadWaiting extends StoppableThread {
		/**
		 * Messages gathered on the reading thread are read after the wait box closes, since
		 * DoModal blocks until the thread ends.
		 */
		GRIFMessages msgs = new GRIFMessages();

		public StoppableThreadWaiting() {
			super("ReadXLS"); // $NON-NLS$
		}

		@Override
		public void run() {
			// lecture du classeur
			DataReadService srv = new DataReadService();
			try {
				dataSetResult = srv.read(dataSet.getFile(), dataSet, msgs);
			} catch (Exception e) {
				// Read errors become messages rather than exceptions, so the user sees them in the
				// message box and can choose to go on or stop.
				msgs.addError(e.getMessage());
			}
		}
	}

	@Override
	public void copyFromCtrl() throws DialogException {
		File f = filePanel.getFile();
		if (f == null)
			throw new DialogException(ResCvt.getString("DLG_MSG_FILE_OPEN_ERROR"), this);
		dataSet.setFilePath(filePanel.getFile().getAbsolutePath());

		// validation
		for (DataRange dr : dataSet.getFields()) {
			if (!dr.isValid()) {
				throw new DialogException(ResXls.msgFormat("FIELD_IS_REQUIRED", dr.getUserDisplayName()), this);
			}
		}

		// lecture des données
		// ===========================
		StoppableThreadWaiting th = new StoppableThreadWaiting();
		BoxWaiting waitBox = new BoxWaiting(getParentBox(), 
				ResCvt.getString("DLG_WAITING_PLEASE"), 
				ResCvt.getString("PARING_XLS"), false, true);
		waitBox.setAction(th);
		// ici c'est bloquant, on attend la fin du process
		waitBox.DoModal();
		
		// il y a eu des messages, on les affiche
		int ret = GRIFMessagesBox.showMessages(this, th.msgs);
		// Anything but OK in the message box cancels the save, so the dialog stays open.
		if (ret != JOptionPane.OK_OPTION) {
			throw new UserInterruptException();
		}
	}

}
