/*
 * Empty marker event posted on EventBus after a blacklist update returns code 0.
 */
package com.mimevo.icecity.bean.event;

public class BlackListEvent {
}
