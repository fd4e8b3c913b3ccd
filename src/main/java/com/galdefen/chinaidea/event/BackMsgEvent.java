/*
 * Event type with no fields, so only its class carries meaning.
 */
package com.galdefen.chinaidea.event;

public class BackMsgEvent {
}
