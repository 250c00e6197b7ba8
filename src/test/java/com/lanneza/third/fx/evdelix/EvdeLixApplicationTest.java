/*
 * Checks that Robolectric builds EvdeLixApplication from the manifest, and that its
 * attachBaseContext log line comes before its onCreate line. ShadowLog captures both lines under
 * the tag "sy-third-evdelix".
 */
package com.lanneza.third.fx.evdelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EvdeLixApplicationTest {

    @Test
    public void manifestStartsTheApplicationThroughAttachAndCreate() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof EvdeLixApplication);
        List<String> lines = new ArrayList<>();
        // getLogsForTag returns the lines in the order they were logged, which is what the index
        // checks below rely on.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("sy-third-evdelix")) {
            lines.add(item.msg);
        }
        assertEquals("Application attachBaseContext: ", lines.get(0));
        assertEquals("onCreate: ", lines.get(1));
    }
}
