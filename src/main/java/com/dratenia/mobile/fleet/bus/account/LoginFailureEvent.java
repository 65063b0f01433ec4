/*
 * An empty final class whose instances carry no data beyond their type.
 */
package com.dratenia.mobile.fleet.bus.account;

public final class LoginFailureEvent
{
}
