/*
 * Base for handlers that turn one JsInvocation into an optional string reply; subclasses report
 * parsed results through mInterpreterCallback under mName, so both setters must run before
 * interpret.
 */
package com.baidu.validation.js;

import c.c.r.c.InterpreterCallback;
import c.c.r.c.JsInvocation;

public abstract class BaseInterpreter {

    public InterpreterCallback mInterpreterCallback;

    public String mName;

    public abstract String interpret(JsInvocation invocation);

    public InterpreterCallback getInterpreterCallback() {
        return mInterpreterCallback;
    }

    public String getName() {
        return mName;
    }

    public void setInterpreterCallback(InterpreterCallback interpreterCallback) {
        mInterpreterCallback = interpreterCallback;
    }

    public void setName(String name) {
        mName = name;
    }
}
