/*
 * Server reply to a destination send, carrying exactly the fields of a destination.
 */
package com.dratenia.mobile.fleet.rest.model;

import com.dratenia.mobile.fleet.model.Destination;

public class DestinationResponse extends Destination {
}
