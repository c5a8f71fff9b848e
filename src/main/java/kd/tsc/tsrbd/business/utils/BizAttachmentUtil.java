/*
 * Saves the attachments of a bill's attachment panel in the platform's attachment store.
 */
package kd.tsc.tsrbd.business.utils;

import java.util.List;
import java.util.Map;

import kd.bos.servicehelper.AttachmentServiceHelper;

public class BizAttachmentUtil {

    public static void uploadAndSaveAttachments(String entity, Long pk, String panelKey, List<Map<String, Object>> attachments) {
        AttachmentServiceHelper.upload(entity, pk, panelKey, attachments);
    }
}
