/*
 * Forwards Animator start, end and cancel callbacks to the matching AnimationListener methods,
 * ignoring the Animator argument; the stored view is not read by these callbacks.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class AnimationCallbackAdapter extends AnimatorListenerAdapter {
   public final AnimationListener listener;
   public final View view;

   public AnimationCallbackAdapter(AnimationListener listener, View view) {
      this.listener = listener;
      this.view = view;
   }

   @Override
   public final void onAnimationCancel(Animator animator) {
      this.listener.onCancel();
   }

   @Override
   public final void onAnimationEnd(Animator animator) {
      this.listener.onEnd();
   }

   @Override
   public final void onAnimationStart(Animator animator) {
      this.listener.onStart();
   }
}
