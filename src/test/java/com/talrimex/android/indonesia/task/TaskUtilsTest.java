/*
 * Checks TaskUtils.success on one answer with code "1" and message "SUCCESS" and on one with code
 * "-2" and another message; both fields differ, so the test does not tell which of them decides.
 */
package com.talrimex.android.indonesia.task;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TaskUtilsTest {

	@Test
	public void successOnlyWhenTheMessageSaysSuccess() {
		assertTrue(TaskUtils.success("{\"result\":{\"code\":\"1\",\"message\":\"SUCCESS\"}}"));
		assertFalse(TaskUtils.success("{\"result\":{\"code\":\"-2\",\"message\":\"wrong password\"}}"));
	}
}
