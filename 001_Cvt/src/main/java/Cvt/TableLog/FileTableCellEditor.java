package Cvt.TableLog;

import Cvt.Appl;
import Cvt.Util.File.GrifDirectories;

import Petro.Res.ResPetro;

import Util.Exception.DialogException;
import Util.File.CvtFileSystemView;
import Util.File.FileChooserUtility;
import Util.Swing.CvtOptionPane;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Editor TableCellEditor qui permet d'éditer le nom d'un fichier
 */
public class FileTableCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener 
{
	/**
	 * Path held while editing. getFile and getFilePath resolve it against the user's module home
	 * directory.
	 */
	protected String _currentPath;
	protected JButton _button;
	protected static final String EDIT = "edit";

	/**
	 * Construit un FileTableCellEditor
	 */
	public FileTableCellEditor()
	{
		//Set up the editor (from the table's point of view),
		//which is a button.
		//This button brings up the file chooser dialog,
		//which is the editor from the user's point of view.
		_button = new JButton();
		// The table sees the button as the editor. Pressing it opens the file chooser.
		_button.setActionCommand(EDIT);
		_button.addActionListener(this);
		_button.setBorderPainted(false);
	}
	
	/**
	 * Null means no extension filter; subclasses override to restrict files.
	 */
	protected String getFileExtensionFilter()
	{
		return null;
	}
	
	protected String getApplID()
	{
		return Appl.getAppl().getID();
	}

	/** 
	 * When the button is pushed, start editing the value: Display a file chooser
	 */
	public void actionPerformed(ActionEvent e)
	{
		if (EDIT.equals(e.getActionCommand()))
		{
			boolean ok = openFileChooser();
			if (!ok)
				fireEditingCanceled(); 
			fireEditingStopped();
		}
		else
		{
			// Any action command other than EDIT clears the path.
			_currentPath = null;
		}
	}

	protected boolean openFileChooser()
	{
		File old = getFile();
		// When the current path gives no existing file, the chooser starts in the module home
		// directory.
		if (old == null)
		{
			String modelsPath = GrifDirectories.getModuleHomeForUser(getApplID()).getAbsolutePath();				
			old = new File(modelsPath);
		}
		File sel = FileChooserUtility.chooserOpenFile(_button, getFileExtensionFilter(), old.getAbsolutePath());
		if (sel != null)
		{
			_currentPath = sel.getAbsolutePath();
			return true;
		}
		return false;
	}
	
	/**
	 * Retourne le fichier correspondant au chemin stocké dans la table
	 * @return un nouveau fichier ouvert ou null si le fichier n'est pas correct
	 */
	protected File getFile()
	{
		// Null when the path is unset, the file is missing, or it is not a regular file.
		if (_currentPath == null) return null;
		String modelsPath = GrifDirectories.getModuleHomeForUser(getApplID()).getAbsolutePath();
		File old = new File(modelsPath, _currentPath);
		if (old.exists() && old.isFile())
			return old;
		return null;
	}

	/**
	 * A null or empty path gives null. Otherwise the path, relative to the module home directory
	 * (a file picked in the chooser comes with its absolute path), is returned only if the file
	 * exists inside that directory; anything else throws DialogException.
	 */
	protected String getFilePath() throws DialogException
	{
		String path = _currentPath;
		if (path == null || path.isEmpty()) return null;

		String modelsPath = GrifDirectories.getModuleHomeForUser(getApplID()).getAbsolutePath();
		File modelsDirectory = new File(modelsPath);
		File filenew = new File(path).isAbsolute() ? new File(path) : new File(modelsPath, _currentPath);
		if (filenew.exists() && CvtFileSystemView.isChildOf(filenew, modelsDirectory))
			return modelsDirectory.toPath().relativize(filenew.toPath()).toString();

		throw new DialogException(ResPetro.getString("DLG_ERROR_INCORRECT_PETRI_FILE") + " : " + filenew, _button);
	}
	
	/**
	 * @return la valeur qui sera stocké dans la cellule du tableau une fois l'édition terminée
	 */
	public Object getCellEditorValue()
	{
		// A rejected path is reported in a dialog and null becomes the cell value.
		try
		{
			return getFilePath();
		}
		catch (DialogException e)
		{
			CvtOptionPane.showMessageDialog(_button, e.getMessage());
			return null;
		}
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		_currentPath = (String)value;
		return _button;
	}

	/**
	 * Mouse editing needs a double click. Keyboard and other events start editing at once.
	 */
	@Override
	public boolean isCellEditable(EventObject e)
	{
		if (e instanceof MouseEvent)
		{
			return ((MouseEvent)e).getClickCount()>=2;
		}
		return true;
	}
}
