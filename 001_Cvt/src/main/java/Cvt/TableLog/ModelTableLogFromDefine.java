/*
 * Builds a log table model whose columns come from a LogTypeDefine looked up by data manager type
 * and logical type. When delegates are added, a basic delegate comes first, and its default
 * columns are the properties flagged default in the define. Then each visible property gets its
 * own column delegate. That is either the one its define supplies or, when the basic delegate has
 * no column for the key, a typed delegate chosen by the property's class, with a generic
 * define-backed delegate as the fallback. The typed and fallback delegates copy their tooltip,
 * batch, default and editable flags from the define through configure.
 */
package Cvt.TableLog;

import Cvt.Appl;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.LogTypeDefineFactory;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogBasic;
import Cvt.TableLog.Delegates.ModelTableLogProp;
import Cvt.TableLog.Delegates.ModelTableLogPropCvtBool;
import Cvt.TableLog.Delegates.ModelTableLogPropCvtColor;
import Cvt.TableLog.Delegates.ModelTableLogPropCvtFloat;
import Cvt.TableLog.Delegates.ModelTableLogPropCvtLong;
import Cvt.TableLog.Delegates.ModelTableLogPropDate;
import Cvt.TableLog.Delegates.ModelTableLogPropEnum;
import Cvt.TableLog.Delegates.ModelTableLogPropFL;
import Cvt.TableLog.Delegates.ModelTableLogPropString;
import Cvt.TableLog.Delegates.ModelTableLogPropUnit;

import Util.Bean.CvtBool;
import Util.Bean.CvtColor;
import Util.Bean.CvtFloat;
import Util.Bean.CvtLong;
import Util.Collection.CvtCollections;
import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;
import Util.Math.CvtUnit;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A table model able to display a logical's property with basic supported type,
 * it uses a LogTypeDefine to extract defined properties.
 */
public class ModelTableLogFromDefine extends ModelTableLogWithDelegates {

  /**
   * Property definitions for this manager/logical type pair; every column built in addDelegates is
   * derived from them.
   */
  private final LogTypeDefine define;

  public ModelTableLogFromDefine(Appl appl, int dataManagerType, int dataLogicalType) {
    super(appl, dataLogicalType);
    define = LogTypeDefineFactory.getDefine(dataManagerType, dataLogicalType);
  }

  @Override
  protected void addDelegates() {
    // The page column setting is PAGE_ONLY when the define has a tool class and NO_PAGE otherwise.
    ModelTableLogBasic basics = new ModelTableLogBasic(this, define.getToolClass() == null ? ModelTableLogBasic.PageColCfg.NO_PAGE : ModelTableLogBasic.PageColCfg.PAGE_ONLY) {
      @Override
      public int[] getDefaultCols() {
        // Keeps each column index whose property has a definition flagged default. Columns with no
        // definition are never default: with columns ID, Name and Page where only Name is default,
        // the result is {1}.
        List<Integer> cols = new ArrayList<>();
        for (int i = 0; i < getColumnCount(); i++) {
          String prop = getProperty(i);
          // This local define shadows the outer field, so the outer one is reached through
          // ModelTableLogFromDefine.this.
          LogPropDefine define = ModelTableLogFromDefine.this.define.getProperty(prop);
          if (define != null && define.isDefault()) {
            cols.add(i);
          }
        }
        return CvtCollections.toIntTable(cols);
      }
    };
    addDelegate(basics);
    // Properties are visited in the order the define returns them, and delegates are added in that
    // same order.
    define.getProperties().forEach(p -> {
      // Invisible properties get no column at all.
      if (!p.isVisible()) {
        return;
      }
      LogPropDefine.ModelTableLogDelegateSupplier tmSupplier = p.getTableModelSupplier();
      // A supplier from the define takes precedence, even for a key the basic delegate already
      // shows.
      if (tmSupplier != null) {
        ModelTableLogDelegateInterface tm = tmSupplier.apply(this, p);
        addDelegate(tm);
      } else if (basics.getColumnIdxForProp(p.getKey()) == -1) {
        // The isAssignableFrom checks run in order and the first match wins, so a type matching
        // several branches goes to the earliest one.
        if (String.class.isAssignableFrom(p.getType())) {
          addDelegate(configure(new ModelTableLogPropString(this, p.getDescKey(), p.getKey()), p));
        } else if (FormatLogicals.class.isAssignableFrom(p.getType())) {
          addDelegate(configure(new ModelTableLogPropFL(this, p.getDescKey(), p.getKey()), p));
        } else if (CvtBool.class.isAssignableFrom(p.getType())) {
          addDelegate(configure(new ModelTableLogPropCvtBool(this, p.getDescKey(), p.getKey()), p));
        } else if (CvtFloat.class.isAssignableFrom(p.getType())) {
          addDelegate(configure(new ModelTableLogPropCvtFloat(this, p.getDescKey(), p.getKey()), p));
        } else if (CvtLong.class.isAssignableFrom(p.getType())) {
          addDelegate(configure(new ModelTableLogPropCvtLong(this, p.getDescKey(), p.getKey()), p));
        } else if (CvtColor.class.isAssignableFrom(p.getType())) {
          addDelegate(configure(new ModelTableLogPropCvtColor(this, p.getDescKey(), p.getKey()), p));
        } else if (Enum.class.isAssignableFrom(p.getType())) {
          // The enum delegate also receives the property's type.
          addDelegate(configure(new ModelTableLogPropEnum<>(this, p.getDescKey(), p.getKey(), p.getType()), p));
        } else if (Date.class.isAssignableFrom(p.getType())) {
          addDelegate(configure(new ModelTableLogPropDate(this, p.getDescKey(), p.getKey()), p));
        } else if (CvtUnit.class.isAssignableFrom(p.getType())) {
          addDelegate(configure(new ModelTableLogPropUnit(this), p));
        } else {
          // Fallback for any type no branch above handles; this delegate configures itself in its
          // constructor.
          addDelegate(new ModelTableLogPropFromDefine(this, p));
        }
      }
    });
  }

  /**
   * Copies the define's flags onto the delegate and returns that same instance, so construction
   * and configuration fit in one expression.
   */
  private ModelTableLogProp configure(ModelTableLogProp model, LogPropDefine define) {
    model.setToolTipKey(define.getTipKey());
    model.setBatchable(define.isBatchable());
    model.setDefault(define.isDefault());
    model.setEditable(define.isEditable());
    return model;
  }

  /**
   * A non-static inner class, so it can call the outer configure method.
   */
  private class ModelTableLogPropFromDefine extends ModelTableLogProp {

    private final LogPropDefine define;

    public ModelTableLogPropFromDefine(ModelTableLogAbstract baseTableModel, LogPropDefine define) {
      super(baseTableModel, define.getDescKey(), define.getKey());
      this.define = define;
      ModelTableLogFromDefine.this.configure(this, define);
      // Overrides the editable flag that configure set: the column is editable only if the define
      // also names a modifier command class, because edits go through getModificationCommand.
      setEditable(define.isEditable() && define.getCmdLogModifierClass() != null);
    }

    @Override
    public Class getColumnClass(int column) {
      // Reports the property's declared type as the column class.
      return define.getType();
    }

    @Override
    public CmdLogModifier getModificationCommand(Object item, Logical log, int c) throws GrifException, GrifRuntimeException {
      // The command is built by the define from the current document, the logical and the new
      // value; the column argument is not used.
      return define.getCmdLogModifier(getDoc(), log, item);
    }

  }

}
