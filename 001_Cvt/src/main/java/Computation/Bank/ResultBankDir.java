/*
 * Models a folder of the result bank tree: an ordered list of children, each a folder or a case
 * analysis, exposed through the tree-node methods. The type code chooses the icon, displayed name
 * and tooltip (frozen curves, batch or plain). Queries for all cases, lookup by name, earliest
 * start and latest computing date, and memory size recurse through the children. Parent pointers
 * are set by callers or by copy, since addChild and removeChild only change the list. XML output
 * nests the children inside a bankdir element, while reading restores only the type and name.
 */
package Computation.Bank;

import Computation.Case.CaseAnalysis;

import Cvt.Import.XMLHelperReader;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import Util.IO.IndentWriter;
import Util.Xml.XMLEscape;

import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.swing.Icon;
import javax.swing.tree.TreeNode;

import org.xml.sax.SAXParseException;

public class ResultBankDir implements BankNode
    {
    public int _type = TYPE_DIR;           // indique si le dossier est frozen curves ou s'il concerne un batch.
    protected List<BankNode> _children; // Peut etre des Case Analysis et des ResultBankDir
    private String _name = "";         // nom du dossier si ce n'est pas un batch
    /**
     * Set only through setParent or copy. Changing the child list never updates it.
     */
    private BankNode _parent;

    public ResultBankDir()
        {
        _children = new ArrayList<>();
        }

    public void copy(ResultBankDir src)
        {
        // The copy is detached, and the caller must attach it. Each cloned child is pointed back
        // at this copy, so the whole subtree is rebuilt by recursive clone calls.
        _parent = null;
        _type = src._type;
        _name = src._name;
        _children = new ArrayList<>();

        for( Iterator<BankNode> i = src._children.iterator(); i.hasNext(); )
            {
            BankNode srcNode = i.next();
            BankNode clone = srcNode.clone();
            clone.setParent(this);
            _children.add(clone);
            }
        }

    @Override
    public BankNode clone()
        {
        ResultBankDir clone = new ResultBankDir();
        clone.copy(this);
        return clone;
        }

    public void setType(int type)
        {
        // le type 3 est reserve aux CaseAnalysis
        assert type != TYPE_CASE_ANALYSIS;
        _type = type;
        }



    @Override
    public void addChild(BankNode son, int idx)
        {
        // idx must lie between 0 and the child count, or the list throws
        // IndexOutOfBoundsException. The child's parent is not set here.
        _children.add( idx, son );
        }


    @Override
    public void clearResults()
        {
        for(BankNode child : _children)
            child.clearResults();
        }

    @Override
    public void fillAllCA_Rec(Collection<CaseAnalysis> cases)
        {
        for(BankNode child : _children)
            child.fillAllCA_Rec(cases);
        }

 
    @Override
    public int getObjectType()
        {
        return _type;
        }


    @Override
    public void removeChild(int idx)
        {
        // The removed node keeps its parent pointer.
        _children.remove( idx );
        }



    @Override
    public void writeExternalXML(IndentWriter    out,
                                 boolean         writeDefaultValues)
            throws IOException
        {
        out.write("<bankdir pathtype=\"");
        out.write(String.valueOf(_type));
        out.write("\" name=\"");
        // The name is XML-escaped, while the type is written as its number. The closing tag ends
        // without a newline because the enclosing writer adds one after each child.
        out.write(XMLEscape.toXML(_name));
        out.write("\">\n");
        out.addIndent(1);

        for(BankNode child : _children)
            {
            child.writeExternalXML(out, writeDefaultValues);
            out.write("\n");
            }


        out.addIndent(-1);
        out.write("</bankdir>");
        }


    public void readExternalXML(Map                attribMap,
                                XMLHelperReader    helper )
        throws SAXParseException
        {
        // Only type and name are restored here; no child is created.
        _type = helper.getLongAttribut(attribMap, "pathtype").intValue();
        _name = helper.getAttribut(attribMap, "name");
        }






    @Override
    public Icon getDisplayedIcon()
        {
        // type 2 : courbes figees, type 1 : batch
        if( _type == TYPE_DIR_FOR_FROZEN_CURVES )
            {
            // Icons are loaded on first use into static fields shared by every folder. Plain
            // folders have no icon.
            if( _iconImgFrozen == null )
               _iconImgFrozen = ResIcon.getIcon( "flake16.gif" );
            return _iconImgFrozen;
            }
        else if( _type == TYPE_DIR_FOR_BATCH )
            {
            if( _iconImgBatch == null )
               _iconImgBatch = ResIcon.getIcon( "batch.gif" );
            return _iconImgBatch;
            }
        return null;
        }

    private static Icon _iconImgFrozen;
    private static Icon _iconImgBatch;

    @Override
    public String getDisplayedName()
        {
        // A frozen folder shows a localized label instead of its stored name.
        if( _type==TYPE_DIR_FOR_FROZEN_CURVES )
            return ResCvt.getString( "DLG_CASEANALYSIS_FROZEN_CURVES_DIR" );
        return getName();
        }



    @Override
    public String getName()
        {
        return _name;
        }

    @Override
    public void setName(String name)
        {
        _name = name;
        }

    @Override
    public String getToolTip(MouseEvent e)
        {
        if( _type == TYPE_DIR_FOR_BATCH )
            {
            // Batch folders prefix the tooltip with a localized batch label followed by a space.
            StringBuffer sb = new StringBuffer();
            sb.append( ResCvt.getString( "DLG_BATCH_NAME" ) );
            sb.append( " " );
            sb.append( getDisplayedName() );
            return sb.toString();
			}          
        return getDisplayedName();
		}


   //
   // Implementation simule TreeNode
   //


    @Override
    public Enumeration children()
        {
        return Collections.enumeration(_children);
        }

    @Override
    public boolean getAllowsChildren()
        {
        return true;
        }

    @Override
    public BankNode getChildAt(int childIndex)
        {
        return _children.get(childIndex);
        }

    @Override
    public int getChildCount()
        {
        return _children.size();
        }

    @Override
    public int getIndex(TreeNode node)
        {
        // Uses indexOf, so -1 means the node is absent, which isInBank relies on.
        return _children.indexOf(node);
        }

    public static final String PATH_SEPARATOR = "\\"; // caractere interdit dans un nom de fichier

    @Override
    public String getPath()
        {
        // Joins ancestor names with the separator and stops at an ancestor whose path is null,
        // such as the bank. A folder "run" inside root folder "batch" gives "batch\run". A
        // detached folder gives its own name.
        String me = getName();
        if( getParent() != null )
            {
            String parentPath = getParent().getPath();
            if( parentPath != null )
                return parentPath + PATH_SEPARATOR + me;
            }

        return me;
        }

    @Override
    public BankNode getParent()
        {
        return _parent;
        }

    @Override
    public void setParent(BankNode parent)
        {
        _parent = parent;
        }

    @Override
    public boolean isLeaf()
        {
        // An empty folder counts as a leaf, unlike the bank root.
        return _children.size() == 0;
        }





    public BankNode getNode(String name)
        {
        if( getChildCount() == 0 )
            return null;

        // Direct children only, case-sensitive, and the first match in child order wins.
        for( BankNode node : _children )
            if( node.getName().equals(name) )
                return node;

        return null;
        }

	/**
	 * Iterator pour le result bank
	 */
	public Iterator<CaseAnalysis> iterator()
		{
        // Returns a snapshot, so nodes added or removed afterwards are not reflected.
        ArrayList<CaseAnalysis> cases = new ArrayList<>();
        fillAllCA_Rec( cases );
		return cases.iterator();
		}

    public CaseAnalysis getCaseAnalysis(String name)
        {
        if( getChildCount() == 0 )
            return null;

        // Depth-first in child order, returning the first case found. A folder with the searched
        // name is searched inside but never returned.
        for( BankNode node : _children )
           {
           if( (node instanceof CaseAnalysis) && node.getName().equals(name) )
               return (CaseAnalysis) node;
           if( node instanceof ResultBankDir )
               {
               CaseAnalysis found = ((ResultBankDir) node).getCaseAnalysis(name);
               if( found != null )
                   return found;
               }
            }
        return null;
        }

   public List<CaseAnalysis> getAllCases()
        {
        return getAllCases(null);
        }

    public List<CaseAnalysis> getAllCases(Predicate<CaseAnalysis> predicate)
        {
        // type 3 : CaseAnalysis
        List<CaseAnalysis> list = new ArrayList<>();
        for( BankNode node : _children )
            {
            // A case rejected by the predicate goes to getChildren_Rec like a folder, so only its
            // own children, if any, can be added.
            if( (node.getObjectType() == TYPE_CASE_ANALYSIS) && ((predicate == null) || predicate.test((CaseAnalysis)node)) )
                list.add( (CaseAnalysis) node );
            else
                list.addAll( getChildren_Rec(node,predicate) );
            }
        return list;
        }

    private List<CaseAnalysis> getChildren_Rec(BankNode node, Predicate<CaseAnalysis> predicate)
        {// recursive LEVEL 0
        List<CaseAnalysis> list = new ArrayList<>();
        // LEVEL 1
            int childrenCount = node.getChildCount();
            // Applies the same rule at every depth and merges a fresh list from each level.
            for( int i = 0; i < childrenCount; ++i )
                {
                BankNode child = node.getChildAt( i );
                // LEVEL 2
                if( (child.getObjectType() == TYPE_CASE_ANALYSIS) && ((predicate == null) || predicate.test((CaseAnalysis)child)) )
                    list.add( (CaseAnalysis) child );
                else // LEVEL 3
                    list.addAll( getChildren_Rec(child,predicate) );
                }
        return list;
        }


    private Date getDateComputing(boolean forStartDate)
        {
        long time = -1;
        for( BankNode node : _children )
            {
            // -1 marks that no date has been seen yet. Children dated 100 and 50 give 50 as start
            // and 100 as last, children without a date are ignored, and null comes back when none
            // has one.
            Date nodeDate = forStartDate ? node.getStartComputing() : node.getLastComputing();
            if( nodeDate != null )
                time = forStartDate ? ( time < 0 ? nodeDate.getTime() : Math.min( time, nodeDate.getTime() ) ) : Math.max( time, nodeDate.getTime() );
            }
        if( time < 0 )
            return null;
        return new Date( time );
        }


    /**
     * Retourne le dernier cas de calcul.
     */
   @Override
   public CaseAnalysis getLastComputingCaseAnalysis()
        {
		long last = -1L;
        CaseAnalysis lastCA = null;

		List<CaseAnalysis> cases = getAllCases();
		for( CaseAnalysis ca : cases )
		   {
		   Date nodeDate = ca.getLastComputing();
		   // Scans every case in the subtree. Only a strictly later date replaces the current
		   // pick, so ties keep the first case in traversal order.
		   if( nodeDate != null && nodeDate.getTime() > last )
              {
              lastCA = ca;
			  last = nodeDate.getTime();
              }   
		   }
		   
		if( last < 0 )
            return null;
        return lastCA;
	    }
    
    @Override
    public Date getStartComputing()
        {
        return getDateComputing(true);
        }

    @Override
    public Date getLastComputing()
        {
        return getDateComputing(false);
        }


    @Override
    public long getMemorySize()
        {
        long totalSize = 0;

        // Each child adds its own size, so folders sum their whole subtree recursively.
        for( BankNode node : _children )
            totalSize += node.getMemorySize();

        return totalSize;
        }
    }
