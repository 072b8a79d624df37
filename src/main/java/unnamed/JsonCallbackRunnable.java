/*
 * Runnable that, when run, passes the stored JSONObject to the stored Consumer. The index picks
 * one of four branches: 0, 1, 2, or any other value. Each branch reads a static int from a
 * different activity class, then calls accept with the same payload.
 */
package unnamed;

import com.dalbeto.pos.CustomersActivity;
import com.dalbeto.pos.ReportsActivity;
import com.dalbeto.pos.StaffActivity;
import com.dalbeto.pos.VanActivity;

import java.util.function.Consumer;

import org.json.JSONObject;

public final class JsonCallbackRunnable
  implements Runnable
{
  public final int index;
  public final Consumer consumer;
  public final JSONObject payload;
  
  public JsonCallbackRunnable(Consumer paramConsumer, JSONObject paramJSONObject, int paramInt)
  {
    index = paramInt;
    consumer = paramConsumer;
    payload = paramJSONObject;
  }
  
  @Override
  public final void run()
  {
    switch (index)
    {
    case 0: 
    {
      int i = CustomersActivity.initialValue;
      consumer.accept(payload);
      return;
    }
    case 1: 
    {
      int i = ReportsActivity.NO_FLAGS;
      consumer.accept(payload);
      return;
    }
    case 2: 
    {
      int i = StaffActivity.initialValue;
      consumer.accept(payload);
      return;
    }
    default: 
    {
      int i = VanActivity.ZERO_VALUE;
      consumer.accept(payload);
      return;
    }
    }
  }
}
