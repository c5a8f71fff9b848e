/*
 * Tests for the callback service and the offer head form service. Each test starts from emptied
 * shared state and builds its records through save. The callback test drives the static induction
 * and send-offer callbacks and checks the process each one ran, through the last entry of the
 * engine's run log. The head tests check the candidate-name click handlers against app file
 * permission, and check that initPageInfo fills the labels and colours the status label.
 */
package kd.tsc.tso.business.domain;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.bill.BillShowParameter;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.eip.EipEngine;
import kd.bos.form.FormShowParameter;
import kd.bos.form.PlainFormView;
import kd.bos.form.control.Button;
import kd.bos.form.control.Label;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.orm.MemoryStore;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.business.service.diff.HRPlugInProxyFactory;
import kd.sdk.tsc.tso.extpoint.IMkProcessService;
import kd.tsc.tso.business.domain.moka.offer.CallbackMkInterfaceService;
import kd.tsc.tso.business.domain.offer.bo.OfferHeadInfoBO;
import kd.tsc.tso.business.domain.offer.service.head.OfferHeadFormPluginService;
import kd.tsc.tso.common.constants.offer.multilanguage.OfferMultilingualConstants;
import kd.tsc.tso.common.enums.offer.status.IOfferStatus;
import kd.tsc.tso.common.enums.offer.status.OfferAuditStatus;
import kd.tsc.tso.common.enums.offer.status.OfferLetterDataStatus;
import kd.tsc.tso.common.enums.offer.status.OfferLetterReplyStatus;
import kd.tsc.tso.common.enums.offer.status.OfferLetterStatus;
import kd.tsc.tso.common.enums.offer.status.OfferStatus;

public class CallbackAndOfferHeadTest {

    private final OfferHeadFormPluginService head = OfferHeadFormPluginService.getInstance();

    /**
     * Records, grants, registered extensions and recorded runs are static and shared between
     * tests, so they are cleared here. User 7 is the one the permission grants below are given to.
     */
    @Before
    public void setUp() {
        MemoryStore.clear();
        PermissionServiceHelper.clear();
        HRPlugInProxyFactory.clear();
        EipEngine.clear();
        RequestContext.get().setCurrUserId(7L);
    }

    /**
     * Takes field/value pairs in turn. An odd number of strings makes fieldValues[i + 1] run past
     * the end and throw.
     */
    private static DynamicObject save(String entity, String... fieldValues) {
        DynamicObject object = BusinessDataServiceHelper.newDynamicObject(entity);
        for (int i = 0; i < fieldValues.length; i += 2) {
            object.set(fieldValues[i], fieldValues[i + 1]);
        }
        MemoryStore.save(object);
        return object;
    }

    /**
     * Reads only the newest run, so it has to be called right after the callback under test, and
     * it fails with an index error when nothing has run. Only the first args.length arguments are
     * compared, so trailing arguments are allowed, and the full list is returned so they can still
     * be checked.
     */
    private static List<?> assertRun(String process, Object... args) {
        Map<String, Object> run = EipEngine.getRuns().get(EipEngine.getRuns().size() - 1);
        assertEquals(process, run.get("process"));
        List<?> actual = (List<?>) run.get("args");
        assertEquals(Arrays.asList(args), actual.subList(0, args.length));
        return actual;
    }

    @Test
    public void callbacksRunTheResolvedProcess() {
        long fileId = (Long) save("tspr_appfile", "tpdataid", "mk-1").getPkValue();
        // Two message records share the tpdataid. The calls below expect the one with msgstatus C
        // (tenant k1) to supply the operator mail and the tenant, whose partner record names its
        // own positive-induction process.
        save("tsrsc_atsmsgrecord", "tpdataid", "mk-1", "msgstatus", "A", "operatormail", "a@x", "tptenantid", "k0");
        save("tsrsc_atsmsgrecord", "tpdataid", "mk-1", "msgstatus", "C", "operatormail", "hr@x", "tptenantid", "k1");
        save("tsrsc_partner_tenant", "apikey", "k1", "positiveservnum", "own_positive");

        // Acceptance runs the default process, with file id, date and count passed on in order.
        assertEquals(true, CallbackMkInterfaceService.doAlrInduction(fileId, "2024-05-01", 3).get("success"));
        assertRun("tsrsc_mk_putAcceptInduction", fileId, "2024-05-01", 3);
        CallbackMkInterfaceService.doPosInduction(fileId, 1, "2024-08-01");
        // The tenant's positiveservnum, not a default name, is the process run for positive
        // induction.
        assertRun("own_positive", fileId, 1, "2024-08-01");
        CallbackMkInterfaceService.doTerminateInduction(fileId, 9L);
        assertRun("tsrsc_mk_putRejectedInduction", fileId, 9L);

        // An extension registered under the interface-and-method key decides the departure process
        // name. The fourth parameter here is 4L, so the name becomes "ext_4".
        HRPlugInProxyFactory.register("kd.sdk.tsc.tso.extpoint.IMkProcessService#doDepInduction", new IMkProcessService() {
            public String doDepInduction(List<Object> params) {
                return "ext_" + params.get(3);
            }
            public String doTerminateInduction(List<Object> params) {
                return null;
            }
            public String doSendOffer(List<Object> params) {
                return null;
            }
        });
        CallbackMkInterfaceService.doDepInduction(fileId, "left", "2024-09-01", 4L);
        assertRun("ext_4", fileId, "left", "2024-09-01", 4L);

        // The empty and null entries of the given mail array do not reach the process: its fourth
        // argument holds only the chosen record's operator mail, which is also passed as the
        // second argument.
        CallbackMkInterfaceService.doSendOffer(fileId, 5L, new String[]{"", null});
        List<?> args = assertRun("tsrsc_mk_sendoffer", fileId, "hr@x", 5L);
        assertArrayEquals(new String[]{"hr@x"}, (String[]) args.get(3));

        // no message record: the default process runs, and with no operator mail no offer is sent
        long otherFile = (Long) save("tspr_appfile", "tpdataid", "mk-2").getPkValue();
        CallbackMkInterfaceService.doAlrInduction(otherFile, "2024-06-01", 6);
        assertRun("tsrsc_mk_putAcceptInduction", otherFile, "2024-06-01", 6);
        assertTrue(CallbackMkInterfaceService.doSendOffer(otherFile, 5L, null).isEmpty());
        // Six runs in all: acceptance, positive, termination, departure and send-offer for the
        // first file, then acceptance for the second. The empty send-offer result added no run.
        assertEquals(6, EipEngine.getRuns().size());
    }

    /**
     * Runs the before-click handler for a button with the given key and reports whether it
     * cancelled the click.
     */
    private boolean cancelled(String key, PlainFormView view) {
        BeforeClickEvent event = new BeforeClickEvent(new Button(key));
        head.handleCddNameBeforeClickEvt(event, view);
        return event.isCancel();
    }

    @Test
    public void appFileLinkChecksPermission() {
        DynamicObject busUnit = save("bos_org");
        DynamicObject appFile = save("tspr_appfile");
        DynamicObject offer = BusinessDataServiceHelper.newDynamicObject("tso_somk_offerbase");
        offer.set("appfile", appFile);
        offer.set("busunit", busUnit);
        DynamicObject data = BusinessDataServiceHelper.newDynamicObject("tso_offerhead");
        // The form data starts without an offer, so the first checks run with nothing to link to.
        PlainFormView view = new PlainFormView(new FormShowParameter(), data);

        // Only the appfilevector key is ever checked, and even that one passes while the data has
        // no offer.
        assertFalse(cancelled("btnsave", view) || cancelled("appfilevector", view));
        head.handleCddNameLblClickEvt(new EventObject(new Button("appfilevector")), view);
        // With no offer, clicking the label opens nothing.
        assertTrue(view.getShownForms().isEmpty());
        data.set("offer", offer);
        // Once an offer is set and the user lacks permission, the click is cancelled and exactly
        // one no-permission notification is shown.
        assertTrue(cancelled("appfilevector", view));
        assertEquals(Arrays.asList(OfferMultilingualConstants.hasNoAppFilePerm()), view.getNotifications());
        // The grant is made on the offer's business unit for the app file entity, and that is
        // enough to let the click through.
        PermissionServiceHelper.grant(7L, busUnit.getLong("id"), "tspr", "tspr_appfile", "47150e89000000ac");
        assertFalse(cancelled("appfilevector", view));

        head.handleCddNameLblClickEvt(new EventObject(new Button("appfilevector")), view);
        // The opened form is the app file bill of the offer's app file, opened as a child page of
        // this view and registered as such.
        BillShowParameter shown = (BillShowParameter) view.getShownForms().get(0);
        assertEquals("tspr_appfile", shown.getFormId());
        assertEquals(appFile.getPkValue(), shown.getPkId());
        assertEquals(view.getPageId(), shown.getParentPageId());
        assertEquals(view, view.getView(shown.getPageId()).getParentView());
    }

    @Test
    public void initPageInfoFillsLabels() {
        // a layout without the business unit label
        PlainFormView bare = new PlainFormView(new FormShowParameter(), null);
        // The layout has no busunit label, and initPageInfo must still complete without it.
        for (String key : new String[]{"applicant", "applytime", "number", "recrutyp", "status"}) {
            bare.addControl(key, new Label());
        }
        head.initPageInfo(bare, new OfferHeadInfoBO("张三", "2024-05-01", "OF-1", "", "华南", OfferStatus.APPLYING));
        // An empty recruitment type hides its label rather than showing blank text.
        assertEquals(Boolean.FALSE, bare.getVisibleMap().get("recrutyp"));

        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("tso_offerhead");
        PlainFormView view = new PlainFormView(parameter, null);
        // Each case is a status, its expected label text and its font colour (control metadata key
        // "fc"). The four status enums share one label: approved and sent are green, rejected and
        // invalid are red, auditing is blue, and the NULL audit status is grey.
        Object[][] cases = {{OfferStatus.APPLY_PASS, "审批通过", "#1BA854"}, {OfferLetterStatus.SENT, "已发送", "#1BA854"},
                {OfferLetterReplyStatus.REJECTED, "已拒绝", "#FB2323"}, {OfferLetterDataStatus.INVALID, "已失效", "#FB2323"},
                {OfferAuditStatus.AUDITING, "审批中", "#276FF5"}, {OfferAuditStatus.NULL, "无", "#666666"}};
        for (Object[] c : cases) {
            head.initPageInfo(view, new OfferHeadInfoBO("张三", "2024-05-01", "OF-1", "社招", "华南", (IOfferStatus) c[0]));
            assertEquals(c[1], ((Label) view.getControl("status")).getText());
            assertEquals(c[2], view.getControlMetadata().get("status").get("fc"));
        }
        // After the last case, the other labels show the info object's values unchanged.
        for (String[] kv : new String[][]{{"applicant", "张三"}, {"applytime", "2024-05-01"}, {"number", "OF-1"},
                {"recrutyp", "社招"}, {"busunit", "华南"}}) {
            assertEquals(kv[1], ((Label) view.getControl(kv[0])).getText());
        }
    }
}
