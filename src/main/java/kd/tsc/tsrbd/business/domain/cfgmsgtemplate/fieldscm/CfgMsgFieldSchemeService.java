/*
 * Field schemes of the message and letter templates (tsrbd_cfgmsgfieldscm): which salary items
 * a field group (such as "salary") offers to templates. One record per group and salary item.
 */
package kd.tsc.tsrbd.business.domain.cfgmsgtemplate.fieldscm;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class CfgMsgFieldSchemeService {

    private final HRBaseServiceHelper fieldSchemeHelper = new HRBaseServiceHelper("tsrbd_cfgmsgfieldscm");

    /**
     * The ids of the salary items configured for the group, in record order, each once; empty
     * when the group has none.
     */
    public List<Long> getMsgTempFields(String group) {
        List<Long> salaryItemIds = new ArrayList<>();
        DynamicObject[] schemes = fieldSchemeHelper.query("group,salaryitem",
                new QFilter[]{new QFilter("group", "=", group)}, "id asc");
        if (null == schemes) {
            return salaryItemIds;
        }
        for (DynamicObject scheme : schemes) {
            long salaryItemId = scheme.getLong("salaryitem");
            if (0L != salaryItemId && !salaryItemIds.contains(salaryItemId)) {
                salaryItemIds.add(salaryItemId);
            }
        }
        return salaryItemIds;
    }

    /**
     * 获取单例对象
     *
     * @return CfgMsgFieldSchemeService
     */
    public static CfgMsgFieldSchemeService getInstance() {
        return Instance.INSTANCE;
    }

    private CfgMsgFieldSchemeService() {
    }

    private static class Instance {
        private static final CfgMsgFieldSchemeService INSTANCE = new CfgMsgFieldSchemeService();
    }
}
