package com.pelveren.android.corebase.unifiedlink.util;

/**
 * Log tags of the camera link library.
 */
public interface Tag {
    String BASE = "UnifiedLink";
    String PROTOCOL = "UnifiedLink.Protocol";
}
