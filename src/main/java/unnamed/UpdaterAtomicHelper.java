/*
 * Atomic field access for a future's waiter list and value and for queue node links, done through
 * five caller-supplied AtomicReferenceFieldUpdaters. The three cas methods retry a failed
 * compareAndSet while the field still holds the expected reference. So they return false only
 * after seeing a different value. The two set methods write with lazySet.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class UpdaterAtomicHelper extends AtomicHelperBase {
   /**
    * threadUpdater and nextUpdater act on QueueNode objects; the other three act on FutureState
    * objects.
    */
   public final AtomicReferenceFieldUpdater threadUpdater;
   public final AtomicReferenceFieldUpdater nextUpdater;
   public final AtomicReferenceFieldUpdater nodeNextUpdater;
   public final AtomicReferenceFieldUpdater waitersUpdater;
   public final AtomicReferenceFieldUpdater valueUpdater;

   public UpdaterAtomicHelper(AtomicReferenceFieldUpdater threadUpdater, AtomicReferenceFieldUpdater nextUpdater, AtomicReferenceFieldUpdater nodeNextUpdater, AtomicReferenceFieldUpdater waitersUpdater, AtomicReferenceFieldUpdater valueUpdater) {
      this.threadUpdater = threadUpdater;
      this.nextUpdater = nextUpdater;
      this.nodeNextUpdater = nodeNextUpdater;
      this.waitersUpdater = waitersUpdater;
      this.valueUpdater = valueUpdater;
   }

   @Override
   public final boolean casWaiters(FutureState state, WaitersHead expect, WaitersHead update) {
      AtomicReferenceFieldUpdater updater;
      Object current;
      do {
         updater = this.waitersUpdater;
         if(updater.compareAndSet(state, expect, update)) {
            return true;
         }

         // A failed compareAndSet is retried only while a fresh read still shows expect; any other
         // value ends the attempt with false.
         current = updater.get(state);
      } while(current == expect);

      return false;
   }

   @Override
   public final boolean casValue(FutureState state, Object expect, Object update) {
      AtomicReferenceFieldUpdater updater;
      Object current;
      do {
         updater = this.valueUpdater;
         if(updater.compareAndSet(state, expect, update)) {
            return true;
         }

         current = updater.get(state);
      } while(current == expect);

      return false;
   }

   @Override
   public final boolean casNext(FutureState state, QueueNode expect, QueueNode update) {
      AtomicReferenceFieldUpdater updater;
      Object current;
      do {
         updater = this.nodeNextUpdater;
         if(updater.compareAndSet(state, expect, update)) {
            return true;
         }

         current = updater.get(state);
      } while(current == expect);

      return false;
   }

   @Override
   public final void setNext(QueueNode node, QueueNode next) {
      // lazySet orders this store after earlier writes but does not force it to be visible to
      // other threads right away.
      this.nextUpdater.lazySet(node, next);
   }

   @Override
   public final void setThread(QueueNode node, Thread thread) {
      this.threadUpdater.lazySet(node, thread);
   }
}
