package Petro.Tables.Delegates;

import Cvt.Cmd.CmdLogChgPropertyEX;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogPropFL;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.ModelTableLogUtils;

import Petro.Tables.OModelTableBlocAbstract;

import javax.swing.table.TableCellEditor;

public class OModelTableLogPropFLExpr extends ModelTableLogPropFL {

    /**
     * False by default, so the editor accepts full expressions and not only constants.
     */
    private boolean _isConstant = false;
    /**
     * Mode de vérification de l'expression saisie.
     */
    private int _modeCheck = CmdLogChgPropertyEX.MODE_CHECK_VAR;

    public OModelTableLogPropFLExpr(ModelTableLogAbstract baseTableModel, String columnKeyName, String logPropKey) {
        super(baseTableModel, columnKeyName, logPropKey);
        // Cells are hidden when they cannot be edited.
        setHideIfDesable(true);
    }

    @Override
    public CmdLogModifier getModificationCommand(Object item, Logical log, int column) {
        return OModelTableBlocAbstract.createExprModifier(getDoc(), log, item, _logPropKey, _modeCheck);
    }

    @Override
    public TableCellEditor getColumnCellEditor(int column) {
        // The editor is created on each request and takes the current constant flag.
        return ModelTableLogUtils.createExprEditor(getDataManager(), _isConstant);
    }

    /**
     * Définit si l'éditeur d'expression est constant.
     *
     * @param isConstant {@code true} pour un éditeur d'expression constante.
     * @return le modele courant afin de pouvoir mettre à jour les colonnes dans la foulée
     */
    public OModelTableLogPropFLExpr setConstant(boolean isConstant) {
        _isConstant = isConstant;
        return this;
    }

    /**
     * Définie le mode de vérification de l'expression saisie.
     *
     * @param mode mode de vérification.
     * @return ce modèle pour simplifier la déclaration.
     */
    public OModelTableLogPropFLExpr setModeCheck(int mode) {
        _modeCheck = mode;
        return this;
    }
}
