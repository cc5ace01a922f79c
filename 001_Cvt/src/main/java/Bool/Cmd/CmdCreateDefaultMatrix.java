/*
 * firstdo adds three acceptability levels with consecutive ids, then one matrix model whose cells
 * each refer to one of them. Cells are listed row by row, and a cell's level depends only on its
 * row plus column, compared with thirds of the row count plus column count. Each object is added
 * through its own CmdLogDataAdd kept in _cmds, so undo and redo act on all four together.
 */
package Bool.Cmd;

import Bool.Doc.LogAcceptability;
import Bool.Doc.LogMatrixModel;
import Bool.Utils.MatrixAcceptabilityUtils;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Option.OptionItem;
import Cvt.Option.OptionItemCheckBool;
import Cvt.Option.OptionManager;

import Util.Bean.CvtBool;
import Util.Bean.CvtColor;
import Util.Bean.CvtLong;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * Creates the default acceptability levels and risk matrix of a new document: a 5x5 matrix, or a
 * 5x6 one (one more risk column) when the application option Matrix/Total56 is set.
 * A cell is acceptable, ALARP or not acceptable according to the sum of its row and column.
 */
public class CmdCreateDefaultMatrix extends Command
{
    /**
     * Given by the caller; the option made by createTotal56Option is not read here.
     */
    private final boolean _total56;
    private final CmdArray _cmds;

    public CmdCreateDefaultMatrix(Document doc, boolean total56)
    {
        super(doc);
        _total56 = total56;
        _cmds = new CmdArray(doc);
    }

    /** The application option that chooses the 5x6 matrix. */
    public static void createTotal56Option(OptionManager manager)
    {
        OptionItem opt = new OptionItemCheckBool("OPTION_TAB_001_OPTIONS", OptionItem.APPLOPTION, "OPTION_MATRIX_TOTAL56", "Matrix", "Total56");
        // Registered with FALSE as default, so the 5x5 matrix is the default.
        manager.addOption(opt, Boolean.FALSE, true);
    }

    /**
     * Adds the level to the document at once, through add.
     */
    private LogAcceptability createAcceptability(long id, String name, String desc, boolean objectif, Color color)
    {
        LogAcceptability acc = new LogAcceptability();
        acc.setProperty("ID", new CvtLong(id));
        acc.setProperty("Name", name);
        acc.setProperty("Desc", desc);
        acc.setProperty("Objectif", new CvtBool(objectif));
        acc.setProperty("Color", new CvtColor(color));
        add(acc);
        return acc;
    }

    private void add(Logical log)
    {
        CmdLogDataAdd cmd = new CmdLogDataAdd(_doc, _doc.getLogicalManager(), log);
        cmd.firstdo();
        _cmds.add(cmd);
    }

    @Override
    public void firstdo()
    {
        DataManager mng = _doc.getLogicalManager();
        // Ids follow the last acceptability id: a last id of 7 gives 8, 9 and 10.
        long id = mng.getLastID(DataTypes.ACCEPTABILITIES);
        // Only the acceptable level is marked as objective.
        LogAcceptability ok = createAcceptability(++id, "Acceptable", "The risk is acceptable.", true, new Color(0x33CC00));
        LogAcceptability alarp = createAcceptability(++id, "ALARP", "The risk is as low as reasonably practicable.", false,
                                                     new Color(0xFFCC00));
        LogAcceptability ko = createAcceptability(++id, "Not acceptable", "The risk is not acceptable.", false, new Color(0xCC0000));

        LogMatrixModel matrix = new LogMatrixModel();
        matrix.setProperty("ID", new CvtLong(mng.getLastID(DataTypes.MATRIX_MODELS) + 1));
        matrix.setProperty("Name", LogMatrixModel.BASE_NAME);
        // Six risk names and codes with five interval bounds between them; without this branch the
        // model keeps its own defaults.
        if (_total56)
        {
            matrix.setProperty(LogMatrixModel.PROP_RISK_NAMES, "Minor,Moderate,Serious,Very Serious,Catastrophic,Disastrous");
            matrix.setProperty(LogMatrixModel.PROP_RISK_NAMES_CODES, "Min,Mod,Ser,VSer,Cat,Dis");
            matrix.setProperty(LogMatrixModel.PROP_RISK_INTERVALS, "0.1,0.2,1,2,5");
        }
        // Read after the risk properties are set, so the 5x6 case counts its sixth column.
        int rows = matrix.nbRows(), cols = matrix.nbCols();
        List<Logical> cells = new ArrayList<>();
        for (int row = 0; row < rows; row++)
            for (int col = 0; col < cols; col++)
            {
                int score = row + col;
                // Integer division. For 5x5, 10/3 = 3 and 20/3 = 6, so sums 0-2 are acceptable,
                // 3-5 ALARP and 6-8 not acceptable. For 5x6, 11/3 = 3 and 22/3 = 7, giving 0-2,
                // 3-6 and 7-9.
                cells.add(score < (rows + cols) / 3 ? ok : score < 2 * (rows + cols) / 3 ? alarp : ko);
            }
        // The three level objects are shared by all cells, which are listed in row-major order.
        FormatLogicals fl = MatrixAcceptabilityUtils.createFormatLogical(cells);
        fl.setParent(matrix);
        matrix.setProperty(LogMatrixModel.PROP_LIST_ACCEPTABILITY, fl);
        // The matrix is added last, after the levels its cells refer to.
        add(matrix);
    }

    @Override
    public void undo()
    {
        _cmds.undo();
    }

    @Override
    public void redo()
    {
        _cmds.redo();
    }

    @Override
    public boolean isUndoable()
    {
        return true;
    }
}
