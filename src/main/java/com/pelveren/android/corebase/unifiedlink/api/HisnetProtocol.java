package com.pelveren.android.corebase.unifiedlink.api;

/**
 * The protocol chosen after the second handshake. It offers only ProtocolBase's defaults.
 */
public class HisnetProtocol extends ProtocolBase {
}
