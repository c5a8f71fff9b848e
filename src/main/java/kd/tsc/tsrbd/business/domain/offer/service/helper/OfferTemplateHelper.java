/*
 * Reads the offer letter templates (tsrbd_offertemplate), whose content_tag holds the template HTML.
 */
package kd.tsc.tsrbd.business.domain.offer.service.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class OfferTemplateHelper extends HRBaseServiceHelper {

    public OfferTemplateHelper() {
        super("tsrbd_offertemplate");
    }

    public DynamicObject getOfferTemplate(long id) {
        return queryOne(id);
    }
}
