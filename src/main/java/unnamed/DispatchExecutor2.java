/*
 * Runs tasks by a strategy fixed by the kind given at construction: inline on the caller's thread,
 * posted to the Android main looper, on a new thread, or through React Native's UI-thread helper.
 * Kinds 0, 3 and any unknown value all run the task inline.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.facebook.react.bridge.UiThreadUtil;

import java.util.concurrent.Executor;

public final class DispatchExecutor2 implements Executor {
   public static volatile DispatchExecutor2 comp;
   public final int kind;

   public DispatchExecutor2(int kind) {
      this.kind = kind;
   }

   @Override
   public final void execute(Runnable runnable) {
      switch(this.kind) {
      case 0:
         runnable.run();
         return;
      case 1:
         (new Handler(Looper.getMainLooper())).post(runnable);
         return;
      case 2:
         (new Thread(runnable)).start();
         return;
      case 3:
         runnable.run();
         return;
      case 4:
         UiThreadUtil.runOnUiThread(runnable);
         return;
      case 5:
         // Kind 5 runs inline when already on the UI thread; kind 4 hands every task to
         // runOnUiThread without that check.
         if(UiThreadUtil.isOnUiThread()) {
            runnable.run();
         } else {
            UiThreadUtil.runOnUiThread(runnable);
         }
         return;
      default:
         runnable.run();
         return;
      }
   }
}
