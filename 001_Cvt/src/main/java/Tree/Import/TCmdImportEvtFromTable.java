/*
 * Builds basic events from the rows of a table model supplied by a subclass, guessing which
 * columns hold the ID, name, law and description. createImportedNode asks for the model, maps
 * properties to columns from one sample row, and records expected columns that were not found. It
 * then creates one temporary event per data row. The missing-column set is later read again to
 * lock those properties when an existing event is updated. A failure on any row discards every row
 * and shows the messages.
 */
package Tree.Import;

import Bool.Law.LawConverter;

import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Graphic.ToolNode;
import Cvt.Import.CmdImportNodes;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Tree.Doc.EventType;
import Tree.Doc.LogEvt;
import Tree.Doc.ToolEvent;

import Util.Bean.CvtNumber;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.table.TableModel;

public abstract class TCmdImportEvtFromTable extends CmdImportNodes
{
	/** liste des colonnes qui doivent exister dans la table et qui n'y sont pas */ 
	private Set<String> _missingColum;
	/**
	 * Maps each temporary event to its model row so subclasses can read extra data for it; this
	 * code adds entries but never removes them.
	 */
	protected Map<Logical, Integer> _tmpLogToRowIdx = new HashMap<Logical, Integer>();
	
    public TCmdImportEvtFromTable(Document doc) {
		super(doc);
		boolean useIDAsKey = doc.getAppl().getApplOptions().isProperty("Import", "UseIDAsKey");
		_propKeyConflict = useIDAsKey ? "ID" : "Name";
		// Filled by createImportedNode and read by getNotModifiablePropertiesKeys; this code never
		// clears it between imports.
		_missingColum = new TreeSet<String>();
	}

	/**
	 * Les classes abérentes doivent implémenter cette méthode afin de créer un ToolNode à la place du LogNode créé
	 */
	@Override
	protected ToolNode createNewToolGraph(LogNode node) {
		return new ToolEvent(((EventType)node.getProperty("Type")));
	}
    
    /** Creates a tablemodel corresponding to the table. */
    protected abstract TableModel createTableModel(); 
 
    /**
     * Properties an imported event can take from a column; createCorrespondingMap never maps
     * AllocValue, so it is always recorded as missing.
     */
    private static final String[] _expectedCols = 
    {
    	"Name",
    	"ID",
    	"Law",
    	"Desc",
    	"AllocValue"
    };
    /** le numéro de la clef pour retrouver l'information sur la présence du titre dans le tableau. */
    protected static final String WITH_TITLE_KEY = "WITH_TITLE_KEY";
	@Override
	protected List<? extends LogNode> createImportedNode() 
	{
		TableModel model = createTableModel();
		
		if(model == null)
			return null;

		GRIFMessages errors = new GRIFMessages();
        // Of the checks made here, only the null-cell check on the first row adds to errors, and
        // any such error stops the import before an event is built.
        Map<String, Integer> map = createCorrespondingMap(model, errors);
        
        if(errors.containsErrors())
        {
        	GRIFMessagesBox.showMessages(_parentComp, errors);
        	return null;
        }
        
        //on verifie si les colonnes attendues sont présentes
        for(String prop : _expectedCols)
        {
        	Integer propIdx = map.get(prop);
        	if(propIdx == null)
        		_missingColum.add(prop);
        }
        
        
        List<LogNode> nodes = new ArrayList<LogNode>();
        
        // Is 1 only when the table has more than one row and no cell of row 0 contains a digit, so
        // reading starts at row 1. For example, a first row of ID | Name | Law is skipped, while
        // 12 | E1 | ... is read as data.
        boolean withTitle = map.get(WITH_TITLE_KEY) == 1;
        
        int i = -1;
        
        try
        {
            for(i = withTitle ? 1 : 0; i < model.getRowCount(); i++)
            {
            	LogEvt tmpEvt = new LogEvt();
            	this._tmpLogToRowIdx.put(tmpEvt, i);
            	tmpEvt.setDoc(_doc);	
            	
            	// Each property is read only from a column that was detected; the others keep the
            	// new event's defaults.
            	if(!_missingColum.contains("Name"))
	            {   		
	                String name = String.valueOf(model.getValueAt(i, map.get("Name")));
	                tmpEvt.setProperty("Name", name);
	            }
            	if(!_missingColum.contains("ID"))
            	{
	                String id = String.valueOf(model.getValueAt(i, map.get("ID")));
	                // The ID text is parsed as an integer value, so a cell holding 12 is stored as
	                // a number, not as text.
	                tmpEvt.setProperty("ID", CvtNumber.parseValue(id, CvtDomain.INT));
            	}
	            if(!_missingColum.contains("Desc"))
	            {
	            	Object desc = model.getValueAt(i, map.get("Desc"));	                
	                if(desc != null)
	                	tmpEvt.setProperty("Desc",  desc.toString());
	            }
	            tmpEvt.updateAutoname();
	            if(!_missingColum.contains("Law"))
	            {		            		            		            		                  	
	                String lawTxt = String.valueOf(model.getValueAt(i, map.get("Law")));		            			            	
	                // Laws are parsed with the Aralia law manager; a text that gives no law
	                // throws, which aborts the whole import and reports the row.
	                Law law = LawConverter.createLaw(lawTxt, LawManager.getManager("Aralia"), errors); 
	                
	                if(law == null)
	                	throw new Exception(ResCvt.getString("VERIFY_LAW_UNKNOWNID") + "->" + lawTxt);
	                
	                tmpEvt.setProperty("Law", law);
	            }
	            
	            // Subclass hook, called after the standard properties are set; i is the model's
	            // own row index, header row included.
	            this.processAdditionnalInfo(tmpEvt, i);
	            
	            nodes.add(tmpEvt);
            }
            
            return nodes;        	            
        }
        catch (Exception e) 
        {
            Loggeur.log(e);
            errors.addError("Line " + (i+1) + ": " + e.getMessage() + "\n ID | NAME | LAW | DESCRIPTION");
        	GRIFMessagesBox.showMessages(_parentComp, errors);
        	return null;
        }              
	}
	
	/**
	 * permet aux classes d'héritier de lire des informations supplémentaires.
	 */
	protected void processAdditionnalInfo(LogEvt evt, int rowIntTable)
	{		
	}

	@Override
	public Set<String> getNotModifiablePropertiesKeys(boolean logCreation,
			Logical toBeModified) 
	{	
		// New events follow the inherited rule unchanged.
		if(logCreation)
			return super.getNotModifiablePropertiesKeys(true, toBeModified);
		
		// For an existing event every property is locked except ID, Name, Law and Desc. The
		// inherited locks and any column absent from the table are then added back, so an update
		// only overwrites properties the table supplied.
		Set<String> allModifiableKeys = toBeModified.getPropertiesKeys();
	
		allModifiableKeys.remove("ID"); 
	    allModifiableKeys.remove("Name"); 
	    allModifiableKeys.remove("Law");
	    allModifiableKeys.remove("Desc"); 
		
	    allModifiableKeys.addAll(super.getNotModifiablePropertiesKeys(false, toBeModified));
	    
	    allModifiableKeys.addAll(_missingColum);
	    
		return allModifiableKeys;
	}

	/**
	 * renvoie une map associant à chaque propriété, un numéro de colonne dans le tableau.
	 */
	protected Map<String, Integer> createCorrespondingMap(TableModel model, GRIFMessages errors) 
	{
        // Detection works on one sample row: row 0, or row 1 when row 0 is taken as a header.
        Map<String, Integer> map = new HashMap<String, Integer>();
        
        int testingLine = 0;		        
    
        // With a single row there is no header to skip, so that row is both the sample and the
        // data.
        if(model.getRowCount()> 1)
        {
            //we must detect if headers or not
            boolean withoutTitle = true;
            // Row 0 is a header only when none of its cells contains a digit; the first cell that
            // contains one marks it as data.
            Pattern pattern = Pattern.compile("[0-9]+");
            
            for(int col = 0; col < model.getColumnCount(); col++)
            {
                Object cellToTest = model.getValueAt(testingLine, col);
                
                if(cellToTest == null)
                {
                	// A null cell adds an error that makes createImportedNode abort, but the scan
                	// still moves on to the next column.
                	errors.addError("Invalid line 0 \n ID | NAME | LAW | DESCRIPTION");
                	
                    continue;
                }
                
                String cell = cellToTest.toString();
                Matcher matcher = pattern.matcher(cell);
                
                if(matcher.find())
                {
                    withoutTitle = false;
                    break;
                }
            }
            if(withoutTitle)
            {
                testingLine = 1;
                map.put(WITH_TITLE_KEY, 1);
            }
            else
            	map.put(WITH_TITLE_KEY, 0);
        }
        else
        {
        	map.put(WITH_TITLE_KEY, 0);
        }
        
        // No sample row to sniff, so no column can be detected.
        if(testingLine >= model.getRowCount())
        	return map;
        
        /*
         * detection of the id
         */
        int idCol = -1;
        // The ID column is the first cell that parses as an integer; 12 matches, while 12a or a
        // null cell throws and is skipped.
        for(int col = 0; col < model.getColumnCount(); col++)
        {
            try
            {
                Object cellValue = model.getValueAt(testingLine, col);
                Integer.parseInt(cellValue.toString());
                idCol = col;
                map.put("ID", idCol);
                break;
            } catch (Exception e) {}
        }
        
        //determination du nom
        int nameCol = -1;
        for(int col = 0; col < model.getColumnCount(); col++)
        {
        	if(col == idCol) continue;
            
        	Object cellValue = model.getValueAt(testingLine, col);
        	if(cellValue == null) continue;
        	// The name column is the first non-null cell, other than the ID one, that the logical
        	// manager accepts as an event name.
        	boolean nameOK = _mng.verifyName(DataTypes.EVENTS, cellValue.toString());
            
            if(nameOK)
            {
                nameCol = col;
                map.put("Name", nameCol);
                break;
            }
        }
                       
        int lawCol = -1;
        //determination de la loi
        GRIFMessages msgs = new GRIFMessages();
        for(int col = 0; col < model.getColumnCount(); col++)
        {
        	if((col != idCol) && (col != nameCol))
	        {	        
	        	Law parsedLaw = null;
	        	Object lawInTable = model.getValueAt(testingLine, col);
	        	if(lawInTable != null)	        	
	        		parsedLaw = LawConverter.createLaw(lawInTable.toString(), LawManager.getManager("Aralia"), msgs);
				
		        if(parsedLaw != null)
	            {
	                lawCol = col;
	                map.put("Law", lawCol);
	                break;
	            }
	        }
        }
        
        //determination de la description
        for(int col = 0; col < model.getColumnCount(); col++)
        {
            // Each remaining column overwrites the entry, so Desc ends up as the last unused
            // column; with columns ID, name, law and text, Desc is column 3.
            if((col == idCol) || (col == nameCol) || (col == lawCol))
            	continue;
            
            map.put("Desc", col);
        }
        
        return map;
	}
	
	@Override
	protected Collection<? extends Logical> compileNewNodeAndCreateMissingData(
			List<Logical> toBeRecompiled, GRIFMessages msgs,
			CmdArray cmds) 
	{	
		return TCmdImportUtils.compileNewNodeAndCreateMissingData(toBeRecompiled, msgs, cmds);
	}
		
	@Override
	protected void updateNewData(Collection<? extends Logical> createdData,
			GRIFMessages msgs, CmdArray cmds) 
	{

	}


	
	@Override
	protected Object copyProperty(Logical logSrc, Object prop, Logical logDest, GRIFMessages msgs) 
	{
		return TCmdImportUtils.copyProperty(logSrc, prop, logDest, msgs, null);
	}
	
	/**
	 * retourne l'identificateur du type de branche à réimporter.<br>
	 * @return l'identificateur du type de branche à réimporter.
	 */
	@Override
	protected int getPageType() 
	{
		return 1;
	}
}
