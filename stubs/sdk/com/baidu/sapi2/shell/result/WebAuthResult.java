// Stand-in for the sign-in SDK; only the members the app calls.
package com.baidu.sapi2.shell.result;

public class WebAuthResult {
}
