/*
 * Spinner selection listener that ties together one row of the parallel check box and text field
 * arrays. Any selection unchecks that row's check box, and the row's text field is hidden at
 * position 0 and shown at every other position.
 */
package unnamed;

import android.view.View;

public final class CheckBoxToggleListener implements android.widget.AdapterView.OnItemSelectedListener {

  public final android.widget.CheckBox[] checkBoxes;

  public final int index;

  public final android.widget.EditText[] editTexts;

  public CheckBoxToggleListener(android.widget.CheckBox[] checkBoxes, int index, android.widget.EditText[] editTexts) {
    this.checkBoxes = checkBoxes;
    this.index = index;
    this.editTexts = editTexts;
  }

  @Override
  public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
    checkBoxes[index].setChecked(false);
    editTexts[index].setVisibility(position == 0 ? View.GONE : View.VISIBLE);
  }

  @Override
  public void onNothingSelected(android.widget.AdapterView<?> p) {}
}
