/*
 * Supplies the code editor's completion entries and how each kind of entry is shown and inserted.
 * getCompletionList reads the current application's document and collects, in order, constants,
 * variables, tables with their indexing and size forms, and then the Moca functions and the
 * while/if templates, the last two only in a simulation application. createMapIntelliHints extends
 * the inherited class-to-handler map with handlers for variables, tables and Moca functions. Each
 * handler gives a list renderer plus a name-matching function and an insertion function.
 */
package Moca.Swing.textComponent;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogCst;
import Cvt.Logical.LogVar;
import Cvt.Util.Swing.CvtDefaultListCellRenderer;
import Cvt.Util.Swing.textComponent.IntelliHintsHandler;

import Moca.Functions.MocaFunction;

import Petri.ApplSimul;
import Petri.Doc.PLogTab;

import Petri12.Doc.QLogTab;

import Util.Math.CvtUnitUtils;
import Util.Swing.textComponent.TextCompletionProvider;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import javax.swing.JLabel;
import javax.swing.JList;

public interface MocaTextCompletionProvider extends TextCompletionProvider {
    /**
     * Added to the list as a plain String, and only for an ApplSimul; the embedded newline makes
     * the inserted block span two lines.
     */
    String WHILE_FUNCTION = "while(condition){\n" +
            "}";

    String IF_CONDITION = "if(condition){\n" +
            "} else {\n" +
            "}";
    @Override
    default Collection<Object> getCompletionList() {
        // Without an open document there is nothing to suggest, so an empty set is returned rather
        // than null.
        Appl appl = Appl.getAppl();
        Document doc = appl.getDocument();
        if (doc == null) {
            return Collections.emptySet();
        }

        DataManager dataMng = doc.getLogicalManager();
        // LinkedHashSet keeps insertion order, so entries come in group order: constants,
        // variables, tables, table forms, functions. It also drops repeats, such as two tables
        // whose export names give the same "[]" string.
        Set<Object> datas = new LinkedHashSet<>();
        // Les constantes
        Collection csts = dataMng.logicals(DataTypes.CSTS);
        Collection vars = dataMng.logicals(DataTypes.VARS);
        if (csts != null) {
            datas.addAll(csts);
        }
        if (vars != null) {
            datas.addAll(vars);
        }
        // Les tables
        Collection<QLogTab> tabs = dataMng.logicals(DataTypes.TABS, DataTypes.TABS_PROFIL);
        // Each table yields three entries: the table object, its indexing form and its size form.
        // For example, export name T gives T, "T[]" and "T.size()". The two loops place every "[]"
        // form before any ".size()" form.
        if (tabs != null) {
            StringBuilder sb = new StringBuilder();
            datas.addAll(tabs);
            for (PLogTab tab : tabs) {
                // One builder is shared by both loops; resetting its length keeps the previous
                // table's text out of the next entry.
                sb.setLength(0);
                sb.append(tab.getExport());
                sb.append("[]");
                datas.add(sb.toString());
            }
            for (PLogTab tab : tabs) {
                sb.setLength(0);
                sb.append(tab.getExport());
                sb.append(".size()");
                datas.add(sb.toString());
            }

        }
        // Functions and templates are offered only when the running application is an ApplSimul.
        // MocaTokenMaker reads the same function list for highlighting.
        if (appl instanceof ApplSimul) {
            List<MocaFunction> functs = ((ApplSimul) appl).getMocaFunctions();
            datas.addAll(functs);
            datas.add(WHILE_FUNCTION);
            datas.add(IF_CONDITION);
        }
        return datas;
    }

    @Override
    default Map<Class, IntelliHintsHandler> createMapIntelliHints() {
        // Starts from the inherited map so its handlers are kept; a put with a class key already
        // present replaces the inherited handler.
        Map<Class, IntelliHintsHandler> map = TextCompletionProvider.super.createMapIntelliHints();
        // Pour les variables
        map.put(LogVar.class, new IntelliHintsHandler<LogVar>() {
            @Override
            public CvtDefaultListCellRenderer createRenderer() {
                return new CvtDefaultListCellRenderer() {
                    @Override
                    public JLabel getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                        if (value == null) {
                            return this;
                        }
                        // The tooltip is set only when the Init property is a number, not NaN. A
                        // LogCst shows its value with its unit from CvtUnitUtils, and any other
                        // variable shows the raw double. For example, Init 2.5 on variable X gives
                        // the tooltip "X (2.5)".
                        double val = ((LogVar) value).getFloatProperty("Init");
                        StringBuilder sb = new StringBuilder();
                        sb.append(value);
                        // Set before the bracketed part is appended, so the label shows only the
                        // variable and the value appears only in the tooltip.
                        setText(sb.toString());
                        if (!Double.isNaN(val)) {
                            sb.append(" (");
                            if (value instanceof LogCst) {
                                final LogCst cst = (LogCst) value;

                                sb.append(CvtUnitUtils.getBaseAndUnit(cst, null, false));
                            } else {
                                sb.append(val);
                            }
                            sb.append(")");
                            setToolTipText(sb.toString());
                        }
                        return this;
                    }
                };
            }

            @Override
            public Function<LogVar, String> getFuncNameToCheck() {
                return null;
            }

            @Override
            public Function<LogVar, String> getFuncResultToWrite() {
                return null;
            }
        });
        // Pour les tables
        map.put(PLogTab.class, new IntelliHintsHandler<PLogTab>() {
            @Override
            public CvtDefaultListCellRenderer createRenderer() {
                return new CvtDefaultListCellRenderer() {

                    @Override
                    public JLabel getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                        if (value == null) {
                            return this;
                        }
                        PLogTab tab = (PLogTab) value;
                        StringBuilder sb = new StringBuilder();
                        // Tables are shown, matched and written with a leading $, so export name T
                        // appears and is inserted as "$T".
                        sb.append("$");
                        sb.append(tab.getExport());
                        setText(sb.toString());
                        setToolTipText(sb.toString());
                        return this;
                    }
                };
            }

            @Override
            public Function<PLogTab, String> getFuncNameToCheck() {
                return tab -> "$" + tab.getExport();
            }

            @Override
            public Function<PLogTab, String> getFuncResultToWrite() {
                return tab -> "$" + tab.getExport();
            }
        });
        // Les fonctions
        map.put(MocaFunction.class, new IntelliHintsHandler<MocaFunction>() {
            @Override
            public CvtDefaultListCellRenderer createRenderer() {
                return  new CvtDefaultListCellRenderer() {
                    @Override
                    public JLabel getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                        // The function description becomes the tooltip; the instanceof test also
                        // skips null values.
                        if (value instanceof MocaFunction) {
                            setToolTipText(((MocaFunction) value).getDesc());
                        }
                        return this;
                    }
                };
            }

            @Override
            public Function<MocaFunction, String> getFuncNameToCheck() {
                // Matching uses the name followed by empty brackets, e.g. "f()" for a function
                // named f, while the inserted text comes from writeMocaFunction.
                return mocaFunction -> mocaFunction.getName()+"()";
            }

            @Override
            public Function<MocaFunction, String> getFuncResultToWrite() {
                return MocaFunction::writeMocaFunction;
            }
        });

        return map;
    }
}
