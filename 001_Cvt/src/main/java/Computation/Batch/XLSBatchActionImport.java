/*
 * Imports batch cases from a spreadsheet through the "grif-importer-xls" plugin. actionImportXLS
 * loads the JSON sheet definition, either the bundled one or a user override. It fills in the
 * allowed types and help text taken from the batchable properties, then starts the plugin's define
 * action with itself registered as a listener. When the plugin fires "result", propertyChange
 * turns each sheet into a CaseAnalysis through createCase, replaces the current cases and shows
 * the collected messages. Type and property names are matched without regard to case, and a bad
 * row is reported and skipped rather than aborting the import.
 */
package Computation.Batch;

import Computation.Case.CaseAnalysis;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Cmd.CmdRegister;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;
import Cvt.Plugin.Actions.GrifPluginAction;
import Cvt.Plugin.PluginManager;
import Cvt.Plugin.Plugins.ActionPlugin;
import Cvt.Res.ResCvt;
import Cvt.Res.ResFile;
import Cvt.Util.File.GrifDirectories;

import Util.Bean.CvtBool;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectReader;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.stream.Collectors;

import javax.swing.JComponent;

import org.apache.commons.lang3.NotImplementedException;

public abstract class XLSBatchActionImport extends GrifAbstractAction implements PropertyChangeListener
{
    private JComponent          _parent;

    private Document _doc;


    public XLSBatchActionImport(JComponent parent, Document doc)
    {
        super("IMPORT_BATCH_FROM_XLSX");
        _parent = parent;
        _doc = doc;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // The action event itself is not used; only the parent component is passed on.
        actionImportXLS(_parent);
    }

    public abstract void clearCases();
    public abstract void addCase(CaseAnalysis ca);

    protected void actionImportXLS(JComponent parent)
    {
        // Without the plugin the action does nothing and shows no message.
        ActionPlugin plugin=(ActionPlugin) PluginManager.getInstance().getPlugin("grif-importer-xls");
        if(plugin==null)return;

        GrifPluginAction actionDefine=plugin.getAction("action-define-from-json");
        // The bundled definition must load even when a user override exists. If it is null, the
        // import stops with an error dialog before the user file is checked.
        String definitionJson = getBatchDefinition();
        if(definitionJson==null)
        {
            CvtOptionPane.showErrorDialog(parent, ResCvt.getString("DLG_MSG_FILE_OPEN_ERROR"));
            return;
        }
            
        // a definition saved in the user's plugin directory replaces the bundled one
        File dir = GrifDirectories.getPluginUserDir("grif-importer-xls");
        // The file name contains the application ID. The same name is later passed to the plugin
        // as the "write" value.
        File jsonFile = new File(dir, "grif-xls-batch-"+Appl.getAppl().getID()+".json");
        if(jsonFile.exists())
        {
            try
            {
                String jsonProps= Files.readString(jsonFile.toPath(), StandardCharsets.UTF_8);
                definitionJson=jsonProps;
            }
            catch(IOException ex)
            {
                // If reading fails, the failure is logged and the bundled definition is kept.
                Loggeur.log(Level.WARNING,ex.getMessage());
            }
        }

        // Maps each type short name to its batchable properties, keyed by script code with the
        // original case kept. Types flagged for batch modification appear even when none of their
        // properties is batchable, and then they have an empty map. With HashMap, the order of the
        // help text is not fixed.
        Map<String, Map<String, LogPropDefine>> propMapByLogType = new HashMap<>();
        for (LogTypeDefine typeDefine : _doc.getLogicalManager().getLogTypeDefines())
        {
            if (!typeDefine.isWithBatchModifier())
                continue;
            Map<String, LogPropDefine> map = new HashMap<>();
            for (LogPropDefine property : typeDefine.getProperties())
            {
                if (!property.isBatchable())
                    continue;

                map.put(property.getScriptCode(), property);
            }
            propMapByLogType.put(typeDefine.getShortName(), map);
        }
        
        ObjectMapper mapper = new ObjectMapper();
        ObjectReader reader = mapper.reader();
        
        try
        {
            JsonNode node = reader.readTree(definitionJson);

            JsonNode fields = node.get("fields");
            // Only fields whose code is Type, Property or Value are changed, and they are changed
            // in place through a cast to ObjectNode.
            for(JsonNode field : fields)
            {
                if (field.get("code").textValue().equals("Type"))
                {
                    ObjectNode n=((ObjectNode)field);
                    // putArray replaces any existing expectedValues with the type short names, so
                    // the plugin can check the Type column against them.
                    ArrayNode arrayNode = n.putArray("expectedValues");
                    Collection<String> expectedValues = getExpectedTypes(propMapByLogType);
                    expectedValues.forEach(value->arrayNode.add(value));
                }
                else if (field.get("code").textValue().equals("Property"))
                {
                    ObjectNode n=((ObjectNode)field);

                    // Gives one line per type in the form type={code1, code2}. For example, a type
                    // "T" with codes "a" and "b" gives "T={a, b}".
                    n.put("userDisplay", getUserDisplayProperty(propMapByLogType));
                }
                else if (field.get("code").textValue().equals("Value"))
                {
                    ObjectNode n=((ObjectNode)field);

                    n.put("userDisplay", getUserDisplayValue(propMapByLogType));
                }
            }
            // The changed tree is serialised again, so the plugin receives the completed
            // definition.
            definitionJson = node.toPrettyString();
        }
        catch(IOException e)
        {
            Loggeur.log(e);
            return;
        }

        actionDefine.putValue("json", definitionJson);
        actionDefine.putValue("write", jsonFile.getName());
        
        // Earlier XLSBatchActionImport listeners are removed first, so a later import does not
        // deliver the result to stale instances or deliver it twice.
        List<PropertyChangeListener> olds=new ArrayList<>();
        Arrays.stream(actionDefine.getPropertyChangeListeners()).forEach(listener-> {if(listener instanceof XLSBatchActionImport)olds.add(listener);});
        olds.forEach(listener->actionDefine.removePropertyChangeListener(listener));

        actionDefine.addPropertyChangeListener(this);
        // Starts the plugin action. The parsed rows come back later through propertyChange with
        // the property name "result".
        actionDefine.actionPerformed(new ActionEvent(parent, 0, null));
    }

    @Override
    public void propertyChange(PropertyChangeEvent e)
    {
        if ("result".equals(e.getPropertyName()))
        {
            DataManager mng = _doc.getLogicalManager();
            // The keys are lowercased here, unlike in actionImportXLS, so that the cell text can
            // be looked up without regard to case. typeDefs and propMapByLogType are filled
            // together, so they share the same keys.
            Map<String, LogTypeDefine> typeDefs = new LinkedHashMap<>();
            Map<String, Map<String, LogPropDefine>> propMapByLogType = new LinkedHashMap<>();

            for (LogTypeDefine typeDefine : mng.getLogTypeDefines())
            {
                if (!typeDefine.isWithBatchModifier())
                    continue;
                                
                Map<String, LogPropDefine> map = new LinkedHashMap<>();
                for (LogPropDefine property : typeDefine.getProperties())
                {
                    if (!property.isBatchable())
                        continue;

                    map.put(property.getScriptCode().toLowerCase(), property);
                }
                propMapByLogType.put(typeDefine.getShortName().toLowerCase(), map);
                typeDefs.put(typeDefine.getShortName().toLowerCase(), typeDefine);
            }
            
            // The result maps each sheet name to its rows, and each row maps a column code to its
            // cell value. A null result changes nothing.
            Map<String, List<?>> newValue = (Map<String, List<?>>) e.getNewValue();
            if (newValue!=null)
            {
                GRIFMessages msgs=new GRIFMessages();

                List<CaseAnalysis> cas = new ArrayList<>();
                newValue.forEach((k, values)->
                {
                    // Rows that fail validation are left out with a message, but the sheet still
                    // becomes a case, even if none of its rows is valid.
                    CaseAnalysis ca = createCase(msgs, typeDefs, propMapByLogType, k, (List<Map<String,?>>) values);
                    if(ca != null)
                        cas.add(ca);
                });
                

                // Existing cases are replaced only after every sheet has been processed.
                clearCases();
                cas.forEach(ca->addCase(ca));

                // The success notice appears only when no error or warning was recorded.
                if(msgs.isEmpty())
                    msgs.addInfo(ResCvt.getString("IMPORT_SUCCESSFULL"));
                
                GRIFMessagesBox.showMessages(_parent, msgs);
            }
        }
    }

    private CaseAnalysis createCase(GRIFMessages msgs, Map<String, LogTypeDefine> typeDefs, Map<String, Map<String, LogPropDefine>> propMapByLogType, String sheetName, List<Map<String,?>> rows)
    {
        // Each imported case starts as a clone of the default case and takes the sheet name. Its
        // modifier list is replaced at the end.
        CaseAnalysis newCase = _doc.getResultBank().getDefaultCaseAnalysis().clone();
        newCase.setName(sheetName);
        DataManager mng = _doc.getLogicalManager();

        List<DefaultModelModifier> lstModif = new ArrayList<>();

        // Each row is checked in this order: type, name, existing logical, property, command
        // class, command construction, value. The first failure records a message, and the return
        // skips that row only.
        rows.forEach(properties->
        {
            String typeName = (String) properties.get("Type");

            LogTypeDefine typedef = typeName == null ? null : typeDefs.get(typeName.toLowerCase());
            if (typedef == null)
            {
                msgs.addError(ResCvt.msgFormat("IMPORT_BATCH_INVALID_TYPE", sheetName, typeName));
                return;
            }

            String logName = (String) properties.get("Name");
            if (logName == null || logName.isBlank())
            {
                msgs.addError(ResCvt.msgFormat("IMPORT_BATCH_INVALID_NAME", sheetName, logName));
                return;
            }
            
            // A name that is well formed but not found in the model is reported as a warning, not
            // an error.
            Logical log = mng.findByName(typedef.getDataType(), logName);
            if(log==null)
            {
                msgs.addWarning(ResCvt.msgFormat("IMPORT_BATCH_INVALID_NAME", sheetName, logName));
                return;
            }
            
            // This lookup cannot miss, because typedef was found under the same lowercased key in
            // a map filled alongside this one.
            Map<String, LogPropDefine> logPropDefines = propMapByLogType.get(typeName.toLowerCase());

            String propName = (String) properties.get("Property");
            if (propName == null || propName.isBlank() || !logPropDefines.containsKey(propName.toLowerCase()))
            {
                // The error lists the accepted property codes for this type, in lowercase and
                // separated by commas.
                msgs.addError(ResCvt.msgFormat("IMPORT_BATCH_INVALID_PROPERTY", sheetName, typeName, propName, logPropDefines.keySet().stream().collect(Collectors.joining(", "))));
                return;
            }
            LogPropDefine propDefine = logPropDefines.get(propName.toLowerCase());
            
            Class<? extends CmdLogModifier> cmdCl = propDefine.getCmdLogModifierClass();
            if(cmdCl==null)
            {
                Loggeur.log(Level.SEVERE,"Command modifier non définie pour "+typeName.toLowerCase()+"/"+propName.toLowerCase());
                msgs.addError(ResCvt.getString("DLG_MSG_RESALER_CONTACT"));
                assert(false);
                return;
            }
            CmdLogModifier cmd=null;
            try
            {
                // The command class must have a public constructor that takes a Document. Any
                // reflection failure is logged and the row is skipped.
                Constructor constructor = cmdCl.getConstructor(Document.class);
                cmd=(CmdLogModifier)constructor.newInstance(_doc);
            }
            catch(Exception e)
            {
                Loggeur.log(e);
                msgs.addError(ResCvt.getString("DLG_MSG_RESALER_CONTACT"));
                assert(false);
                return;
            }
            
            cmd.setLogical(log);
            // The command stores the property's internal key, not the script code used in the
            // sheet.
            cmd.setPropertyKey(propDefine.getKey());

            String valueStr = (String) properties.get("Value");
            // A null or blank Value makes the row an error.
            if (valueStr != null && !valueStr.isBlank())
            {
                if(propDefine.getStringToLogConverter()!=null)
                {
                    // The converter gets a register that collects commands into a scratch
                    // CmdArray, so any extra command it creates can be detected.
                    CmdArray cmds = new CmdArray(_doc);
                    CmdRegister.CmdRegisterForBox cmdRegister = new CmdRegister.CmdRegisterForBox(cmds);

                    try
                    {
                        Object value = propDefine.getStringToLogConverter().apply(cmdRegister, _doc, log, valueStr);
                        // conversions that need extra commands are not supported here
                        if(cmds.sizeOfCmds()>0)
                            throw new NotImplementedException();
                        cmd.setNewProperty(value);
                    }
                    catch(Exception e)
                    {
                        msgs.addError(ResCvt.msgFormat("IMPORT_BATCH_INVALID_VALUE", sheetName, typeName, propName, valueStr, propDefine.getExampleOfValue()));
                        return;
                    }
                }
                else
                {
                    // Without a converter, the raw cell text becomes the new property value.
                    cmd.setNewProperty(valueStr);
                }
                final DefaultModelModifier modif=new DefaultModelModifier(cmd);
                lstModif.add(modif);
            }
            else
            {
                msgs.addError(ResCvt.msgFormat("IMPORT_BATCH_INVALID_VALUE", sheetName, typeName, propName, " null", propDefine.getExampleOfValue()));                
                return;
            }
        });
        
        // Only the rows that passed validation are kept, in sheet order.
        newCase.getParams().setModelModifiers(new ModelModifiers(lstModif));
        return newCase;
    }

    protected String getBatchDefinition()
    {
        // Loads the bundled definition as a UTF-8 resource located relative to the Appl class.
        return ResFile.getResourceContent(Appl.class, "grif-xls-batch.json", StandardCharsets.UTF_8);
    }

    private Collection<String> getExpectedTypes(Map<String, Map<String, LogPropDefine>> propMapByLogType)
    {
        // Returns the map's live key set, not a copy.
        return propMapByLogType.keySet();
    }

    private String getUserDisplayProperty(Map<String, Map<String, LogPropDefine>> propMapByLogType)
    {
        return propMapByLogType.keySet().stream().map(key -> key+"=" + propMapByLogType.get(key).keySet().stream().collect(Collectors.joining(", ","{", "}"))).collect(Collectors.joining("\n"));
    }

    private String getUserDisplayValue(Map<String, Map<String, LogPropDefine>> propMapByLogType)
    {
        StringBuilder sb = new StringBuilder();
        // CvtBool serves as a mutable flag because lambdas can capture only effectively final
        // locals. The first entry sets it, and each later entry puts a separator first.
        CvtBool more1=new CvtBool(false);
        propMapByLogType.forEach((k,map)->
        {
            if(more1.Bool())
                sb.append("\n");
            else
                more1.setValue(true);
            sb.append(k);
            sb.append("=");
            
            sb.append("{");
            CvtBool more2=new CvtBool(false);
            map.forEach((prop,def)->
            {
                if(more2.Bool())
                    sb.append(", ");
                else
                    more2.setValue(true);
                sb.append(prop);
                // Unlike the Property help text, each code is followed by its example in
                // parentheses when it has one. For example, with code "a" and example "1", the
                // output is "a (1)".
                String example = def.getExampleOfValue();
                if(example!=null)
                {
                    sb.append(" (");
                    sb.append(example);
                    sb.append(")");
                }
            });
            sb.append("}");
        });
        return sb.toString();
    }
}
