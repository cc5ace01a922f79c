package Cvt.Util.Swing.table;

import Util.Swing.Table.JTableWithOptionsTools;

/**
 * Table that keeps its columns, sort and row filters in its options.
 */
public interface CvtJXTableWithOptionsTools extends JTableWithOptionsTools {
}
