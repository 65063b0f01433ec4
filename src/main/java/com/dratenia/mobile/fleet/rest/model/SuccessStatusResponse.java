/*
 * Adds nothing to the status reply; success still means the status "success" in any case.
 */
package com.dratenia.mobile.fleet.rest.model;

public class SuccessStatusResponse extends StatusResponse {
}
