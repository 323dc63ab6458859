/*
 * Kotlin lambda used as DragTouchHandler's lazy initializer; invoke returns the scaled touch slop
 * from ViewConfiguration for the owner's context.
 */
package app.sapi.util;

import android.view.ViewConfiguration;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class TouchSlopProvider extends Lambda<Integer> implements Function0<Integer> {

    public final DragTouchHandler owner;

    @Override
    public Integer invoke() {
        return ViewConfiguration.get(owner.context).getScaledTouchSlop();
    }

    public TouchSlopProvider(DragTouchHandler owner) {
        super(0);
        this.owner = owner;
    }
}
