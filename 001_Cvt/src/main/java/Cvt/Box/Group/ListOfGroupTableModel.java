/*
 * Two-column table model in which each row is one page: column 0 returns the page itself and
 * column 1 returns its path. The list is held by reference and replaced through setPages, which
 * fires no event, so the caller must notify listeners afterwards.
 */
package Cvt.Box.Group;

import Cvt.Graphic.Page;
import Cvt.Res.ResCvt;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class ListOfGroupTableModel extends AbstractTableModel {
  //======================================================================
  // Definition des colonnes
  //======================================================================
  
  public static final int PAGE_IDX = 0;
  public static final int PATH_IDX = 1;
 
  /**
   * Null until the first setPages call; getRowCount then reports 0 rows.
   */
  private List<Page> _pages = null;

  /**
   * Set list pages model.
   * @param pages pages
   */
  public void setPages(List<Page> pages) {
    _pages = pages;
  }

  @Override
  public int getRowCount() {
    if (_pages == null) {
      return 0;
    } else {
      return _pages.size();
    }
  }

  @Override
  public int getColumnCount() {
    return 2;
  }

  @Override
  public Class<?> getColumnClass(int columnIndex) {
    switch(columnIndex)
    {
      case PAGE_IDX:
        return Page.class;
      case PATH_IDX:
        return String.class;    
      default:
        return super.getColumnClass(columnIndex); 
    }
  }

  @Override
  public String getColumnName(int column) {
    switch(column)
    {
      case PAGE_IDX:
        return ResCvt.getString("GLOBAL_PAGE");
      case PATH_IDX:
        return ResCvt.getString("GLOBAL_LOCALIZATION");    
      default:
        return ""; 
    }
  }

  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
    // There is no null check on the list, because a table only asks for rows below getRowCount,
    // which is 0 while the list is null.
    Page pg = _pages.get(rowIndex);
    switch(columnIndex)
    {
      case PAGE_IDX:
        return pg;
      case PATH_IDX:
        return pg.getPath(); 
      default:
        return ""; 
    }

  }
}
