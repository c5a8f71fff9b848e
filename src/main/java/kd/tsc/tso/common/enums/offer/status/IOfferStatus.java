/*
 * Marker for the kinds of status an offer page can show in its header: the offer status, the
 * audit status of the offer bill, the letter status, the candidate's reply to the letter and the
 * letter's data status. Callers tell them apart with instanceof.
 */
package kd.tsc.tso.common.enums.offer.status;

public interface IOfferStatus {
}
