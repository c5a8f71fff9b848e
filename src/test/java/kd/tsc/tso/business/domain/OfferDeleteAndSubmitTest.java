/*
 * Tests the two bill-delete services and the submit helper against the in-memory store. setUp
 * seeds the current user, offer statuses 1010, 1020 and 1030, and a business unit. offer() builds
 * a saved offer at status 1010 with its own app file and with audit numbers and statuses filled
 * in. The checks return the first failing message, so the tests change one condition at a time to
 * walk through their order. Deletions are also run with a failing save, to show that nothing is
 * written when any save fails. stored() reloads records, so assertions see what was persisted, not
 * the objects in hand.
 */
package kd.tsc.tso.business.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.mq.MessageQueue;
import kd.bos.orm.MemoryStore;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.tsc.tso.business.domain.mq.model.OfferChangeModel;
import kd.tsc.tso.business.domain.mq.producer.OfferChangeProducer;
import kd.tsc.tso.business.domain.offer.service.btnservice.delete.LetterChangeBillDeleteService;
import kd.tsc.tso.business.domain.offer.service.btnservice.delete.OfferBillDeleteService;
import kd.tsc.tso.business.domain.offer.service.btnservice.submit.helper.OfferBaseSubmitHelper;

public class OfferDeleteAndSubmitTest {

    private static final long USER = 7L;
    private final OfferBaseSubmitHelper helper = OfferBaseSubmitHelper.getInstance();
    private long busUnit;

    @Before
    public void setUp() {
        MemoryStore.clear();
        PermissionServiceHelper.clear();
        // Taking the queue empties it, so submitUpdates counts only the messages it sends itself.
        MessageQueue.take(OfferChangeProducer.QUEUE);
        RequestContext.get().setCurrUserId(USER);
        save(obj("bos_user", "id", USER, "name", "李四"));
        for (long status : new long[]{1010L, 1020L, 1030L}) {
            save(obj("tsrbd_offerstatus", "id", status));
        }
        busUnit = save(obj("bos_org", "name", "总部")).getLong("id");
    }

    /**
     * Builds an unsaved object from field/value pairs; callers wrap it in save when it must be
     * loadable.
     */
    private static DynamicObject obj(String entity, Object... values) {
        DynamicObject object = BusinessDataServiceHelper.newDynamicObject(entity);
        for (int i = 0; i < values.length; i += 2) {
            object.set((String) values[i], values[i + 1]);
        }
        return object;
    }

    private static DynamicObject save(DynamicObject object) {
        MemoryStore.save(object);
        return object;
    }

    /**
     * Each call saves a new app file, so two offers never share one. Status 1010 must already be
     * stored, because it is loaded here.
     */
    private DynamicObject offer() {
        return save(obj("tso_somk_offerbase", "busunit", BusinessDataServiceHelper.loadSingle(busUnit, "bos_org"),
                "appfile", save(obj("tspr_appfile", "filestatus", "1")), "status", status(1010L),
                "offerauditno", "OA-1", "billstatus", "B", "letterauditno", "LA-1", "letterauditstatus", "B"));
    }

    private static DynamicObject status(long id) {
        return BusinessDataServiceHelper.loadSingle(id, "tsrbd_offerstatus");
    }

    /**
     * An approval bill refers to its offer through a row of entryentity, not through a header
     * field.
     */
    private static DynamicObject bill(DynamicObject offer, String billStatus) {
        DynamicObject bill = obj("tso_somk_offerapproveinfo", "billstatus", billStatus);
        bill.getDynamicObjectCollection("entryentity").addNew().set("offer", offer);
        return save(bill);
    }

    /**
     * Reloads by pk and entity name, so the result shows what was saved rather than changes made
     * only in memory.
     */
    private static DynamicObject stored(DynamicObject object) {
        return BusinessDataServiceHelper.loadSingle(object.getPkValue(), object.getDynamicObjectType().getName());
    }

    private static List<String> sort(List<String> names) {
        Collections.sort(names);
        return names;
    }

    /**
     * An edit lock held by user 8. The lock message quotes that user's name, and clearing the
     * lock's offer releases it.
     */
    private static DynamicObject lock(DynamicObject offer) {
        return save(obj("tso_offereditmutex", "offer", offer, "user", obj("bos_user", "id", 8L, "name", "张三")));
    }

    @Test
    public void offerBillDelete() {
        OfferBillDeleteService service = OfferBillDeleteService.getInstance();
        DynamicObject offer = offer();
        DynamicObject bill = bill(offer, "B");
        // Visibility needs both the delete grant on the offer's business unit and billstatus G.
        // With status B it stays hidden even after the grant.
        assertFalse(service.isVisible(bill));
        PermissionServiceHelper.grant(USER, busUnit, "tso", "tso_somk_offerapproveinfo", "bar_del");
        assertFalse(service.isVisible(bill));
        bill.set("billstatus", "G");
        assertTrue(service.isVisible(bill));

        offer.set("salarytype", "2");
        save(offer);
        bill.set("deletestatus", "1");
        // deletestatus is set only in memory, so the status message comes back instead of the
        // already-deleted one: the check reads the stored bill.
        assertEquals("只能删除暂存或待重新提交状态的Offer审批单。", service.checkCondition(bill));
        DynamicObject lock = lock(offer);
        // With the lock present, its message comes before the status one, although the bill is
        // still G.
        assertEquals("该Offer正在被“张三”编辑，请稍后再试。", service.checkCondition(bill));
        save(bill);
        // Once the deletion is stored, that message comes first, ahead of the lock, which still
        // exists. The order is stored deletion, then lock, then bill status.
        assertEquals("数据已被删除，请刷新后再试。", service.checkCondition(bill));
        lock.set("offer", null);
        save(lock);
        bill = bill(offer, "A");
        // A new bill with status A and no lock reaches the salary check: salarytype 2 needs the
        // salary permission.
        assertEquals("您没有Offer管理的“薪酬定薪”权限，请联系管理员。", service.checkCondition(bill));
        offer.set("salarytype", "1");
        save(offer);
        // With salarytype 1 no salary permission is asked for, and null means every check passed.
        assertNull(service.checkCondition(bill));

        // Deleting marks the bill deleted, clears the offer's audit number to "" and resets its
        // billstatus to "0".
        service.deleteBill(bill);
        assertTrue(stored(bill).getBoolean("deletestatus"));
        assertEquals("", stored(offer).getString("offerauditno"));
        assertEquals("0", stored(offer).getString("billstatus"));

        DynamicObject other = offer();
        DynamicObject otherBill = bill(other, "A");
        // With offer saves failing, deleteBill throws, and neither the bill's deletion mark nor
        // the offer's audit number is stored.
        MemoryStore.failSaves("tso_somk_offerbase");
        assertThrows(IllegalStateException.class, () -> service.deleteBill(otherBill));
        assertFalse(stored(otherBill).getBoolean("deletestatus"));
        assertEquals("OA-1", stored(other).getString("offerauditno"));
    }

    @Test
    public void letterChangeBillDelete() {
        LetterChangeBillDeleteService service = LetterChangeBillDeleteService.getInstance();
        DynamicObject offer = offer();
        DynamicObject valid = save(obj("tso_changelettervalid"));
        DynamicObject bill = save(obj("tso_letterchangebill", "offer", offer, "changelettervalid", valid, "billstatus", "B"));
        DynamicObject lock = lock(offer);
        // Here permission is checked first, then the lock, then the bill status; status B is
        // refused and A passes.
        assertEquals("您没有该Offer函变更单的删除权限，请联系管理员。", service.checkCondition(bill));
        PermissionServiceHelper.grant(USER, busUnit, "tso", "tso_letterchangebill", "bar_del");
        assertEquals("该Offer正在被“张三”编辑，请稍后再试。", service.checkCondition(bill));
        lock.set("offer", null);
        save(lock);
        assertEquals("只能删除暂存或待重新提交状态的Offer函变更单。", service.checkCondition(bill));
        bill.set("billstatus", "A");
        assertNull(service.checkCondition(bill));

        // A failing save of the validity record stops the whole delete, and the offer keeps its
        // letter audit number.
        MemoryStore.failSaves("tso_changelettervalid");
        assertThrows(IllegalStateException.class, () -> service.deleteBill(bill));
        assertEquals("LA-1", stored(offer).getString("letterauditno"));
        // Passing null turns the save failure off again, so the next delete can be stored.
        MemoryStore.failSaves(null);

        // Deleting marks both the bill and its validity record, then clears the offer's letter
        // audit number and sets its letter audit status to "0".
        service.deleteBill(bill);
        assertEquals("1", stored(bill).getString("deletestatus"));
        assertEquals("1", stored(valid).getString("isdelete"));
        assertEquals("", stored(offer).getString("letterauditno"));
        assertEquals("0", stored(offer).getString("letterauditstatus"));
    }

    @Test
    public void submitChecks() {
        DynamicObject offer = offer();
        assertFalse(helper.verifyPerm(offer));
        // The submit grant is given on the offer's business unit for the offer entity.
        PermissionServiceHelper.grant(USER, busUnit, "tso", "tso_somk_offerbase", "bar_submit");
        assertTrue(helper.verifyPerm(offer));

        assertTrue(helper.verifyAppFile(offer));
        // Storing a record with the same app file id and filestatus 2 fails the check, although
        // the offer's in-memory app file still says 1, so the helper reads the stored app file.
        save(obj("tspr_appfile", "id", offer.getLong("appfile.id"), "filestatus", "2"));
        assertFalse(helper.verifyAppFile(offer));

        DynamicObject unsaved = obj("tso_somk_offerbase", "status", status(1010L));
        // With no stored copy the offer's own status 1010 passes. For the saved offer, the stored
        // status 1020 fails although the object in hand still holds 1010.
        assertTrue(helper.verifyOfferStatus(unsaved));
        save(obj("tso_somk_offerbase", "id", offer.getPkValue(), "status", status(1020L), "billstatus", "A"));
        assertFalse(helper.verifyOfferStatus(offer));

        // The stored copy written above has billstatus A, which fails. For an unsaved offer, G
        // fails and B passes.
        assertFalse(helper.verifyAuditStatus(offer));
        unsaved.set("billstatus", "G");
        assertFalse(helper.verifyAuditStatus(unsaved));
        unsaved.set("billstatus", "B");
        assertTrue(helper.verifyAuditStatus(unsaved));

        assertFalse(helper.verifyHasApply(offer));
        offer.set("applicant", obj("bos_user"));
        assertTrue(helper.verifyHasApply(offer));
    }

    @Test
    public void templateFieldsWithoutValue() {
        String[][] pool = {{"pperiodterm", "期限"}, {"prpemonthly", "临调月薪"}, {"offercontact", "联系人"},
                {"pemploymenttime", "入职日期"}, {"number", "编号"}, {"placework", "地点"}, {"peposition", "岗位名称"}};
        for (String[] field : pool) {
            save(obj("tsrbd_fieldpool", "fieldkey", field[0], "name", field[1], "type", "0"));
        }
        DynamicObject offer = offer();
        offer.set("number", "OF-1");
        offer.set("pperiodterm", 0);
        offer.set("prpemonthly", BigDecimal.ZERO);
        offer.set("templatecontent_tag", "{number}{pperiodterm}{prpemonthly}{offercontact}{pemploymenttime}{other}{pperiodterm}");
        // {number} has a value. Zero period and zero amount count as empty, like the unset fields.
        // {other} is not in the field pool and is ignored, and the repeated {pperiodterm} is
        // reported once. The list is sorted so its order does not matter.
        assertEquals(Arrays.asList("临调月薪", "固定任职期限", "联系人", "预计入职日期"), sort(helper.verifyTemplateAndOffer(offer)));

        offer.set("applicant", save(obj("bos_user", "name", "王五", "phone", "+86-13800138000")));
        save(offer);
        DynamicObject bill = bill(offer, "A");
        bill.set("template", save(obj("tsrbd_offertemplate", "content_tag", "{offercontact}{placework}{pemploymenttime}{peposition}")));
        // With a bill, the template comes from the bill's template. Once the offer has an
        // applicant with name and phone, {offercontact} is no longer reported.
        assertEquals(Arrays.asList("入职日期", "岗位名称", "工作地点"), sort(helper.verifyTemplateAndOffer(bill)));
    }

    @Test
    public void submitUpdates() {
        DynamicObject offer = offer();
        DynamicObject letter = save(obj("tso_offerletter"));
        // Submitting without approval moves the offer to status 1030, links the letter and records
        // the current user as modifier.
        helper.updateBeforeSubmitWithoutApprove(offer, letter);
        assertEquals(1030L, offer.getLong("status.id"));
        assertEquals(letter.getPkValue(), offer.get("offerletter.id"));
        assertEquals(USER, offer.getLong("modifier.id"));

        offer.set("placework", save(obj("hbss_workplace", "name", "广州天河")));
        offer.set("peposition", save(obj("hbpm_positionhr", "name", "区域销售经理")));
        offer.set("postassignmode", "2");
        // The approval bill copies applycontent, work place, position and assignment mode, starts
        // at billstatus A and refers to the offer in its first entry row.
        DynamicObject bill = helper.updateOfferApprove(offer, "请审批");
        assertEquals("请审批", bill.getString("applycontent"));
        assertEquals("广州天河", bill.getString("placework.name"));
        assertEquals("区域销售经理", bill.getString("peposition.name"));
        assertEquals("2", bill.getString("postassignmode"));
        assertEquals("A", bill.getString("billstatus"));
        assertEquals(offer.getPkValue(), bill.getDynamicObjectCollection("entryentity").get(0).get("offer.id"));
        bill.set("billno", "OA-2");
        save(bill);
        // mokaInvokeSubmitOffer is only required not to throw here.
        helper.mokaInvokeSubmitOffer(bill);
        // The bill is reloaded so its saved billno reaches the offer. The offer moves to status
        // 1020 with audit status B.
        helper.updateOfferBaseWithApprove(offer, stored(bill));
        assertEquals(1020L, offer.getLong("status.id"));
        assertEquals("OA-2", offer.getString("offerauditno"));
        assertEquals("B", offer.getString("billstatus"));

        // Rollback returns the offer to status 1010 and drops the linked letter.
        helper.rollbackWhenFail(offer);
        assertEquals(1010L, offer.getLong("status.id"));
        assertNull(offer.get("offerletter"));

        helper.syncOfferStatusToAppFileForSubmitWithoutApprove(offer);
        helper.syncOfferStatusToAppFileForSubmitWithApprove(offer);
        List<Object> messages = MessageQueue.take(OfferChangeProducer.QUEUE);
        assertEquals(2, messages.size());
        for (int i = 0; i < 2; i++) {
            OfferChangeModel model = (OfferChangeModel) messages.get(i);
            assertEquals(offer.getLong("appfile.id"), model.getAppFileId());
            assertEquals(offer.getLong("id"), model.getOfferId());
            // One message per sync, in call order: the without-approval sync reports 1110 and the
            // with-approval sync reports 1020.
            assertEquals(i == 0 ? 1110L : 1020L, (long) model.getOfferStatus());
        }
    }
}
