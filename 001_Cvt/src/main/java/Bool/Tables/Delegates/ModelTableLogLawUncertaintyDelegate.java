/*
 * Shows and edits, in a single column, a logical's uncertainty law, which is kept as text in its
 * "Uncert" format-logicals property. getValueAt parses that text back into a law through
 * ParamLawAralia. getModificationCommand writes a law back as its export name followed by its
 * parameters, and applies it with a CmdLogModifierFormatLogical command. Cells are editable only
 * while "UncertActivate" is set.
 */
package Bool.Tables.Delegates;

import Bool.Law.ArlLawTableCellEditor;
import Bool.Law.ParamLawAralia;
import Bool.Res.ResAralia;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Law.Law;
import Cvt.Law.LawException;
import Cvt.Law.LawManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.CvtLawTableCellRenderer;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.TableCellEditorHelper;

import Util.Exception.GrifException;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class ModelTableLogLawUncertaintyDelegate extends ModelTableLogDelegate {

	
	
	
	public ModelTableLogLawUncertaintyDelegate(
			ModelTableLogAbstract baseTableModel) {
		super(baseTableModel);
	}
	
	@Override
	public int getColumnCount() {
		return 1;
	}
	
	@Override
	public int getColumnIdxForProp(String prop) {
		// "Uncert" is the only property name mapped, to column 0; anything else gives -1.
		if("Uncert".equals(prop)){
			return 0;
		}
		return -1;
	}
	
	@Override
	public boolean isCellEditable(int r, int c) {
		return getLogical(r).isBoolProperty("UncertActivate");
	}
	
	@Override
	public String getHeaderToolTip(int col) {
		return ResAralia.getString("DLG_PARAM_UNCERTAINTY_LAW_TOOTIP");
	}
	
	@Override
	public TableCellEditor getColumnCellEditor(int column) {
		// The editor is created with factors enabled and switched to uncertainty mode.
		ArlLawTableCellEditor editor = new ArlLawTableCellEditor(this, true);
		editor.setUncertainties(true);
		
		return editor;
	}

	@Override
	public TableCellRenderer getColumnCellRenderer(int column) {
		return new CvtLawTableCellRenderer(this);
	}

	@Override
	public String getColumnName(int column) {
		return ResCvt.getString("GLOBAL_LAW");
	}
	
	@Override
	public Class getColumnClass(int column) {
		return Law.class;
	}

	@Override
	public int getColPreferedSize(int col) {
		return 90;
	}
	
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// Empty cells come from a missing property or from text that ParamLawAralia.toLaw cannot
		// turn into a law.
		FormatLogicals uncertFormat = getLogical(rowIndex).getFLProperty("Uncert");
		if(uncertFormat == null){
			return null;
		}
		String uncert = uncertFormat.getFormatedText();
		
		ParamLawAralia paramLaw = ParamLawAralia.toLaw(uncert, LawManager.getManager("Aralia"), getDataManager());
		if(paramLaw == null){
			return null;
		}
		
		return paramLaw.getLaw();
	}
	
	@Override
	public CmdLogModifier getModificationCommand(Object value, Logical log,
			int columnIndex) throws GrifException {
		
		Law law = (Law)value;
		// A null law produces no command at all.
		if(law == null){
			return null;
		}
		
		StringBuilder sb = new StringBuilder();
		sb.append(LawManager.getManager("Aralia").getParamManager().getLawExport(law.getID()));
		sb.append("(");
		
		// Parameters are joined with commas in index order: with export name X and parameters 0.5
		// and 2, the text is X(0.5,2); a law with no parameters gives X().
		for(int i=0; i<law.getNbrParam(); i++){
			if(i!=0){
				sb.append(",");
			}
			sb.append(law.getParamAt(i));
		}
		sb.append(")");
		
		FormatLogicals newLaw = new FormatLogicals(sb.toString());
		
		CmdLogModifierFormatLogical cmd = new CmdLogModifierFormatLogical(getDoc(),log, "Uncert", newLaw);
		cmd.setTargetType(349);
		cmd.setAllowLoop(false);
		
		// Extra commands registered with the editor helper for this law are carried by the
		// returned command.
		CmdArray cmds = TableCellEditorHelper.getInstance().getCommand(value);
		cmd.setExternalCommands(cmds);
		
		return cmd;
	}
	
	@Override
	public Object convertStringToModelObject(String value, Class expectedClass, int modelRowIdx,
			int modelColIdx) throws GrifException {
		Law law = null;
		// Null or empty text gives null, which getModificationCommand turns into no command. Every
		// other string is parsed as a law whatever expectedClass is, using the law manager's
		// parameter manager.
		if(value==null || value.isEmpty()){
			return null;
		}
		
		LawManager lawManager = LawManager.getManager("Aralia").getParamManager();
		try{
			law = lawManager.parseLaw(value);
		}catch(LawException e){
			throw new GrifException(e.getMessage());
		}
		return law;
	}
}
