/*
 * Map item exposing an id, a position and typed payload.
 */
package com.dratenia.mobile.fleet.map.fleet.model;

public interface FleetItem<T> {

    public int getId();
    public FleetPosition getPosition();
    public T getData();
}
