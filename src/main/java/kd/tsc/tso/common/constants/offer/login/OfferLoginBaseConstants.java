/*
 * Limits of the candidate's offer login.
 */
package kd.tsc.tso.common.constants.offer.login;

public interface OfferLoginBaseConstants {

    /** Wrong codes allowed within an hour; at this count the login is locked for an hour. */
    int MAX_LOGIN_ERROR_HOUR = 5;
}
