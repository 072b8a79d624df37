/*
 * Hosts the dashboard: it builds a scrolling content column over a bottom row and hands both to a
 * DashboardController that renders them. An update check runs on a background thread at creation
 * and again on a resume more than 30 seconds after the last check. That check may lead to
 * showUpdateDialog. In till mode the activity opens the sell screen once no update work is
 * pending, and it finishes itself when the user comes back to it. The saleLaunched flag, the
 * workspace mode and the store id are saved across recreation and fed back in as intent extras.
 */
package com.dalbeto.pos;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import org.json.JSONObject;

import unnamed.ActivityCallback;
import unnamed.DashboardController;
import unnamed.DialogDismissListener;
import unnamed.Errors;
import unnamed.IconView;
import unnamed.InstallClickListener;
import unnamed.StatusBarHelper;
import unnamed.StoreManagementPanel;
import unnamed.UpdateCheckTask;
import unnamed.UpdateDismissListener;
import unnamed.ViewFactory;

public final class MainActivity extends Activity {
  public static final int NO_FLAG=0;
  public DashboardController workspaceController;
  /**
   * resumed follows onResume and onPause, loading is set before each check starts, mandatory
   * mirrors the last forced flag, and saleLaunched records that the sell screen was started.
   */
  public boolean resumed,loading,mandatory,saleLaunched;
  /**
   * Time the latest update check was started, which drives the 30-second throttle in onResume.
   */
  public long lastCheckTime;
  /**
   * Last update dialog shown, checked so that a second dialog is never stacked on one still
   * showing.
   */
  public Dialog updateDialog;
  public LinearLayout contentLayout;
  public LinearLayout bottomLayout;

  @Override public final void onCreate(Bundle state) {
    super.onCreate(state);
    // An explicit workspaceMode extra on the launching intent wins over saved state, and in that
    // case saleLaunched is reset so the sell screen can open again.
    if(state!=null){
      boolean requestedManagement=getIntent().hasExtra("workspaceMode");
      saleLaunched=!requestedManagement&&state.getBoolean("saleLaunched",false);
      if(!requestedManagement)getIntent().putExtra("workspaceMode",state.getString("workspaceMode"));
      // The saved store id only fills the gap when the intent carries none.
      if(!getIntent().hasExtra("managementStoreId"))
        getIntent().putExtra("managementStoreId",state.getString("managementStoreId"));
    }
    StatusBarHelper.setLightStatusBar(this,false);
    ScrollView scrollView=new ScrollView(this);
    scrollView.setFillViewport(true);
    scrollView.setBackgroundColor(-591879);
    contentLayout=ViewFactory.createVerticalLayout(this);
    contentLayout.setPadding(ViewFactory.dp(this,16),ViewFactory.dp(this,12),ViewFactory.dp(this,16),ViewFactory.dp(this,24));
    scrollView.addView(contentLayout);
    LinearLayout root=ViewFactory.createVerticalLayout(this);
    root.setBackgroundColor(-591879);
    Errors.addWeighted(ViewGroup.LayoutParams.MATCH_PARENT,0,1.0f,root,scrollView);
    bottomLayout=ViewFactory.createHorizontalRow(this);
    bottomLayout.setBackgroundColor(-1);
    root.addView(bottomLayout,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
    setContentView(root);
    ViewFactory.applyWindowInsets(root);
    // The timestamp and loading flag are set before the thread starts, so openSellScreen stays
    // blocked while the first check runs.
    lastCheckTime=System.currentTimeMillis();
    loading=true;
    new Thread(new UpdateCheckTask(this,0)).start();
  }

  @Override public final void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Replacing the intent means later getIntent calls and state saving see the new extras.
    setIntent(intent);
    // A new intent reopens the chance to launch the sell screen.
    saleLaunched=false;
    if(workspaceController!=null)workspaceController.readWorkspaceMode(intent);
    refreshWorkspace();
  }

  @Override public final void onPause() {
    // With resumed cleared, openSellScreen cannot start the sell screen while the activity is
    // paused.
    resumed=false;
    super.onPause();
  }

  @Override public final void onResume() {
    super.onResume();
    resumed=true;
    // The controller is built lazily on first resume, and refreshWorkspace builds one with
    // callback argument 1 only if it is still null when reached.
    if(workspaceController==null)
      workspaceController=new DashboardController(this,contentLayout,bottomLayout,new ActivityCallback(this,0));
    // Returning here after the sell screen was launched in till mode closes the dashboard instead
    // of showing it again.
    if(saleLaunched&&workspaceController!=null&&!workspaceController.managementMode){
      finish();
      return;
    }
    // Example: a check started at 0 s is repeated on a resume at 31 s but not at 20 s, and never
    // while the update dialog is showing.
    if(System.currentTimeMillis()-lastCheckTime>30000&&(updateDialog==null||!updateDialog.isShowing())){
      lastCheckTime=System.currentTimeMillis();
      loading=true;
      new Thread(new UpdateCheckTask(this,0)).start();
    }
    refreshWorkspace();
  }

  @Override public final void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putBoolean("saleLaunched",saleLaunched);
    if(workspaceController!=null){
      // Saved as "management" or "till", and onCreate copies it back into the intent extra.
      outState.putString("workspaceMode",workspaceController.managementMode?"management":"till");
      outState.putString("managementStoreId",((StoreManagementPanel)workspaceController.pending).managementStoreId);
    }
  }

  public final void openSellScreen() {
    // Launches only when resumed and alive, in till mode, with no check in flight, no forced
    // update, no dialog showing and no earlier launch.
    if(!resumed||isFinishing()||isDestroyed()||mandatory||loading||saleLaunched||workspaceController==null||workspaceController.managementMode||updateDialog!=null&&updateDialog.isShowing())return;
    // Set before startActivity so repeated calls from onResume and refreshWorkspace start the sell
    // screen only once.
    saleLaunched=true;
    startActivity(new Intent(this,NativeRegisterActivity.class).putExtra("workspaceTarget","sell"));
  }

  public final void refreshWorkspace() {
    if(workspaceController==null)
      workspaceController=new DashboardController(this,contentLayout,bottomLayout,new ActivityCallback(this,1));
    workspaceController.render();
    // In management mode the store panel is refreshed with false after rendering.
    if(workspaceController.managementMode)((StoreManagementPanel)workspaceController.pending).refresh(false);
    openSellScreen();
  }

  public final void showUpdateDialog(JSONObject meta,boolean force){
    // This is assigned before the early return, so a forced call while a dialog is already open
    // still blocks the sell screen even though that dialog is kept.
    mandatory=force;
    if(updateDialog!=null&&updateDialog.isShowing())return;
    // optString yields an empty string when the key is absent.
    final String downloadUrl=meta.optString("downloadUrl");

    final Dialog dlg=new Dialog(this);
    dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
    // A forced update cannot be dismissed by back or an outside touch, and it gets no later
    // button.
    dlg.setCancelable(!force);
    dlg.setCanceledOnTouchOutside(!force);

    LinearLayout root=ViewFactory.createVerticalLayout(this);
    root.setGravity(Gravity.CENTER_HORIZONTAL);
    root.setPadding(ViewFactory.dp(this,24),ViewFactory.dp(this,28),ViewFactory.dp(this,24),ViewFactory.dp(this,20));
    root.setBackground(ViewFactory.createRoundedBackground(-1,ViewFactory.dp(this,24),0,0));

    // Icon box
    FrameLayout iconBox=new FrameLayout(this);
    iconBox.setBackground(ViewFactory.createRoundedBackground(-3854,ViewFactory.dp(this,36),0,0));
    iconBox.setPadding(ViewFactory.dp(this,16),ViewFactory.dp(this,16),ViewFactory.dp(this,16),ViewFactory.dp(this,16));
    IconView icon=new IconView(-3665874,this,"download");
    iconBox.addView(icon,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
    root.addView(iconBox,new LinearLayout.LayoutParams(ViewFactory.dp(this,72),ViewFactory.dp(this,72)));

    // Badge
    TextView badge=ViewFactory.createTextView(this,force?"●  ຕ້ອງອັບເດດກ່ອນໃຊ້ງານ":"✦  ລຸ້ນໃໝ່ພ້ອມແລ້ວ",12f,force?-3665874:-15501749,true);
    badge.setPadding(ViewFactory.dp(this,14),ViewFactory.dp(this,6),ViewFactory.dp(this,14),ViewFactory.dp(this,7));
    badge.setBackground(ViewFactory.createRoundedBackground(force?-3854:-1509911,ViewFactory.dp(this,99),0,0));
    root.addView(badge,ViewFactory.createMarginParams(this,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,16));

    // Title
    TextView title=ViewFactory.createTextView(this,"ອັບເດດ Tillstar",22f,-15195600,true);
    title.setGravity(Gravity.CENTER);
    root.addView(title,ViewFactory.createMarginParams(this,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,10));

    // Version row
    LinearLayout verRow=ViewFactory.createHorizontalRow(this);
    verRow.setGravity(Gravity.CENTER);
    verRow.addView(createChip("v2.6.1",false));
    verRow.addView(ViewFactory.createTextView(this,"  →  ",16,-10984332,true));
    // The target chip is built from versionName, so a missing value shows just "v".
    verRow.addView(createChip("v"+meta.optString("versionName"),true));
    root.addView(verRow,ViewFactory.createMarginParams(this,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,12));

    // Message
    TextView text=ViewFactory.createTextView(this,"ອັບເດດໃນແອັບໄດ້ເລີຍ ໃຊ້ເວລາບໍ່ເຖິງ 1 ນາທີ\nບິນ ແລະ ການເຂົ້າລະບົບບໍ່ຫາຍ",14,-10984332,false);
    text.setGravity(Gravity.CENTER);
    text.setLineSpacing(0,1.15f);
    root.addView(text,ViewFactory.createMarginParams(this,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,14));

    // Progress
    LinearLayout progressBox=ViewFactory.createVerticalLayout(this);
    // Stays hidden until the install listener, which receives this box, the bar, the percent label
    // and the message, reveals it.
    progressBox.setVisibility(ViewGroup.GONE);
    ProgressBar bar=new ProgressBar(this,null,android.R.attr.progressBarStyleHorizontal);
    bar.setMax(100);
    bar.setProgressTintList(ColorStateList.valueOf(-3665874));
    bar.setProgressBackgroundTintList(ColorStateList.valueOf(-3854));
    progressBox.addView(bar,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewFactory.dp(this,8)));
    TextView percent=ViewFactory.createTextView(this,"0%",13,-10984332,true);
    percent.setGravity(Gravity.END);
    progressBox.addView(percent,ViewFactory.createMarginParams(this,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,6));
    root.addView(progressBox,ViewFactory.createMarginParams(this,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,18));

    // Install button
    Button install=ViewFactory.createPrimaryButton(this,"ອັບເດດດຽວນີ້");
    install.setBackground(ViewFactory.createRoundedBackground(-3665874,ViewFactory.dp(this,14),0,0));
    root.addView(install,ViewFactory.createMarginParams(this,ViewGroup.LayoutParams.MATCH_PARENT,ViewFactory.dp(this,54),20));

    if(!force){
      Button later=ViewFactory.createSecondaryButton(this,"ພາຍຫຼັງ");
      later.setBackground(null);
      later.setTextColor(-10984332);
      // Available only for optional updates, and it just dismisses the dialog.
      later.setOnClickListener(new DialogDismissListener(dlg,1));
      root.addView(later,ViewFactory.createMarginParams(this,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,4));
    }

    TextView note=ViewFactory.createTextView(this,"ດາວໂຫຼດຈາກ tillstar.example · ກວດລາຍເຊັນແອັບກ່ອນຕິດຕັ້ງ",11,-6381922,false);
    note.setGravity(Gravity.CENTER);
    root.addView(note,ViewFactory.createMarginParams(this,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,12));

    dlg.setContentView(root);
    Window w=dlg.getWindow();
    if(w!=null){
      // A transparent window background lets the rounded corners of the root layout show.
      w.setBackgroundDrawable(new ColorDrawable(0));
      android.util.DisplayMetrics dm=getResources().getDisplayMetrics();
      // Example: a screen 1080 px wide gives 1080 × 0.88 = 950.4, truncated to 950 px.
      int dlgWidth=(int)(dm.widthPixels*0.88);
      w.setLayout(dlgWidth,ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    dlg.show();
    // The dialog is stored only after show, and it is what onResume and openSellScreen test.
    updateDialog=dlg;
    // The dismiss listener is given the force flag together with the dialog.
    dlg.setOnDismissListener(new UpdateDismissListener(this,dlg,force));
    final Button finalInstall=install;
    finalInstall.setOnClickListener(new InstallClickListener(this,finalInstall,progressBox,text,downloadUrl,bar,percent));
  }

  /**
   * Builds a pill-shaped version label, where the active flag switches between two text and
   * background color pairs, and the 99 dp corner radius rounds the ends fully at normal chip
   * heights.
   */
  public final TextView createChip(String text,boolean active){
    TextView chip=ViewFactory.createTextView(this,text,13,active?-1:-10984332,true);
    chip.setPadding(ViewFactory.dp(this,12),ViewFactory.dp(this,5),ViewFactory.dp(this,12),ViewFactory.dp(this,6));
    chip.setBackground(ViewFactory.createRoundedBackground(active?-3665874:-1118482,ViewFactory.dp(this,99),0,0));
    return chip;
  }

}
