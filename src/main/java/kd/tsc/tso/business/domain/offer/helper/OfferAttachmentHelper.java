/*
 * The files of an offer letter: the attachments configured in an attachment field, the zip of the
 * letter PDF and those attachments, and the upload of the zip or the PDF to the file server, whose
 * address is kept on the letter (attachmenturl).
 */
package kd.tsc.tso.business.domain.offer.helper;

import com.google.common.io.ByteStreams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.fileservice.FileItem;
import kd.bos.fileservice.FileServiceFactory;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class OfferAttachmentHelper {

    /**
     * The attachments (bd_attachment, with name and file-server url) in the attachment field of
     * the record; empty when there is no such record.
     */
    public DynamicObject[] getAttachInfoFromBosAttach(long id, String entity, String fileField) {
        DynamicObject record = new HRBaseServiceHelper(entity).queryOne(id);
        if (record == null) {
            return new DynamicObject[0];
        }
        return record.getDynamicObjectCollection(fileField).stream()
                .map(row -> row.getDynamicObject("fbasedataid")).toArray(DynamicObject[]::new);
    }

    /**
     * A zip of the letter PDF, when there is one, and of each attachment's file.
     */
    public ByteArrayOutputStream getZipFileStream(DynamicObject dataEntity, DynamicObject[] attachments,
                                                  InputStream pdfInputStream) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bos)) {
            if (pdfInputStream != null) {
                zip.putNextEntry(new ZipEntry("letter" + dataEntity.getLong("letterid") + ".pdf"));
                ByteStreams.copy(pdfInputStream, zip);
            }
            for (DynamicObject attachment : attachments == null ? new DynamicObject[0] : attachments) {
                zip.putNextEntry(new ZipEntry(attachment.getString("name")));
                FileServiceFactory.getAttachmentFileService().download(attachment.getString("url"), zip, null);
            }
        }
        return bos;
    }

    public void upLoadFile(DynamicObject dataEntity, ByteArrayOutputStream bos) throws IOException {
        upload(dataEntity, bos, ".zip");
    }

    public void pdfUpLoadFile(DynamicObject dataEntity, ByteArrayOutputStream bos) throws IOException {
        upload(dataEntity, bos, ".pdf");
    }

    private void upload(DynamicObject dataEntity, ByteArrayOutputStream bos, String suffix) throws IOException {
        long letterId = dataEntity.getLong("letterid");
        String name = "letter" + letterId + suffix;
        String url = FileServiceFactory.getAttachmentFileService().upload(
                new FileItem(name, "tso/offerletter/" + letterId + "/" + name, new ByteArrayInputStream(bos.toByteArray())));
        OfferLetterServiceHelper letterHelper = OfferLetterServiceHelper.getInstance();
        DynamicObject letter = letterHelper.queryOne(letterId);
        letter.set("attachmenturl", url);
        letterHelper.updateOne(letter);
    }

    public static OfferAttachmentHelper getInstance() {
        return Instance.INSTANCE;
    }

    private static class Instance {
        private static final OfferAttachmentHelper INSTANCE = new OfferAttachmentHelper();
    }
}
