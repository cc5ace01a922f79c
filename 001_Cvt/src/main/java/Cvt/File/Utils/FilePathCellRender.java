/*
 * Renders a path cell in shortened form, keeping the first two names and the last three with "..."
 * between them. The tooltip shows the full value.
 */
package Cvt.File.Utils;

import Util.Swing.Table.Renderer.CvtTableCellRendererDisableable;

import java.io.File;
import java.nio.file.Path;

import javax.swing.JTable;

public class FilePathCellRender extends CvtTableCellRendererDisableable {

	@Override
	protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int tableRow,
			int tableColumn) {
		// Raccourcit le chemin : garde les premiers et les derniers éléments, "..." entre les deux.
		String absPath = (String) value;
		File file = new File(absPath);
		Path path = file.toPath();
		int count = path.getNameCount();

		int countFirst = 2;
		int countEnd = 3;
		// Paths of five names or fewer are shown unchanged.
		if (count <= countFirst + countEnd) {
			return absPath;
		}

		StringBuilder sb = new StringBuilder();
		if (path.getRoot() != null) {
			sb.append(path.getRoot());
		}

		// For example, /a/b/c/d/e/f/g has seven names and becomes "/" + "a/b/" + ".../" + "e/f/" +
		// "g", that is /a/b/.../e/f/g.
		for (int i = 0; i < countFirst; i++) {
			sb.append(path.getName(i));
			sb.append(File.separator);
		}
		sb.append("...");
		sb.append(File.separator);
		for (int i = count - countEnd; i < count - 1; i++) {
			sb.append(path.getName(i));
			sb.append(File.separator);
		}
		sb.append(path.getName(count - 1));

		return sb.toString();
	}

	@Override
	protected String getToolTipText(JTable table, Object value, boolean isSelected, boolean hasFocus, int tableRow,
			int tableColumn) {
		return value.toString();
	}
}
