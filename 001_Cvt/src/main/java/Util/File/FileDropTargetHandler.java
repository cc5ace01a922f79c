/*
 * Turns a drop onto a component into a list of Files handed to a CvtDropperReceiver. The instance
 * drop method forwards to the static drop. It prefers the Java file-list flavor and otherwise
 * reads a text/uri-list Reader whose lines are parsed as file URIs. Errors are shown in a message
 * dialog.
 */
package Util.File;

import Util.CvtDropperReceiver;
import Util.Swing.CvtOptionPane;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.io.Reader;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class FileDropTargetHandler extends DropTargetAdapter {

	private final CvtDropperReceiver _receiver;

	public static final String URI_LIST_MIME_TYPE = "text/uri-list";

	/**
	 * Requests the uri-list as a Reader; containsURIListFlavor matches offered flavors by this
	 * MIME prefix.
	 */
	public static DataFlavor URI_LIST_FLAVOR = new DataFlavor(
			URI_LIST_MIME_TYPE + "; class=java.io.Reader; charset=Unicode",
			URI_LIST_MIME_TYPE);

	public FileDropTargetHandler(CvtDropperReceiver receiver) {
		_receiver = receiver;
	}
	
	public static boolean containsFileFlavor(DataFlavor[] df) {
		for(DataFlavor flavor : df) {
			if(flavor.isFlavorJavaFileListType()) {
				return true;
			}
		}
		return false;
	}

	public static boolean containsURIListFlavor(DataFlavor[] df) {
		for(DataFlavor flavor : df) {
			if(flavor.getMimeType().startsWith(URI_LIST_MIME_TYPE)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * dtde may be null, in which case no drop is accepted but the files are still delivered. With
	 * neither flavor present, nothing happens.
	 */
	public static void drop(DropTargetDropEvent dtde, Transferable tr,
							CvtDropperReceiver receiver) {

		DataFlavor[] df = tr.getTransferDataFlavors();
		
		if(containsFileFlavor(df)) {
			try {
				if (dtde!=null) {
					dtde.acceptDrop(dtde.getDropAction());
				}
				//get a list of files
				@SuppressWarnings("unchecked")
				List<File> files = (List<File>) tr
						.getTransferData(DataFlavor.javaFileListFlavor);

				receiver.receiveFile(files);
				return;
			} catch (Exception e) {
				CvtOptionPane.showMessageDialog(null, e.getMessage());
			}
		} else {
			if (containsURIListFlavor(df)) {		
				try {
					if (dtde!=null) {
						dtde.acceptDrop(dtde.getDropAction());
					}
					Reader reader = (Reader) tr.getTransferData(URI_LIST_FLAVOR);
					StringBuffer urilist = new StringBuffer();
					FileCopyUtility.read(reader, urilist );
					// read ends each line with "\n", so "file:/a\r\nfile:/b\r\n" splits into two
					// URIs, and split drops the trailing empty piece.
					String[] filesURI = urilist.toString().split("\n");
					List<File> files = new ArrayList<>();
					for (int i = 0; i < filesURI.length; i++) {
						String uriString = filesURI[i];
						URI uri = new URI(uriString);
						files.add(new File(uri));
					}
					receiver.receiveFile(files);
				} catch (Exception e ) {
					CvtOptionPane.showMessageDialog(null, e.getMessage());
				}
			}
		}


	}


	@Override
	public void drop(DropTargetDropEvent dtde) {
		Transferable tr = dtde.getTransferable();
		drop(dtde,tr,_receiver);
	}


}
