/*
 * Constants of the offer header form.
 */
package kd.tsc.tso.common.constants.offer;

public interface OfferHeadInfoConstants {
}
