/*
 * Exposes the per-curve settings of the line style as a five-column Swing table: show flag,
 * colour, line width, point style and show-mean flag. Each row is one CourbeData from the
 * inherited list. getValueAt and setValueAt read and write the "Courbe" section of that curve's
 * options, fetched by the curve's ID. They convert between the stored forms (a colour key string,
 * a Long point code) and the objects the editors and renderers work with (ColorWithName,
 * PointStyle). Editors, the colour renderer, the icon header and width limits are chosen per
 * column index, with null or -1 where a column gets nothing special.
 */
package Cvt.Courbe.line;

import Cvt.Courbe.ColorWithName;
import Cvt.Courbe.CourbeData;
import Cvt.Courbe.CourbeStyleOptions;
import Cvt.Courbe.CourbesStyleTableModel;
import Cvt.Courbe.JComboBoxColor;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import Util.Swing.Table.Renderer.CvtTableCellRenderer;

import java.awt.Component;
import java.util.HashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Modele de table pour la table des configurations du style Line.
 */
public class CourbesStyleLineTableModel extends CourbesStyleTableModel {
    /**
     * Column indices used by every switch below; a subclass that lowers getColumnCount hides the
     * highest indices first, so IDX_STYLE and IDX_SHOW_AVG are the first to go.
     */
    protected static final int IDX_SHOW = 0;

    protected static final int IDX_COLOR = 1;

    protected static final int IDX_LINE_WIDTH = 2;

    protected static final int IDX_STYLE = 3;

    protected static final int IDX_SHOW_AVG = 4;

    /**
     * Constructeur.
     */
    public CourbesStyleLineTableModel(List<CourbeData> datas,
            HashMap<Long, CourbeStyleOptions> courbeOptions) {
        super(datas, courbeOptions);
    }

    /**
     * Retourne le nombre de lignes du tableau.
     */
    @Override
    public int getRowCount() {
        // One row per curve, so the row count follows the size of the data list.
        return _datas.size();
    }

    /**
     * Retourne l'editeur de cellule pour chaque colonne.
     */
    @Override
    public TableCellEditor getColumnCellEditor(int i) {
        // A new editor is built on each call. Only the colour, width and style columns get one;
        // the two show-flag columns fall through to null.
        switch (i) {
            case IDX_COLOR:
                return new DefaultCellEditor(new JComboBoxColor());
            case IDX_LINE_WIDTH:
                // The width choices are Long values so they match getColumnClass and the Long cast
                // in setValueAt; the list stops at 8 although setValueAt accepts up to 19.
                return new DefaultCellEditor(new JComboBox(new Long[] {
                        Long.valueOf(1), Long.valueOf(2), Long.valueOf(3),
                        Long.valueOf(4), Long.valueOf(5), Long.valueOf(6),
                        Long.valueOf(7), Long.valueOf(8)}));
            case IDX_STYLE:
                return new DefaultCellEditor(new JComboBoxPointStyle());
        }
        return null;
    }

    /**
     * Retourne le render de cellule pour chaque colonne.
     */
    @Override
    public TableCellRenderer getColumnCellRenderer(int i) {
        if (i == IDX_COLOR) {
            // The colour cell sets both foreground and background to the curve colour, so the cell
            // shows as a solid swatch.
            return new CvtTableCellRenderer() {
                @Override
                protected void setPersonalisedComponent(JTable table,
                        Component comp, Object value, boolean isSelected,
                        boolean hasFocus, int row, int column) {
                    // The value here is the ColorWithName built by the IDX_COLOR branch of
                    // getValueAt.
                    ColorWithName color = (ColorWithName) value;
                    comp.setForeground(color.getColor());
                    comp.setBackground(color.getColor());
                }
            };
        }
        return null;
    }

    /**
     * Renderer de l'entete pour la largeur de ligne.
     */
    @Override
    public TableCellRenderer getHeaderRenderer(int i) {
        if (i == IDX_LINE_WIDTH) {
            // The width header swaps its text for an icon so the 30-pixel column still fits, and
            // moves the localized column name into the tooltip.
            return new DefaultTableCellRenderer() {
                @Override
                public Component getTableCellRendererComponent(JTable table,
                        Object value, boolean isSelected, boolean hasFocus,
                        int row, int column) {
                    // Normalement c'est un JLabel...
                    JLabel comp = (JLabel) super.getTableCellRendererComponent(
                            table, value, isSelected, hasFocus, row, column);

                    // Header colours and font are copied only when the table has a header, so the
                    // icon cell matches the other header cells.
                    JTableHeader header = table.getTableHeader();
                    if (header != null) {
                        comp.setForeground(header.getForeground());
                        comp.setBackground(header.getBackground());
                        comp.setFont(header.getFont());
                    }
                    comp.setText(null);
                    comp.setIcon(ResIcon.getIcon("curve-width.gif"));
                    comp.setHorizontalAlignment(SwingConstants.CENTER);
                    comp.setBorder(BorderFactory.createEtchedBorder());
                    comp.setToolTipText(getColumnName(IDX_LINE_WIDTH));
                    // DefaultTableCellRenderer is itself the JLabel it configures, so returning
                    // this returns the same component that was styled above.
                    return this;
                }
            };
        }
        return null;
    }

    /**
     * Retourne la largeur preferee de la colonne.
     */
    @Override
    public int getPreferedColumnWidth(int i) {
        // Preferred widths in pixels per column; any other index gives -1.
        switch (i) {
            case IDX_SHOW:
                return 40;
            case IDX_COLOR:
                return 70;
            case IDX_LINE_WIDTH:
                return 30;
            case IDX_STYLE:
                return 75;
            case IDX_SHOW_AVG:
                return 50;
        }
        return -1;
    }

    /**
     * Retourne la largeur max de la colonne.
     */
    @Override
    public int getMaxColumnWidth(int i) {
        // Maximum widths; the width column has the same preferred and maximum value, 30, so it
        // stays at the icon's size.
        switch (i) {
            case IDX_SHOW:
                return 50;
            case IDX_COLOR:
                return 100;
            case IDX_LINE_WIDTH:
                return 30;
            case IDX_STYLE:
                return 80;
            case IDX_SHOW_AVG:
                return 50;
        }
        return -1;
    }

    /**
     * Retourne la classe de chaque colonne.
     */
    @Override
    public Class<?> getColumnClass(int columnIndex) {
        // JTable chooses default renderers and editors from these classes, so the two Boolean
        // columns show as check boxes.
        switch (columnIndex) {
            case IDX_SHOW:
                return Boolean.class;
            case IDX_LINE_WIDTH:
                return Long.class;
            case IDX_COLOR:
                return ColorWithName.class;
            case IDX_STYLE:
                return PointStyle.class;
            case IDX_SHOW_AVG:
                return Boolean.class;
            default:
                return String.class;
        }
    }

    /**
     * Retourne le nombre de colonnes.
     */
    @Override
    public int getColumnCount() {
        // Fixed at five to match IDX_SHOW through IDX_SHOW_AVG; the step table model subtracts
        // from this value.
        return 5;
    }

    /**
     * Retorune le nom de la colonne.
     */
    @Override
    public String getColumnName(int column) {
        // Names come from resource keys through ResCvt; an unknown index returns null.
        switch (column) {
            case IDX_COLOR:
                return ResCvt.getString("DLG_COURBE_COLOR");
            case IDX_LINE_WIDTH:
                return ResCvt.getString("DLG_COURBE_HEAVY");
            case IDX_SHOW:
                return ResCvt.getString("DLG_COURBE_STYLE_SHOW");
            case IDX_STYLE:
                return ResCvt.getString("DLG_COURBE_STYLE");
            case IDX_SHOW_AVG:
                return ResCvt.getString("DLG_COURBE_MEAN");
        }
        return null;
    }

    /**
     * Retourne la valeur associee a la cellule.
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Each read goes from the row to its curve, then to that curve's ID, then to the curve's
        // options.
        CourbeData data = getCourbeData(rowIndex);
        long dataId = data.getID();

        switch (columnIndex) {
            case IDX_SHOW:
                return getCourbeOptions(dataId).getProperty("Courbe", "Show");
            case IDX_COLOR:
                // The colour is stored as a string key and turned into a ColorWithName; setValueAt
                // writes back getHtmlCode, so edited colours are stored as that code.
                String keyColor = (String) getCourbeOptions(dataId).getProperty(
                        "Courbe", "Color");
                return ColorWithName.getColorWithName(keyColor);
            case IDX_LINE_WIDTH:
                return getCourbeOptions(dataId).getProperty("Courbe", "Heavy");
            case IDX_STYLE:
                // The point style is stored as a Long code and mapped to a shared PointStyle
                // instance: a stored 2 gives PTSTYLE[2], while a stored 7 matches nothing and
                // gives PTSTYLE[0].
                long styleLine = (Long) getCourbeOptions(dataId).getProperty(
                        "Courbe", "Point");
                return PointStyle.getPointStyle(styleLine);
            case IDX_SHOW_AVG:
                return getCourbeOptions(dataId).getProperty("Courbe", "ShowMean");
        }
        return null;
    }

    /**
     * Retourne booleen cellule editable.
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // All five known columns can be edited on every row; any other index cannot.
        switch (columnIndex) {
            case IDX_SHOW:
                return true;
            case IDX_COLOR:
                return true;
            case IDX_LINE_WIDTH:
                return true;
            case IDX_STYLE:
                return true;
            case IDX_SHOW_AVG:
                return true;
        }
        return false;
    }

    /**
     * Change la valeur de cellule.
     */
    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        CourbeData data = getCourbeData(rowIndex);
        long dataId = data.getID();
        long epaisseur;
        Boolean mean;
        switch (columnIndex) {
            case IDX_SHOW:
                getCourbeOptions(dataId).setProperty("Courbe", "Show", aValue);
                break;
            case IDX_COLOR:
                getCourbeOptions(dataId).setProperty(
                        "Courbe",
                        "Color",
                        ((ColorWithName) aValue).getHtmlCode());
                break;
            case IDX_LINE_WIDTH:
                // Only widths from 1 to 19 are stored. For example, 0 or 20 leaves the option
                // unchanged, and no error is raised.
                epaisseur = ((Long) aValue).longValue();
                if (epaisseur > 0 && epaisseur < 20) {
                    getCourbeOptions(dataId).setProperty(
                            "Courbe",
                            "Heavy",
                            aValue);
                }
                break;
            case IDX_STYLE:
                // The edited value may arrive as a PointStyleEnum instead of a PointStyle. Its
                // ordinal is used as the code: SQUAREPOINTS has ordinal 1, which gives PTSTYLE[1]
                // and stores Long 1.
                if (aValue instanceof PointStyle.PointStyleEnum) {
                    aValue = PointStyle
                            .getPointStyle(((PointStyle.PointStyleEnum) aValue).ordinal());
                }
                getCourbeOptions(dataId).setProperty(
                        "Courbe",
                        "Point",
                        Long.valueOf(((PointStyle) aValue).getStyle()));
                break;
            case IDX_SHOW_AVG:
                // The mean flag is stored as the Boolean the check box returned.
                mean = (Boolean) aValue;
                getCourbeOptions(dataId).setProperty(
                        "Courbe",
                        "ShowMean",
                        mean);
                break;
        }
    }
}
