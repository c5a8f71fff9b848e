/*
 * Plays the host's part for a few offer services: fills the in-memory store with one offer and
 * what it needs, makes the offer's form view, and calls the services as the platform would.
 */
package kd.tsc.tso.example;

import java.io.File;
import java.math.BigDecimal;
import java.util.Date;

import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.PlainFormView;
import kd.bos.orm.MemoryStore;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.tsc.tso.business.domain.offer.service.OfferAttachmentService;
import kd.tsc.tso.business.domain.offer.service.OfferIntegrateService;
import kd.tsc.tso.common.enums.offer.status.OfferStatus;

public class OfferExample {

    /**
     * Builds a new object of the entity, reads values as alternating property names and values,
     * stores it in MemoryStore and returns it, so calls can nest as arguments of other calls. An
     * odd count of values fails on the last name with ArrayIndexOutOfBoundsException, and a
     * non-String in a name position fails the cast.
     */
    private static DynamicObject save(String entity, Object... values) {
        DynamicObject object = BusinessDataServiceHelper.newDynamicObject(entity);
        // Steps by two, so ("name", "x", "sign", "y") sets two properties.
        for (int i = 0; i < values.length; i += 2) {
            object.set((String) values[i], values[i + 1]);
        }
        MemoryStore.save(object);
        return object;
    }

    public static void main(String[] args) {
        // Sets the current user to 1 before any service runs, so code that reads the user id from
        // RequestContext, as OfferPermService does, finds one.
        RequestContext.get().setCurrUserId(1L);
        // Placeholders in braces carry offer field names such as placework, peposition and
        // regbwages; the same text is stored on the template and on the offer as
        // templatecontent_tag.
        String content = "<p>您好：我们很高兴邀请您加入{placework}的团队，担任{peposition}，月基本工资{regbwages}，"
                + "预计入职日期{pemploymenttime}。本通知有效期至{validtime}。联系人：{offercontact}，{offercontactphone}。</p>";
        DynamicObject template = save("tsrbd_offertemplate", "name", "标准Offer模板", "content_tag", content);
        save("tsrbd_businessconfigdata", "number", "tsrbd_offerconfig", "data", "{\"validday\":\"7\"}");
        // Each referenced record is saved first by a nested save call, and the status is
        // PRE_APPLY. regbwages is not set here, so the first completeness check runs without a
        // wage, and the wage is added before the second check.
        DynamicObject offer = save("tso_somk_offerbase", "number", "OFFER-0001",
                "status", save("tsrbd_offerstatus", "id", OfferStatus.PRE_APPLY.getCode(), "name", "待提交"),
                "applicant", save("bos_user", "name", "韩梅梅", "phone", "+86-13800138000"),
                "candidatephone", "13800138000", "postassignmode", "2",
                "peposition", save("hbpm_positionhr", "name", "Java工程师"),
                "peadminorg", save("haos_adminorghr", "name", "研发中心"),
                "placework", save("hbss_workplace", "name", "深圳"),
                "emprelationtype", save("hbss_laborreltype", "name", "全职"),
                "positiontype", "1", "ishaveperiodterm", "0", "pemploymenttime", new Date(),
                "salarytype", "1", "regpaycu", save("bd_currency", "name", "人民币", "sign", "￥"),
                "templatecontent_tag", content);
        // The pk of this letter links the notice saved below and is used to reload the letter
        // afterwards.
        DynamicObject letter = save("tso_offerletter", "offer", offer, "createtime", new Date());

        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("tso_somk_offerbaseinfo");
        parameter.setStatus(OperationStatus.EDIT);
        // The view opens the offer in edit status and collects the notifications and field tips
        // that the check prints.
        PlainFormView view = new PlainFormView(parameter, offer);

        System.out.println("Completeness check without a wage: " + OfferIntegrateService.verifyIntegrate(offer, view)
                + " " + view.getNotifications() + ", field tips on " + view.getFieldTips().size() + " field(s)");
        offer.set("regbwages", new BigDecimal("20000"));
        // Saves the offer again so that the stored copy carries the wage the second check sees.
        MemoryStore.save(offer);
        System.out.println("Completeness check with a wage: " + OfferIntegrateService.verifyIntegrate(offer, view));

        OfferAttachmentService attachmentService = OfferAttachmentService.getInstance();
        // Passes null as the first argument and the offer as the second.
        System.out.println("Letter preview: " + attachmentService.getOfferLetterContentByOffer(null, offer));

        // The notice links the template, the letter and the offer, with isgtannex set to true.
        attachmentService.mokaGenerateLetterAttachment(save("tso_somk_offernotice", "template", template,
                "letterid", letter.getPkValue(), "offerid", offer.getPkValue(), "isgtannex", true));
        // Reloads the letter from the store because a generated file's address is written to its
        // attachmenturl, as OfferAttachmentHelper.upload does.
        String url = BusinessDataServiceHelper.loadSingle(letter.getPkValue(), "tso_offerletter").getString("attachmenturl");
        // A null url means no file was made; otherwise the url resolves against the
        // tsc.fileserver.path property, defaulting to target/fileserver.
        System.out.println("Letter PDF: " + (url == null ? "not made (see the font folder in the README)"
                : new File(System.getProperty("tsc.fileserver.path", "target/fileserver"), url).getAbsolutePath()));
    }
}
