package Risk;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Export.Pdf.TableProviderExportPDF;
import Cvt.Util.Swing.table.CvtJXTable;

import ETree.Doc.BarrierMode;

import Risk.Res.ResRisk;
import Risk.Tables.DPanelEditBarrier;

import Util.EnumWithDesc;

/**
 * Supplies the risk tables to the PDF export: besides the tables by data type, the conditional
 * modifiers and the enabling events, which share the barrier data type, get their own tables.
 */
public class DTableProviderExportPDF extends TableProviderExportPDF
{
    /**
     * Each constant pairs the barrier mode that fills its table with the resource key of the table
     * title.
     */
    public enum SpecTables implements EnumWithDesc
    {
        BARRIER_CONDITIONAL(BarrierMode.CONDITIONAL_MODIFIER, DAppl.PANEL_INFO_BARRIER_CONDITIONAL),
        BARRIER_ENABLING_EVENT(BarrierMode.ENABLING_EVENT, DAppl.PANEL_INFO_BARRIER_ENABLING_EVENT);

        private final BarrierMode _mode;
        private final String _key;

        SpecTables(BarrierMode mode, String key)
        {
            _mode = mode;
            _key = key;
        }

        @Override
        public String getDesc()
        {
            return ResRisk.getString(_key);
        }

        @Override
        public EnumWithDesc[] getValues()
        {
            return values();
        }
    }

    @Override
    protected EnumWithDesc[] getSpecTables()
    {
        return SpecTables.values();
    }

    @Override
    protected CvtJXTable createTable(Document doc, EnumWithDesc specTable)
    {
        // Spec tables of any other enum produce no table.
        if (!(specTable instanceof SpecTables))
            return null;
        DPanelEditBarrier panel = new DPanelEditBarrier(Appl.getAppl(), false, ((SpecTables) specTable)._mode);
        // The panel is initialised before its table is taken for the export.
        panel.init();
        return getTableFromPanel(doc, panel);
    }
}
