package com.cmic.sso.sdk.h.a0;

import java.io.IOException;

/**
 * Thrown by subclasses of {@link d} when the input is used up; {@link d#a(java.io.InputStream, java.io.OutputStream)}
 * catches it to end the stream.
 */
public class c extends IOException {
}
