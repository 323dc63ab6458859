package app.jalsavo.compare;

import app.video.series.CachePlayer;

import com.baidu.lingjing.app.minivideo.MiniVideoCompareActivity;

import d.i;
import d.m.c.f_2;
import d.m.c.g_2;

/**
 * Maps a Boolean to one of the two cached players.
 */
public final class PlayerSwitchListener extends g_2 implements d.m.b.l<Boolean, i> {
    public final MiniVideoCompareActivity activity;

    public PlayerSwitchListener(MiniVideoCompareActivity jalsaVoCompareActivity) {
        super(1);
        this.activity = jalsaVoCompareActivity;
    }

    @Override
    public Object c(Object obj) {
        CachePlayer player;
        // true selects playerA and false selects playerB. A null choice ends in throw null, which
        // raises a NullPointerException, before switchPlayer runs.
        if (((Boolean) obj).booleanValue()) {
            player = this.activity.playerA;
            if (player == null) {
                f_2.h("playerA");
                throw null;
            }
        } else {
            player = this.activity.playerB;
            if (player == null) {
                f_2.h("playerB");
                throw null;
            }
        }
        this.activity.switchPlayer(player);
        return i.a;
    }
}
