package Cvt.File;

import Util.Logging.Loggeur;

import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.TransferHandler;

/**
 * Takes the files dropped on a component.
 */
public abstract class FileDropHandler extends TransferHandler {

	/**
	 * @param files the files dropped
	 * @return true if the files were taken
	 */
	protected abstract boolean doCommands(List<File> files);

	@Override
	public boolean canImport(TransferSupport support) {
		// Only drops that carry a list of files are accepted.
		return support.isDataFlavorSupported(DataFlavor.javaFileListFlavor);
	}

	@Override
	public boolean importData(TransferSupport support) {
		if (!canImport(support)) {
			return false;
		}
		try {
			// Any failure (flavor gone, IO, a non-File entry) is logged and the drop is refused.
			List<?> files = (List<?>) support.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
			List<File> list = new ArrayList<>();
			for (Object file : files) {
				list.add((File) file);
			}
			return doCommands(list);
		} catch (Exception e) {
			Loggeur.log(e);
			return false;
		}
	}
}
