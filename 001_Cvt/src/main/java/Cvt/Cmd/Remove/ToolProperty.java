/*
 * Describes the ways a graphic tool can depend on a removed one, as DataUsedModel uses them to
 * fill tool rows. Each constant holds a resource key for its description and three functions. One
 * maps the updating tool to what it is attached to, one turns that result into a type label using
 * the document, and one gives the shown value. REPORT is the only constant, and its value function
 * always returns an empty string.
 */
package Cvt.Cmd.Remove;

import Cvt.Bloc.ToolBlocId;
import Cvt.Bloc.ToolTagInput;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNode;
import Cvt.Graphic.ToolReportNet;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Res.ResCvt;

import Tree.Doc.TReportNode;

import Util.EnumWithDesc;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Function;

public enum ToolProperty implements EnumWithDesc {
    /**
     * Parent: a TReportNode gives its next nodes, and a ToolReportNet its previous then next
     * nodes, each as null when there are none, the single node when there is one, or the list
     * otherwise. A tag input gives its source, and a block id or any other node gives itself.
     * Branches are tested in order, so the first matching type wins.
     */
    REPORT("MENU_NET_REPEAT", report -> {
         ToolNode tn = (ToolNode) report;
        if (tn instanceof TReportNode) {
            final List<ToolNode> parents = tn.getNexts();
            if (parents.isEmpty()) {
                return null;
            } else if (parents.size() == 1) {
                return parents.get(0);
            } else {
                return parents;
            }
        } else if (tn instanceof ToolBlocId) {
            return tn;
        } else if (tn instanceof ToolTagInput) {
            return tn.getSource();
        } else if (tn instanceof ToolReportNet) {
            final List<ToolNode> allDir = new ArrayList<>();
            allDir.addAll(tn.getPrevs());
            allDir.addAll(tn.getNexts());
            if (allDir.isEmpty()) {
                return null;
            } else if (allDir.size() == 1) {
                return allDir.get(0);
            } else {
                return allDir;
            }
        } else {
            return tn;
        }
    },
            (doc, parent) -> {
                Function<ToolGraph, String> type = tg -> {
                    Mediator med = doc.getMediator();
                    final Logical logParent = med.getLogical(tg);
                    return logParent == null ? "" : doc
                            .getLogicalManager().getTypeName(logParent.getDataType());
                };
                if (parent == null) {
                    return ResCvt.getString("GLOBAL_PAGE");
                } else if (parent instanceof ToolGraph) {
                    return type.apply((ToolGraph) parent);
                } else if (parent instanceof Collection) {
                    final Collection c = (Collection) parent;
                    if (c.isEmpty()) {
                        return ResCvt.getString("GLOBAL_PAGE");
                    } else {
                        final Set<String> types = new LinkedHashSet<>();
                        c.forEach(e -> types.add(type.apply((ToolGraph) e)));
                        return String.join(",", types);
                    }
                } else {
                    assert false;
                    return null;
                }
            }, report -> "");

    /**
     * Set once by the constructor and exposed unchanged through the getters.
     */
    private String _descKey;
    private Function<Object, Object> _parent;
    private BiFunction<Document, Object, Object> _type;
    private Function<Object, Object> _value;

    ToolProperty(final String descKey, final Function<Object, Object> parent,
            final BiFunction<Document, Object, Object> type, final Function<Object, Object> value) {
        _descKey = descKey;
        _parent = parent;
        _type = type;
        _value = value;
    }

    @Override
    public String getDesc() {
        // The description is looked up in the resources on each call, from the key given to the
        // constant.
        return ResCvt.getString(_descKey);
    }

    @Override
    public EnumWithDesc[] getValues() {
        return this.values();
    }

    public Function<Object, Object> getValue() {
        return _value;
    }

    public BiFunction<Document, Object, Object> getType() {
        return _type;
    }

    public Function<Object, Object> getParent() {
        return _parent;
    }
}
