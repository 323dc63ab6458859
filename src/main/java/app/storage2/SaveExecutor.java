/*
 * One worker thread runs submitted tasks one at a time, in submission order.
 */
package app.storage2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SaveExecutor {
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

}
