package util.flags;

import java.util.HashMap;
import java.util.Map;

public class FlagMask {
    /* For each current flag, the bitmask of flags that may be set next. */
    public static Map<Integer, Integer> masks = new HashMap<>();
    static {
        masks.put(2, 256);
        masks.put(4, 8);
        masks.put(8, 0x11E);
        masks.put(0x10, 0x126);
        masks.put(0x20, 0x146);
        masks.put(0x40, 0x1A6);
        masks.put(0x80, 0x146);
        masks.put(0x100, 0x14);
    }

    public int flags = 4;

    /* Returns 1 if the new flags are allowed; 0 if there's no change needed; -1 if the input flags are invalid. */
    public int trySetFlags(int newFlags) {
        if (flags == newFlags) {
            return 0;
        }
        // Accepted only if the new value has a mask of its own and every set bit is in the current
        // value's mask. From 4 (mask 8), only 8 passes.
        if (!masks.containsKey(newFlags) || newFlags != (newFlags & masks.get(flags))) {
            return -1;
        }
        flags = newFlags;
        return 1;
    }
}
