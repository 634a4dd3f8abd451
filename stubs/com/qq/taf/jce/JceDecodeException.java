package com.qq.taf.jce;

/**
 * Stand-in (com.qq.taf.jce): thrown when encoded data does not match what the reader asks for.
 */
public class JceDecodeException extends RuntimeException {

    public JceDecodeException(String message) {
        super(message);
    }
}
