/*
 * Turns the first JavaScript argument, a JSON object, into a LoadExternalWebViewResult and passes
 * it with mName to the interpreter callback; the page always gets null back.
 */
package com.baidu.validation.js.interpreter;

import c.c.r.c.JsInvocation;

import com.baidu.validation.js.BaseInterpreter;
import com.baidu.validation.result.LoadExternalWebViewResult;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionLoadExternalWebview extends BaseInterpreter {

    @Override
    public String interpret(JsInvocation invocation) {

        if (invocation != null && invocation.args != null) {
            String push = invocation.args.get(0);
            try {
                // Text that is not a JSON object throws here and skips the callback.
                JSONObject jsonObject = new JSONObject(push);
                LoadExternalWebViewResult result = LoadExternalWebViewResult.parseFromJson(jsonObject);
                mInterpreterCallback.onInterpreted(mName, result);
            } catch (JSONException e) {

            }
        }

        return null;
    }
}
