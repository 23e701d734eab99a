/*
 * Turns ShadowLog's entries for one tag into a plain list of message strings, keeping logging
 * order, so tests can compare whole lists with assertEquals.
 */
package com.renririo;

import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/** The messages logged under a tag in this test, which is how the stand-ins show what they got. */
public class TestLogs {
    public static List<String> of(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }
}
