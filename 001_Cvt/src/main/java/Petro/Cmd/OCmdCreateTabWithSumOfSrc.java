/*
 * Sums the profile tables attached to process-input blocks instead of tables chosen directly.
 * collectTabs maps the given or user-selected blocks to their non-empty profile tables. The
 * inherited firstdo then checks types and sums them as usual.
 */
package Petro.Cmd;

import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Box.SelectLogs.PanelSelectLogicals;
import Cvt.Document;
import Cvt.Logical.Logical;

import Petri12.Doc.QLogTabProfils;

import Petro.Doc.Blocs.OLogBlocProcessInput;
import Petro.Doc.LogProp.OTabProfile;

import java.util.ArrayList;
import java.util.Collection;

public class OCmdCreateTabWithSumOfSrc extends OCmdCreateTabWithSum {

    /**
     * Null means collectTabs asks the user; a confirmed selection is kept, so later calls reuse
     * it.
     */
    private Collection<Logical> _sources;
    public OCmdCreateTabWithSumOfSrc(final Document doc){
        this(doc,null);
    }
    public OCmdCreateTabWithSumOfSrc(final Document doc, final Collection<Logical> sources) {
        super(doc);
        _sources = sources;
    }
    public void setSources(final Collection<Logical> srcs){
        _sources = srcs;
    }
    @Override
    protected Collection<Logical> collectTabs(){
        if(_sources == null) {
           final PanelSelectLogicals panel = new PanelSelectLogicals();
           panel.init(_grfManager, _doc.getLogicalManager());
           // 71: process input data type
           panel.setDataTypes(_doc.getLogicalManager(), 71);
           final DefaultBoxDialogEx selectBox = new DefaultBoxDialogEx(_doc.getAppl().getFrame(), panel);
           // Cancelling returns an empty list and leaves _sources null, so the base command
           // reports no inputs.
           if (!selectBox.DoModal()) {
                    return new ArrayList<>();
           }
           _sources = panel.getSelectedItems();
        }



        final Collection<Logical> tabs = new ArrayList<>();
        for (final Logical logical : _sources) {
                    // Each source is cast to OLogBlocProcessInput. Blocks without a table, or
                    // whose table is null or empty, are skipped. If every block is skipped, the
                    // empty result makes the base command report no inputs.
                    final OLogBlocProcessInput src = (OLogBlocProcessInput) logical;
                    final OTabProfile tab = src.getTabProfils();
                    if (tab != null) {
                        final QLogTabProfils qTab = tab.getTabProfils();
                            if ((qTab != null) && !qTab.isEmpty()) {
                                tabs.add(qTab);
                            }
            }
        }

    return tabs;

    }
}
