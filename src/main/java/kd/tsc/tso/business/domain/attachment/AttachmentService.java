/*
 * The attachments of a bill's attachment panel, from the platform's attachment store.
 */
package kd.tsc.tso.business.domain.attachment;

import java.util.List;
import java.util.Map;

import kd.bos.servicehelper.AttachmentServiceHelper;

public class AttachmentService {

    /**
     * Passes the entity, pk and panel key straight to AttachmentServiceHelper.getAttachments; the
     * service holds no state.
     */
    public List<Map<String, Object>> getAttachmentList(String entity, Object pk, String panelKey) {
        return AttachmentServiceHelper.getAttachments(entity, pk, panelKey);
    }

    /**
     * Enum singleton whose instance is built once, when the enum is initialised. AttachmentService
     * still has a public default constructor, so other instances can exist.
     */
    public enum Singleton {
        INSTANCE;

        private final AttachmentService instance = new AttachmentService();

        public AttachmentService getInstance() {
            return instance;
        }
    }
}
