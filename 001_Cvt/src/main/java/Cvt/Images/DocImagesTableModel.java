package Cvt.Images;

import Cvt.Res.ResCvt;

import java.io.File;

import javax.swing.table.AbstractTableModel;

/**
 * The images of a document: their name and the file they come from. Setting a value in a row
 * replaces the image of the row by the image file of that path.
 */
public class DocImagesTableModel extends AbstractTableModel
{
  private final DocImagesList _imagesList;

  public DocImagesTableModel(DocImagesList imagesList)
  {
    _imagesList = imagesList;
  }

  @Override
  public int getRowCount()
  {
    return _imagesList.size();
  }

  @Override
  public int getColumnCount()
  {
    return 2;
  }

  @Override
  public String getColumnName(int column)
  {
    return ResCvt.getString(column == 0 ? "GLOBAL_NAME" : "DLG_FILE_PATH");
  }

  @Override
  public Object getValueAt(int rowIndex, int columnIndex)
  {
    DocImage img = _imagesList.get(rowIndex);
    // Column 0 shows the user key; any other column shows the last file.
    return columnIndex == 0 ? img.getUserKey() : img.getLastFile();
  }

  @Override
  public void setValueAt(Object value, int rowIndex, int columnIndex)
  {
    // The column is ignored: any edit takes the string of the value as a path and reloads the
    // row's image from it. The whole row is refreshed because both columns may change.
    _imagesList.get(rowIndex).initializeFromFile(new File(value.toString()));
    fireTableRowsUpdated(rowIndex, rowIndex);
  }
}
