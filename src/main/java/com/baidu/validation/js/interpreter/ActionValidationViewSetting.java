/*
 * Decodes the first JavaScript argument, a JSON object, into a ValidationViewSettingResult and
 * reports it under mName to the interpreter callback; null is always returned to the caller.
 */
package com.baidu.validation.js.interpreter;

import c.c.r.c.JsInvocation;

import com.baidu.validation.js.BaseInterpreter;
import com.baidu.validation.result.ValidationViewSettingResult;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionValidationViewSetting extends BaseInterpreter {

    @Override
    public String interpret(JsInvocation invocation) {

        if (invocation != null && invocation.args != null) {
            String push = invocation.args.get(0);
            try {
                // A non-JSON argument throws here and the callback never fires for that call.
                JSONObject jsonObject = new JSONObject(push);
                ValidationViewSettingResult result = ValidationViewSettingResult.parseFromJson(jsonObject);
                mInterpreterCallback.onInterpreted(mName, result);
            } catch (JSONException e) {

            }
        }

        return null;
    }
}
