/*
 * Mutable holder for one stack frame's class, method, file and line, filled through its setters
 * and read through its getters. Nothing is checked, so an unset string stays null and an unset
 * line stays 0.
 */
package com.valvaria.debugger.sdk.record.stacktrace;

/**
 * One stack frame as CodeStackManager reads it and ByteBufferBuilder writes it.
 */
public class CodeStack {
    private String className;
    private String methodName;
    private String fileName;
    private int lineNumber;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public void setLineNumber(int lineNumber) {
        this.lineNumber = lineNumber;
    }
}
