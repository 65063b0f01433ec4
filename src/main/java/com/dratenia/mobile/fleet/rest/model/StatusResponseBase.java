/*
 * Adds nothing to the status reply; it shares the same case-insensitive success check.
 */
package com.dratenia.mobile.fleet.rest.model;

public class StatusResponseBase extends StatusResponse {
}
