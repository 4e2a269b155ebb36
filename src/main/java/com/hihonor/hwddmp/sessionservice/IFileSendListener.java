package com.hihonor.hwddmp.sessionservice;

/**
 * The listener a session's file sender is given; the channels only keep it.
 */
public interface IFileSendListener {
}
