/*
 * Hands applicant-file lifecycle events (acceptance, probation confirmation, departure,
 * termination and offer sending) to synchronous EIP process runs and returns each run's output
 * map. Every public method starts from a built-in process number and lets getProcessNumber swap in
 * the number the partner tenant has configured. It then packs its arguments into a positional
 * list. The departure, termination and offer methods also pass that list to an IMkProcessService
 * extension and use the first process number it returns, if any, before calling
 * EipProcessService.synExecute. The logger is the only shared state.
 */
package kd.tsc.tso.business.domain.moka.offer;

import com.google.common.collect.Lists;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.service.diff.HRPlugInProxyFactory;
import kd.hr.hbp.business.service.diff.HRPluginProxy;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.tsc.tso.extpoint.IMkProcessService;
import kd.tsc.tso.business.domain.process.eip.EipProcessInstanceInfo;
import kd.tsc.tso.business.domain.process.eip.EipProcessService;
import kd.tsc.tspr.business.domain.appfile.AppFileDataHelper;

import org.apache.commons.lang3.tuple.Pair;

public class CallbackMkInterfaceService {

    private static final Log LOG = LogFactory.getLog(CallbackMkInterfaceService.class);

    /**
     * 入职登记
     * @param appFileId 人员信息id
     * @param hiredAt 实际入职时间
     * @param probation 试用期
     */
    public static Map<String, Object> doAlrInduction(Long appFileId,String hiredAt, int probation) {
        // Default process number, kept unless the partner tenant's acceptservnum column holds a
        // non-empty value.
        String processNumber = "tsrsc_mk_putAcceptInduction";
        Pair<String, String> pair = getProcessNumber("acceptservnum", processNumber, appFileId);
        // Only the right side of the pair is used here; the operator mail on the left matters only
        // when sending an offer.
        processNumber = pair.getRight();

        // Arguments are positional: the process reads file id, hire date and probation in this
        // order, so reordering the adds changes what it receives. The expected size is only a
        // capacity hint.
        List<Object> params = Lists.newArrayListWithExpectedSize(8);
        params.add(appFileId);
        params.add(hiredAt);
        params.add(probation);
        EipProcessInstanceInfo eipProcessInstanceInfo = EipProcessService.synExecute(processNumber, params);
        // synExecute runs the process and waits for it, so the caller gets the finished run's
        // output map.
        return eipProcessInstanceInfo.getOutput();
    }

    /**
     * 转正登记
     */
    public static Map<String, Object> doPosInduction(Long appFileId, int status, String correctedAt) {
        // Same flow as doAlrInduction, with positiveservnum as the tenant override column and the
        // status and correction date passed after the file id.
        String processNumber = "tsrsc_mk_putPositiveInduction";
        Pair<String, String> pair = getProcessNumber("positiveservnum", processNumber, appFileId);
        processNumber = pair.getRight();

        List<Object> params = Lists.newArrayListWithExpectedSize(8);
        params.add(appFileId);
        params.add(status);
        params.add(correctedAt);
        EipProcessInstanceInfo eipProcessInstanceInfo = EipProcessService.synExecute(processNumber, params);
        return eipProcessInstanceInfo.getOutput();
    }

    /**
     * Departure uses departureservnum as the override column, and an extension may replace the
     * process number after seeing the four positional arguments.
     */
    public static Map<String, Object> doDepInduction(Long appFileId,String detail, String depTime,Long depReasonId) {
        LOG.info("MkAlrInductionServiceImpl.doDepInduction param appfileId : {} depReasonId : {}", appFileId, depReasonId);
        String processNumber = "tsrsc_mk_putDepartureInduction";
        Pair<String, String> pair = getProcessNumber("departureservnum", processNumber, appFileId);
        processNumber = pair.getRight();

        List<Object> params = Lists.newArrayListWithExpectedSize(8);
        params.add(appFileId);
        params.add(detail);
        params.add(depTime);
        params.add(depReasonId);
        // The key string names the doDepInduction extension point whose implementations this proxy
        // calls.
        HRPluginProxy<IMkProcessService> proxy = HRPlugInProxyFactory.create(null, IMkProcessService.class, "kd.sdk.tsc.tso.extpoint.IMkProcessService#doDepInduction", null);

        // callReplace gathers what the implementations return; a null service yields null instead
        // of a process number.
        List<String> callBackList = proxy.callReplace(service -> {
            if (service != null) {
                return service.doDepInduction(params);
            }
            return null;
        });
        // The extension's first result takes precedence over both the default and the tenant
        // number, and with an empty or null list the tenant-resolved number stays. For example, a
        // result list of ["custom_dep"] makes the run use custom_dep.
        processNumber = callBackList != null && callBackList.size() > 0 ? callBackList.get(0) : processNumber;

        EipProcessInstanceInfo eipProcessInstanceInfo = EipProcessService.synExecute(processNumber, params);
        return eipProcessInstanceInfo.getOutput();
    }

    /**
     * Termination mirrors departure, with rejectedservnum as the override column and only the file
     * id and breakup reason id as arguments.
     */
    public static Map<String, Object> doTerminateInduction(Long appFileId,long breakupReasonId) {
        LOG.info("MkAlrInductionServiceImpl.doTerminateInduction param appfileId : {} breakupReasonId : {}", appFileId, breakupReasonId);
        String processNumber = "tsrsc_mk_putRejectedInduction";
        Pair<String, String> pair = getProcessNumber("rejectedservnum", processNumber, appFileId);
        processNumber = pair.getRight();

        List<Object> params = Lists.newArrayListWithExpectedSize(4);
        params.add(appFileId);
        params.add(breakupReasonId);
        HRPluginProxy<IMkProcessService> proxy = HRPlugInProxyFactory.create(null, IMkProcessService.class, "kd.sdk.tsc.tso.extpoint.IMkProcessService#doTerminateInduction", null);

        List<String> callBackList = proxy.callReplace(service -> {
            if (service != null) {
                return service.doTerminateInduction(params);
            }
            return null;
        });
        processNumber = callBackList != null && callBackList.size() > 0 ? callBackList.get(0) : processNumber;

        EipProcessInstanceInfo eipProcessInstanceInfo = EipProcessService.synExecute(processNumber, params);
        return eipProcessInstanceInfo.getOutput();
    }

    /**
     * The resolution chain runs from the file id to the applicant file's tpdataid, then to the
     * message record with that tpdataid and status C (giving operator mail and tenant id), then to
     * the partner tenant whose apikey equals that tenant id. Any missing link logs an error and
     * returns no operator mail with the default process number.
     */
    private static Pair<String,String> getProcessNumber(String fieldKey, String processNumber, Long appFileId){
        //根据人事档案id查询人事档案
        DynamicObject appfileDy = AppFileDataHelper.queryAppFileById(appFileId);
        if (HRObjectUtils.isEmpty(appfileDy)) {
            LOG.error("appfileDy is null");
            return Pair.of(null, processNumber);
        }
        //获取第三方数据id
        String tpDataId = appfileDy.getString("tpdataid");
        //根据第三方数据id去tsrsc_atsmsgrecord表中获取操作人邮箱和租户id
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("tsrsc_atsmsgrecord");
        // Only message records whose msgstatus is C qualify, and a single record is taken.
        DynamicObject atsMsgRecordDy = serviceHelper.queryOne("id,tpdataid,operatormail,tptenantid",
                new QFilter("tpdataid", "=", tpDataId).and(new QFilter("msgstatus", "=", "C")));
        //根据租户id查询tsrsc_partner_tenant表
        if (HRObjectUtils.isEmpty(atsMsgRecordDy)) {
            LOG.error("atsMsgRecordDy is null");
            return Pair.of(null, processNumber);
        }
        String operatormail = atsMsgRecordDy.getString("operatormail");
        String tpTenantId = atsMsgRecordDy.getString("tptenantid");
        HRBaseServiceHelper helper = new HRBaseServiceHelper("tsrsc_partner_tenant");
        DynamicObject partnerTenant = helper.queryOne("id,tpdataid,operatormail,tptenantid,serviceprgnum,getappservnum,sendofferservnum,rejectedservnum,departureservnum,positiveservnum,acceptservnum",
                new QFilter("apikey", "=", tpTenantId));
        if (HRObjectUtils.isEmpty(partnerTenant)) {
            LOG.error("partnerTenant is null");
            return Pair.of(null, processNumber);
        }
        //如果合作租户配置了对应的服务方案编号则使用，否则取默认服务方案编号
        if(HRStringUtils.isNotEmpty(partnerTenant.getString(fieldKey))){
            processNumber = partnerTenant.getString(fieldKey);
        }
        // The left side is the operator mail and the right side the process number. For example,
        // if the tenant's acceptservnum is empty, the right side is the default passed in.
        return Pair.of(operatormail, processNumber);
    }

    /**
     * 发送offer
     * @param appFileId 人员信息id
     * @param joblevel 职级id
     * @param emailCC 抄送地址
     * @return 响应Map信息
     */
    public static Map<String, Object> doSendOffer(Long appFileId, long joblevel, String[] emailCC) {
        String processNumber = "tsrsc_mk_sendoffer";
        //处理发起人地址并设置抄送地址
        Pair<String, String> pair = getProcessNumber("sendofferservnum", processNumber, appFileId);
        processNumber = pair.getRight();
        String operatorMail = pair.getLeft();
        // Without an operator mail, which includes every lookup failure in getProcessNumber, no
        // process is run and an empty map is returned.
        if (HRStringUtils.isEmpty(operatorMail)){
            LOG.error("operatorMail is null");
            return new HashMap<>();
        }
        // When no CC address is given, the operator becomes the only CC. For example, {"", null}
        // is all empty and becomes {operatorMail}, while an array with any non-empty entry is kept
        // unchanged.
        if (HRStringUtils.isNotEmpty(operatorMail) && checkEmailCCIsAllEmpty(emailCC))
            emailCC = new String[]{operatorMail};

        // The order is file id, operator mail, job level, then the CC array; the extension and the
        // process both receive this same list.
        List<Object> params = Lists.newArrayListWithExpectedSize(4);
        params.add(appFileId);
        params.add(operatorMail);
        params.add(joblevel);
        params.add(emailCC);
        HRPluginProxy<IMkProcessService> proxy = HRPlugInProxyFactory.create(null, IMkProcessService.class, "kd.sdk.tsc.tso.extpoint.IMkProcessService#doSendOffer", null);
        List<String> callBackList = proxy.callReplace(service -> {
            if (service != null) {
                return service.doSendOffer(params);
            }
            return null;
        });
        processNumber = callBackList != null && callBackList.size() > 0 ? callBackList.get(0) : processNumber;

        EipProcessInstanceInfo eipProcessInstanceInfo = EipProcessService.synExecute(processNumber, params);
        return eipProcessInstanceInfo.getOutput();
    }
    /**
     * Returns true for a null or zero-length array or when every entry is empty, and stops
     * scanning at the first non-empty entry.
     */
    private static boolean checkEmailCCIsAllEmpty(String[] emailCC) {
        if (HRArrayUtils.isEmpty(emailCC)) {
            return true;
        }
        boolean result = true;
        for (String email : emailCC) {
            if (HRStringUtils.isNotEmpty(email)) {
                result = false;
                break;
            }
        }
        return result;
    }
}
