/*
 * Immutable coroutine context made of linked nodes, where each node pairs one element with the
 * context to its left, and the chain ends in a plain element. get, minusKey and equals walk the
 * chain leftwards, while fold recurses so the leftmost element is combined first. equals compares
 * element counts and then looks up every element of this chain in the other one, so the order of
 * elements does not matter. minusKey rebuilds nodes only when a key is actually removed.
 */
package unnamed;

import java.io.Serializable;

import kotlin.jvm.functions.Function2;

public final class CombinedContext
  implements CoroutineContext, Serializable
{
  /**
   * The newest element of the chain, checked before anything to its left.
   */
  public final ContextElement element;
  /**
   * The rest of the chain; either another CombinedContext or, at the end, a single element.
   */
  public final CoroutineContext left;
  
  public CombinedContext(ContextElement paramContextElement, CoroutineContext paramCoroutineContext)
  {
    left = paramCoroutineContext;
    element = paramContextElement;
  }
  
  @Override
  public final boolean equals(Object paramObject)
  {
    if (this == paramObject) {
      return true;
    }
    if (!(paramObject instanceof CombinedContext)) {
      return false;
    }
    CombinedContext other = (CombinedContext)paramObject;
    // Count the elements of both contexts first
    int otherSize = 2;
    // The count starts at 2 because a node holds its own element plus at least one on its left,
    // and each further CombinedContext link adds one. For example, with A+B+C there are two nested
    // nodes, the loop increments once, and the count is 3.
    CombinedContext localCombinedContext1 = other;
    for (;;)
    {
      CoroutineContext localObject = localCombinedContext1.left;
      localCombinedContext1 = localObject instanceof CombinedContext ? (CombinedContext)localObject : null;
      if (localCombinedContext1 == null) {
        break;
      }
      otherSize++;
    }
    int thisSize = 2;
    CombinedContext localCombinedContext2 = this;
    for (;;)
    {
      CoroutineContext localObject = localCombinedContext2.left;
      localCombinedContext2 = localObject instanceof CombinedContext ? (CombinedContext)localObject : null;
      if (localCombinedContext2 == null) {
        break;
      }
      thisSize++;
    }
    // Once the counts match, finding every element of this chain in the other one is enough to
    // treat them as equal.
    if (otherSize != thisSize) {
      return false;
    }
    // Every element of this context must be present in the other one
    CombinedContext current = this;
    for (;;)
    {
      // Each element must be exactly what the other context returns for that element's key.
      ContextElement localContextElement1 = current.element;
      if (!ObjectsUtil.areEqual(other.get(localContextElement1.getKey()), localContextElement1)) {
        return false;
      }
      CoroutineContext localObject = current.left;
      if (!(localObject instanceof CombinedContext))
      {
        // The tail of the chain is cast to a single element, so a chain may not end in any other
        // kind of context.
        ContextElement localContextElement2 = (ContextElement)localObject;
        return ObjectsUtil.areEqual(other.get(localContextElement2.getKey()), localContextElement2);
      }
      current = (CombinedContext)localObject;
    }
  }
  
  @Override
  public final int hashCode()
  {
    // The hash is the sum of the element hashes down the chain, so it does not depend on order,
    // which matches how equals works.
    return left.hashCode() + element.hashCode();
  }
  
  @Override
  public final CoroutineContext plus(CoroutineContext paramCoroutineContext)
  {
    return ContextPlusHelper.plus(this, paramCoroutineContext);
  }
  
  @Override
  public final ContextElement get(ContextKey paramContextKey)
  {
    CombinedContext localCombinedContext1 = this;
    for (;;)
    {
      // The first match found from the newest element leftwards is returned; if no node matches,
      // the tail answers the lookup.
      ContextElement localContextElement = localCombinedContext1.element.get(paramContextKey);
      if (localContextElement != null) {
        return localContextElement;
      }
      CoroutineContext localObject = localCombinedContext1.left;
      if (!(localObject instanceof CombinedContext)) {
        return localObject.get(paramContextKey);
      }
      localCombinedContext1 = (CombinedContext)localObject;
    }
  }
  
  @Override
  public final Object fold(Object paramObject, Function2 paramFunction2)
  {
    // The left side is folded first and this element last, so the function sees elements from
    // oldest to newest.
    return paramFunction2.invoke(left.fold(paramObject, paramFunction2), element);
  }
  
  @Override
  public final String toString()
  {
    // The text built by folding from an empty accumulator is wrapped in square brackets.
    return "[" + (String)fold("", new Logger2(10)) + "]";
  }
  
  @Override
  public final CoroutineContext minusKey(ContextKey paramContextKey)
  {
    ContextElement localContextElement = element;
    ContextElement localFound = localContextElement.get(paramContextKey);
    CoroutineContext localCoroutineContext = left;
    // If this node's element has the key, dropping the element leaves only the left side.
    if (localFound != null) {
      return localCoroutineContext;
    }
    CoroutineContext localRemaining = localCoroutineContext.minusKey(paramContextKey);
    // If the left side was unchanged, this node is reused instead of building a new one.
    if (localRemaining == localCoroutineContext) {
      return this;
    }
    // If nothing is left on the left side, the element stands alone so the chain never ends in an
    // empty context. For example, removing A's key from A+B returns just B.
    if (localRemaining == EmptyContext.INSTANCE) {
      return localContextElement;
    }
    return new CombinedContext(localContextElement, localRemaining);
  }
}
