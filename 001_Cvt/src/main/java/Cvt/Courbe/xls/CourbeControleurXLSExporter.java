/*
 * Holds the shared state and preparation steps for exporting selected curves of a CourbeControleur
 * to spreadsheet files. Subclasses pass an array of curve indices. initList turns each index into
 * an interval series in hours, initCat flattens category data into per-row point lists, and
 * initStyle builds one centered bold text style per index in that curve's color. These methods
 * fill the protected fields the subclasses then read, and both initList and initCat reset
 * _maxLenght to the size of their longest result.
 */
package Cvt.Courbe.xls;

import Computation.Case.Point.CAPointKeyVal;

import Cvt.Courbe.CourbeControleur;
import Cvt.Courbe.CourbeData;

import Util.Graphics.ColorConvert;
import Util.Graphics.TextPaintConfiguration;
import Util.Graphics.UtilDrawText;
import Util.Math.NoUnit;
import Util.Math.TimeUnit;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.xy.XYIntervalSeries;

public abstract class CourbeControleurXLSExporter {
    protected final CourbeControleur _controleur;
    /**
     * Largest item count among _series or _curves, whichever was filled last; it sets how many
     * data rows an export writes.
     */
    protected int _maxLenght;
    protected List<TextPaintConfiguration> _styles;
    protected List<XYIntervalSeries> _series;
    protected DefaultCategoryDataset _dataset;
    protected List<List<CAPointKeyVal>> _curves;

    protected CourbeControleurXLSExporter(CourbeControleur ctrl) {
        _controleur = ctrl;
    }

    public abstract void exportLine(Component parent, int[] list, boolean displayIncert);

    public abstract void exportBar(Component parent, int[] list);

    protected void initStyle(int[] list) {
        _styles = new ArrayList<>();
        for (int i=0;i<list.length;i++) {
            CourbeData data = _controleur.getDataByIndex(list[i]);

            TextPaintConfiguration style = new TextPaintConfiguration();
            style.setXAlignment(UtilDrawText.CENTER_X_ALIGNMENT);
            // Style i matches list[i]; its color string comes from that curve's "Courbe/Color"
            // option.
            String dataColor = _controleur.getStyle().getCourbeOptions(data.getID()).getProperty("Courbe","Color").toString();
            style.setColor(ColorConvert.getColor(dataColor));
            style.setFont("Arial", 14, true, false);
            _styles.add(style);
        }
    }

    protected void initList(int[] list) {
        _maxLenght = 0;
        _series = new ArrayList<>();
        for (int i=0;i<list.length;i++) {
            CourbeData data = _controleur.getDataByIndex(list[i]);

            // Both axes use hours with no log scaling and null for the y-value collector; for
            // series of 3 and 5 items _maxLenght ends at 5.
            XYIntervalSeries serie = data.getIntervalSeries(TimeUnit.HOUR,TimeUnit.HOUR,false,false,null);
            _maxLenght = Math.max(_maxLenght,serie.getItemCount());
            _series.add(serie);
        }
    }

    protected void initCat(int[] list) {
        _dataset = new DefaultCategoryDataset();
        for (int i=0;i<list.length;i++) {
            CourbeData data = _controleur.getDataByIndex(list[i]);
            data.fillCathegoryDataSet(_dataset,NoUnit.NO_UNIT,false,false,null,-1);
        }
        List datasetRows = _dataset.getRowKeys();
        List datasetColumns = _dataset.getColumnKeys();

        _curves = new ArrayList<>();
        _maxLenght = 0;
        for (Object rowKey : datasetRows) {
            List<CAPointKeyVal> curve = new ArrayList<>();

            for (Object abs : datasetColumns) {
                Number value = _dataset.getValue((Comparable)rowKey, (Comparable) abs);
                // Empty cells are skipped rather than kept, so points pack to the front: with
                // columns A, B and C and values only in A and C, the curve holds two points and
                // its second point is column C.
                if (value == null) continue;
                curve.add(new CAPointKeyVal(abs,value.doubleValue()));
            }
            _maxLenght = Math.max(_maxLenght,curve.size());

            _curves.add(curve);
        }

    }

}
