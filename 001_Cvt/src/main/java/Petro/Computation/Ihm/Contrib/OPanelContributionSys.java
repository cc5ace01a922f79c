package Petro.Computation.Ihm.Contrib;

import Cvt.Document;
import Cvt.Export.Excel.XLSExportable;
import Cvt.Util.Swing.table.CvtJXTable;

import Petro.Computation.Ihm.ContribTree.ContribTree;
import Petro.Computation.Ihm.ContribTree.ContribTreeModel;
import Petro.Doc.OLogContrib;

import Util.DigitsFormater;
import Util.Export.Excel.XlsWriter;
import Util.Swing.CvtJPanel;
import Util.Swing.ICvtTabbedablePanel;

import java.awt.GridLayout;

import javax.swing.Icon;
import javax.swing.JScrollPane;

/**
 * Panneau affichant l'arbre des contributions
 */
public class OPanelContributionSys extends CvtJPanel implements XLSExportable,ICvtTabbedablePanel
{
    /** Le document */
    private Document _doc;
    
    /** Le formateur de double */
    private DigitsFormater _df;
    
    /** Le formateur de double en pourcentage */
    private DigitsFormater _dfPercent;
    
    /** La categorie de resultats */
    private OLogContrib _contrib;
    
    /** Index de la colonne dans le modele a afficher (Raff par type, Unit par type...) */
    private int _specColumnIdxInGlobalTable;
    
    /** Le modele de la table de resultats globale */
    private OModelContribGlobal _modelContribGlobal;
    
    /** L'arbre de contribution */
    private ContribTree _contributionTree;

    /**
     * Constructeur
     * @param doc 
     * @param df
     * @param dfPercent
     * @param specColumnIdxiGlobalTable
     * @param modelContribGlobal
     * @param contrib
     * @param withFailure
     */
    public OPanelContributionSys(Document doc, 
                                 DigitsFormater df,
                                 DigitsFormater dfPercent,
                                 int specColumnIdxiGlobalTable,
                                 OModelContribGlobal modelContribGlobal, 
                                 OLogContrib contrib,
                                 boolean withFailure)
    {
        _doc = doc;
        _df = df;
        _dfPercent = dfPercent;
        _contrib = contrib;
        _specColumnIdxInGlobalTable = specColumnIdxiGlobalTable;
        _modelContribGlobal = modelContribGlobal;       
        // initialisation du modele de l'arbre
        ContribTreeModel model = new ContribTreeModel();
        // init du modele
        model.init(_df,_dfPercent, modelContribGlobal, _contrib,withFailure);
        _contributionTree = new ContribTree(model);
        _contributionTree.init();
        // The tree is given this panel as export parent, so exports started from the tree go
        // through this panel's title and writer.
        _contributionTree.setXLSExportableParent(this);
        doCreate();       
    }
    
   
    
    /**
     * Creation de l'arborescence
     */
    private void doCreate()
    {
        setLayout(new GridLayout(1,1));
        add(new JScrollPane(_contributionTree));
    }
    
    
    
    @Override
    public void export(XlsWriter writer) throws Exception
    {
        // The export writes a table rebuilt from the current tree, not the tree component itself.
        exportTable(writer, _contributionTree.createTableFromTree());
    }

    @Override
    public void exportTable(XlsWriter writer, CvtJXTable table) throws Exception
    {
        // The last argument of writeTable is false; its meaning is set by XlsWriter.
        writer.writeTable(getXLSTitle(),table,false);       
    }    
    
    public String getXLSTitle()
    {
        // The sheet title is the contribution category title, then a space, then the name of the
        // selected global column; OPanelContributionSpec builds the same title.
        StringBuffer sb = new StringBuffer();
        sb.append(OPanelContributions.getXLSTitle(_contrib));
        sb.append(" ");
        sb.append(_modelContribGlobal.getColumnName(_specColumnIdxInGlobalTable));
        return sb.toString();
    }
    
    @Override
    public String getKeyTitle()
    {
        return _modelContribGlobal.getColumnName(_specColumnIdxInGlobalTable);        
    }

    @Override
    public void setKeyTitle(String title)
    {
    }

    @Override
    public Icon getIcon()
    {
        return null;
    }

    @Override
    public void setIcon(Icon icon)
    {        
    }

    @Override
    public boolean containsData()
    {
        return true;
    }            
}
