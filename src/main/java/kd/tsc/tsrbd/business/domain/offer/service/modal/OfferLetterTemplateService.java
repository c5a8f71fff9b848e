/*
 * Offer letter template service: a template's HTML with its {key} placeholders filled from the
 * given data objects, and from a salary map when one is given.
 */
package kd.tsc.tsrbd.business.domain.offer.service.modal;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public interface OfferLetterTemplateService {

    String previewOfferLetterTemplate(String content, Boolean isShowEmptyFields, List<DynamicObject> dys);

    String previewOfferLetterTemplate(String content, Boolean isShowEmptyFields, Map<String, String> salaryMap,
                                      List<DynamicObject> dys);
}
