/*
 * Covers three services: OfferLetterCustomParamImpl copying offer fields into message preview
 * maps, InductionReqVerifiService naming the fields an offer lacks for induction, and
 * OfferReasonShowService splitting reason fields into the one shown on top and the rest.
 * completeOffer builds an offer the verifier accepts, which tests change one field at a time. ref
 * stores named base records for its fields to point to. MemoryStore is cleared before each test.
 */
package kd.tsc.tso.business.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.sdk.tsc.common.vo.CustomMessageParamBo;
import kd.tsc.tso.business.domain.demo.OfferLetterCustomParamImpl;
import kd.tsc.tso.business.domain.induction.service.startIdc.InductionReqVerifiService;
import kd.tsc.tso.business.domain.offer.service.OfferReasonShowService;

public class OfferMessageAndVerifyTest {

    @Before
    public void setUp() {
        MemoryStore.clear();
    }

    /**
     * Only the name is set, which is enough for lookups such as peadminorg.name on a loaded offer.
     */
    private static DynamicObject ref(String entity, String name) {
        DynamicObject object = BusinessDataServiceHelper.newDynamicObject(entity);
        object.set("name", name);
        MemoryStore.save(object);
        return object;
    }

    /**
     * Left unsaved. postassignmode "2" together with peposition, and a fixed 3-year term, satisfy
     * every check shown in the verify test.
     */
    private static DynamicObject completeOffer() {
        DynamicObject offer = BusinessDataServiceHelper.newDynamicObject("tso_somk_offerbase");
        offer.set("postassignmode", "2");
        offer.set("peposition", ref("hbpm_positionhr", "Java工程师"));
        offer.set("peadminorg", ref("haos_adminorghr", "研发部"));
        offer.set("positiontype", "1");
        offer.set("emprelationtype", ref("hbss_laborreltype", "全职"));
        offer.set("ishaveperiodterm", "1");
        offer.set("pperiodterm", 3);
        offer.set("pperiodtermunit", "Y");
        offer.set("pemploymenttime", new Date());
        return offer;
    }

    /**
     * The first map carries the id under idKey plus optionnum "kept", and the second starts empty.
     * Both are filled in place, then returned.
     */
    private static List<Map<String, Object>> preview(String fromType, String idKey, Object id) {
        Map<String, Object> first = new HashMap<>();
        first.put(idKey, id);
        first.put("optionnum", "kept");
        List<Map<String, Object>> params = new ArrayList<>(Arrays.asList(first, new HashMap<>()));
        new OfferLetterCustomParamImpl().setMessageCustomParamForPreview(new CustomMessageParamBo(fromType, params));
        return params;
    }

    @Test
    public void previewCopiesNonZeroOfferFieldsIntoEveryMap() {
        DynamicObject offer = completeOffer();
        offer.set("trafaow", new BigDecimal("300"));
        offer.set("regbwages", new BigDecimal("8000"));
        offer.set("optionnum", 0);
        offer.set("kdtest_text", "自定义");
        MemoryStore.save(offer);
        DynamicObject bill = BusinessDataServiceHelper.newDynamicObject("tso_somk_offerapproveinfo");
        bill.getDynamicObjectCollection("entryentity").addNew().set("offer", offer);
        MemoryStore.save(bill);

        // The offer is found three ways: its id under "id", its id as a string under "offerid", or
        // a bill id whose entry row points to the offer.
        for (List<Map<String, Object>> params : Arrays.asList(preview("5", "id", offer.getPkValue()),
                preview("5", "offerid", offer.getPkValue().toString()), preview("5", "id", bill.getPkValue()))) {
            for (Map<String, Object> map : params) {
                assertEquals("300", map.get("trafaow"));
                assertEquals("8000", map.get("regbwages"));
                assertEquals("自定义", map.get("kdtest_text"));
            }
            // optionnum is 0 on the offer and is not copied. The first map keeps "kept", and the
            // second never gets the key. The non-zero 300 and 8000 are copied as strings.
            assertEquals("kept", params.get(0).get("optionnum"));
            assertFalse(params.get(1).containsKey("optionnum"));
        }
        // fromType "1" leaves both maps as they were.
        List<Map<String, Object>> otherType = preview("1", "id", offer.getPkValue());
        assertFalse(otherType.get(0).containsKey("trafaow"));
        assertTrue(otherType.get(1).isEmpty());
    }

    @Test
    public void inductionVerifyNamesEachMissingRequirement() {
        assertNull(InductionReqVerifiService.verifyIntegrate(completeOffer()));

        DynamicObject offer = completeOffer();
        offer.set("peadminorg", null);
        offer.set("positiontype", null);
        offer.set("pemploymenttime", null);
        // Several missing fields are named in one message, joined by 、 in the order the expected
        // string shows.
        assertEquals("请按要求填写：任职组织、入职岗位类型、预计入职日期", InductionReqVerifiService.verifyIntegrate(offer));

        // Which label names a missing peposition depends on postassignmode, giving one label each
        // for "1", "2" and "3".
        String[][] modes = {{"1", "职位"}, {"2", "岗位"}, {"3", "标准岗位"}};
        for (String[] mode : modes) {
            DynamicObject byMode = completeOffer();
            byMode.set("postassignmode", mode[0]);
            byMode.set("peposition", null);
            assertEquals("请按要求填写：" + mode[1], InductionReqVerifiService.verifyIntegrate(byMode));
        }
        // A null offer gives item1 false rather than an exception.
        assertFalse(InductionReqVerifiService.verifyIntegrateTuple3(null).item1);

        // the term unit is asked for only when the offer has a fixed term
        DynamicObject term = completeOffer();
        term.set("pperiodtermunit", null);
        assertEquals("请按要求填写：固定任职期限单位", InductionReqVerifiService.verifyIntegrate(term));
        term.set("ishaveperiodterm", "0");
        term.set("pperiodterm", 0);
        assertNull(InductionReqVerifiService.verifyIntegrate(term));
    }

    @Test
    public void reasonOnTopComesFromLetterThenAbandonText() {
        DynamicObject offer = completeOffer();
        // With no reason text and no letter, nothing goes on top, and all 8 field names are in the
        // rest.
        assertTrue(OfferReasonShowService.getShowReason(offer).getLeft().isEmpty());
        assertEquals(8, OfferReasonShowService.getShowReason(offer).getRight().size());

        offer.set("offerabandondesc", "薪资不符");
        // The one filled reason field goes on top, and the other seven stay in the order shown.
        assertEquals(Arrays.asList("offerabandondesc"), OfferReasonShowService.getShowReason(offer).getLeft());
        assertEquals(Arrays.asList("changevaliddesc", "delaydesc", "abandondesc", "rejectdesc", "delayreplaydesc",
                "launchinderrdesc", "breakupreasontext"), OfferReasonShowService.getShowReason(offer).getRight());

        // The letter's lastreasonsign takes precedence over the filled abandon text, and that name
        // leaves the rest list.
        DynamicObject letter = BusinessDataServiceHelper.newDynamicObject("tso_offerletter");
        letter.set("lastreasonsign", "delaydesc");
        offer.set("offerletter", letter);
        assertEquals(Arrays.asList("delaydesc"), OfferReasonShowService.getShowReason(offer).getLeft());
        assertFalse(OfferReasonShowService.getShowReason(offer).getRight().contains("delaydesc"));
    }

    @Test
    public void loadedOfferShowsTheLetterAsStoredNow() {
        DynamicObject letter = BusinessDataServiceHelper.newDynamicObject("tso_offerletter");
        letter.set("lastreasonsign", "delaydesc");
        MemoryStore.save(letter);
        DynamicObject offer = completeOffer();
        offer.set("offerletter", letter);
        MemoryStore.save(offer);
        // The letter changes after the offer is saved. The loaded offer shows breakupreasontext,
        // so the letter is read as stored at load time.
        letter.set("lastreasonsign", "breakupreasontext");
        letter.set("offer", offer);
        MemoryStore.save(letter);

        DynamicObject loaded = BusinessDataServiceHelper.loadSingle(offer.getPkValue(), "tso_somk_offerbase");
        assertEquals(Arrays.asList("breakupreasontext"), OfferReasonShowService.getShowReason(loaded).getLeft());
        // The admin org name is reachable through the dotted path on the loaded offer.
        assertEquals("研发部", loaded.getString("peadminorg.name"));
    }
}
