/*
 * Template tree node that reads its page type from the template-type attribute and picks a default
 * icon from it. The static getPageType overloads derive a page type in two ways. For a list of
 * template nodes, they combine the nodes' types pairwise through include. For an open document,
 * they inspect its blocs and connectors.
 */
package Petro.Templates;

import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Res.Icon.ToolIcon;
import Cvt.Util.Templates.Tree.TemplateTreeNodeDoc;

import Petro.Doc.Blocs.OLogBlocProcessInput;
import Petro.Doc.Blocs.OLogBlocProcessOutput;
import Petro.Doc.Blocs.OLogBlocUtilityInput;
import Petro.Doc.Blocs.OLogBlocUtilityOutput;
import Petro.Doc.OComponent;
import Petro.Res.Templates.BlocGenIcon;
import Petro.Res.Templates.BlocPIcon;
import Petro.Res.Templates.BlocUIcon;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;

import org.w3c.dom.Node;

public class TemplateTreeNodePetroDoc
    extends TemplateTreeNodeDoc
{
    public static final String ATT_TYPE = "template-type";

    public TemplateTreeNodePetroDoc(File parent, Node node, String defaultTemplate)
    {
        super(parent, node, defaultTemplate);
    }


    public TemplatePageType getType()
    {
        // Any text that is not exactly a TemplatePageType constant name makes valueOf throw.
        String type = _node.getAttribute(ATT_TYPE);
        return TemplatePageType.valueOf(type);
    }

    /**
     * Surcharge de l'icône : à défaut d'icône propre, icône selon le type de modèle
     */
    public Icon getDisplayedIcon()
    {
        // A cached _icon is returned without consulting the base class or the type.
        if (_icon != null) return _icon;
        Icon image = super.getDisplayedIcon();
        if (image == null)
        {
            TemplatePageType pageType = getType();
            // PROCESS and UTILITY get their own icons, while PROCESS_IO, UTILITY_IO and ALL share
            // the generic one.
            switch (pageType)
            {
                case PROCESS:
                    _icon = new BlocPIcon().
                           configure(ToolIcon.IconConfiguration.TREENODE);
                    return _icon;
                case UTILITY:
                    _icon = new BlocUIcon().
                           configure(ToolIcon.IconConfiguration.TREENODE);
                    return _icon;
                default:
                    _icon = new BlocGenIcon().
                            configure(ToolIcon.IconConfiguration.TREENODE);
                    return _icon;
            }
        }
        return _icon;
    }



    /**
     * combiner les pageTypes
     */
    private static TemplatePageType getPageType(TemplatePageType t1,
                                                TemplatePageType t2)
    {
        // Returns whichever of the two includes the other, or null if neither does. For example,
        // ALL with PROCESS gives PROCESS because only PROCESS.include(ALL) holds, and PROCESS with
        // UTILITY gives null.
        assert t2 != null;
        if (t1 == null) return t2;
        if (t1.include(t2)) return t1;
        if (t2.include(t1)) return t2;
        return null;
    }


    /**
     * Retourner le type générique de la page à partir d'une liste de templates
     */
    public static TemplatePageType getPageType(List<TemplateTreeNodeDoc> templates)
    {
        // Starts from ALL, skips entries of type ALL and narrows with the rest one by one. For
        // example, PROCESS then PROCESS_IO stays PROCESS. An empty list yields ALL, the first
        // incompatible pair yields null, and every node must be a TemplateTreeNodePetroDoc for the
        // cast.
        TemplatePageType ret = TemplatePageType.ALL;
        for (TemplateTreeNodeDoc doc : templates)
        {
            TemplatePageType current = ((TemplateTreeNodePetroDoc)doc).getType();
            if (current!=TemplatePageType.ALL)
            {
                ret = getPageType(ret, current);
                if (ret==null) return null;
            }
        }
        return ret;
    }



    /**
     * Obtenir le type du modèle à partir d'un document déjà ouvert
     * @param docTemplate le document contenant le modèle
     */
    public static TemplatePageType getPageType(Document docTemplate)
    {
        DataManager mng = docTemplate.getLogicalManager();
        // Only blocs and connectors are scanned, and each one must be an OComponent.
        Iterator<Logical> itLogs = (Iterator<Logical>)mng.iterator(DataTypes.BLOCS, DataTypes.CONNECTORS);
        boolean processIO = false;
        boolean utilityIO = false;
        while (itLogs.hasNext())
        {
            Logical log = itLogs.next();
            OComponent comp = (OComponent)log;
            if (comp instanceof OLogBlocProcessInput || comp instanceof OLogBlocProcessOutput)
            {
                processIO = true;
                continue;
            }
            if (comp instanceof OLogBlocUtilityInput || comp instanceof OLogBlocUtilityOutput)
            {
                utilityIO = true;
                continue;
            }
            // The first non-IO component that cannot become a process returns UTILITY at once.
            // This test runs before the utility test, so it wins over a PROCESS result and over
            // any IO flags.
            if (!comp.changeToProcessAllowed())
            {
                return TemplatePageType.UTILITY;
            }
            if (!comp.changeToUtilityAllowed())
            {
                return TemplatePageType.PROCESS;
            }
        }
        // When no component restricts the type, process IO blocs take priority over utility IO
        // blocs, and a document with neither gives ALL.
        if (processIO) return TemplatePageType.PROCESS_IO;
        if (utilityIO) return TemplatePageType.UTILITY_IO;
        return TemplatePageType.ALL;
    }
}
