package Tree.Cmd;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.Group;
import Cvt.Graphic.NodeObserver;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGlue;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;

import Tree.Doc.TReportGate;
import Tree.Doc.ToolGlueSubTree;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TCmdReportPermute extends Command
{
    private ToolNode _report;
    private ToolNode _source;
    private final int FLAG_CHILDREN_GATE_1 = 1;
    private final int FLAG_CHILDREN_GATE_2 = 2;

    public TCmdReportPermute(Document doc,ToolNode report,ToolNode src)
    {
        super(doc);
        _report = report;
        _source = src;
    }

    public TCmdReportPermute(Document doc,ToolNode report)
    {
        this(doc,report,report.getSource());
    }

    @Override
    public void firstdo()
    {
        redo();
    }

    @Override
    public boolean isUndoable()
    {
        return true;
    }

    @Override
    public void redo()
    {
        switchGraph(_report,_source);
        updateAllView();
    }

    @Override
    public void undo()
    {
        switchGraph(_source,_report);
        updateAllView();
    }

    /**
     * Get the modified tool report
     * @return modified tool report
     */
    public ToolNode getReport()
    {
        return _report;
    }
    
    public ToolNode getSource()
    {
        return _source;
    }

    /**
     * Exchanges the places of tg1 and tg2: page, index in the page, coordinates, links, flagged
     * children and glue. redo passes (report, source) and undo passes (source, report), so the
     * same exchange run a second time restores the first layout.
     */
    private void switchGraph(ToolNode tg1,ToolNode tg2) {
        // nettoyer les flags
        _doc.getGraphicManager().resetFlags();

        // A report whose source is a leaf inside a ToolGlueSubTree group is exchanged with the
        // whole glue instead of with its source node, and the plain exchange below is skipped.
        if( isReportOfGlueSubTree(tg1) ) {
            Group srcGroup = (Group) tg1.getSource().getParentPage();
            ToolGroup srcToolGroup = srcGroup.getToolGroup();
            ToolGlue srcGlue = srcToolGroup.getTopGlue();
            switchWithGlue(tg1,(ToolGlueSubTree) srcGlue);
            return;
        }
        if( isReportOfGlueSubTree(tg2) ) {
            Group srcGroup = (Group) tg2.getSource().getParentPage();
            ToolGroup srcToolGroup = srcGroup.getToolGroup();
            ToolGlue srcGlue = srcToolGroup.getTopGlue();
            switchWithGlue(tg2,(ToolGlueSubTree) srcGlue);
            return;
        }

        Page tg1Page = tg1.getParentPage();
        addClipArea(tg1.getBounds(true));
        Point2D tg1Coord = new Point2D.Double(tg1.getX(), tg1.getY());
        List<ToolLink> t1Links = retrieveLinks(tg1);

        Page tg2Page = tg2.getParentPage();
        addClipArea(tg2.getBounds(true));
        Point2D tg2Coord = new Point2D.Double(tg2.getX(), tg2.getY());
        List<ToolLink> t2Links = retrieveLinks(tg2);

        // Both maps are built before anything moves, so each child's offset is measured from its
        // parent's original position. Different flag IDs keep the two upstream sets apart.
        Map<ToolNode,Point2D> newCoordsNodesGate1 = createCoordsChildren(tg1,FLAG_CHILDREN_GATE_1);
        Map<ToolNode,Point2D> newCoordsNodesGate2 = createCoordsChildren(tg2,FLAG_CHILDREN_GATE_2);

        // detacher les liens
        for( ToolLink toolLink : t1Links ) {
            tg1.detach(toolLink);
        }
        for( ToolLink toolLink : t2Links ) {
            tg2.detach(toolLink);
        }

        // déplacer tg1Graph dans le ToolGroup de tg2
        // déplacer tg2Graph dans le ToolGroup de tg1
        int indexTG1 = tg1Page.indexOf(tg1);
        int indexTG2 = tg2Page.indexOf(tg2);
        tg1Page.remove(tg1);
        tg1.setParentPage(tg2Page);
        tg1.setCoord(tg2Coord);

        tg2Page.remove(tg2);
        tg2.setParentPage(tg1Page);
        tg2.setCoord(tg1Coord);

        // Each node goes into the other's old slot, so drawing order on each page stays as it was.
        // Lower slot first, so that on a shared page the higher slot is still valid.
        if( indexTG1 < indexTG2 ) {
            tg1Page.add(indexTG1,tg2);
            tg2Page.add(indexTG2,tg1);
        } else {
            tg2Page.add(indexTG2,tg1);
            tg1Page.add(indexTG1,tg2);
        }

        // déplacer les enfants de tg1Graph dans le ToolGroup de tg2
        // déplacer les enfants de tg2Graph dans le ToolGroup de tg1
        repositionChildsCoords(tg1,newCoordsNodesGate1,tg1Page,tg2Page);
        repositionChildsCoords(tg2,newCoordsNodesGate2,tg2Page,tg1Page);

        // mettre à jour les liens
        recreateLinks(tg1, tg2, t1Links, t2Links);

        tg1.updateRessources(null);
        tg2.updateRessources(null);

        addClipArea(tg1.getBounds(true));
        addClipArea(tg2.getBounds(true));

        // switch des Glue
        ToolGlue glueTg1 = tg1.getGlue();
        ToolGlue glueTg2 = tg2.getGlue();

        // The glues are read before either setInGlue call; reading after the first call would
        // return the already swapped glue.
        tg2.setInGlue(glueTg1);
        tg1.setInGlue(glueTg2);

        if(glueTg1!=null)
            glueTg1.switchToolGraph(tg1, tg2);
        if(glueTg2!=null)
            glueTg2.switchToolGraph(tg2, tg1);
        refresh();
        _doc.setModified(true);
    }

    /**
     * Moves tn to where the glue's report gate was, and moves the glue, its report gate and its
     * group to where tn was. The group keeps its offset from the gate, e.g. group at (120,80) and
     * gate at (100,50) gives (20,30), applied again at tn's old coordinates.
     */
    public void switchWithGlue(ToolNode tn,ToolGlueSubTree glueSubTree) {

        //EXCHANGE
        // save params
        Page tg1Page = tn.getParentPage();
        addClipArea(tn.getBounds(true));
        Point2D tnCoord = new Point2D.Double(tn.getX(), tn.getY());
        List<ToolLink> tnLinks = retrieveLinks(tn);

        // affecter les valeurs de glueSubTree dans les propriétés de tn
        addClipArea(glueSubTree.getBounds(true));
        // src
        TReportGate reportGate = glueSubTree.getTReportGate();
        // From here on the source is the glue's report gate, so a later undo exchanges tn with
        // that gate.
        _source = reportGate;
        // params
        ToolGroup group = glueSubTree.getToolGroup();
        Page gluePage = glueSubTree.getParentPage();
        Point2D glueCoord = new Point2D.Double(reportGate.getX(), reportGate.getY());
        Point2D glueGroup = new Point2D.Double(group.getCoord().getX() - glueCoord.getX(), group.getCoord().getY() - glueCoord.getY());
        List<ToolLink> glueLinks = retrieveLinks(reportGate);

        // detacher les liens
        for( ToolLink toolLink : tnLinks ) {
            tn.detach(toolLink);
        }
        for( ToolLink toolLink : glueLinks ) {
            reportGate.detach(toolLink);
        }

        // déplacer tnGraph dans gate
        // déplacer gateGraph dans tn

        tg1Page.remove(tn);
        tn.setParentPage(gluePage);
        tn.setCoord(glueCoord); // la glue s'initialise sur le ToolNode de base

        gluePage.remove(glueSubTree);
        glueSubTree.setParentPage(tg1Page);
        glueSubTree.setCoord(tnCoord);

        gluePage.remove(reportGate);
        reportGate.setParentPage(tg1Page);
        reportGate.setCoord(tnCoord);

        gluePage.remove(group);
        group.setParentPage(tg1Page);
        group.setCoord(tnCoord.getX() + glueGroup.getX(),tnCoord.getY() + glueGroup.getY());

        glueSubTree.updateRessources(null);
        reportGate.updateRessources(null);
        group.updateRessources(null);

        // ajouter les composants au Page
        gluePage.add(tn);
        tg1Page.add(glueSubTree);
        tg1Page.add(reportGate);
        tg1Page.add(group);

        // déplacer les enfants de gate dans le ToolGroup de TG
        // déplacer les enfants de tn dans le ToolGroup de tg2
        // inutile, les enfants de gate sont déjà placés dans le ToolGroup de la glue

        // flaguer les enfants de la source du report
        createCoordsChildren(reportGate.getSource(),FLAG_CHILDREN_GATE_1);

        // mettre à jour les liens
        recreateLinks(tn, reportGate, tnLinks, glueLinks);

        tn.updateRessources(null);
        reportGate.updateRessources(null);

        addClipArea(tn.getBounds(true));
        addClipArea(reportGate.getBounds(true));

        refresh();
        _doc.setModified(true);
    }

    @Override
    public String toString()
    {
        return "Command on Src:" + getSource() + " and Rep:" + getReport();
    }

    /**
     * Create a map with childrens and relative position according to a point.
     * @param refPoint a reference ToolNode
     * @return map of child and initial coord
     */
    private Map<ToolNode,Point2D> createCoordsChildren(ToolNode refPoint,int flagID) {
        Map<ToolNode,Point2D> result = new LinkedHashMap<>();

        // seulement si le point de reference a des enfants et n'est pas un TReportGate
        if( refPoint.getPrevs() != null && !(refPoint instanceof TReportGate) ) {
            // flaguer tous les fils du point de ref
            refPoint.propageFlagGraphic(flagID, null, GraphManager.Direction.UPSTREAM, false);
            // pas de flag d'origine
            refPoint.setFlag(0);

            GraphManager mng = _doc.getGraphicManager();
            Enumeration<ToolGraph> enumToolGraph = mng.graphicEnumerator();
            List<ToolGraph> listToolGraph = Collections.list(enumToolGraph);

            listToolGraph.removeIf( x -> ((x.getFlag()!=flagID) || (x instanceof ToolLink) || (x instanceof ToolGlueSubTree)) );

            if( listToolGraph.isEmpty() ) return result;

            for (ToolGraph child : listToolGraph) {
                double posXRelative = child.getCoord().getX() - refPoint.getX();
                double posYRelative = child.getCoord().getY() - refPoint.getY();
                result.put((ToolNode) child, new Point2D.Double(posXRelative, posYRelative));
            }
            return result;
        }

        return result;
    }

    /**
     * Reposition all child by map.
     * @param tn the tree node
     * @param map a map with all child of tn with relative position according to tn
     */
    private void repositionChildsCoords(ToolNode tn,Map<ToolNode,Point2D> map,Page oldPage,Page newPage) {
        double newX = tn.getX();
        double newY = tn.getY();

        // changer le Page et vérifier la position
        for( Map.Entry<ToolNode, Point2D> entry : map.entrySet() ) {
            ToolNode child = entry.getKey();

            oldPage.remove(child);
            child.setParentPage(newPage);

            Point2D coordChild = entry.getValue();
            newPage.add(child);
            child.setCoord(newX + coordChild.getX(), newY + coordChild.getY());
            child.updateRessources(null);
            child.setFlag(0);
        }

        // déplacer les liens
        for( Map.Entry<ToolNode, Point2D> entry : map.entrySet() ) {

            ToolNode node = entry.getKey();
            Iterator iter = node.getObservers().iterator();

            while( iter.hasNext() ) {
                NodeObserver obs = (NodeObserver) iter.next();
                // c'est un lien
                if( obs instanceof ToolLink ) {
                    ToolLink link = (ToolLink) obs;

                    // A link that is already on newPage is skipped, which avoids adding it twice
                    // when both of its ends moved.
                    if( !link.getParentPage().equals(newPage) ) {
                        link.setParentPage(newPage);
                        newPage.add(link);
                        oldPage.remove(link);
                    }
                }
            }
        }
    }

    private boolean isReportOfGlueSubTree(ToolNode tn) {
        ToolNode src = tn.getSource();
        Page srcPage = src.getParentPage();

        if( (tn instanceof TReportGate) && (srcPage instanceof Group) ) {
            Group srcGroup = (Group) srcPage;
            ToolGroup srcToolGroup = srcGroup.getToolGroup();
            ToolGlue srcGlue = srcToolGroup.getTopGlue();
            if( (srcGlue instanceof ToolGlueSubTree) && (src.getCountNext()==0) && (!((ToolGlueSubTree) srcGlue).getTReportGate().equals(tn)) ) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns only the links whose source is tn; links that merely end at tn are left out.
     */
    private List<ToolLink> retrieveLinks(ToolNode tn) {
        List<ToolLink> links = new ArrayList<>();

        // trouver les liens qui sont attachées à la source
        Iterator it1 = tn.getObservers().iterator();
        while( it1.hasNext() ) {
            NodeObserver obs = (NodeObserver) it1.next();
            if(( obs instanceof ToolLink) && ( ((ToolLink) obs).getSource() == tn ) )
                links.add( (ToolLink) obs );
        }

        return links;
    }

    /**
     * First each list's endpoints are changed from its own node to the other node, then each list
     * is attached to the node it now points at.
     */
    private void recreateLinks(ToolNode tn1,ToolNode tn2,List<ToolLink> links1,List<ToolLink> links2) {
        // mettre à jour les liens (source/destination)
        for( ToolLink toolLink : links1 ) {
            if(toolLink.getDestination() == tn1) toolLink.setDestination(tn2);
            if(toolLink.getSource() == tn1) toolLink.setSource(tn2);
         }
        for( ToolLink toolLink : links2 ) {
            if(toolLink.getDestination() == tn2) toolLink.setDestination(tn1);
            if(toolLink.getSource() == tn2) toolLink.setSource(tn1);
        }

        // rattacher les liens (source/destination)
        for( ToolLink toolLink : links2 ) {
            tn1.attach(toolLink,true);
         }
        for( ToolLink toolLink : links1 ) {
            tn2.attach(toolLink,true);
        }
    }
}
