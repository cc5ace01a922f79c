/*
 * Wraps a list of ToolGraph objects for Swing drag-and-drop or clipboard transfer. The list itself
 * is offered under a JVM-local flavor, and an optional text string under the plain string flavor.
 * The first graph's icon serves as the drag cursor.
 */
package Cvt.Graphic;

import Util.Swing.TransferableWithIcon;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.List;

import javax.swing.Icon;

public class ToolGraphsTransferable implements TransferableWithIcon {
	/**
	 * A JVM-local MIME type means the receiver gets the list reference inside the same JVM, not a
	 * serialized copy.
	 */
	public static String mimeType = DataFlavor.javaJVMLocalObjectMimeType + ";class=" + ToolGraphsTransferable.class.getName();
	public static DataFlavor toolGraphFlavor = new DataFlavor(ToolGraphsTransferable.class, mimeType);
	public static DataFlavor txtFlavor = DataFlavor.stringFlavor;

	/**
	 * The graph flavor comes first, so receivers that pick the first flavor they support take the
	 * list rather than the text.
	 */
	public DataFlavor[] _dataFlavors = {toolGraphFlavor, txtFlavor};
	public List<ToolGraph> _grphs;
	private String _txtData;

	public ToolGraphsTransferable(List<ToolGraph> grphs, String txtData) {
		_grphs = grphs;
		_txtData = txtData;
	}

	/**
	 * Without text, _txtData stays null, so requesting the string flavor yields null.
	 */
	public ToolGraphsTransferable(List<ToolGraph> grphs) {
		_grphs = grphs;
	}

	public DataFlavor[] getTransferDataFlavors() {
		return _dataFlavors;
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return flavor.equals(toolGraphFlavor) || flavor.equals(txtFlavor);
	}

	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
		if (flavor.equals(toolGraphFlavor))
			return _grphs;
		else if (flavor.equals(txtFlavor))
			return _txtData;
		return null;
	}

	public Icon getCursor() {
		// With no graphs there is no cursor icon, and the result is null.
		return (_grphs == null || _grphs.isEmpty()) ? null : _grphs.get(0).getDisplayedIcon();
	}
}
