/*
 * Fills extra template parameters for offer message previews whose source type is "5". It reads an
 * offer id from the first parameter map, loads that offer, or the offer linked to an approval bill
 * with that id, and copies selected offer fields into every parameter map. The non-preview hook
 * leaves the parameters unchanged.
 */
package kd.tsc.tso.business.domain.demo;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.tsc.common.vo.CustomMessageParamBo;
import kd.sdk.tsc.tsrbd.extpoint.message.IMessageCustomParamService;
import kd.tsc.tso.business.domain.offer.helper.OfferBillServiceHelper;
import kd.tsc.tso.business.domain.offer.helper.OfferServiceHelper;

/**
 * @Description 处理邮件短信的自定义参数
 **/
public class OfferLetterCustomParamImpl implements IMessageCustomParamService {

    private static final Log log = LogFactory.getLog(OfferLetterCustomParamImpl.class);

    /**
     * The regular send path adds no parameters; only setMessageCustomParamForPreview changes bo.
     */
    @Override
    public void setMessageCustomParam(CustomMessageParamBo bo) {
    }

    public void setMessageCustomParamForPreview(CustomMessageParamBo bo) {
        // Any other source type returns at once, with the parameter maps left as they were.
        if (!"5".equals(bo.getFromType())) {
            return;
        }
        List<Map<String, Object>> list = bo.getParam();
        // The id comes only from the first map, so the list must hold at least one entry or get(0)
        // throws.
        Map<String, Object> param = list.get(0);
        Object id = null;
        if (null == param.get("id")) {
            id = param.get("offerid");
        } else {
            id = param.get("id");
        }
        // Commas are stripped before parsing, so "1,234" becomes 1234; if neither "id" nor
        // "offerid" is present, id is null and toString throws.
        QFilter[] filter = new QFilter("id", "=", Long.valueOf(id.toString().replaceAll(",", ""))).toArray();
        //查询offer数据
        OfferServiceHelper offerServiceHelper = OfferServiceHelper.getInstance();
        DynamicObject offerDy = offerServiceHelper.loadDynamicObject(filter);
        // 如果offerDy是空，根据当前id直接去审批单查
        if (HRObjectUtils.isEmpty(offerDy)) {
            // The same id filter is applied to approval bills, which are used when the id does not
            // match an offer directly.
            DynamicObject approve = OfferBillServiceHelper.getInstance().loadDynamicObject(filter);
            if (HRObjectUtils.isEmpty(approve)) {
                return;
            }
            offerDy = OfferBillServiceHelper.getInstance().getOfferByBillDt(approve);
        }

        if (!HRObjectUtils.isEmpty(offerDy)) {
            for (Map<String, Object> map : list) {
                // Each field is written, as a string, only when the offer type declares it and its
                // value is nonzero (or, for kdtest_text, non-empty), so zero values leave any
                // existing entry in the map untouched.
                if (offerDy.getDynamicObjectType().getProperties().containsKey("trafaow") && 0 != offerDy.getLong("trafaow")) {
                    map.put("trafaow", offerDy.getString("trafaow"));
                }
                if (offerDy.getDynamicObjectType().getProperties().containsKey("optionnum") && 0 != offerDy.getLong("optionnum")) {
                    map.put("optionnum", offerDy.getString("optionnum"));
                }
                if (offerDy.getDynamicObjectType().getProperties().containsKey("regbwages") && 0 != offerDy.getLong("regbwages")) {
                    map.put("regbwages", offerDy.getString("regbwages"));
                }
                if (offerDy.getDynamicObjectType().getProperties().containsKey("kdtest_text") && HRStringUtils.isNotEmpty(offerDy.getString("kdtest_text"))) {
                    map.put("kdtest_text", offerDy.getString("kdtest_text"));
                }
            }
        }

    }
}
