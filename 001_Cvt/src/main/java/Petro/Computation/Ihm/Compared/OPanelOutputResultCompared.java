/*
 * Builds a comparison panel of production output results across several documents and their case
 * analyses. The constructor walks every document's cases, skips null cases and cases with no
 * result for tgtProd at 100 with STAT_TYPE7, and stores each remaining case's tables from an
 * OPanelOutputResult under a per-case key before calling init(). addToPanel puts a summary info
 * table at row 0 and each tabbed pane on the rows below it. The summary table is filled only when
 * every case reports the same compute-time unit.
 */
package Petro.Computation.Ihm.Compared;

import Cvt.Document;
import Cvt.TableLog.CvtJXTablePanelResult;
import Cvt.Util.Swing.table.CvtJXTableDigits;

import Moca.Computation.MocaCaseAnalysis;
import Moca.Computation.MocaComputeType;

import Petro.Computation.CATargetOutput;
import Petro.Computation.Ihm.OPanelOutputResult;
import Petro.Computation.Ihm.Table.MultiResultInfoTableModel;
import Petro.Computation.Ihm.Table.OComparedTable;
import Petro.Computation.OMocaCaseAnalysis;

import Util.DigitsFormater;
import Util.Math.CvtUnit;
import Util.Math.TimeUnit;
import Util.Swing.GBC;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.JTabbedPane;

public class OPanelOutputResultCompared extends OResultComparedAbstract {

    /**
     * tgtProd is checked for results, builds the per-case panels and gives the export title;
     * tgtProdN is optional and may be null.
     */
    private CATargetOutput tgtProd;
    private CATargetOutput tgtProdN;
    private DigitsFormater dfPercent;

    public OPanelOutputResultCompared(Map<Document, List<OMocaCaseAnalysis>> ca, DigitsFormater df, DigitsFormater dfPercent,
                                      CATargetOutput tgtProd, CATargetOutput tgtProdN) {
        super(ca, df, "", 1);
        this.tgtProd = tgtProd;
        this.tgtProdN = tgtProdN;
        this.dfPercent = dfPercent;
        
        for (Map.Entry<Document, List<OMocaCaseAnalysis>> cases : _caseAnalysis.entrySet()) {
            for (OMocaCaseAnalysis c : cases.getValue()) {
                //vérifie qu'il y a des résultats de productions, sinon n'affiche pas de tableau
                if (c == null || c.getCAResult(100, MocaComputeType.STAT_TYPE7, tgtProd) == null) {
                    continue;
                }

                // Each case gets its own OPanelOutputResult, and only its tables are kept.
                OPanelOutputResult panel = new OPanelOutputResult(cases.getKey(), c, df, dfPercent, tgtProd, tgtProdN);
                Map<String, CvtJXTableDigits> tables = panel.getTables();
                // The key is built from both the document and the case, so cases from different
                // documents stay in separate entries.
                _tables.put(getUniqueCaseAnalysisKey(cases.getKey(), c), tables);
            }
        }
        // Called after the loop, so it runs only once every qualifying case's tables are
        // registered.
        init();
    }

    @Override
    protected void addToPanel() {
        // The info table takes row 0, so the tab rows start at 1: with two tabbed panes they land
        // on rows 1 and 2.
        add(createInfoTable(), new GBC(0, 0).setFill(1).setWeight(100, 100).setAnchor(18).setInsets(5));
        int i = 1;
        for (JTabbedPane tab : _tabsPane) {
            add(tab, new GBC(0, i).setFill(1).setWeight(100, 100).setAnchor(10).setInsets(5));
            i++;
        }
    }

    private CvtJXTablePanelResult createInfoTable() {
        List<MocaCaseAnalysis> cases = _caseAnalysis.values()
        							 .stream()
        							 .flatMap(Collection::stream)
        							 .collect(Collectors.toList());
        				
        // Needs at least one case; the first case's ComputeTimesUnit is the reference the others
        // are checked against.
        String firstUnit = cases.get(0).getParams().getProperty("Moca", "ComputeTimesUnit").toString();
        //On vérifie que le résultat contient une unité similaire 
        boolean sameUnit = cases.stream()
                  .allMatch(ca -> ca.getParams().getProperty("Moca", "ComputeTimesUnit").toString().equals(firstUnit));
        
        // Mixed units, for example one case in hours and one in days, give an empty table, because
        // the model takes a single unit for all cases.
        if (!sameUnit) {
        	return createPanelResult(new CvtJXTableDigits());
        }
        
        CvtUnit unit = TimeUnit.getUnit(firstUnit);
        
        // The boolean tells the model whether tgtProdN was supplied.
        MultiResultInfoTableModel model = new MultiResultInfoTableModel(_caseAnalysis, tgtProdN != null, unit, tgtProd, tgtProdN, _df, dfPercent);
        CvtJXTableDigits table = new OComparedTable(_df, 1, null, 1);                
        table.setModel(model);
        // The info table is kept in _otherTables, apart from the per-case tables in _tables.
        _otherTables.add(table);
        return createPanelResult(table);                      
    }

    @Override
    protected String getXLSTitle() {
        // Gives "logical name (flow name)", read from the Name property of tgtProd's logical and
        // of its flow.
        return tgtProd.getLogical().getProperty("Name") + " (" + tgtProd.getFlow().getProperty("Name") + ")";
    }

}
