/*
 * A one-argument Kotlin function that maps a Boolean to one of the activity's two players and
 * hands it to switchPlayer. true picks playerA and false picks playerB. The player is looked up at
 * call time, so it follows whatever the activity holds then.
 */
package app.jalsavo.compare;

import app.video.series.CachePlayer;

import com.baidu.lingjing.app.minivideo.MiniVideoCompareActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class PlayerSwitchListener extends Lambda<Unit> implements Function1<Boolean, Unit> {
    public final MiniVideoCompareActivity activity;

    public PlayerSwitchListener(MiniVideoCompareActivity jalsaVoCompareActivity) {
        super(1);
        this.activity = jalsaVoCompareActivity;
    }

    @Override
    public Unit invoke(Boolean obj) {
        CachePlayer player;
        // Unboxing means a null argument throws before either player is looked up.
        if (obj.booleanValue()) {
            player = this.activity.playerA;
            if (player == null) {
                Intrinsics.throwUninitializedPropertyAccessException("playerA");
                throw null;
            }
        } else {
            player = this.activity.playerB;
            if (player == null) {
                Intrinsics.throwUninitializedPropertyAccessException("playerB");
                throw null;
            }
        }
        this.activity.switchPlayer(player);
        return Unit.INSTANCE;
    }
}
