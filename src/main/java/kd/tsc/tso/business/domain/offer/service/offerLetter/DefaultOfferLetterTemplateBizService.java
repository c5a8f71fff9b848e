/*
 * Fills offer-letter placeholder values into a caller-supplied map from an offer record.
 * getOfferLetterTemplateParams takes the first record of a recognised offer type, writes place of
 * work, position name and, for all but approval records, contact name and phone. It then puts
 * currency signs from getCurrencyMapping in front of amount entries already in the map. The map is
 * changed in place, so amount values must be in it before this call for their sign to be added.
 * getOtherFieldVariables does nothing.
 */
package kd.tsc.tso.business.domain.offer.service.offerLetter;

import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tsrbd.business.domain.offer.service.modal.AbstractOfferLetterTemplateBizService;
import kd.tsc.tsrbd.common.utils.TerracePhoneFormChangeUtil;

/**
 * 默认占位符渲染服务，对接对外offer
 */
public class DefaultOfferLetterTemplateBizService extends AbstractOfferLetterTemplateBizService {

    /**
     * 获取默认占位符对应的被锁内容和取值
     */
    @Override
    public void getOfferLetterTemplateParams(Map<String, String> param, List<DynamicObject> dys) {
        // Only the first record whose entity type is one of the five listed is used, so list order
        // decides which one wins; if none match, the map is left unchanged.
        dys.stream()
                .filter(dynamicObject ->
                            //对外offer
                            (dynamicObject.getDynamicObjectType().getName().equals("tso_somk_offerbase"))
                               // 内部offer
                            || dynamicObject.getDynamicObjectType().getName().equals("tso_offerbase_info")
                                //对外offerplus
                            ||(dynamicObject.getDynamicObjectType().getName().equals("tso_somk_offerbaseinfo"))
                                //待发入职通知书
                            || (dynamicObject.getDynamicObjectType().getName().equals("tso_somk_waitofferbase"))
                                //审批offer
                            || dynamicObject.getDynamicObjectType().getName().equals("tso_somk_offerapproveinfo")
                )
                .findFirst()
                .ifPresent(dynamicObject -> {
                    /**
                     *库中配置项替换内容
                     */
                    DynamicObject placeWork = dynamicObject.getDynamicObject("placework");
                    // A missing place of work gives an empty string, not null.
                    String placeWorkStr = Optional.ofNullable(placeWork).map(this::getWorkPlace).orElse("");
                    param.put("placework",placeWorkStr);


                    //职位名称
                    param.put("peposition", this.getPePosition(dynamicObject));

                    // Approval records get no contact entries, so any values the map already holds
                    // for those keys are kept.
                    if (!dynamicObject.getDynamicObjectType().getName().equals("tso_somk_offerapproveinfo")) {
                        //offer联系人
                        //offer联系人电话
                        DynamicObject applicant = dynamicObject.getDynamicObject("applicant");
                        // With no applicant both contact keys are still written, with null values,
                        // replacing anything already there.
                        if (HRObjectUtils.isEmpty(applicant)) {
                            param.put("offercontact",null);
                            param.put("offercontactphone",null);
                        } else {
                            param.put("offercontact",applicant.getString("name"));
                            param.put("offercontactphone", TerracePhoneFormChangeUtil.getFormChangePhone(applicant.getString("phone")));
                        }
                    }
                    // Amount keys are never set in this method; the sign is added only to amounts
                    // the caller has already put in the map.
                    Map<String, String> currencyMapping = getCurrencyMapping(dynamicObject);
                    //进行金额添加货币符合处理
                    for (Map.Entry<String, String> entry : currencyMapping.entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue();
                        String oldValue = param.get(key);
                        // Absent or empty amounts are skipped, so a bare sign is never written;
                        // for example sign "$" and amount "5000" give "$5000".
                        if (HRStringUtils.isNotEmpty(oldValue)) {
                            param.put(key, value + oldValue);
                        }
                    }
                });

    }

    /**
     * 获取其他字段变量
     */
    @Override
    public void getOtherFieldVariables(Map<String, String> param, Object obj){


    }


    /**
     * 获取工作地点名称
     */
    private String getWorkPlace(DynamicObject dy){
        // Only the name is used; a null place of work never reaches here because the caller wraps
        // it in Optional.
        return dy.getString("name");
    }

    /**
     * 获取货币转换
     */
    private Map<String,String> getCurrencyMapping(DynamicObject offer) {
        // Each pay group that has a currency maps its amount keys to that currency's sign; a group
        // with no currency adds no keys.
        Map<String, String> resultMap = Maps.newHashMapWithExpectedSize(16);

        // Regular pay currency covers base wage, post subsidy, prp, monthly and yearly bonus.
        DynamicObject regpaycu = offer.getDynamicObject("regpaycu");
        Optional.ofNullable(regpaycu).ifPresent(
                reg -> {
                    String sign = reg.getString("sign");
                    resultMap.put("regbwages",sign);
                    resultMap.put("regpossub", sign);
                    resultMap.put("regprp",sign);
                    resultMap.put("regmonthly",sign);
                    resultMap.put("regyearbonus",sign);
                }
        );

        // Probation-period currency covers its own amounts.
        DynamicObject prpepaycu = offer.getDynamicObject("prpepaycu");
        Optional.ofNullable(prpepaycu).ifPresent(
            prp ->{
                String sign = prp.getString("sign");
                resultMap.put("prpebwages",sign);
                resultMap.put("prpepossub",sign);
                resultMap.put("prpeprp",sign);
                // regmonthlyforprpe takes the probation currency, not the regular one.
                resultMap.put("regmonthlyforprpe",sign);
                resultMap.put("prpemonthly",sign);
            }
        );

        // Welfare currency covers the allowance keys; all keys across the three groups are
        // distinct, so no group overwrites another.
        DynamicObject welpaycu = offer.getDynamicObject("welpaycu");
        Optional.ofNullable(welpaycu).ifPresent(
            welpay ->{
                String sign = welpay.getString("sign");
                resultMap.put("trafaow",sign);
                resultMap.put("tietaryaow",sign);
                resultMap.put("municataow",sign);
                resultMap.put("rentalaow",sign);
                resultMap.put("housaow",sign);
            }
        );
        logger.info("OfferAttachmentService.getCurrencyMapping:[{}]",resultMap);
        return resultMap;
    }

    /**
     * 获取职位名称
     * pestdposition
     */
    private String getPePosition(DynamicObject dynamicObject){
        // pejob is read here but checked last.
        DynamicObject pePosition = dynamicObject.getDynamicObject("peposition");
        DynamicObject peJob = dynamicObject.getDynamicObject("pejob");
        DynamicObject peStdPosition = dynamicObject.getDynamicObject("pestdposition");
        String  name="";
        // Priority is peposition, then pestdposition, then pejob; for example with only pejob set
        // its name is returned.
        if (Objects.nonNull(pePosition)) {
            name = pePosition.getString("name");
        } else if (Objects.nonNull(peStdPosition)) {
            name = peStdPosition.getString("name");
        } else if (Objects.nonNull(peJob)){
            name = peJob.getString("name");
        }
        // Empty string when none of the three is set.
        return name;
    }
}
