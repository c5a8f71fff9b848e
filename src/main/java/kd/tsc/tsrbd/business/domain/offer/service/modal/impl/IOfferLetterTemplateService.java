/*
 * Fills a letter template: each {key} gets the display text of that field of the data objects,
 * then the salary map's value (salary item id to amount), then what the business hooks put in.
 * A key with no value becomes "" unless isShowEmptyFields, when it stays as {key}.
 */
package kd.tsc.tsrbd.business.domain.offer.service.modal.impl;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tsc.tsrbd.business.domain.offer.service.helper.OfferFieldsHelper;
import kd.tsc.tsrbd.business.domain.offer.service.modal.AbstractOfferLetterTemplateBizService;
import kd.tsc.tsrbd.business.domain.offer.service.modal.OfferLetterTemplateService;

public class IOfferLetterTemplateService implements OfferLetterTemplateService {

    private final AbstractOfferLetterTemplateBizService bizService;

    public IOfferLetterTemplateService(AbstractOfferLetterTemplateBizService bizService) {
        this.bizService = bizService;
    }

    @Override
    public String previewOfferLetterTemplate(String content, Boolean isShowEmptyFields, List<DynamicObject> dys) {
        return previewOfferLetterTemplate(content, isShowEmptyFields, null, dys);
    }

    @Override
    public String previewOfferLetterTemplate(String content, Boolean isShowEmptyFields, Map<String, String> salaryMap,
                                             List<DynamicObject> dys) {
        List<DynamicObject> objects = dys.stream().filter(Objects::nonNull).collect(Collectors.toList());
        Map<String, String> param = OfferFieldsHelper.getOfferTemplateMap(objects);
        if (salaryMap != null) {
            param.putAll(salaryMap);
        }
        bizService.getOfferLetterTemplateParams(param, objects);
        bizService.getOtherFieldVariables(param, objects);
        for (String key : OfferFieldsHelper.getTemplateFields(content)) {
            String value = param.get(key);
            if (value != null || !Boolean.TRUE.equals(isShowEmptyFields)) {
                content = content.replace("{" + key + "}", value == null ? "" : value);
            }
        }
        return content;
    }
}
