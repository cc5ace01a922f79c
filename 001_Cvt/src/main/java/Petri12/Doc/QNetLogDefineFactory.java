/*
 * Registers the logical types of the Petri12 document on top of those of the parent factory.
 * createDefines takes the parent's list and appends two new types, macro and function. The
 * createPlace to createStat overrides reuse each parent builder and only swap in a Q table model
 * and a Q logical class. The function type is derived from the macro builder, so both share the
 * identity, naming, code, Intern, params and Extern properties. The function adds a return type
 * and, once built, gets its own table model for the code property.
 */
package Petri12.Doc;

import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicalsWithParameters;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.LogTypeDefine;
import Cvt.TableLog.ModelTableLogFromDefine;

import Petri.Doc.PNetLogDefineFactory;

import Petri12.Function.UI.ModelTableLogPropFunctionCode;
import Petri12.Function.UI.ModelTableReturnType;
import Petri12.Macro.ParamType;
import Petri12.Macro.UI.ModelTableLogPropListParams;
import Petri12.Macro.UI.ModelTableLogPropMacroCode;
import Petri12.Tables.QModelTablePlace;
import Petri12.Tables.QModelTableStat;
import Petri12.Tables.QModelTableTab;
import Petri12.Tables.QModelTableTabProfil;
import Petri12.Tables.QModelTableTrans;
import Petri12.Tables.QModelTableVar;

import Util.Bean.CvtBool;

import java.util.ArrayList;
import java.util.List;

public class QNetLogDefineFactory extends PNetLogDefineFactory
{

    @Override
    protected List<LogTypeDefine> createDefines()
    {
        // The parent list comes first, so the inherited types keep their order; macro and then
        // function are appended after them.
        List<LogTypeDefine> defines = super.createDefines();

        //Macros and functions
        defines.add(createLogMacro());
        defines.add(createLogFunction());

        return defines;
    }

    @Override
    protected LogTypeDefine.LogTypeDefineBuilder createPlace() {
        // Keeps every setting of the parent place builder and replaces only the table model and
        // the logical class, so places are shown with QModelTablePlace and created as QLogPlace;
        // the five overrides below follow the same pattern.
        return super.createPlace().tableModel(QModelTablePlace.class).logClass(QLogPlace.class);
    }

    @Override
    protected LogTypeDefine.LogTypeDefineBuilder createTrans() {
        return super.createTrans().tableModel(QModelTableTrans.class).logClass(QLogTrans.class);
    }

    @Override
    protected LogTypeDefine.LogTypeDefineBuilder createVars() {
        // Variables are created as QLogVar, which reads and writes the Extern flag and the
        // statistics properties on top of the plain variable ones.
        return super.createVars().tableModel(QModelTableVar.class).logClass(QLogVar.class);
    }

    @Override
    protected LogTypeDefine.LogTypeDefineBuilder createTabs() {
        return super.createTabs().tableModel(QModelTableTab.class).logClass(QLogTab.class);
    }

    @Override
    protected LogTypeDefine.LogTypeDefineBuilder createTabsProfil() {
        return super.createTabsProfil().tableModel(QModelTableTabProfil.class).logClass(QLogTabProfils.class);
    }

    @Override
    protected LogTypeDefine.LogTypeDefineBuilder createStat() {
        return super.createStat().tableModel(QModelTableStat.class).logClass(QLogStat.class);
    }


    //For macro and funcion
    protected LogTypeDefine.LogTypeDefineBuilder createLogMacroBuilder() {
       // Returns the builder unbuilt so createLogFunction can change it before building. The code
       // default is a FormatLogicalsWithParameters with empty text whose second argument is
       // "params", the key of the parameter list property declared below. Intern defaults to true
       // and Extern to false. The suppliers give each new macro its own code object and parameter
       // list.
       return LogTypeDefine.builder()
          .dataType(DataTypes.MACRO)
          .propNameDefined(true)
          .isData(true)
          .isSwitchable(true)
          .isRenumberable(true)
          .isRenamable(true)
          .isScriptDisplayable(true)
          .typeNameKey("MENU_NET_MACRO")
          .shortName("procedure")
          .baseName("Procedure")
          .xmlKey("macro")
          .namePattern(__patternParameter)
          .property( getPropertyFactory().createID().build())
          .property( getPropertyFactory().createName().build())
          .property( getPropertyFactory().createAutoName().build())
          .property( getPropertyFactory().createDesc().build())
          .property( getPropertyFactory().createAttribut().build())
          .property( LogPropDefine.builder()
             .key("code")
             .type(FormatLogicalsWithParameters.class)
             .defaultValueSupplier( () -> new FormatLogicalsWithParameters("", "params"))
             .descKey("DLG_MACRO_CODE")
             .tipKey("DLG_MACRO_CODE_TOOLTIP")
             .shortDescKey("DLG_MACRO_CODE")
             .tableModelSupplier( (baseModel, builder) -> new ModelTableLogPropMacroCode(baseModel , builder.getDescKey() , builder.getKey() ))
             .build())
          .property(LogPropDefine.builder()
             .key("Intern")
             .isDefault(false)
             .type(CvtBool.class)
             .defaultValueSupplier(()-> new CvtBool(true))
             .descKey("DLG_MACRO_INTERN")
             .tipKey("DLG_MACRO_INTERN_TOOLTIP")
             .shortDescKey("DLG_MACRO_INTERN")
             .build())
          .property(LogPropDefine.builder()
             .key("params")
             .type(ArrayList.class)
             .defaultValueSupplier(ArrayList::new)
             .descKey("DLG_MACRO_PARAMS")
             .tipKey("DLG_MACRO_PARAMS_TOOLTIP")
             .shortDescKey("DLG_MACRO_PARAMS")
             .tableModelSupplier( (baseModel, builder) -> new ModelTableLogPropListParams(baseModel, builder.getDescKey() , builder.getKey()))
             .build())
          .property(LogPropDefine.builder()
             .key("Extern")
             .isDefault(false)
             .type(CvtBool.class)
             .defaultValueSupplier(() -> new CvtBool(false))
             .descKey("DLG_EXTERNAL_CONNEXION")
             .tipKey("DLG_EXTERNAL_CONNEXION_TOOLTIP")
             .descKey("DLG_EXTERNAL_CONNEXION")
             .build())
          .tableModel(ModelTableLogFromDefine.class);
    }


    protected LogTypeDefine createLogMacro() {
       return createLogMacroBuilder().build();
    }


    protected LogTypeDefine createLogFunction() {


       // Starts from a fresh macro builder and resets its data type, names and XML key, so a
       // function is stored under the "function" element. It keeps every macro property and adds a
       // return property typed ParamType.
       LogTypeDefine.LogTypeDefineBuilder builder = createLogMacroBuilder()
          .dataType(DataTypes.FUNCTION)
          .typeNameKey("MENU_NET_FUNCTION")
          .shortName("function")
          .baseName("Function")
          .xmlKey("function")
          .property(LogPropDefine.builder()
             .key("return")
             .type(ParamType.class)
             .tableModelSupplier( (baseModel, propDefine) -> new ModelTableReturnType(baseModel, propDefine.getDescKey(), propDefine.getKey()))
             .descKey("DLG_FUNCTION_RETURN")
             .tipKey("DLG_FUNCTION_RETURN_TOOLTIP")
             .shortDescKey("DLG_FUNCTION_RETURN")
             .build()
          );

       //Modify code property table model for function
       LogTypeDefine funcDefine = builder.build();
       // The code property was already built inside createLogMacroBuilder, so its table model can
       // only be replaced on the built define. This call ran its own createLogMacroBuilder chain,
       // so the code property changed here belongs to the function define.
       LogPropDefine propDefine = funcDefine.getProperty("code");
       // With this supplier, function code is edited through ModelTableLogPropFunctionCode instead
       // of the macro code model, using the same description key and property key.
       propDefine.setTableModelSupplier( (baseModel, builderProp) -> new ModelTableLogPropFunctionCode(baseModel, builderProp.getDescKey(), builderProp.getKey()));
       return funcDefine;
    }



}
