/*
 * Writes selected curves to a semicolon-separated text file and then opens it. Both export methods
 * route to exportFromJFreeChart. It asks for a file, builds interval series in hours straight from
 * the controller without the base class's init methods, composes the whole text in a StringBuilder
 * and writes it in one go. Each curve takes a block of three cells (X, Y and a blank spacer), or
 * five when uncertainty columns are requested. The blocks are laid side by side across a title
 * row, a column-name row and one row per item index.
 */
package Cvt.Courbe.xls;

import Cvt.Courbe.CourbeControleur;
import Cvt.Res.ResCvt;

import Util.File.FileChooserUtility;
import Util.File.FileUtility;
import Util.Math.TimeUnit;
import Util.Swing.CvtOptionPane;

import java.awt.Component;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import org.jfree.data.xy.XYIntervalDataItem;
import org.jfree.data.xy.XYIntervalSeries;

public class CourbeControleurXLSExporterCSV extends CourbeControleurXLSExporter {


    protected CourbeControleurXLSExporterCSV(CourbeControleur ctrl) {
        super(ctrl);
    }



    @Override
    public void exportLine(Component parent, int[] list, boolean displayIncert) {
         exportFromJFreeChart(parent,list, "","\n",";",displayIncert);
    }

    @Override
    public void exportBar(Component parent, int[] list) {
        // Bar export uses the same layout as lines and never adds the Ymin and Ymax columns.
        exportFromJFreeChart(parent,list,"","\n",";",false);
    }

    protected void exportFromJFreeChart(Component parent, int[] list,String lineStart,String lineEnd,String separator,boolean displayIncert) {

        File file = FileChooserUtility.chooserSaveAsFile(
                parent,
                "csv",
                null);
        // Without a chosen file the export ends before anything is built or written.
        if (file == null) return;

        StringBuilder sb = new StringBuilder();
        List<XYIntervalSeries> series = new ArrayList<>();
        int maxLenght = 0;
        for (int i=0;i<list.length;i++) {
            XYIntervalSeries serie = _controleur.getDataByIndex(list[i]).getIntervalSeries(TimeUnit.HOUR,TimeUnit.HOUR,false,false,null);
            maxLenght = Math.max(maxLenght,serie.getItemCount());
            series.add(serie);
        }

        // Title row: each series description is followed by blank cells that pad it to the block
        // width, e.g. "name; ; ;" without uncertainty columns.
        sb.append(lineStart);
        for (XYIntervalSeries xyIntervalSeries : series) {
            sb.append(xyIntervalSeries.getDescription());
            sb.append(separator);
            sb.append(" ");
            sb.append(separator);
            if (displayIncert) {
                sb.append(" ");
                sb.append(separator);
                sb.append(" ");
                sb.append(separator);
            }
            sb.append(" ");
            sb.append(separator);
        }
        sb.append(lineEnd);

        sb.append(lineStart);
        for (int i=0;i<series.size();i++) {
            sb.append("X");
            sb.append(separator);
            sb.append("Y");
            sb.append(separator);
            if (displayIncert) {
                sb.append("Ymin");
                sb.append(separator);
                sb.append("Ymax");
                sb.append(separator);
            }
            sb.append(" ");
            sb.append(separator);
        }
        sb.append(lineEnd);

        // Rows run to the longest series; a series with fewer items fills its block with blanks so
        // later blocks stay in their columns, e.g. with 2 and 4 items, rows 2 and 3 show blanks
        // for the first series.
        for (int i=0;i<maxLenght;i++) {
            sb.append(lineStart);
            for (int s=0;s<series.size();s++) {
                XYIntervalSeries serie = series.get(s);

                if (serie.getItemCount()<= i) {
                    sb.append(" ");
                    sb.append(separator);
                    sb.append(" ");
                    sb.append(separator);
                    if (displayIncert) {
                        sb.append(" ");
                        sb.append(separator);
                        sb.append(" ");
                        sb.append(separator);
                    }
                    sb.append(" ");
                    sb.append(separator);
                } else {
                    XYIntervalDataItem item = (XYIntervalDataItem) serie.getDataItem(i);
                    // X goes in as its Number string form and the y values through StringBuilder's
                    // double formatting, so the decimal format does not depend on the locale.
                    sb.append(item.getX());
                    sb.append(separator);
                    sb.append(item.getYValue());
                    sb.append(separator);
                    if (displayIncert) {
                        sb.append(item.getYLowValue());
                        sb.append(separator);
                        sb.append(item.getYHighValue());
                        sb.append(separator);
                    }
                    sb.append(" "); // used to separate serie
                    sb.append(separator);
                }


            }
            sb.append(lineEnd);
        }


        // The writer is closed by try-with-resources; on any exception a dialog is shown and the
        // method returns, so the file is not opened.
        try (FileWriter fw = new FileWriter(file)) {
            fw.write(sb.toString());
            fw.flush();
        } catch (Exception e) {
            CvtOptionPane.showMessageDialog(parent,
                                            ResCvt.getString("DLG_MSG_FILE_SAVE_ERROR"),
                                            ResCvt.getString("GLOBAL_ERROR"),
                                            JOptionPane.ERROR_MESSAGE);
            return;
        }

        // Reached only after a successful write.
        FileUtility.open(file);
    }



}
