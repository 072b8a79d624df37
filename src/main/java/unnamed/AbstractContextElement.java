/*
 * A context element that is also its own one-entry context: get and minusKey compare the requested
 * key with this element's key through ObjectsUtil.areEqual, plus hands combining to
 * ChainUtils.combine, and fold applies the operation once to this element.
 */
package unnamed;

import kotlin.jvm.functions.Function2;

public abstract class AbstractContextElement implements ContextElement
{
    public final ContextKey key;

    public AbstractContextElement(ContextKey key)
    {
        this.key = key;
    }

    @Override
    public final ContextKey getKey()
    {
        return this.key;
    }

    @Override
    public ContextElement get( ContextKey context )
    {
        // Dereferencing the key makes a null key fail at once with NullPointerException.
        context.getClass();
        ContextElement contextElement;

        contextElement = this;
        if(!ObjectsUtil.areEqual(this.getKey(), context))
        {
            contextElement = null;
        }

        return contextElement;
    }

    @Override
    public CoroutineContext minusKey( ContextKey context )
    {
        context.getClass();
        CoroutineContext coroutineContext;
        coroutineContext = this;
        if(ObjectsUtil.areEqual(this.getKey(), context))
        {
            // Removing its own key leaves nothing, so the empty context is returned; any other key
            // leaves this element as the result.
            coroutineContext = EmptyContext.INSTANCE;
        }
        return coroutineContext;
    }

    @Override
    public final CoroutineContext plus( CoroutineContext context )
    {
        return ChainUtils.combine(this, context);
    }

    @Override
    public final Object fold(Object initial, Function2 operation)
    {
        return operation.invoke( initial, this );
    }
}
