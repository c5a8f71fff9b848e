/*
 * Collects an offer's salary inputs from a form model, opens an embedded salary form with them,
 * sends that form's data through the HSBS RPC service on save, checks the salary permission and
 * reads salary amounts back. showSalaryForm must run before saveSalary: it caches the opened
 * form's page id under "salary" plus the offer id, and saveSalary looks up that key to find the
 * salary view. buildSalaryParam supplies the opening parameters, and buildSaveSalaryParam flattens
 * the salary view's data for saveCandidateSalary. Reference fields are passed on as their ids
 * rather than as objects.
 */
package kd.tsc.tso.business.domain.offer.service;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntryType;
import kd.bos.entity.property.EntryProp;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.OpenStyle;
import kd.bos.form.ShowType;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tso.business.domain.offer.helper.OfferServiceHelper;
import kd.tsc.tspr.business.domain.rpc.IHsbsRpcService;
import kd.tsc.tspr.business.domain.rpc.impl.HsbsRpcServiceImpl;
import kd.tsc.tspr.common.dto.request.hsbs.QuerySalaryAmountReqDTO;
import kd.tsc.tspr.common.dto.response.CommonRespDTO;
import kd.tsc.tspr.common.dto.response.hsbs.QuerySalaryAmountRespVal;
import kd.tsc.tsrbd.business.domain.cfgmsgtemplate.fieldscm.CfgMsgFieldSchemeService;

public class OfferSalaryService {

    private static final Log log = LogFactory.getLog(OfferSalaryService.class);

    /**
     * Returns only rows of hbjm_jobhr among the given ids that are the current version, have
     * status "C" and are enabled, since the four filters are combined. The result is empty when
     * none match.
     */
    public DynamicObject[] getJobHrData(List<Long> jobId) {
        QFilter hisVersionFilter = new QFilter("iscurrentversion", "=", "1");
        QFilter statusFilter = new QFilter("status", "=", "C");
        QFilter enableFilter = new QFilter("enable", "=", '1');
        QFilter jobIdFilter = new QFilter("id", "in", jobId);
        HRBaseServiceHelper jobHelper = new HRBaseServiceHelper("hbjm_jobhr");
        return jobHelper.queryOriginalArray("id,name,number,jobclass,jobfamily,jobseq,jobscm,createorg", new QFilter[]{hisVersionFilter, statusFilter, enableFilter, jobIdFilter});
    }

    /**
     * 通检候选人薪酬信息---薪酬信息参数取值
     *
     * @param view 视图
     * @return {@link Map}<{@link String}, {@link Object}>
     */
    public Map<String, Object> buildSalaryParam(IFormView view) {
        // Each key is added only when its form field is filled, so consumers must treat an absent
        // key as unset rather than expect a null value.
        Map<String, Object> paramMap = new HashMap<>(16);

        // Unlike the other references, recrutyp is read from the full data entity instead of
        // through getValue.
        DynamicObject recruTyp = view.getModel().getDataEntity(true).getDynamicObject("recrutyp");
        if (!HRObjectUtils.isEmpty(recruTyp)) {
            paramMap.put("recrutyp", recruTyp.getLong("id"));
        }

        DynamicObject peCompany = (DynamicObject) view.getModel().getValue("pecompany");
        if (!HRObjectUtils.isEmpty(peCompany)) {
            paramMap.put("pecompany", peCompany.getLong("id"));
        }

        DynamicObject peadminOrg = (DynamicObject) view.getModel().getValue("peadminorg");
        if (!HRObjectUtils.isEmpty(peadminOrg)) {
            paramMap.put("peadminorg", peadminOrg.getLong("id"));
        }

        DynamicObject peJob = (DynamicObject) view.getModel().getValue("pejob");
        if (!HRObjectUtils.isEmpty(peJob)) {
            paramMap.put("pejob", peJob.getLong("id"));
            // 组装职务序列、职务族、职务类、职务体系数据
            DynamicObject[] jobHrData = getJobHrData(Lists.newArrayList(peJob.getLong("id")));
            // If the job has no current enabled record, these four keys stay absent even though
            // pejob is set.
            if (0 < jobHrData.length) {
                DynamicObject jobHrDatum = jobHrData[0];
                paramMap.put("jobseq", jobHrDatum.getLong("jobseq"));
                paramMap.put("jobfamily", jobHrDatum.getLong("jobfamily"));
                paramMap.put("jobclass", jobHrDatum.getLong("jobclass"));
                paramMap.put("jobscm", jobHrDatum.getLong("jobscm"));
            }
        }

        // This runs after the job block so that a job system chosen on the form replaces the one
        // taken from the job record; for example, a job giving jobscm 10 and a form value of 20
        // leave 20 in the map.
        DynamicObject jobScmDyn = (DynamicObject) view.getModel().getValue("jobscm");
        if (!HRObjectUtils.isEmpty(jobScmDyn)) {
            paramMap.put("jobscm", jobScmDyn.getLong("id"));
        }

        DynamicObject pePosition = (DynamicObject) view.getModel().getValue("peposition");
        if (!HRObjectUtils.isEmpty(pePosition)) {
            paramMap.put("peposition", pePosition.getLong("id"));
        }
        DynamicObject pestdPosition = (DynamicObject) view.getModel().getValue("pestdposition");
        if (!HRObjectUtils.isEmpty(pestdPosition)) {
            paramMap.put("pestdposition", pestdPosition.getLong("id"));
        }
        DynamicObject jobGrade = (DynamicObject) view.getModel().getValue("jobgrade");
        if (!HRObjectUtils.isEmpty(jobGrade)) {
            paramMap.put("jobgrade", jobGrade.getLong("id"));
        }

        DynamicObject jobLevel = (DynamicObject) view.getModel().getValue("joblevel");
        if (!HRObjectUtils.isEmpty(jobLevel)) {
            paramMap.put("joblevel", jobLevel.getLong("id"));

        }
        DynamicObject empRelationType = (DynamicObject) view.getModel().getValue("emprelationtype");
        if (!HRObjectUtils.isEmpty(empRelationType)) {
            paramMap.put("emprelationtype", empRelationType.getLong("id"));

        }

        DynamicObject placeWork = (DynamicObject) view.getModel().getValue("placework");
        if (!HRObjectUtils.isEmpty(placeWork)) {
            paramMap.put("placework", placeWork.getLong("id"));
        }
        // The flag is passed as a string, and the period unit and term are added only when it
        // equals "1".
        String isHavePeriodTerm = view.getModel().getDataEntity().getString("ishaveperiodterm");
        if (HRStringUtils.isNotEmpty(isHavePeriodTerm)) {
            paramMap.put("ishaveperiodterm", isHavePeriodTerm);
        }
        if ("1".equals(isHavePeriodTerm)) {
            String pperiodTermUnit = view.getModel().getDataEntity().getString("pperiodtermunit");
            if (HRStringUtils.isNotEmpty(pperiodTermUnit)) {
                paramMap.put("pperiodtermunit", pperiodTermUnit);
            }
            String pperiodTerm = view.getModel().getDataEntity().getString("pperiodterm");
            if (HRStringUtils.isNotEmpty(pperiodTerm)) {
                paramMap.put("pperiodterm", pperiodTerm);
            }
        }
        Date pemployMentTime = view.getModel().getDataEntity().getDate("pemploymenttime");
        if (null != pemployMentTime) {
            paramMap.put("pemploymenttime", pemployMentTime);
        }
        // The education id is read through the reference's id path instead of loading the
        // referenced object.
        Long highestEducation = view.getModel().getDataEntity().getLong("highesteducation.id");
        if (!HRObjectUtils.isEmpty(highestEducation)) {
            paramMap.put("highesteducation", highestEducation);
        }
        return paramMap;
    }

    /**
     * 保存薪酬信息
     *
     * @param view
     * @return 保存结果
     */
    public Map<String, Object> saveSalary(IFormView view, String operation) {
        DynamicObject dataEntity = null;
        // In the approve info form the offer is not the form's own entity, so its id is taken from
        // the first row of entryentity and the offer is reloaded; this expects at least one row.
        if ("tso_somk_offerapproveinfo".equals(view.getFormShowParameter().getFormId())) {
            long offerId = view.getModel().getDataEntity(true).getDynamicObjectCollection("entryentity")
                    .get(0).getLong("offer.id");
            dataEntity = OfferServiceHelper.getInstance().queryOne(Long.valueOf(offerId));
        } else {
            dataEntity = view.getModel().getDataEntity(true);
        }
        String salaryType = dataEntity.getString("salarytype");
        Map<String, Object> resultMap = new HashMap<>(2);
        // Any salary type other than "2" is marked "C" and reported as successful without a remote
        // call.
        if ("2".equals(salaryType)) { // 薪酬类型为招聘定薪
            IFormView salaryView = null;
            try {
                // The salary page id is first looked up on this view, and otherwise on the offer
                // base page whose id is cached under "offerInfoPageId", matching where
                // showSalaryForm may have cached it.
                String salaryPageId = view.getPageCache().get("salary" + dataEntity.getString("id"));
                if (HRStringUtils.isEmpty(salaryPageId)) {
                    String offerBasePageId = view.getPageCache().get("offerInfoPageId");
                    IFormView offerBaseView = view.getView(offerBasePageId);
                    salaryPageId = offerBaseView.getPageCache().get("salary" + dataEntity.getString("id"));
                    salaryView = offerBaseView.getViewNoPlugin(salaryPageId);
                } else {
                    salaryView = view.getViewNoPlugin(salaryPageId);
                }
            } catch (Exception e) {
                log.info("saveSalary.getDataEntity.error", e);
            }
            // Without an open salary view nothing is sent; the offer is still marked "C" and
            // success is reported.
            if (null == salaryView) {
                dataEntity.set("salarystatus", "C");
                resultMap.put("success", Boolean.TRUE);
            } else {
                Map<String, Object> data = buildSaveSalaryParam(salaryView, dataEntity);
                data.put("operation",operation);
                // The result map is replaced by the RPC result, whose "success" value is unboxed
                // below and so must be present.
                resultMap = new HsbsRpcServiceImpl().saveCandidateSalary(data);
                // The status is set on the in-memory entity only when the remote save succeeds;
                // this method does not persist the entity.
                if ((Boolean) resultMap.get("success")) {
                    dataEntity.set("salarystatus", "C");
                }
            }
        } else {
            dataEntity.set("salarystatus", "C");
            resultMap.put("success", Boolean.TRUE);
        }
        return resultMap;
    }

    /**
     * 保存薪酬信息--保存业务参数数据
     *
     * @param salaryView
     * @param dataEntity
     * @return java.util.Map<java.lang.String, java.lang.Object>
     */
    private Map<String, Object> buildSaveSalaryParam(IFormView salaryView, DynamicObject dataEntity) {
        Map<String, Object> data = new HashMap<>(8);
        DynamicObject salaryDataEntity = salaryView.getModel().getDataEntity(true);
        // Header fields are taken from the salary form's metadata; only properties present and
        // non-null on the entity are sent, and reference values are reduced to their id.
        Map<String, IDataEntityProperty> fields = EntityMetadataCache.getDataEntityType(salaryView.getFormShowParameter().getFormId()).getAllFields();
        DataEntityPropertyCollection properties = salaryDataEntity.getDataEntityType().getProperties();
        for (String name : fields.keySet()) {
            if (salaryDataEntity.containsProperty(name) && null != salaryDataEntity.get(name)) {
                if (salaryDataEntity.get(name) instanceof DynamicObject) {
                    data.put(name, salaryDataEntity.getDynamicObject(name).getLong("id"));
                } else {
                    data.put(name, salaryDataEntity.get(name));
                }
            }
        }
        // Each entry property becomes a list with one map per row; empty references in a row are
        // left out, while other values, including null, are copied as they are.
        for (IDataEntityProperty property : properties) {
            String name = property.getName();
            if (property instanceof EntryProp) {
                List<Map<String, Object>> entryEntity = new ArrayList<>(8);
                DynamicObjectCollection collection = salaryDataEntity.getDynamicObjectCollection(name);
                Map<String, IDataEntityProperty> collectionFields = ((EntryType) ((EntryProp) property).getDynamicCollectionItemPropertyType()).getFields();
                for (DynamicObject entry : collection) {
                    Map<String, Object> map = new HashMap<>(8);
                    for (String key : collectionFields.keySet()) {
                        if (entry.get(key) instanceof DynamicObject) {
                            if (!HRObjectUtils.isEmpty(entry.getDynamicObject(key))) {
                                map.put(key, entry.getDynamicObject(key).getLong("id"));
                            }
                        } else {
                            map.put(key, entry.get(key));
                        }
                    }
                    entryEntity.add(map);
                }
                data.put(name, entryEntity);
            }
        }

        // Offer identifiers are written last, so they override any salary field of the same name;
        // the offer must have appfile and recrutyp set or these lines fail.
        data.put("offerid", dataEntity.getLong("id"));
        data.put("offercode", dataEntity.getString("number"));
        data.put("recruitid", dataEntity.getDynamicObject("appfile").getLong("id"));
        data.put("recruitmenttype", dataEntity.getDynamicObject("recrutyp").getString("id"));
        return data;
    }

    /**
     * 展示薪酬表单
     *
     * @param offerInfo
     * @param view
     */
    public void showSalaryForm(DynamicObject offerInfo, IFormView view) {
        // A null offer only logs and shows nothing.
        if (null == offerInfo) {
            log.info("showSalaryForm.offerInfo is null");
            return;
        }
        FormShowParameter salaryForm = new FormShowParameter();
        // 未填写行政组织时薪酬表单只读
        Object peadminOrg = view.getModel().getDataEntity().get("peadminorg");
        // Without an administrative organization the salary form is read-only; otherwise it is
        // editable only when the current form is in EDIT or ADDNEW status.
        if (HRObjectUtils.isEmpty(peadminOrg)) {
            salaryForm.setStatus(OperationStatus.VIEW);
        } else {
            OperationStatus status = view.getFormShowParameter().getStatus();
            salaryForm.setStatus(!OperationStatus.EDIT.equals(status) && !OperationStatus.ADDNEW.equals(status) ? OperationStatus.VIEW : OperationStatus.EDIT);
        }

        Map<String, Object> paramMap = new HashMap<>(16);
        //招聘定薪--薪酬详情、薪酬编辑页面标识
        salaryForm.setFormId("hcdm_candecidedpage");

        if (!HRObjectUtils.isEmpty(offerInfo.getDynamicObject("appfile"))) {
            paramMap.put("appId", offerInfo.getLong("appfile.id"));
        }
        paramMap.put("offerCode", offerInfo.getString("number"));
        //offerInfo的id可能为空，为空时生成新id
        if (0L == offerInfo.getLong("id")) {
            offerInfo.set("id", ORM.create().genLongId(offerInfo.getDynamicObjectType().getName()));
        }
        // 业务组织发生变化offerId设置为0
        String changePeadminOrg = view.getPageCache().get("changePeadminOrg");
        // When "changePeadminOrg" is "1", offerId 0 is sent instead of the real id.
        if ("1".equals(changePeadminOrg)) {
            paramMap.put("offerId", 0L);
        } else {
            paramMap.put("offerId", offerInfo.getString("id"));
        }
        OpenStyle commRecOpenStyle = salaryForm.getOpenStyle();
        // If the show parameter has no open style, no container target is set.
        Optional.ofNullable(commRecOpenStyle).ifPresent(style -> {
            style.setTargetKey("salaryform_flex");
            style.setShowType(ShowType.InContainer);
        });
        //薪酬参数
        Map<String, Object> buildSalaryParam = buildSalaryParam(view);
        // The parameters are cached only as their toString text, not as a parseable structure.
        view.getPageCache().put("buildSalaryParam",buildSalaryParam.toString());
        // The salary parameters are merged after appId, offerCode and offerId; none of the keys
        // buildSalaryParam writes overlap these.
        paramMap.putAll(buildSalaryParam);
        // 从工作流任务打开时授予权限
        if (null != view.getParentView()) {
            String appId = view.getParentView().getFormShowParameter().getAppId();
            if (HRStringUtils.equals("wftask", appId)) {
                paramMap.put("hasRight", "1");
                salaryForm.setHasRight(true);
            }
        }
        salaryForm.setCustomParams(paramMap);

        log.info("OfferhsbsSalaryInfoEdit.showSalaryForm.param -> {}}", JSONObject.toJSONString(paramMap));
        // The page id is cached before the form is shown, under the same "salary" plus offer id
        // key that saveSalary reads.
        view.getPageCache().put("salary" + offerInfo.getString("id"), salaryForm.getPageId());
        view.showForm(salaryForm);
    }

    /**
     * 校验当前用户是否有Offer薪酬定薪权限
     *
     * @param offerId offerId
     * @return 无权限时返回提示信息，有权限时返回null
     */
    public String verifyHasPerm(Long offerId, String formId) {
        // A null return means allowed and a string is the message to show. Super users skip every
        // check; a user without the form permission gets the localized message.
        long currUserId = RequestContext.get().getCurrUserId();
        boolean superUser = PermissionServiceHelper.isSuperUser(currUserId);
        if (superUser) {
            return null;
        }
        boolean hasPerm = PermissionServiceHelper.checkPermission(Long.valueOf(currUserId), "tsrsc", formId, "2W+L22GU4FRY");
        if (!hasPerm) {
            return ResManager.loadKDString("您没有Offer管理的“薪酬定薪”权限，请联系管理员。", "OfferSalaryService_0", "tsc-tso-formplugin");
        }

        // A null offer id, or an id with no stored offer, counts as allowed once the form
        // permission has passed; only an existing offer is sent to the remote per-offer check.
        if (null == offerId) {
            log.info("offerId is null ");
            return null;
        }
        DynamicObject offer = OfferServiceHelper.getInstance().queryOne(new QFilter[]{new QFilter("id", "=", offerId)});
        if (HRObjectUtils.isEmpty(offer)) {
            log.info("offer is null ");
            return null;
        }
        // The remote check's own message is returned when it reports failure.
        CommonRespDTO<Object> commonRespDTO = new HsbsRpcServiceImpl().checkPermissionOfCandidateSalaryByOfferId(offerId);
        if (!commonRespDTO.getSuccess()) {
            return commonRespDTO.getMessage();
        }
        return null;
    }

    /**
     * Asks the hrcs strategy service for the HR business unit of the given administrative
     * organization and business type, passing 0 for the other two arguments. Returns the "hrbu"
     * value, or null when the call returns null or an empty map.
     */
    public DynamicObject getSalaryOrg(Long peadminorgId, Long businesstypeId) {
        Map<String, Object> result = (Map<String, Object>) HRMServiceHelper.invokeHRMPService("hrcs",
                "IHRCSStrategyService", "getHrbuFromManageEmpStrategy", new Object[]{peadminorgId, 0L, businesstypeId, 0L});
        if (null != result && 0 != result.size()) {
            return (DynamicObject) result.get("hrbu");
        } else {
            return null;
        }
    }

    /**
     * Maps each salary standard item id, as a string, to the currency value returned for it; a
     * repeated item id keeps the later value.
     */
    public Map<String, String> getSalaryMap(DynamicObject offer) {
        Map<String, String> valueMap = new HashMap<>();
        IHsbsRpcService service = new HsbsRpcServiceImpl();
        QuerySalaryAmountReqDTO dto = new QuerySalaryAmountReqDTO();
        dto.setOfferCode(offer.getString("number"));
        dto.setOfferId(offer.getLong("id"));
        dto.setFormId("tso_somk_offerbaseinfo");
        // Only the salary fields configured in the "salary" message template field scheme are
        // requested.
        dto.setSalaryIdList(CfgMsgFieldSchemeService.getInstance().getMsgTempFields("salary"));
        CommonRespDTO<List<QuerySalaryAmountRespVal>> respDTO = service.querySalaryAmount(dto);
        // The response's result list must be non-null, since it is iterated directly.
        List<QuerySalaryAmountRespVal> resultValList = respDTO.getResult();
        resultValList.forEach(val -> valueMap.put(String.valueOf(val.getSalaryStdItemId()), val.getCurrency()));
        log.info("OfferBasicInfoEdit.showLetter.map");
        return valueMap;
    }

}
