/*
 * Click handler for one plan choice. It sets a shared flag, unchecks the checkbox, shows and fills
 * the amount rows for planType, restyles all four buttons, clears the flag, and finally runs the
 * CalculationTask. The arrays need at least three rows and text fields and four buttons.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dalbeto.pos.NativeRegisterActivity;

public final class PlanSelectionClickListener
  implements View.OnClickListener
{
  public final NativeRegisterActivity activity;
  public final CheckBox checkBox;
  public final Button[] buttons;
  public final CalculationTask listener;
  public final LinearLayout[] rows;
  public final boolean[] selected;
  public final EditText[] textFields;
  public final int planType;
  public final double totalAmount;
  
  public PlanSelectionClickListener(NativeRegisterActivity paramNativeRegisterActivity, boolean[] paramArrayOfBoolean, CheckBox paramCheckBox, LinearLayout[] paramArrayOfLinearLayout, int paramInt, EditText[] paramArrayOfEditText, double paramDouble, Button[] paramArrayOfButton, CalculationTask paramCalculationTask)
  {
    activity = paramNativeRegisterActivity;
    selected = paramArrayOfBoolean;
    checkBox = paramCheckBox;
    rows = paramArrayOfLinearLayout;
    planType = paramInt;
    textFields = paramArrayOfEditText;
    totalAmount = paramDouble;
    buttons = paramArrayOfButton;
    listener = paramCalculationTask;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    // selected[0] is true only while the widgets below are changed, and it is false again before
    // listener.run() is called.
    selected[0] = true;
    checkBox.setChecked(false);
    for (int i = 0; i < 3; i++)
    {
      // Visibility 8 is View.GONE and 0 is View.VISIBLE. For planType 0 to 2, only that row is
      // shown; for planType 3, all three rows are shown. For example, with planType 1, row 1 gets
      // the formatted total and rows 0 and 2 are hidden with "0". With planType 3, every field
      // gets "0".
      rows[i].setVisibility((planType != 3) && (planType != i) ? 8 : 0);
      textFields[i].setText(planType == i ? NativeRegisterActivity.formatAmount(totalAmount) : "0");
    }
    for (int i = 0; i < 4; i++)
    {
      // Only the button whose index equals planType gets the highlight text color and background
      // fill; the other three get the default pair.
      buttons[i].setTextColor(planType == i ? -3665874 : -10984332);
      View localView = buttons[i];
      int j = planType == i ? -3854 : -1;
      // Every button gets a new rounded background built from the fill color, dp(8) and dp(1)
      // converted for this activity, and the fixed color -1972757.
      localView.setBackground(ViewFactory.createRoundedBackground(j, ViewFactory.dp(activity, 8.0F), ViewFactory.dp(activity, 1.0F), -1972757));
    }
    selected[0] = false;
    listener.run();
  }
}
