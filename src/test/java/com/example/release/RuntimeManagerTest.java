/*
 * Checks that the throwable white list matches first by file name and then by class. Also checks
 * that setting the list without an initialised runtime throws IllegalStateException.
 */
package com.example.release;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RuntimeManagerTest {

    @Test
    public void whiteListFiltersByFileAndClass() {
        RuntimeManager manager = RuntimeManager.getInstance().initRuntime(RuntimeEnvironment.getApplication());
        // A.java filters only IOException, while B.java has an empty class array.
        manager.setThrowableWhiteList(Arrays.asList(
                new ThrowableWhiteListItem("A.java", new Class[] {IOException.class}),
                new ThrowableWhiteListItem("B.java", new Class[0])));
        assertTrue(manager.checkThrowableFilter("A.java", IOException.class));
        assertFalse(manager.checkThrowableFilter("A.java", RuntimeException.class));
        // an item without classes filters every throwable
        assertTrue(manager.checkThrowableFilter("B.java", RuntimeException.class));
        // A file missing from the list filters nothing.
        assertFalse(manager.checkThrowableFilter("C.java", IOException.class));
    }

    @Test(expected = IllegalStateException.class)
    public void listNeedsTheRuntime() throws Exception {
        // Builds a fresh instance by reflection, so the shared singleton, which another test may
        // have initialised, is not used.
        java.lang.reflect.Constructor<RuntimeManager> c = RuntimeManager.class.getDeclaredConstructor();
        c.setAccessible(true);
        c.newInstance().setThrowableWhiteList(Arrays.<ThrowableWhiteListItem>asList());
    }
}
