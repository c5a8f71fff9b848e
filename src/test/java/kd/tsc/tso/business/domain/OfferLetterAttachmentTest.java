/*
 * Checks how OfferAttachmentService fills letter placeholders from offer, letter and salary data,
 * reads the salary map, writes a letter PDF or zip to the file server, and saves attachment panel
 * rows for an offer. setUp clears MemoryStore and the permission helper, then builds the data
 * every test relies on. That data is one offer with a linked user, workplace, position and
 * currency, a salary field mapping for item 1001, and a candidate salary of 30000 for that item
 * saved through HsbsRpcServiceImpl. The offer stays in the offer field, so helpers such as
 * letter() tie new records to it.
 */
package kd.tsc.tso.business.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.common.io.ByteStreams;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Before;
import org.junit.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.fileservice.FileItem;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.form.FormShowParameter;
import kd.bos.form.PlainFormView;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.orm.MemoryStore;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.tsc.tso.business.domain.offer.service.OfferAttachmentService;
import kd.tsc.tspr.business.domain.rpc.impl.HsbsRpcServiceImpl;

public class OfferLetterAttachmentTest {

    private final OfferAttachmentService service = OfferAttachmentService.getInstance();
    private DynamicObject offer;

    /**
     * Values come as name/value pairs, and each name is cast to String. An odd count makes
     * values[i + 1] run past the end of the array.
     */
    private static DynamicObject save(String entity, Object... values) {
        DynamicObject object = BusinessDataServiceHelper.newDynamicObject(entity);
        for (int i = 0; i < values.length; i += 2) {
            object.set((String) values[i], values[i + 1]);
        }
        MemoryStore.save(object);
        return object;
    }

    /**
     * The id and offer pairs go first, so callers pass only extra fields. For example, letter(21L)
     * stores letter 21 tied to the offer built in setUp.
     */
    private DynamicObject letter(long id, Object... values) {
        List<Object> all = new ArrayList<>(Arrays.asList("id", id, "offer", offer));
        all.addAll(Arrays.asList(values));
        return save("tso_offerletter", all.toArray());
    }

    /**
     * Reloads the letter so the attachmenturl the service stored is read. The path resolves under
     * target/fileserver, where the assertions expect the written file.
     */
    private static String file(DynamicObject letter) {
        return "target/fileserver/" + BusinessDataServiceHelper.loadSingle(letter.getPkValue(), "tso_offerletter").getString("attachmenturl");
    }

    /**
     * Only page 1 is extracted, so assertions see only the first page's text.
     */
    private static String pdfText(byte[] pdf) throws Exception {
        return new PdfTextExtractor(new PdfReader(pdf)).getTextFromPage(1);
    }

    @Before
    public void setUp() {
        MemoryStore.clear();
        PermissionServiceHelper.clear();
        // Registers salary item 1001 in the salary group, which lets the {1001} placeholder
        // resolve to the candidate salary saved below.
        save("tsrbd_cfgmsgfieldscm", "group", "salary", "salaryitem", 1001L);
        // salarytype starts as "1". The test expects the applicant phone "+86-13800000000" to come
        // out as "+86 13800000000", with the currency sign placed before regbwages.
        offer = save("tso_somk_offerbase", "number", "OF1", "salarytype", "1",
                "applicant", save("bos_user", "name", "Li Lei", "phone", "+86-13800000000"),
                "placework", save("hbss_workplace", "name", "Shenzhen"),
                "peposition", save("hbpm_positionhr", "name", "Engineer"),
                "regpaycu", save("bd_currency", "sign", "¥"), "regbwages", new BigDecimal("20000"),
                "templatecontent_tag", "{offercontact} {offercontactphone}, {peposition} at {placework}: {regbwages}/{1001}");
        // One entry row gives item 1001 the amount "30000" for this offer's id.
        Map<String, Object> salary = new HashMap<>();
        salary.put("offerid", offer.getPkValue());
        Map<String, Object> row = new HashMap<>();
        row.put("salarystditem", 1001L);
        row.put("amount", "30000");
        salary.put("entryentity", Collections.singletonList(row));
        new HsbsRpcServiceImpl().saveCandidateSalary(salary);
    }

    @Test
    public void letterContentIsFilledFromOfferLetterAndSalary() throws Exception {
        // Only this test grants super user rights. salaryMapNeedsNoSalaryPermission runs without
        // them and still expects the amount.
        PermissionServiceHelper.addSuperUser(RequestContext.get().getCurrUserId());
        // Letter 11 is the oldest, from createtime 1 ms after the epoch. The expected text for the
        // empty letter 12 comes from letter 11's content, so a letter without content takes it
        // from this earlier letter.
        letter(11L, "lettercontent_tag", "first {peposition} {1001}", "createtime", new Date(1L));
        DynamicObject empty = letter(12L, "createtime", new Date());
        // The send content mixes known, unset and unknown names. validtime comes out as
        // yyyy-MM-dd, the unset verifycode becomes empty, and the unknown {xyz} stays as written.
        DynamicObject sent = letter(13L, "sendlettercontent_tag", "{validtime} {verifycode}{peposition} {xyz} {1001}",
                "lettercontent_tag", "unsent", "createtime", new Date(), "validtime", new SimpleDateFormat("yyyy-MM-dd").parse("2030-01-02"));
        // The salary placeholder depends on salarytype. Under "1", {1001} becomes empty in letter
        // content but stays literal in send content. Under "2", it becomes 30000 in both.
        for (String type : Arrays.asList("1", "2")) {
            offer.set("salarytype", type);
            // Stored again so the service sees the new salarytype when it reads the offer.
            MemoryStore.save(offer);
            String amount = "1".equals(type) ? "" : "30000";
            String kept = "1".equals(type) ? "{1001}" : "30000";
            assertEquals("Li Lei +86 13800000000, Engineer at Shenzhen: ¥20000/" + amount,
                    service.getOfferLetterContentByOffer(null, offer));
            assertEquals("first Engineer " + amount, service.getOfferLetterContentByOfferLetter(empty));
            assertEquals("2030-01-02 Engineer {xyz} " + kept, service.getSendLetterContentByOfferLetter(sent));
        }
        DynamicObject notice = save("tso_somk_offernotice",
                "template", save("tsrbd_offertemplate", "content_tag", "N {placework} {1001}"));
        // With false, the three-argument overload leaves the salary blank, while the two-argument
        // one fills in 30000.
        assertEquals("N Shenzhen ", service.generateLetterContent(false, offer, notice));
        assertEquals("N Shenzhen 30000", service.generateLetterContent(offer, notice));
        // An empty map passed as the offer yields an empty string, not an exception.
        assertEquals("", service.generateLetterContent(false, new HashMap<>(), sent));
        // Doubled braces yield the inner name, and empty braces yield an empty name.
        assertEquals(Arrays.asList("a", "b", ""), service.extractParamContent("{a} and {{b}} {}"));
    }

    @Test
    public void salaryMapNeedsNoSalaryPermission() {
        assertEquals(Collections.singletonMap("1001", "30000"), service.getNoCheckPermissionSalaryMap(offer));
    }

    @Test
    public void letterPdfAndZipGoToTheFileServer() throws Exception {
        // A validday of 7 is what makes the expected valid date today plus seven days.
        save("tsrbd_businessconfigdata", "number", "tsrbd_offerconfig", "data", "{\"validday\":\"7\"}");
        // The expected PDF text also holds the title string checked below, which this template
        // lacks.
        DynamicObject template = save("tsrbd_offertemplate",
                "content_tag", "<p style=\"font-family: SimSun;\">Contact {offercontact}, {peposition} 岗位, valid until {validtime}</p>");
        DynamicObject letter = letter(21L);
        DynamicObject notice = save("tso_somk_offernotice", "template", template, "letterid", 21L,
                "offerid", offer.getPkValue(), "isgtannex", true);
        // Writes the PDF for letter 21 and stores its path on the letter, which file() then reads.
        service.mokaGenerateLetterAttachment(notice);
        String text = pdfText(Files.readAllBytes(Paths.get(file(letter))));
        // 7 * 86400000 ms is seven days from now, formatted the way the template's {validtime} is
        // expected to print.
        String validDay = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 7 * 86400000L));
        assertTrue(text, text.contains("录用通知书") && text.contains("Contact Li Lei, Engineer 岗位, valid until " + validDay));

        // Puts the file the config record points to onto the attachment file service, at the url
        // given below.
        FileServiceFactory.getAttachmentFileService().upload(new FileItem("guide.txt", "cfg/guide.txt",
                new ByteArrayInputStream("guide".getBytes())));
        // The config record gets id 21, the same as the letter, and one ffileid row pointing to
        // the uploaded file.
        DynamicObject config = save("tsrbd_cfgmsgintegrate", "id", 21L);
        config.getDynamicObjectCollection("ffileid").addNew().set("fbasedataid",
                save("bd_attachment", "name", "guide.txt", "url", "cfg/guide.txt"));
        MemoryStore.save(config);
        // A stored validtime of 2030-01-02 is expected to win over the configured seven days on
        // the second run.
        letter.set("validtime", new SimpleDateFormat("yyyy-MM-dd").parse("2030-01-02"));
        MemoryStore.save(letter);
        // With a config attachment present, the stored file is expected to be a zip rather than a
        // bare PDF.
        service.generateLetterAttachment(notice);
        // LinkedHashMap keeps entry order, so the assertion below checks the PDF comes before the
        // attachment.
        Map<String, byte[]> entries = new LinkedHashMap<>();
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(Paths.get(file(letter))))) {
            for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
                // Reads the current entry up to its end, then moves on to the next one.
                entries.put(e.getName(), ByteStreams.toByteArray(zip));
            }
        }
        assertEquals(Arrays.asList("letter21.pdf", "guide.txt"), new ArrayList<>(entries.keySet()));
        assertTrue(pdfText(entries.get("letter21.pdf")).contains("valid until 2030-01-02"));
        assertEquals("guide", new String(entries.get("guide.txt")));

        // Letter 22 is generated with isgtannex false, and the assertion expects no attachmenturl
        // to be stored.
        letter(22L);
        notice.set("letterid", 22L);
        notice.set("isgtannex", false);
        service.generateLetterAttachment(notice);
        assertNull(BusinessDataServiceHelper.loadSingle(22L, "tso_offerletter").get("attachmenturl"));
        // Removes a letter21.pdf left in the working directory, if one exists.
        Files.deleteIfExists(Paths.get("letter21.pdf"));
    }

    @Test
    public void panelAttachmentsAreSavedForTheOffer() throws Exception {
        // A null offer id gives an empty list.
        assertTrue(service.getOfferAttachment(null).isEmpty());
        PlainFormView view = new PlainFormView(new FormShowParameter(), offer);
        FormShowParameter panelForm = new FormShowParameter();
        panelForm.setFormId("tso_social_offerbase");
        // The panel sits in a child view whose form id is tso_social_offerbase. That child view is
        // added to the main view below.
        PlainFormView panelView = new PlainFormView(panelForm, offer);
        AttachmentPanel panel = panelView.getControl("attachmentpanelap");
        view.addView(panelView);
        Map<String, Object> cv = new HashMap<>(Collections.singletonMap("name", "cv.pdf"));
        panel.getAttachmentData().add(cv);
        // Without offerAttachPageId in the main page cache, the panel rows are not found and
        // nothing is saved.
        service.saveAttachment(view, view.getModel(), 0L);
        assertTrue(service.getOfferAttachment(offer.getPkValue()).isEmpty());

        // Storing the child page id lets saveAttachment reach the panel, so the cv.pdf row is
        // saved for the offer.
        view.getPageCache().put("offerAttachPageId", panelView.getPageId());
        service.saveAttachment(view, view.getModel(), 0L);
        assertEquals(Collections.singletonList(cv), service.getOfferAttachment(offer.getPkValue()));

        // With the panel data emptied, the rows come only from the page cache. They are stored as
        // Base64 of a Java-serialised list of maps under the control key.
        panel.getAttachmentData().clear();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(new ArrayList<>(Collections.singletonList(new HashMap<>(Collections.singletonMap("name", "id.png")))));
        }
        panelView.getPageCache().put("attachmentpanelap", Base64.getEncoder().encodeToString(bytes.toByteArray()));
        service.saveAttachment(view, view.getModel(), 0L);
        assertEquals("id.png", service.getOfferAttachment(offer.getPkValue()).get(0).get("name"));
    }
}
