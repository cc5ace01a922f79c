package Cvt.Cmd;

import Cvt.Document;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;

import Petri12.Cmd.QCmdTabPropInit;
import Petri12.Doc.QLogTab;

import Util.Bean.CvtNumber;

/**
 * Modifie le domaine d'un Logical.
 */
public class CmdLogModifierPropDomain extends AbstractCmdListLogModifier {

    public CmdLogModifierPropDomain(final Document doc) {
        super(doc);
    }

    /**
     * Constructeur
     *
     * @param doc le document contenant le Logical.
     * @param log l'objet Logical auquel s'applique le changement de valeur.
     * @param domain le nouveau domaine.
     */
    public CmdLogModifierPropDomain(
            final Document doc, final Logical log, final CvtDomain domain) {
        super(doc, log);
        // A null domain is not accepted, because clone and firstdo cast _nVal to CvtDomain.
        assert domain != null;
        _key = "Domain";
        _nVal = domain;
    }

    @Override
    public void firstdo() {
        assert "Domain".equals("Domain");
        final CvtDomain oldDom = (CvtDomain) _log.getProperty("Domain");
        // The domains are compared by identity, so only the same domain object counts as no
        // change.
        if (oldDom == _nVal) {
            // on ne fait rien:
            withoutEffect = true;
            return;
        }
        CmdLogChgDataProperty cmdDomain;

        // The domain command is queued first, so the init commands below run under the new domain.
        cmdDomain = new CmdLogChgDataProperty(_doc, _log, "Domain", _nVal);
        _cmds.add(cmdDomain);

        // il faut adapter la valeur de l'init au nouveau domaine:
        if (_log instanceof LogVar) {
            // The old init is cast to the new domain. It is queued with updateDomain false because
            // the domain is already set by the previous command.
            CvtNumber oldInitVal = (CvtNumber) _log.getProperty("Init");
            CvtNumber newInitVal = CvtNumber.castValue(oldInitVal, (CvtDomain) _nVal);
            final CmdLogModifierPropInit valCmd =
                    new CmdLogModifierPropInit(_doc, _log, newInitVal, false);
            _cmds.add(valCmd);
        } else if (_log instanceof QLogTab) {
            // Table logicals get their own init command. Other logical types only change domain.
            final QCmdTabPropInit cmd = new QCmdTabPropInit(_doc, (QLogTab) _log);
            _cmds.add(cmd);
        }
        // The queued commands run in order through super.firstdo.
        super.firstdo();
    }

    @Override
    public String getXMLID() {
        return "Cvt.Cmd.CmdLogModifierPropDomain";
    }

    @Override
    public CmdLogModifierPropDomain clone() {
        return new CmdLogModifierPropDomain(_doc, _log, (CvtDomain) _nVal);
    }
}
