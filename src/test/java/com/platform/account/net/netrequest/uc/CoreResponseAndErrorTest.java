/*
 * Checks that a CoreResponseAndError made by error() logs everything and asks for a trace. After
 * setSuccess(true) it must log only part of the clear text and skip the trace.
 */
package com.platform.account.net.netrequest.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Collections;

import logcontrol.LogControl;

public class CoreResponseAndErrorTest {

    @Test
    public void successLogsPartAndSkipsTraceFailureLogsAllAndTraces() {
        CoreResponseAndError<String, Void> response = CoreResponseAndError.error(500, "failed", null);
        assertEquals(LogControl.LOG_ALL, response.logControl());
        assertTrue(response.traceControl(Collections.emptyMap()));

        response.setSuccess(true);
        assertEquals(LogControl.LOG_CLEARTEXT_PART, response.logControl());
        assertFalse(response.traceControl(Collections.emptyMap()));
    }
}
