// Stand-in for the security SDK (com.baidu.sofire): holds only the members the app calls.
package com.baidu.sofire.ac;

/**
 * The SDK's work entry class; the app only passes its name in an Intent.
 */
public class U {
}
