package com.tencent.e.a;

/**
 * Stand-in for the page-accelerator SDK (obfuscated names kept): the engine's configuration.
 */
public class a_2 {
}
