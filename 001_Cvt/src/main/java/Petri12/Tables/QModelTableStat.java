/*
 * Table model for the QLogStat rows, with fixed column indices: name, value expression, a
 * specific-times switch, a compute-times cell and a row of boolean output flags. Most boolean
 * columns map one-to-one onto a named property of the row. getValueAt reads that property, and
 * getModificationCommand rewrites it through a CmdLogChgDataProperty. The "DefTime" property links
 * three methods. It is shown inverted in the specific-times column. It decides whether compute
 * times come from the document's Moca options or from the row itself. It also locks the
 * compute-times cell in isCellEditable.
 */
package Petri12.Tables;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Cmd.CmdModifierArray;
import Cvt.Cmd.CmdVarDefine;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.TableLog.TableCellEditorHelper;

import Moca.Res.ResMoca;

import Petri.Res.ResPetri;
import Petri.Tables.PModelTableStat;

import Petri12.Doc.QLogStat;
import Petri12.QCodeEditor;
import Petri12.Res.ResPetri12;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Exception.GrifException;
import Util.Swing.Table.Renderer.CvtTableCellRendererDisableable;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class QModelTableStat extends PModelTableStat {


	private static final int INDEX_NAME = 0;
	private static final int INDEX_VALUE = 1;
	private static final int INDEX_SPECIFIC_TIMES = 2;
	private static final int INDEX_COMPUTE_TIMES = 3;
	private static final int INDEX_TS1 = 4;
	private static final int INDEX_TS2 = 5;
	private static final int INDEX_TS3 = 6;
	private static final int INDEX_TS4 = 7;
	private static final int INDEX_TS5 = 8;
	private static final int INDEX_TS6 = 9;
	private static final int INDEX_TS7 = 10;
	private static final int INDEX_TS8 = 11;		
	private static final int INDEX_TS9 = 12;	
	private static final int INDEX_HST = 13;
	private static final int INDEX_CHRO = 14;	
	private static final int INDEX_MGRF = 15;





	public QModelTableStat(Appl appl) {
		super(appl);
	}
	
	@Override
	protected boolean isDataForMe(Logical log){
		// Rows are filtered by type, so only QLogStat logicals are handled by this model.
		return log instanceof QLogStat;
	}

	@Override
	public TableCellEditor  getColumnCellEditor(int column){
		if(column == INDEX_VALUE)
			return new QCodeEditor(1, this);
		return null;
	}

	@Override 
	public TableCellRenderer getColumnCellRenderer(int column){
		// The disableable renderer works with isCellEditable, which locks this cell while the row
		// uses the document's default times.
		if(column == INDEX_COMPUTE_TIMES)
			return new CvtTableCellRendererDisableable();
		else
			return super.getColumnCellRenderer(column);
	}

	@Override 
	public int getColumnCount(){
		return 12;
	}

	@Override
	public String getColumnName(int column){
		switch (column) {
		case INDEX_NAME:
			return super.getColumnName(column);
		case INDEX_VALUE:
			return super.getColumnName(column);
		case INDEX_SPECIFIC_TIMES:
			return ResPetri12.getString("DLG_VAR_SPECIF_TIMES");
		case INDEX_COMPUTE_TIMES:
			return ResMoca.getString("DLG_DATABOX_COMPUTE_TIMES");
		case INDEX_TS1:
			return ResMoca.getString("DLG_DATABOX_TS1");			
		case INDEX_TS2:
			return ResMoca.getString("DLG_DATABOX_TS2");
		case INDEX_TS3:
			return ResMoca.getString("DLG_DATABOX_TS3");
		case INDEX_TS4:
			return ResMoca.getString("DLG_DATABOX_TS4");
		case INDEX_TS5:
			return ResMoca.getString("DLG_DATABOX_TS5");
		case INDEX_TS6:
			return ResMoca.getString("DLG_DATABOX_TS6");
		case INDEX_TS7:
			return ResMoca.getString("DLG_DATABOX_TS7");
		case INDEX_TS8:
			return ResMoca.getString("DLG_DATABOX_TS8");
		case INDEX_TS9:
			return ResMoca.getString("DLG_DATABOX_TS9");			
		case INDEX_HST:
			return ResPetri.getString("GLOBAL_HST");
		case INDEX_CHRO:
			return ResMoca.getString("DLG_DATABOX_CHRO");
		case INDEX_MGRF:
			return ResMoca.getString("DLG_DATABOX_CONVGRAPH");
		default:
			// Indices outside the switch return the literal "Error" as header text.
			return "Error";
		}
	}


	@Override
	public Class getColumnClass(int column){
		switch (column) {
		case INDEX_NAME:
			return super.getColumnClass(column);
		case INDEX_VALUE:
			return super.getColumnClass(column);
		case INDEX_SPECIFIC_TIMES:
			return Boolean.class;
		case INDEX_COMPUTE_TIMES:
			// The compute-times cell carries a ComputeTimeEpsilon holder, which getValueAt fills
			// and getModificationCommand reads back.
			return ComputeTimeEpsilon.class;
		case INDEX_TS1:
		case INDEX_TS2:
		case INDEX_TS3:
		case INDEX_TS4:
		case INDEX_TS5:
		case INDEX_TS6:
		case INDEX_TS7:
		case INDEX_TS8:
		case INDEX_TS9:	
		case INDEX_HST:
		case INDEX_CHRO:
		case INDEX_MGRF:
			return Boolean.class;
		default:
			return String.class;
		}
	};




	@Override
	public String getHeaderToolTip(int col){
		// Columns without a case, including name, value and compute times, get no tooltip (null).
		switch (col) {
		case INDEX_SPECIFIC_TIMES:
			return ResPetri12.getString("DLG_VAR_SPECIF_TIMES");
		case INDEX_TS1:
			return ResMoca.getString("DLG_DATABOX_TYPE1");			
		case INDEX_TS2:
			return ResMoca.getString("DLG_DATABOX_TYPE2");
		case INDEX_TS3:
			return ResMoca.getString("DLG_DATABOX_TYPE3");
		case INDEX_TS4:
			return ResMoca.getString("DLG_DATABOX_TYPE4");
		case INDEX_TS5:
			return ResMoca.getString("DLG_DATABOX_TYPE5");
		case INDEX_TS6:
			return ResMoca.getString("DLG_DATABOX_TYPE6");
		case INDEX_TS7:
			return ResMoca.getString("DLG_DATABOX_TYPE7");
		case INDEX_TS8:
			return ResMoca.getString("DLG_DATABOX_TYPE8");
		case INDEX_TS9:
			return ResMoca.getString("DLG_DATABOX_TYPE9");			
		case INDEX_HST:
			return ResPetri.getString("GLOBAL_HISTOGRAMME");
		case INDEX_CHRO:
			return ResMoca.getString("DLG_DATABOX_CHRONOGRAM");
		case INDEX_MGRF:
			return ResMoca.getString("DLG_DATABOX_CONVGRAPH");
		default: 
			return null;
		}
	}

	@Override
	public int getColPreferedSize(int col){
		switch (col) {
		case INDEX_NAME:
			return 40;
		case INDEX_VALUE:
			return 50;
		case INDEX_SPECIFIC_TIMES:
			return 35;
		case INDEX_COMPUTE_TIMES:
		case INDEX_TS1:
			return 50;		
		case INDEX_TS2:
		case INDEX_TS3:
		case INDEX_TS4:
		case INDEX_TS5:
		case INDEX_TS6:
		case INDEX_TS7:
		case INDEX_TS8:
		case INDEX_TS9:
		case INDEX_HST:		
			return 35;
		case INDEX_CHRO:
		case INDEX_MGRF:
			return 40;//4 x 10
		default:
			// Unknown columns get a preferred width of 0.
			return 0;
		}
	}

	@Override
	public int getColMaxSize(int col){
		switch (col) {
		case INDEX_SPECIFIC_TIMES:
		case INDEX_TS1:
		case INDEX_TS2:
		case INDEX_TS3:
		case INDEX_TS4:
		case INDEX_TS5:
		case INDEX_TS6:
		case INDEX_TS7:
		case INDEX_TS8:
		case INDEX_TS9:
		case INDEX_HST:		
			return 35;
		case INDEX_CHRO:
		case INDEX_MGRF:
			return 40;//4 x 10
		default:
			// Name, value and compute times are not listed, so they keep the parent's maximum
			// width.
			return super.getColMaxSize(col);
		}
	}

	@Override
	public int getColMinSize(int col){
		switch (col) {
		case INDEX_SPECIFIC_TIMES:
		case INDEX_COMPUTE_TIMES:
		case INDEX_TS2:
		case INDEX_TS3:
		case INDEX_TS4:
		case INDEX_TS5:
		case INDEX_TS6:
		case INDEX_TS7:
		case INDEX_TS8:
		case INDEX_TS9:
		case INDEX_HST:		
			return 35;
		case INDEX_CHRO:
		case INDEX_MGRF:
			return 40;//4 x 10
		default:
			// Columns not listed fall back to the parent's minimum width.
			return super.getColMinSize(col);
		}
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		assert _dataManager != null;
		// The row is resolved through getLogical, the same lookup that isCellEditable uses.
		Logical log = getLogical(rowIndex);
		assert log != null;
		switch (columnIndex) {
		case INDEX_NAME:
			return super.getValueAt(rowIndex, columnIndex);
		case INDEX_VALUE:
			return super.getValueAt(rowIndex, columnIndex);		
		case INDEX_SPECIFIC_TIMES:
			// Shown inverted: the box is ticked when the row does not use the default times, so
			// DefTime false displays as true.
			return !log.getBoolProperty("DefTime");
		case INDEX_COMPUTE_TIMES:
			//if Times are in document, they may changed over time -> have to return a NEW ComputeTimeEpsilon
				ComputeTimeEpsilon val = new ComputeTimeEpsilon();
				// Example: with DefTime true the cell shows the document's Moca ComputeTimes,
				// TimesType and ComputeTimesUnit. Once the specific-times box is ticked, DefTime
				// becomes false and the same cell shows the row's own Time, TimeType and TimeUnit.
				if(log.getBoolProperty("DefTime")){
					val.computeTime = getDoc().getDocOptions().getProperty("Moca", "ComputeTimes").toString();
					val.effectiveTimeType = (Long) getDoc().getDocOptions().getProperty("Moca", "TimesType");
					val.computeTimeUnit = getDoc().getDocOptions().getProperty("Moca", "ComputeTimesUnit").toString();
				}else{
					val.computeTime = log.getProperty("Time").toString();
					val.effectiveTimeType = log.getLongProperty("TimeType");
					val.computeTimeUnit = log.getProperty("TimeUnit").toString();
				}
				return val;
		case INDEX_TS1:
			return log.getBoolProperty("TS1");
		case INDEX_TS2:
			return log.getBoolProperty("TS2");
		case INDEX_TS3:
			return log.getBoolProperty("TS3");
		case INDEX_TS4:
			return log.getBoolProperty("TS4");
		case INDEX_TS5:
			return log.getBoolProperty("TS5");
		case INDEX_TS6:
			return log.getBoolProperty("TS6");
		case INDEX_TS7:
			return log.getBoolProperty("TS7");
		case INDEX_TS8:
			return log.getBoolProperty("TS8");
		case INDEX_TS9:
			return log.getBoolProperty("TS9");			
		case INDEX_HST:
			// The histogram flag is read through the parent model at its column 2; edits for this
			// column write the "Histo" property.
			return super.getValueAt(rowIndex, 2);
		case INDEX_CHRO:
			return log.getBoolProperty("Chrono");
		case INDEX_MGRF:
			return log.getBoolProperty("ConvergenceGrf");
		default:
			return null;
		}
	}


	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {

		// DefTime is read as a CvtBool; when it is true, only the compute-times cell is locked.
		if(((CvtBool)getLogical(rowIndex).getProperty("DefTime")).Bool() == true)
			if (columnIndex == INDEX_COMPUTE_TIMES)
				return false;

		// Apart from that case, every index from 0 to 15 is editable, and negative or larger
		// indices are not.
		return columnIndex >= INDEX_NAME && columnIndex <= INDEX_MGRF;
	};




	@Override
	public CmdLogModifier getModificationCommand(
			Object item, 
			Logical log, int column) throws GrifException {
		assert _dataManager != null;
		assert _appl.getCurrentMode().isCreateMode();
		assert log != null;
		
		// Name edits go to the parent. Every other column is handled by its own if block below,
		// and a column that matches none of them returns null.
		if(column == INDEX_NAME){
			return super.getModificationCommand(item, log, column);
		}else{
		
			if(column == INDEX_VALUE){
				assert item instanceof String;
				String txt =(String) item;
				// Blank or whitespace-only text creates no command: column 1 matches none of the
				// later blocks, so the method ends with null.
				if(txt.trim().length() > 0){
					Object def = log.getProperty("Define");
					Document doc = _appl.getDocument();
					CmdVarDefine cmd = new CmdVarDefine(doc, log,def,txt);
					cmd.setDataType(106);
					
					//recreation des commandes pour ajouter les dependences
					CmdArray cmds = TableCellEditorHelper.getInstance().getCommand(item);
					cmd.setExternalsCommands(cmds);
					return cmd;
				}
			}
				
			if(column == INDEX_SPECIFIC_TIMES){
				//Get the new Boolean and make a cvtBool
				CvtBool newVal = new CvtBool(! (boolean)((Boolean)item));
				//Make the command
				CmdLogChgDataProperty cmd = new CmdLogChgDataProperty(getDoc(), log, "DefTime", newVal);
				return cmd;
			}
			
			if(column == INDEX_COMPUTE_TIMES){
				// The three property changes are bundled into one CmdModifierArray, so Time,
				// TimeType and TimeUnit change together; a null item yields no command.
				CmdModifierArray cmdArray = new CmdModifierArray(getDoc());
				if(item == null)
					return null;
		
				assert item instanceof ComputeTimeEpsilon: item.getClass().getCanonicalName();
				//Make the command
				cmdArray.add(new CmdLogChgDataProperty(getDoc(), log, "Time", ((ComputeTimeEpsilon)item).computeTime));
				// Only the time type is wrapped, as a CvtLong; the time and unit are passed on as
				// the holder's strings.
				cmdArray.add(new CmdLogChgDataProperty(getDoc(), log, "TimeType", new CvtLong(((ComputeTimeEpsilon)item).effectiveTimeType)));
				cmdArray.add(new CmdLogChgDataProperty(getDoc(), log, "TimeUnit", ((ComputeTimeEpsilon)item).computeTimeUnit));
				return cmdArray;
			}
				
			// Covers the nine TS flags plus the histogram, chrono and convergence-graph flags;
			// each index is mapped to its property name, then one command is built.
			if(column <= INDEX_MGRF && column >= INDEX_TS1){
				assert(item instanceof Boolean);
				String prop = "";
				switch (column) {
					case INDEX_TS1:
						prop = "TS1";
						break;			
					case INDEX_TS2:
						prop = "TS2";
						break;
					case INDEX_TS3:
						prop = "TS3";
						break;
					case INDEX_TS4:
						prop = "TS4";
						break;
					case INDEX_TS5:
						prop = "TS5";
						break;
					case INDEX_TS6:
						prop = "TS6";
						break;
					case INDEX_TS7:
						prop = "TS7";
						break;
					case INDEX_TS8:
						prop = "TS8";
						break;
					case INDEX_TS9:
						prop = "TS9";
						break;			
					case INDEX_HST:
						prop = "Histo";
						break;
					case INDEX_CHRO:
						prop = "Chrono";
						break;
					case INDEX_MGRF:
						prop = "ConvergenceGrf";
						break;
				}
				CvtBool newVal = new CvtBool(item);
				return new CmdLogChgDataProperty(getDoc(), log, prop, newVal);
			}
			
			return null;
		}
	}
	
	
}
