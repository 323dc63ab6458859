/*
 * Parses the first JavaScript argument as JSON into a ValidationResult and reports it under mName
 * through the interpreter callback; the return value is always null.
 */
package com.baidu.validation.js.interpreter;

import c.c.r.c.JsInvocation;

import com.baidu.validation.js.BaseInterpreter;
import com.baidu.validation.result.ValidationResult;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionValidationResult extends BaseInterpreter {

    @Override
    public String interpret(JsInvocation invocation) {

        if (invocation != null && invocation.args != null) {
            String push = invocation.args.get(0);
            try {
                // Malformed JSON throws here, so no result is reported.
                JSONObject jsonObject = new JSONObject(push);
                ValidationResult result = ValidationResult.parseFromJson(jsonObject);
                mInterpreterCallback.onInterpreted(mName, result);
            } catch (JSONException e) {

            }
        }

        return null;
    }
}
