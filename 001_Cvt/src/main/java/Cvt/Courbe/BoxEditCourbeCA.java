/*
 * Edits a curve drawn from one case-analysis result, adding a panel with a display-mode combo
 * (list of points or sojourn) and two column combos for abscissas and ordinates. The chosen column
 * indexes and mode live in _x, _y and _sojourn: copyToCtrl pushes them into the combos and
 * copyFromCtrl reads them back. refreshAxePanel refills the column lists from the first selected
 * result, and refreshGenerics rebuilds the generic-value check boxes for the stored _x and _y. The
 * combos are filled only once a result is selected, so each stored index is applied only when it
 * is within the combo's item count.
 */
package Cvt.Courbe;

import Computation.Case.CAResult;

import Cvt.Document;
import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.Math.NoUnit;
import Util.Math.WithNamedIntervals;
import Util.Swing.GBC;

import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class BoxEditCourbeCA extends BoxEditCourbeWithCAResult {

    private JComboBox<String> _xAxe;
    private JComboBox<String> _yAxe;
    private JComboBox<String> _pointListOrSojourn;
    /**
     * Column index for abscissas, kept even when the combo holds fewer items, so that it can be
     * applied again after the list is refilled.
     */
    private int _x;
    private int _y;
    private boolean _sojourn; // affichage des données, avec true : sojourn, sinon : list of points

    public BoxEditCourbeCA(JDialog parent, Document doc) {
        super(parent, doc);
        super.setDefaultCADisplayAllowed(true);
    }

    @Override
    protected JPanel createAxesPanel() {
        _pointListOrSojourn = new JComboBox<>(new String[]{ResCvt.getString("DLG_COURBE_CA_LISTE_OF_POINTS"), ResCvt.getString("DLG_COURBE_CA_SOJOURN")});
        // Index 0 is the list of points; any other index disables both axis combos. The listener
        // only fires on later selection changes, after _xAxe and _yAxe exist.
        _pointListOrSojourn.addItemListener(e -> {
                    // désactive les axes si en mode sojourn
                    boolean listOfPts = _pointListOrSojourn.getSelectedIndex() == 0;
                    _xAxe.setEnabled(listOfPts);
                    _yAxe.setEnabled(listOfPts);
                }
        );
        // Both axis combos start empty; refreshAxePanel gives them their models.
        _xAxe = new JComboBox<>();
        _yAxe = new JComboBox<>();

        // libellés des axes
        JLabel xLbl = new JLabel(ResCvt.getString("DLG_COURBE_CONFIG_ABSCISSES"));
        JLabel yLbl = new JLabel(ResCvt.getString("DLG_COURBE_CONFIG_ORDONNEES"));

        JPanel panelAxes = new JPanel(new GridBagLayout());
        int ySubPanel = 0;

        // The mode combo spans both grid columns on row 0, with labels in column 0 and combos in
        // column 1 on rows 1 and 2.
        panelAxes.add(_pointListOrSojourn, new GBC(0, ySubPanel++, 2, 1).setAnchor(GBC.WEST).setWeight(100.0, 0.0).setInsets(5, 15, 5, 15).setFill(GBC.HORIZONTAL));

        panelAxes.add(xLbl, new GBC(0, ySubPanel).setAnchor(GBC.WEST).setWeight(100.0, 0.0).setInsets(5, 15, 5, 5));
        panelAxes.add(_xAxe, new GBC(1, ySubPanel++).setAnchor(GBC.WEST).setWeight(100.0, 0.0).setInsets(5));

        panelAxes.add(yLbl, new GBC(0, ySubPanel).setAnchor(GBC.WEST).setWeight(100.0, 0.0).setInsets(5, 15, 5, 5));
        panelAxes.add(_yAxe, new GBC(1, ySubPanel).setAnchor(GBC.WEST).setWeight(100.0, 0.0).setInsets(5));

        return panelAxes;
    }

    @Override
    public String getJavaHelpID() {
        return "courbes.CourbesCA";
    }

    public void setXCol(int x) {
        _x = x;
    }

    public void setYCol(int y) {
        _y = y;
    }

    public int getXCol() {
        return _x;
    }

    public int getYCol() {
        return _y;
    }

    public boolean isSojourn() {
        return _sojourn;
    }

    public void setSojourn(boolean sojourn) {
        _sojourn = sojourn;
    }

    @Override
    protected void copyFromCtrl() throws DialogException {
        super.copyFromCtrl();
        // getSelectedIndex returns -1 for an empty combo, so _x and _y can become -1; later a -1
        // passes the item-count guards and clears the selection.
        _x = _xAxe.getSelectedIndex();
        _y = _yAxe.getSelectedIndex();
        // Index 1 is the sojourn entry, so list of points (index 0) gives false.
        _sojourn = _pointListOrSojourn.getSelectedIndex() == 1;
    }

    @Override
    protected void copyToCtrl() {
        super.copyToCtrl();
        // Guard keeps an out-of-range index from throwing: with _x = 3 and only 2 columns, the
        // current selection stays.
        if (_xAxe.getItemCount() > _x) {
            _xAxe.setSelectedIndex(_x);
        }
        if (_yAxe.getItemCount() > _y) {
            _yAxe.setSelectedIndex(_y);
        }
        // A selection change here fires the item listener, which enables or disables the axis
        // combos to match.
        _pointListOrSojourn.setSelectedIndex(_sojourn ? 1 : 0);

        // Resizes the dialog to the current content of the controls.
        pack();
    }

    @Override
    protected void refreshAxePanel() {
        final String[] cols;
        assert _caTreePanel.getCurrentProvider() != null;
        List<Object[]> selectedCAresults = _caTreePanel.getSelectedCAResult();

        // With no selected result both axis combos get empty models; the mode combo is left as it
        // is.
        if (selectedCAresults.isEmpty()) {
            _xAxe.setModel(new DefaultComboBoxModel<>());
            _yAxe.setModel(new DefaultComboBoxModel<>());
            return;
        }
        cols = _caTreePanel.getCurrentProvider().getAvailableData(selectedCAresults.get(0));
        // When the provider offers no columns, the previous models stay in place.
        if (cols == null || cols.length == 0) {
            return;
        }
        _xAxe.setModel(new DefaultComboBoxModel<>(cols));
        _yAxe.setModel(new DefaultComboBoxModel<>(cols));
        if (_xAxe.getItemCount() > _x) {
            _xAxe.setSelectedIndex(_x);
        }
        if (_yAxe.getItemCount() > _y) {
            _yAxe.setSelectedIndex(_y);
        }
        // The mode combo is shown only when the first selected result implements
        // WithNamedIntervals; otherwise it is reset to list of points and hidden.
        if (!selectedCAresults.isEmpty() && (getSelectedCA() != null)) {
            CAResult<?> res = getSelectedCA().getCAResult(selectedCAresults.get(0));
            if (!(res instanceof WithNamedIntervals)) {
                // sans intervalles nommés, le mode sojourn n'est pas autorisé
                _pointListOrSojourn.setSelectedIndex(0);
                _pointListOrSojourn.setVisible(false);
            } else {
                _pointListOrSojourn.setVisible(true);
                // Uses the stored _sojourn, not the combo's live choice, so a mode picked since
                // the last copyFromCtrl is replaced.
                _pointListOrSojourn.setSelectedIndex(_sojourn ? 1 : 0);
            }
        }
    }

    @Override
    protected void refreshGenerics() {
        assert _caTreePanel.getCurrentProvider() != null;
        List<Object[]> selectedCAresults = _caTreePanel.getSelectedCAResult();

        // Without a case or a selected result, the generic list and the check-box map are emptied,
        // but the panel's check boxes are not removed.
        if ((getSelectedCA() == null) || selectedCAresults.isEmpty()) {
            allGenerics.clear();
            _mapGene.clear();
            return;
        }
        CAResult<?> res = getSelectedCA().getCAResult(selectedCAresults.get(0));
        if (res == null) {
            allGenerics.clear();
            _mapGene.clear();
            return;
        }
        // Generics are computed for the stored _x and _y, so they follow the last copyFromCtrl or
        // setters rather than the live combo choice.
        var newGenes = res.getGenerics(_x, _y, NoUnit.NO_UNIT, getSelectedCA().getParams(), getSelectedCA());

        // re affecte le check box en fonction du generic displayed
        for (GenericValue oldGenericValue : allGenerics) {
            // A new generic whose key equals an old one takes its displayed state, e.g. an
            // unchecked old "Min" keeps the new "Min" unchecked; new keys keep their default.
            var key = oldGenericValue.getKey();
            for (var newGene : newGenes) {
                if (newGene.getKey().equals(key)) {
                    // soit affiché pareil que l'ancien
                    newGene.setDisplay(oldGenericValue.isDisplayed());
                }
            }
        }
        allGenerics = newGenes;
        // _mapGene is cleared here, so only the new generics and their check boxes stay in it.
        _mapGene.clear();
        // The panel is rebuilt with one check box per generic; revalidate then repaint so the new
        // layout is drawn.
        _genericsPanel.removeAll();
        for (GenericValue genericValue : allGenerics) {
            JCheckBox chbx = new JCheckBox(genericValue.getName());
            chbx.setSelected(genericValue.isDisplayed());
            _mapGene.put(genericValue, chbx);
            _genericsPanel.add(chbx);
        }
        _genericsPanel.revalidate();
        _genericsPanel.repaint();
    }


}
