/*
 * Answers whether a named JavaScript action has a matching interpreter: the name maps through
 * ClassNames.resolve to a class, which must load and instantiate as a BaseInterpreter.
 */
package com.baidu.validation.js.interpreter;

import android.text.TextUtils;

import c.c.r.c.ClassNames;
import c.c.r.c.JsInvocation;

import com.baidu.validation.js.BaseInterpreter;
import com.baidu.validation.utils.ValidationLog;

public class SapiActionCheckMethodSupport extends BaseInterpreter {

    @Override
    public String interpret(JsInvocation invocation) {
        if (invocation != null && invocation.args != null) {
            String methodName = invocation.args.get(0);
            BaseInterpreter interpreter = null;
            if (!TextUtils.isEmpty(methodName)) {
                try {
                    Class<?> clazz = Class.forName(ClassNames.resolve(methodName));
                    interpreter = (BaseInterpreter) clazz.newInstance();
                    interpreter.setName(methodName);
                } catch (Exception e) {
                    ValidationLog.e(e);
                }
            }
            // Returns the string "1" on success and "0" for an empty name or any load, cast or
            // construction failure; the instance itself is discarded.
            return interpreter != null ? "1" : "0";
        }
        return null;
    }
}
