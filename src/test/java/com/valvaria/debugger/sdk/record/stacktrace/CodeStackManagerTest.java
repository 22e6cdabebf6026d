/*
 * Checks which frame CodeStackManager reports. Called inside the helper askCaller, getCaller gives
 * the test method that called the helper. Called inside an anonymous Runnable, getLocal gives run,
 * with the class name cut at the dollar sign to the enclosing test class.
 */
package com.valvaria.debugger.sdk.record.stacktrace;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CodeStackManagerTest {

    private static CodeStack askCaller() {
        return CodeStackManager.getInstance().getCaller();
    }

    @Test
    public void getCallerNamesTheFrameThatCalledItsCaller() {
        CodeStack caller = askCaller();

        assertEquals(CodeStackManagerTest.class.getName(), caller.getClassName());
        assertEquals("getCallerNamesTheFrameThatCalledItsCaller", caller.getMethodName());
        // The line number is left unchecked, so moving code in this file doesn't break the test.
        assertEquals("CodeStackManagerTest.java", caller.getFileName());
    }

    @Test
    public void getLocalNamesItsCallerWithTheClassNameCutAtDollar() {
        CodeStack[] local = new CodeStack[1];
        new Runnable() {
            @Override
            public void run() {
                local[0] = CodeStackManager.getInstance().getLocal();
            }
        }.run();

        assertEquals(CodeStackManagerTest.class.getName(), local[0].getClassName());
        assertEquals("run", local[0].getMethodName());
    }
}
