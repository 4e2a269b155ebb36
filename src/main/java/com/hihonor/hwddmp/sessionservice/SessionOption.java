package com.hihonor.hwddmp.sessionservice;

/**
 * Options handed to SessionST.setSession; the session takes none of them yet.
 */
public class SessionOption {
}
