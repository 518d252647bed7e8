package com.pelveren.lercenker.common.entity;

/**
 * The download of one camera file.
 */
public class DownloadTask {
}
