/*
 * Abstract BaseRandom whose subclasses supply the java.util.Random through getRandom.
 */
package unnamed;

import java.util.Random;

public abstract class RandomProvider extends BaseRandom {
    public abstract Random getRandom();

    public RandomProvider() {
        super(0);
    }
}
