/*
 * Reply to a configuration upload, judged by the inherited case-insensitive "success" status
 * check.
 */
package com.dratenia.mobile.fleet.rest.model;

public class ConfigurationResponse extends SuccessStatusResponse {
}
