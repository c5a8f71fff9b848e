/*
 * Tests the static submit checks of OfferIntegrateService and the salary handling of
 * OfferSalaryService. offer() builds an unsaved offer with all fields needed to integrate, and its
 * references are saved so they can be loaded. Failing checks are observed through the view's
 * notifications and field tips; the salary tests go through the salary form page, its cached page
 * id and the stored candidate salary record.
 */
package kd.tsc.tso.business.domain;

import static kd.bos.bill.OperationStatus.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static kd.tsc.tso.business.domain.offer.service.OfferIntegrateService.*;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FieldTip;
import kd.bos.form.FormShowParameter;
import kd.bos.form.PlainFormView;
import kd.bos.orm.MemoryStore;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.business.service.diff.HRPlugInProxyFactory;
import kd.sdk.tsc.tso.extpoint.IOfferCustomFieldValidate;
import kd.tsc.tso.business.domain.offer.service.OfferSalaryService;
import kd.tsc.tspr.business.domain.rpc.impl.HsbsRpcServiceImpl;

public class OfferIntegrateAndSalaryTest {

    private final OfferSalaryService salary = new OfferSalaryService();

    @Before
    public void setUp() {
        MemoryStore.clear();
        PermissionServiceHelper.clear();
        // Extensions registered in one test would otherwise change the checks of the next.
        HRPlugInProxyFactory.clear();
        RequestContext.get().setCurrUserId(7L);
    }

    /**
     * Sets field/value pairs on the given object and returns it, so calls can be nested.
     */
    private static DynamicObject set(DynamicObject object, Object... fields) {
        for (int i = 0; i < fields.length; i += 2) {
            object.set((String) fields[i], fields[i + 1]);
        }
        return object;
    }

    private static DynamicObject save(String entity, Object... fields) {
        DynamicObject object = set(BusinessDataServiceHelper.newDynamicObject(entity), fields);
        MemoryStore.save(object);
        return object;
    }

    private static DynamicObject offer() {
        return set(BusinessDataServiceHelper.newDynamicObject("tso_somk_offerbase"),
                "postassignmode", "2", "peposition", save("hbpm_positionhr"), "peadminorg", save("haos_adminorghr"),
                "positiontype", "1", "emprelationtype", save("hbss_laborreltype"), "ishaveperiodterm", "1",
                "pperiodterm", 3, "pperiodtermunit", "Y", "pemploymenttime", new Date(),
                "appfile", save("tspr_appfile"), "recrutyp", save("tsrbd_recrutyp"));
    }

    private static PlainFormView view(DynamicObject entity, OperationStatus status) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setStatus(status);
        return new PlainFormView(parameter, entity);
    }

    @Test
    public void verifyIntegrateListsMissingFields() {
        // A fully filled offer with no salary type passes in a plain edit view.
        assertTrue(verifyIntegrate(offer(), view(offer(), EDIT)));

        // salarytype 1 with prpesacaltype P makes the salary currency, monthly base pay, temporary
        // currency and temporary ratio required. The registered extension adds one more label.
        DynamicObject offer = set(offer(), "salarytype", "1", "prpesacaltype", "P");
        HRPlugInProxyFactory.register("kd.sdk.tsc.tso.extpoint.IOfferCustomFieldValidate#doValidateField",
                (IOfferCustomFieldValidate) (o, tips, labels) -> labels.add("自定义"));
        PlainFormView offerView = view(offer, EDIT), panel = view(offer, EDIT);
        panel.addView(offerView);
        // The offerInfoPageId entry sends field tips to the child offer view, while the
        // notification goes to the panel.
        panel.getPageCache().put("offerInfoPageId", offerView.getPageId());
        assertFalse(verifyIntegrate(offer, panel));
        // All missing names are joined into one message, the extension's label last.
        assertEquals(Collections.singletonList("“定薪币别、月基本工资、临调币别、临调薪酬比例、自定义”不能为空。"), panel.getNotifications());
        // The extension's label gets no field tip: four tips for five names, in this order.
        assertEquals(Arrays.asList("regpaycu", "regbwages", "prpepaycu", "prpesaratio"), offerView.getFieldTips().stream().map(FieldTip::getFieldKey).collect(Collectors.toList()));

        PlainFormView alone = view(offer, EDIT), added = view(offer, ADDNEW);
        verifyIntegrate(offer, alone);
        verifyIntegrate(offer, added);
        // The two standalone views, in EDIT and ADDNEW, hold four tips between them, not eight.
        assertEquals(4, alone.getFieldTips().size() + added.getFieldTips().size());
    }

    @Test
    public void submitChecksShowTheirMessages() {
        DynamicObject offer = set(offer(), "candidatephone", "13800138000", "salarytype", "2", "salarystatus", "C");
        PlainFormView view = view(offer, EDIT);
        PermissionServiceHelper.addSuperUser(7L);
        // As super user with an eleven-digit phone, salarytype 2, salarystatus C and today's entry
        // date, every check passes.
        assertTrue(verifyPhoneAndEmail(offer, view) && verifySalaryStatus(offer, view) && verifyDate(offer, view)
                && verifyHasSalaryPerm(offer, view, "tso_somk_offerbase"));

        PermissionServiceHelper.clear();
        offer.set("candidatephone", "1380013");
        // A short phone fails with the format message. Removing the phone with no email then fails
        // with the missing-contact message.
        assertFalse(verifyPhoneAndEmail(offer, view));
        offer.set("candidatephone", null);
        assertFalse(verifyPhoneAndEmail(offer, view));
        offer.set("salarystatus", "A");
        assertFalse(verifySalaryStatus(offer, view));
        offer.set("pemploymenttime", new Date(0));
        assertFalse(verifyDate(offer, view));
        // Each failure adds one notification in call order, as the list below shows.
        assertFalse(verifyHasSalaryPerm(offer, view, "tso_somk_offerbase"));
        assertEquals(Arrays.asList("手机号码格式不正确。", "请输入候选人手机号码或邮箱。", "只能对已完成薪酬定薪的Offer进行提交。",
                "预计入职日期应大于当前日期。", "您没有Offer管理的“薪酬定薪”权限，请联系管理员。"), view.getNotifications());
    }

    @Test
    public void salaryFormGetsFilledIds() {
        // The job record's class, family and sequence ids go into the salary parameters. Its
        // jobscm 14 does not: the map takes the id of the offer's own jobscm reference.
        DynamicObject job = save("hbjm_jobhr", "jobclass", 11L, "jobfamily", 12L, "jobseq", 13L, "jobscm", 14L,
                "iscurrentversion", "1", "status", "C", "enable", "1");
        DynamicObject offer = set(offer(), "pejob", job, "jobscm", save("hbjm_jobscmhr"));
        PlainFormView view = view(offer, EDIT);
        salary.showSalaryForm(offer, view);

        // Numbers are passed as text, so period term 3 becomes "3".
        Map<String, Object> expected = map("jobclass", 11L, "jobfamily", 12L, "jobseq", 13L, "ishaveperiodterm", "1",
                "pperiodtermunit", "Y", "pperiodterm", "3", "pemploymenttime", offer.getDate("pemploymenttime"));
        for (String ref : new String[]{"recrutyp", "peadminorg", "pejob", "jobscm", "peposition", "emprelationtype"}) {
            expected.put(ref, offer.getLong(ref + ".id"));
        }
        assertEquals(expected, salary.buildSalaryParam(view));

        FormShowParameter shown = view.getShownForms().get(0);
        // The shown salary form's page id is cached under "salary" plus the offer id, which is how
        // saveSalary finds the form later.
        assertEquals(shown.getPageId(), view.getPageCache().get("salary" + offer.getLong("id")));
        assertEquals(EDIT, shown.getStatus());

        offer.set("peadminorg", null);
        salary.showSalaryForm(offer, view);
        // With the admin org cleared, the form opened next is read-only.
        assertEquals(VIEW, view.getShownForms().get(1).getStatus());
    }

    @Test
    public void saveSalarySendsTheSalaryForm() {
        DynamicObject offer = set(offer(), "salarytype", "2");
        PlainFormView view = view(offer, EDIT);
        // For salarytype 2, with no salary form open, saving still succeeds and marks the salary
        // complete (C).
        assertEquals(true, salary.saveSalary(view, "save").get("success"));
        assertEquals("C", offer.getString("salarystatus"));

        offer.set("salarystatus", null);
        salary.showSalaryForm(offer, view);
        DynamicObject form = view.getView(view.getPageCache().get("salary" + offer.getString("id"))).getModel().getDataEntity();
        DynamicObject currency = save("bd_currency");
        form.set("currency", currency);
        set(form.getDynamicObjectCollection("entryentity").addNew(), "salarystditem", 501L, "amount", BigDecimal.TEN);
        // After the form is filled with a currency and one item 501 of amount 10, submitting
        // stores a candidate salary record.
        assertEquals(true, salary.saveSalary(view, "submit").get("success"));
        assertEquals("C", offer.getString("salarystatus"));

        DynamicObject sent = MemoryStore.query("hsbs_candidatesalary", null, null).get(0);
        // The stored record carries the offer id, the app file id as recruitid, header data that
        // includes the currency id, and the entry rows.
        assertEquals(offer.getLong("id"), sent.getLong("offerid"));
        assertEquals(offer.getLong("appfile.id"), sent.getLong("recruitid"));
        assertTrue(sent.getString("headerdata").contains(currency.getString("id")));
        assertEquals(501L, sent.getDynamicObjectCollection("entryentity").get(0).getLong("salarystditem"));
    }

    @Test
    public void permissionAmountsOrgAndJobs() {
        DynamicObject offer = offer();
        Long offerId = (Long) MemoryStore.save(offer);
        String formId = "tso_somk_offerbase";
        PermissionServiceHelper.grant(7L, 0L, "tsrsc", formId, "2W+L22GU4FRY");
        // The tsrsc grant alone is not enough; once the hcdm grant is added, null means permitted.
        assertEquals("您没有该候选人定薪信息的查看权限，请联系管理员。", salary.verifyHasPerm(offerId, formId));
        PermissionServiceHelper.grant(7L, 0L, "hcdm", "hcdm_candecidedpage", "47150e89000000ac");
        assertNull(salary.verifyHasPerm(offerId, formId));

        save("tsrbd_cfgmsgfieldscm", "group", "salary", "salaryitem", 501L);
        new HsbsRpcServiceImpl().saveCandidateSalary(map("offerid", offerId, "entryentity", Arrays.asList(
                map("salarystditem", 501L, "amount", "12000"), map("salarystditem", 503L, "amount", "1"))));
        // Only items configured in the salary group come back, keyed by item id as text, so 503 is
        // dropped.
        assertEquals(Collections.singletonMap("501", "12000"), salary.getSalaryMap(offer));

        DynamicObject hrbu = save("bos_org");
        DynamicObject org = save("haos_adminorghr", "hrbu", hrbu);
        assertEquals(hrbu.getLong("id"), salary.getSalaryOrg(org.getLong("id"), 1L).getLong("id"));
        // The salary org is the admin org's hrbu; the offer's admin org has none, so null comes
        // back.
        assertNull(salary.getSalaryOrg(offer.getLong("peadminorg.id"), 1L));

        List<Long> jobIds = new ArrayList<>();
        // Each code gives iscurrentversion, status and enable. Only "1C1" meets all three, so one
        // job comes back: the first.
        for (String job : new String[]{"1C1", "0C1", "1C0", "1A1"}) {
            jobIds.add(save("hbjm_jobhr", "iscurrentversion", job.substring(0, 1), "status", job.substring(1, 2),
                    "enable", job.substring(2)).getLong("id"));
        }
        DynamicObject[] jobs = salary.getJobHrData(jobIds);
        assertEquals(1, jobs.length);
        assertEquals(jobIds.get(0), jobs[0].get("id"));
    }

    /**
     * Builds a mutable map from key/value pairs, so callers can add entries afterwards.
     */
    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }
}
