/*
 * Dialog panel that asks for a file to import and a destination directory. doCreate builds two
 * rows, each with a label, a text field and a browse button; each button opens a chooser and
 * writes the chosen absolute path into its field. copyFromCtrl validates both fields and throws a
 * DialogException with a resource message on the first failed check. The getters then return the
 * field texts, so they work only after doCreate has run.
 */
package Tree.Import;

import Cvt.Appl;
import Cvt.Box.BoxDialogEXPanel;

import Tree.Res.ResTree;

import Util.Exception.DialogException;
import Util.File.FileChooserUtility;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JLabel;

public class TCmdImportMultiArbreCeciliaPanel extends BoxDialogEXPanel {

	/**
	 * Names given to the two text fields with setName, so other code can look the fields up by
	 * name.
	 */
	public static final String JTF_FILE_IMPORT_TU = "JtfImport", JTF_FILE_DEST_DIR_TU = "JtfDestDir"; 
	
	/**
	 * Created in doCreate and still null before it runs.
	 */
	private CvtJTextField _fileToImportJtf, _directoryDestJtf;
	private final Appl _appl;
	private CvtJPanel mainPanel;

	public TCmdImportMultiArbreCeciliaPanel(Appl appl) {
		_appl = appl;
	}
	
	@Override
	public String getTitle() {
		
		return ResTree.getString("DLG_IMPORT_MULTI_ARBRES_TITLE");
	}

	@Override
	public void doCreate() {
		
		mainPanel = new CvtJPanel();
		
		JLabel fileToImportLbl = new JLabel(ResTree.getString("DLG_IMPORT_MULTI_ARBRES_FILES_TO_IMPORT"));
		_fileToImportJtf = new CvtJTextField(20);
		_fileToImportJtf.setName(JTF_FILE_IMPORT_TU);
		JButton fileToImportBtn = new JButton("...");
		// A fixed 22 by 22 size keeps the browse button small and square beside its field.
		fileToImportBtn.setPreferredSize(new Dimension(22, 22));
		fileToImportBtn.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// Cancelling the chooser returns null and leaves the field unchanged.
				File f = FileChooserUtility.chooserOpenFile(_appl.getFrame(), ".xml", "");
				
				if(f == null)
					return;

				_fileToImportJtf.setText(f.getAbsolutePath());
			}
		});
		
		JLabel directoryDestLbl = new JLabel(ResTree.getString("DLG_IMPORT_MULTI_ARBRES_DIRECTORY_DEST"));
		_directoryDestJtf = new CvtJTextField(20);
		_directoryDestJtf.setName(JTF_FILE_DEST_DIR_TU);
		JButton directoryDestBtn = new JButton("...");
		directoryDestBtn.setPreferredSize(new Dimension(22, 22));
		directoryDestBtn.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				File f = FileChooserUtility.chooserOpenDirectory(_appl.getFrame(), "");
				
				if(f == null)
					return;

				_directoryDestJtf.setText(f.getAbsolutePath());
			}
		});
		
		// x restarts at 0 for each row and y moves down after the third cell, giving two rows of
		// label, field and button; only the text fields take extra width (weight 100).
		int x = 0, y = 0;
		mainPanel.add(fileToImportLbl, new GBC(x++, y).setWeight(0, 0).setFill(GBC.NONE).setInsets(5).setAnchor(GBC.WEST));
		mainPanel.add(_fileToImportJtf, new GBC(x++, y).setWeight(100, 0).setFill(GBC.HORIZONTAL).setInsets(5));
		mainPanel.add(fileToImportBtn, new GBC(x++, y++).setWeight(0, 0).setFill(GBC.NONE).setInsets(5));
		
		x = 0;
		mainPanel.add(directoryDestLbl, new GBC(x++, y).setWeight(0, 0).setFill(GBC.NONE).setInsets(5).setAnchor(GBC.WEST));
		mainPanel.add(_directoryDestJtf, new GBC(x++, y).setWeight(100, 0).setFill(GBC.HORIZONTAL).setInsets(5));
		mainPanel.add(directoryDestBtn, new GBC(x++, y++).setWeight(0, 0).setFill(GBC.NONE).setInsets(5));
		
		// The inner panel fills the whole dialog area from cell 0,0.
		add(mainPanel, new GBC(0, 0).setWeight(100, 100).setFill(GBC.BOTH).setInsets(2));
	}

	@Override
	public void copyToCtrl() {
		//nothing
	}
	
	@Override
	public void copyFromCtrl() throws DialogException 
	{
		// Relies on doCreate having run; when assertions are enabled this fails otherwise.
		assert(_directoryDestJtf != null && _fileToImportJtf != null);
		
		String fileToImportPath = _fileToImportJtf.getText();
		String directoryDestPath = _directoryDestJtf.getText();
		
		// Empty fields are rejected first, then a path that is not an existing regular file.
		if(fileToImportPath == null || fileToImportPath.isEmpty())
			throw new DialogException(ResTree.getString("DLG_IMPORT_MULTI_ARBRES_ERROR_EMPTY_FIELD_FILE_TO_IMPORT"), _appl.getFrame());
		
		if(directoryDestPath == null || directoryDestPath.isEmpty())
			throw new DialogException(ResTree.getString("DLG_IMPORT_MULTI_ARBRES_ERROR_EMPTY_FIELD_DIRECTORY_DEST"), _appl.getFrame());
		
		File fileToImport = new File(fileToImportPath);
		if(!(fileToImport.exists() && fileToImport.isFile()))
			throw new DialogException(ResTree.getString("DLG_IMPORT_MULTI_ARBRES_ERROR_EMPTY_FILE_TO_IMPORT"), _appl.getFrame());
		
		File directoryDest = new File(directoryDestPath);
		if(!(fileToImport.exists() && directoryDest.isDirectory()))
			throw new DialogException(ResTree.getString("DLG_IMPORT_MULTI_ARBRES_ERROR_EMPTY_DIRECTORY_DEST"), _appl.getFrame());
	}
	
	/**File to import.
	 * @return the full path of the file to import.
	 */
	public final String getFileToImport(){
		// Returns the text as typed or chosen, with no further check beyond what copyFromCtrl did.
		return _fileToImportJtf.getText();
	}
	
	/**Export directory.
	 * @return the full path of the directory where the corresponding folders will be created.
	 */
	public final String getDirectoryDest(){
		return _directoryDestJtf.getText();
	}
}
