package Computation.Ihm;

import Computation.Case.CAResult;
import Computation.Case.Point.CAPoint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Calcul et fournit les valeurs d'une TableView sur plusieurs resultats.
 */
public abstract class ResultsUnionsTableModel extends AbstractTableModel {

    /** Liste des resultats */
    protected transient List<CAResult> _results = new ArrayList<CAResult>();
    /**
     * Tableau qui contient les indices de reference en fonction du rowidx de la
     * JTable - int[2] : [0] = index du resultat, [1] = index du point dans ce
     * resultat
     */
    private int[][] _idxInCA;

    /**
     * Indique les resultats a afficher.
     * 
     * @param c
     *            Collection de CAResult
     */
    public final void setResult(Collection c) {
        // A new list is built rather than cleared, so a list held by a caller is not changed.
        _results = new ArrayList<CAResult>();
        for (Object o : c) {
            CAResult res = (CAResult) o;
            // Null and empty results are left out, so every kept result adds at least one row.
            if (res != null && res.size() > 0) {
                _results.add(res);
            }
        }
        // Rebuilds the row map; fires no table event, so callers must notify listeners.
        computeNbValues();
    }

    /**
     * Indique le resultat a afficher.
     * 
     * @param res
     *            Resultat a afficher
     */
    public final void setResult(CAResult res) {
        _results = new ArrayList<CAResult>();
        if (res != null) {
            _results.add(res);
        }
        computeNbValues();
    }

    /**
     * Calcule le nombre de valeurs a afficher pour la liste des resultats (sous
     * forme de collection ou d'un resultat unique). Doit etre appele par les
     * classes derivees lorsqu'il y a un changement dans le nombre de valeurs a
     * afficher.
     */
    public void computeNbValues() {
        if (_results == null || _results.isEmpty()) {
            // A null map means zero rows and is checked in getRowCount.
            _idxInCA = null;
            return;
        }

        // calcul du nombre total de valeurs
        int rowcount = 0;
        for (int i = 0; i < _results.size(); i++) {
            rowcount += _results.get(i).size();
        }
        // One entry per point over all results, e.g. sizes 2 and 3 give 5 rows:
        // (0,0),(0,1),(1,0),(1,1),(1,2).
        _idxInCA = new int[rowcount][2];

        int k = 0;
        for (int i = 0; i < _results.size(); i++) {
            CAResult res = _results.get(i);

            for (int j = 0; j < res.size(); j++) {
                _idxInCA[k][0] = i;
                _idxInCA[k++][1] = j;
            }
        }
    }

    public int getResultsCount() {
        return _results.size();
    }

    public CAResult getResult(int i) {
        return _results.get(i);
    }

    public int getRowCount() {
        if (_idxInCA == null)
            return 0;
        return _idxInCA.length;
    }

    public int[] getCAPoint(int rowIndex) {
        return _idxInCA[rowIndex];
    }

    /**
     * On redefine getValueAt pour fournir les valeurs par cases
     * 
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    public final Object getValueAt(int rowIndex, int columnIndex) {
        // The row must lie below getRowCount, or the map lookup throws.
        int[] idx = getCAPoint(rowIndex);
        CAResult<CAPoint> result = _results.get(idx[0]);
        CAPoint pt = result.get(idx[1]);
        return getValueAt(result, pt, columnIndex);
    }

    protected abstract Object getValueAt(CAResult<CAPoint> result,
            CAPoint caPointToDisplay, int columnIndex);

    public final boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }
}
