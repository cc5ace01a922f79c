/*
 * Table model listing case analysis results, one row per distinct CAResult, with columns for
 * compute type, access path and size. addCAResults stores each result object in column 0 and its
 * path array in column 1. getValueAt then turns those stored objects into the values shown. Rows
 * should therefore be added through addCAResults, which also sets the CA used to shorten the type
 * names in paths.
 */
package Computation.Export;

import Computation.Case.CAResult;
import Computation.Case.CaseAnalysis;

import Cvt.Courbe.CourbeWithCase;
import Cvt.Res.ResCvt;

import Util.Swing.Table.CvtDefaultTableModel;

import java.util.List;

/**
 * Le modèle pour accueillir une liste de resultats de plusieurs case dans,
 * typiquement, un tableau.<br>
 * Les valeurs sont :
 * <ul>
 * <li>Le type du resultat</li>
 * <li>Le chemin d'acces depuis un CA</li>
 * <li>La taille du resultat</li>
 * </ul>
 */
public class CAResultTableModel extends CvtDefaultTableModel
  {

  /**
   * CA from the latest addCAResults call; getValueAt uses it for column 1 of every row, including
   * rows added in earlier calls with another CA.
   */
  private CaseAnalysis _ca;

  public CAResultTableModel()
    {
    addColumn(ResCvt.getString("DLG_CASEANALYSIS_COLUMN_TITLE_TYPE"), null);
    addColumn(ResCvt.getString("DLG_FILE_PATH"), null);
    addColumn(ResCvt.getString("DLG_CASEANALYSIS_COLUMN_TITLE_SIZE"), null);
    }

  public void addCAResults(CaseAnalysis ca, List<Object[]> results)
    {
    _ca = ca;
    // Rows are skipped when their path resolves to no result or to a result already in the table,
    // so two paths giving the same result object make one row, for the first path.
    results.forEach(row -> {
      CAResult res = ca.getCAResult(row);
      if (res != null && !contains(res))
        addRow(res, row);
    });
    }

  public CAResult getCAResult(int rowIndex)
    {
    return (CAResult)super.getValueAt(rowIndex, 0);
    }

  public Object[] getResultPath(int rowIndex)
    {
    return (Object[])super.getValueAt(rowIndex, 1);
    }

  /**
   * Converts stored cells to display values; for a result of size 12, column 2 shows 12 whatever
   * is stored in that cell.
   */
  @Override
  public Object getValueAt(int rowIndex, int columnIndex)
    {
    CAResult res = getCAResult(rowIndex);
    Object[] path = getResultPath(rowIndex);
    switch (columnIndex)
      {
      case 0 -> {
        return res.getComputeType();
      }
      case 1 -> {
        return CourbeWithCase.getResume(path, type -> _ca.getTypeShortName(type));
      }
      case 2 -> {
        return res.size();
      }
      default -> {
        return super.getValueAt(rowIndex, columnIndex);
      }
      }
    }

  /**
   * Compares by identity and scans every row, so an equal but distinct result object counts as
   * absent.
   */
  public boolean contains(CAResult res)
    {
    for (int i = 0; i < getRowCount(); i++)
      if (getCAResult(i) == res)
        return true;
    return false;
    }

  @Override
  public int getColPreferedSize(int col)
    {
    switch (col)
      {
      case 0 -> {
        return 60;
      }
      case 1 -> {
        return 300;
      }
      case 2 -> {
        return 100;
      }
      default -> {
        return super.getColPreferedSize(col);
      }
      }
    }
  }
