package com.tencent.e.a;

/**
 * Stand-in for the page-accelerator SDK: the configuration of one page load.
 */
public class i {
}
