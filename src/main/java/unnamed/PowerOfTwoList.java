/*
 * On API level 34 or higher the constructor picks DisplayDensityProvider, and otherwise
 * RoleMapper.LEGACY. It then copies a FixedList of the powers of two from 1 to 128 into a new
 * ArrayList.
 */
package unnamed;

import android.os.Build;

import java.util.ArrayList;

public final class PowerOfTwoList {
    public final BrightnessProvider strategy;

    public PowerOfTwoList() {
        this.strategy = Build.VERSION.SDK_INT >= 34 ? DisplayDensityProvider.INSTANCE : RoleMapper.LEGACY;

        Integer[] values = new Integer[]{
                Integer.valueOf(1),
                Integer.valueOf(2),
                Integer.valueOf(4),
                Integer.valueOf(8),
                Integer.valueOf(16),
                Integer.valueOf(32),
                Integer.valueOf(64),
                Integer.valueOf(128)
        };
        new ArrayList<>(new FixedList(values, true));
    }
}
