/*
 * How a status is shown in the offer header: the status label's font colour, green for a
 * passed or accepted state, red for a failed, ended or refused one, blue for one under way and
 * grey for the rest (not started, none).
 */
package kd.tsc.tso.business.domain.offer.helper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.tsc.tso.common.enums.offer.status.IOfferStatus;
import kd.tsc.tso.common.enums.offer.status.OfferAuditStatus;
import kd.tsc.tso.common.enums.offer.status.OfferLetterDataStatus;
import kd.tsc.tso.common.enums.offer.status.OfferLetterReplyStatus;
import kd.tsc.tso.common.enums.offer.status.OfferLetterStatus;
import kd.tsc.tso.common.enums.offer.status.OfferStatus;

public class OfferStatusHelper {

    private static final String GREEN = "#1BA854";
    private static final String RED = "#FB2323";
    private static final String BLUE = "#276FF5";
    private static final String GREY = "#666666";

    private static final List<IOfferStatus> PASSED = Arrays.asList(OfferStatus.APPLY_PASS, OfferLetterStatus.SENT,
            OfferLetterReplyStatus.ACCEPTED, OfferLetterDataStatus.VALID, OfferAuditStatus.AUDIT_PASS);
    private static final List<IOfferStatus> FAILED = Arrays.asList(OfferStatus.APPLY_NOT_PASS, OfferStatus.TERMINATED,
            OfferLetterStatus.INVALID, OfferLetterReplyStatus.REJECTED, OfferLetterDataStatus.INVALID,
            OfferAuditStatus.AUDIT_NOT_PASS);
    private static final List<IOfferStatus> RUNNING = Arrays.asList(OfferStatus.APPLYING,
            OfferLetterReplyStatus.WAIT_REPLY, OfferAuditStatus.SUBMITTED, OfferAuditStatus.AUDITING);

    private OfferStatusHelper() {
    }

    /**
     * The control metadata of the status label for the status: {"fc": font colour}.
     */
    public static Map<String, Object> getStatusMetaDataMap(IOfferStatus status) {
        String color = PASSED.contains(status) ? GREEN : FAILED.contains(status) ? RED
                : RUNNING.contains(status) ? BLUE : GREY;
        Map<String, Object> metadata = new HashMap<>(2);
        metadata.put("fc", color);
        return metadata;
    }
}
