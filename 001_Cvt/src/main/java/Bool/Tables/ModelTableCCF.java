/*
 * Table model whose rows are LogCCF sets. Its columns are built from delegates: basic columns, a
 * disable flag, a generated flag shown only in BoolMultiAppl, the selected logicals, the type, the
 * factors, the law, colour and attributes. Each editable delegate checks isGenerated, so rows
 * whose "Generated" property is true are locked almost everywhere. The factors column works with
 * FactorsTableCellEditor. The editor stores the dialog's CmdArray against the returned list, and
 * ModelTableCCFFactors retrieves it to attach to the factors modification command.
 */
package Bool.Tables;

import Bool.BoolMultiAppl;
import Bool.Cmd.CmdLogModifierFactors;
import Bool.Doc.CCFType;
import Bool.Doc.Factor;
import Bool.Doc.LogCCF;
import Bool.Tables.Delegates.ModelTableLogLawDelegate;

import Cvt.Appl;
import Cvt.Att.Tables.ModelTableAttValuesDelegate;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.Delegates.ModelTableLogBasic;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.Delegates.ModelTableLogPropCvtBool;
import Cvt.TableLog.Delegates.ModelTableLogPropCvtBoolNot;
import Cvt.TableLog.Delegates.ModelTableLogPropCvtColor;
import Cvt.TableLog.Delegates.ModelTableLogPropEnum;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.ModelTableLogicals;
import Cvt.TableLog.ModelTableSet;
import Cvt.TableLog.TableCellEditorHelper;

import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;

import java.util.List;

import javax.swing.table.TableCellEditor;

public class ModelTableCCF extends ModelTableSet 
{
	/**
	 * Constructeur
	 * @param appl
	 */
	public ModelTableCCF(Appl appl)
	{
		super(appl, 51);
	}
	
	@Override
	protected int[] getAllowedDataTypes() 
	{
		// A new array is built on each call, so a caller changing it cannot affect later calls.
		return new int[]{10, 20, 31, 30, 48, 300, 53};
	}
	
	/**
	 * redéfinition de l'éditeur de cellule permettant la sélection des 
	 * modes de défaillance
	 * 
	 * @return le gestionnaire d'édition de cellule de la colonne des élements
	 */
	@Override
	protected TableCellEditor getTableCellEditorLogicals() 
	{
		// Replaces the default element editor with a failure mode selection dialog. The "Logicals"
		// delegate in addDelegates uses it.
		return new FailureModesSelectEditor(this);
	}

	private boolean isGenerated(int r)
	{
		// The cast assumes every row of this model is a LogCCF.
		LogCCF ccf = (LogCCF)getLogical(r);
		return ccf.isBoolProperty("Generated"); 
	}
		
	@Override
	protected void addDelegates() 
	{
		addDelegate(new ModelTableLogBasic(this, ModelTableLogBasic.PageColCfg.NO_PAGE)
		{
			@Override
			public boolean isCellEditable(int r, int c) 
			{
				switch (c)
				{
				// Column 3 of the basic delegate stays editable even on generated rows. Every
				// other basic column follows the generated lock.
				case 3 : return true;
				default: return !ModelTableCCF.this.isGenerated(r);
				}
			}
		});
		
		addDelegate(new ModelTableLogPropCvtBoolNot(this, "DLG_LOGSET_ENABLE", "Desable").setBatchable(true));

		// This column exists only in BoolMultiAppl, so the indexes of the columns added after it
		// differ between application types.
		if (this.getAppl() instanceof BoolMultiAppl)
		{
			addDelegate(new ModelTableLogPropCvtBool(this, "CCF_GENERATED", "Generated")
			{
				@Override
				public boolean isCellEditable(int r, int c) 
				{
					// This column is always read-only, so the generated status cannot be changed
					// from the table.
					return false;
				}
			});
			
		}
	
		// The delegate is registered under the key "Logicals" so it can be looked up by name.
		addDelegate("Logicals", new ModelTableLogicals(this, 
				"DLG_LOGSET_LOGICALS", "Logicals", getTableCellEditorLogicals())
		{
			@Override
			public boolean isCellEditable(int r, int c) 
			{
				return !ModelTableCCF.this.isGenerated(r);
			}
		}.setBatchable(true));
		
		addDelegate(new ModelTableLogPropEnum(this,"GLOBAL_TYPE", "Type", CCFType.class)
		{
			@Override
			public boolean isCellEditable(int r, int c) 
			{
				return !ModelTableCCF.this.isGenerated(r);
			}
		}.setBatchable(true));
		
		
		addDelegate(new ModelTableCCFFactors(this)
		{
			@Override
			public boolean isCellEditable(int r, int c) 
			{
				return !ModelTableCCF.this.isGenerated(r);
			}
		});
		
		addDelegate(new ModelTableLogLawDelegate(this, false)
		{
			@Override
			public boolean isCellEditable(int r, int c) 
			{
				CCFType type = (CCFType)this.getLogical(r).getProperty("Type");
				// The law can be edited only on non-generated rows whose type is neither
				// BETA_TOTAL nor SHOCK_MODEL_TOTAL. For example, a row of type BETA_TOTAL shows
				// its law but cannot edit it.
				return 
					!ModelTableCCF.this.isGenerated(r) 
					&& type != CCFType.BETA_TOTAL 
					&& type != CCFType.SHOCK_MODEL_TOTAL ;
			}
		});
		
		addDelegate(new ModelTableLogPropCvtColor(this, "GLOBAL_COLOR", "Color"));
		addDelegate(new ModelTableAttValuesDelegate(this));
	}
	
	/**
	 * Classe qui est un délégué de la table pour les facteurs de CCF
	 */
	public static class ModelTableCCFFactors extends ModelTableLogDelegate
	{
		/**
		 * Constructeur
		 * @param baseTableModel
		 */
		public ModelTableCCFFactors(ModelTableLogAbstract baseTableModel) 
		{
			super(baseTableModel);
		}
	
		public int getColumnCount() 
		{
			return 1;
		}
	
		@Override
		public CmdLogModifier getModificationCommand(Object item, Logical log, int c) throws GrifException, GrifRuntimeException 
		{
			// Retrieves the CmdArray that FactorsTableCellEditor stored against this same list
			// object, then attaches it to the new factors command through setExternalCommands.
			CmdArray cmds = TableCellEditorHelper.getInstance().getCommand(item);
			List<Factor> newFactors = (List<Factor>)item;
			CmdLogModifierFactors cmdFactor = 
				new CmdLogModifierFactors(getDoc(), log, "Factors",  newFactors);
			cmdFactor.setExternalCommands(cmds);
			return cmdFactor;
		}
	
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) 
		{
			// This always returns true here. ModelTableCCF overrides it in its anonymous subclass
			// to lock generated rows.
			return true;
		}
		
		@Override
		public Object getValueAt(int rowIndex, int columnIndex) 
		{
			LogCCF ccf = (LogCCF)getLogical(rowIndex);
			return ccf.getFactors();
		}
		
		@Override
		public Class<?> getColumnClass(int columnIndex) 
		{
			return List.class;
		}
		
		/**
		 * @return Titre de la colonne : "Facteurs"
		 */
		@Override
		public String getColumnName(int column) 
		{
			return ResCvt.getString("DLG_CCF_FACTORS");
		}
		
		/**
		 * Retourne l'éditeur des facteurs de CCF
		 */
		@Override
		public TableCellEditor getColumnCellEditor(int i)
		{
			// A new editor is built on each call, bound to this delegate as its table model.
			return new FactorsTableCellEditor(this);
		}
		
		@Override
		public String convertModelObjectToString(Object value, int modelRowIdx, int modelColIdx) 
		{
			List<Factor> factors = (List<Factor>)value;
			// Text conversion in both directions goes through Factor's helpers, so the string
			// format is whatever Factor.convertListToString writes and Factor.convertStringToList
			// reads back.
			return Factor.convertListToString(factors);
		}
		
		@Override
		public Object convertStringToModelObject(String value, Class expectedClass, int modelRowIdx, int modelColIdx) throws GrifException 
		{
			return Factor.convertStringToList(value);
		}
	}
	
}
