package Petro.Computation.Ihm.Contrib;

import Cvt.Document;

import Petro.Computation.ContribGroups.OContribGroup;
import Petro.Computation.ContribGroups.OGroupTarget;
import Petro.Computation.OMocaCaseAnalysis;
import Petro.Doc.OLogContrib;

import java.util.Arrays;

/**
 * Modèle associé à un groupe de contributions de la table. Dans le panneau, les contributions affichées dans ce modèle sont associées à un
 * groupe.
 */
public class OModelContribGroup extends OModelContribAbstract
{
    /**
     * Null until setGroup; the model then shows no rows.
     */
    private OContribGroup _group;

    /**
     * Holds every value; this model only maps group rows to rows of the global table.
     */
    private OModelContribGlobal _delegate;

    /**
     * Initialise le modèle de contributions. La sélection de contribution n'est dans un état correct qu'après un appel à `setGroup` dès que le
     * groupe à afficher est choisi.
     *
     * @param ca ne peut être `null`.
     * @param contrib ne peut être `null`.
     * @param delegate
     * @param withEvolution
     */
    public OModelContribGroup(Document doc, OMocaCaseAnalysis ca, OLogContrib contrib, OModelContribGlobal delegate, boolean withEvolution)
    {
        super(doc, ca, contrib, delegate.withFailures(), withEvolution);

        _delegate = delegate;
        _group = null;
    }

    /**
     * Force le modèle à se baser sur le groupe `grp`.
     *
     * @param grp
     */
    public void setGroup(OContribGroup grp)
    {
        _group = grp;
        this.fireTableDataChanged();
    }

    public OContribGroup getGroup()
    {
        return _group;
    }

    /**
     * Ajoute des contributions au groupe en cours d'édition. On donne ici les indices de lignes de la table globale. Les contributions à ajouter
     * ne peuvent avoir été ajoutées au groupe précédemment. Déclenche un événement de mise-à-jour du modèle.
     *
     * @param rows doit respecter l'intervalle `[0, OModelContribGlobal#getRowCount() - 1]`.
     */
    @Override
    public void addContrib(int... rows)
    {
        for(int i = 0; i < rows.length; i++)
        {
            // Each target keeps a global table row index, not a copy of the values.
            OGroupTarget tgt = new OGroupTarget(_delegate, rows[i]);
            _group.addTarget(tgt);
        }
        this.fireTableDataChanged();
    }

    /*
     * @see Petro.Computation.Ihm.Contrib.OModelContribAbstract#removeContrib(int[])
     */
    @Override
    public int[] removeContrib(int... rows)
    {
        // Sorted descending removal keeps the remaining group indices valid while earlier rows are
        // removed; the caller's array is sorted in place.
        Arrays.sort(rows);
        int[] globalRows = new int[rows.length];
        for(int i = rows.length - 1; i >= 0; i--)
        {
            OGroupTarget tgt = _group.removeTarget(rows[i]);
            // Result entries match the sorted group rows, giving the global rows that were freed.
            globalRows[i] = tgt.getModelIdx();
        }
        this.fireTableDataChanged();
        return globalRows;
    }

    /*
     * @see Petro.Computation.Ihm.Contrib.OModelContribAbstract#getValueAt(int, int)
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        OGroupTarget tgt = _group.getTarget(rowIndex);
        // Throws if no group is set, though getRowCount then reports zero rows.
        return _delegate.getValueAt(tgt.getModelIdx(), columnIndex);
    }

    /*
     * @see Petro.Computation.Ihm.Contrib.OModelContribAbstract#getRowCount()
     */
    @Override
    public int getRowCount()
    {
        if(_group == null)
            return 0;
        return _group.size();
    }
}
