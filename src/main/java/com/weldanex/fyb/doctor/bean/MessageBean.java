/*
 * Declares a message type that has no fields or methods of its own.
 */
package com.weldanex.fyb.doctor.bean;

public class MessageBean {
}
