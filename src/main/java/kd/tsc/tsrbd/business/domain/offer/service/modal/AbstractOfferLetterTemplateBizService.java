/*
 * The business hooks of the offer letter template service: the values that a product puts into
 * the placeholder map of a letter, from the data objects of the letter or from anything else.
 */
package kd.tsc.tsrbd.business.domain.offer.service.modal;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public abstract class AbstractOfferLetterTemplateBizService {

    protected static final Log logger = LogFactory.getLog(AbstractOfferLetterTemplateBizService.class);

    /**
     * Changes or adds placeholder values of the map from the letter's data objects.
     */
    public abstract void getOfferLetterTemplateParams(Map<String, String> param, List<DynamicObject> dys);

    /**
     * Changes or adds placeholder values of the map from any other object.
     */
    public abstract void getOtherFieldVariables(Map<String, String> param, Object obj);
}
