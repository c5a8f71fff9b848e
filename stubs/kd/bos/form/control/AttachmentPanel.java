/*
 * Stand-in for the platform's attachment panel control: the attachments (one map each) that the
 * user put in the panel; whoever makes the panel adds them to this list.
 */
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AttachmentPanel {

    private final List<Map<String, Object>> attachmentData = new ArrayList<>();

    public List<Map<String, Object>> getAttachmentData() {
        return attachmentData;
    }
}
