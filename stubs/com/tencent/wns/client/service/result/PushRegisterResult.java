package com.tencent.wns.client.service.result;

/**
 * Stand-in (network-channel SDK): the outcome of a push registration, which the stand-in channel always grants.
 */
public class PushRegisterResult {
}
