/*
 * Supplies a Random taken from a ThreadLocalHolder built with argument 2 and cast on return.
 */
package unnamed;

import java.util.Random;

public final class ThreadLocalRandomSource extends RandomProvider
{
    public final ThreadLocalHolder holder;

    public ThreadLocalRandomSource()
    {
        this.holder = new ThreadLocalHolder(2);
    }


    @Override
    public final Random getRandom()
    {
        Object object = holder.get();
        // getClass throws NullPointerException if the holder yields null.
        object.getClass();
        return (Random)object;
    }

}
