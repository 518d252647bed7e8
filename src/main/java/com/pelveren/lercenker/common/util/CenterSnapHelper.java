package com.pelveren.lercenker.common.util;

import androidx.recyclerview.widget.LinearSnapHelper;

/**
 * Snaps the item nearest to the middle of the list to its middle when a scroll ends.
 */
public class CenterSnapHelper extends LinearSnapHelper {
}
