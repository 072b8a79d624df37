package com.dalbeto.pos;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;
import unnamed.ActivityRunnable;
import unnamed.CatPrinterUtils;
import unnamed.CategoryTabListener;
import unnamed.ConfigTask;
import unnamed.DeferredTask;
import unnamed.Layouts;
import unnamed.LineAllocation;
import unnamed.LineDiscount;
import unnamed.MoneyAllocator;
import unnamed.ModifierPricing;
import unnamed.OfflineCacheStore;
import unnamed.PromotionResult;
import unnamed.ProductButtonsUpdater;
import unnamed.RegisterActivityTask;
import unnamed.RegisterApiClient;
import unnamed.ShiftOpenClickListener;
import unnamed.ViewFactory;

public final class NativeRegisterActivity extends Activity {
  public static final Object lock = new Object();
  /**
   * startSync claims this with compareAndSet, so a second call while it is true starts no thread.
   */
  public static final AtomicBoolean inFlight = new AtomicBoolean();
  public String pendingCameraTag;
  public RegisterApiClient api;
  public OfflineCacheStore cache;
  public JSONObject config = null;
  public JSONObject currentStaff = null;
  public boolean busy = false;
  public TextView statusView;
  public String cameraTag;
  public Uri photoUri;
  public Location lastLocation;
  /**
   * Receipt date keys use this zone, so the daily sequence resets at local midnight here, not in
   * the device's zone.
   */
  public final ZoneId timeZone = ZoneId.of("Asia/Vientiane");
  public JSONObject context = new JSONObject();
  public JSONArray cartItems = new JSONArray();
  public String searchText = "";
  public String categoryFilter = "all";
  public String currentScreen = "";
  /**
   * addToCart refuses any item whose id is in this set.
   */
  public final HashSet<String> pendingIds = new HashSet<>();
  public final Handler handler;

  /**
   * The open flag picks the screen name and decides whether the tab bar is added.
   */
  public final void showShiftScreen(boolean open) {
    currentScreen = open?"shift":"open";
    LinearLayout shell=ViewFactory.verticalLayout(this); LinearLayout header=createActionRow("\u0e81\u0eb0\u0e82\u0eb2\u0e8d",buildTitle(),new ActivityRunnable(this,20));
    shell.addView(header); LinearLayout body=ViewFactory.verticalLayout(this); int p=ViewFactory.dp(this,20); body.setPadding(p,p,p,p);
    TextView alert=ViewFactory.label(this,"\u25cf \u0e8d\u0eb1\u0e87\u0e9a\u0ecd\u0ec8\u0ec0\u0e9b\u0eb5\u0e94\u0e81\u0eb0",13,-7184640,true); body.addView(alert);
    TextView t=ViewFactory.label(this,"\u0e81\u0ebd\u0ea1\u0e9e\u0ec9\u0ead\u0ea1\u0e81\u0ec8\u0ead\u0e99\u0ec0\u0ea5\u0eb5\u0ec8\u0ea1\u0e82\u0eb2\u0e8d",24,-15195600,true); body.addView(t, ViewFactory.marginParams(this,-1,-2,10));
    body.addView(ViewFactory.label(this,"\u0e81\u0ea7\u0e94\u0ec0\u0e87\u0eb4\u0e99\u0eaa\u0ebb\u0e94\u0ec3\u0e99\u0ea5\u0eb4\u0ec9\u0e99\u0e8a\u0eb1\u0e81 \u0ec1\u0ea5\u0ec9\u0ea7\u0ec0\u0e9b\u0eb5\u0e94\u0e81\u0eb0\u0ec0\u0e9e\u0eb7\u0ec8\u0ead\u0e9a\u0eb1\u0e99\u0e97\u0eb6\u0e81\u0e8d\u0ead\u0e94\u0e82\u0eb2\u0e8d\u0e82\u0ead\u0e87\u0e97\u0ec8\u0eb2\u0e99",14,-10984332,false), ViewFactory.marginParams(this,-1,-2,8));
    // currentStaff must be set before this screen is built, or optString throws
    // NullPointerException.
    ViewGroup staff=createGroupCard(); staff.addView(ViewFactory.label(this,"\u0e9e\u0eb0\u0e99\u0eb1\u0e81\u0e87\u0eb2\u0e99",12,-10984332,false)); staff.addView(ViewFactory.label(this,currentStaff.optString("name"),18,-15195600,true)); staff.addView(ViewFactory.label(this,"\u0ea7\u0eb1\u0e99\u0e97\u0eb5 "+today(),13,-10984332,false), ViewFactory.marginParams(this,-1,-2,8)); body.addView(staff,ViewFactory.marginParams(this,-1,-2,20));
    ViewGroup cash=createGroupCard(); cash.addView(ViewFactory.label(this,"\u0ec0\u0e87\u0eb4\u0e99\u0e97\u0ead\u0e99\u0ec0\u0ea5\u0eb5\u0ec8\u0ea1\u0e95\u0ebb\u0ec9\u0e99 \u00b7 LAK",16,-15195600,true));
    // Digits and a decimal point only. Without the signed flag, a minus sign cannot be typed.
    EditText amount=createInputField(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL,"0"); amount.setContentDescription("\u0ec0\u0e87\u0eb4\u0e99\u0e97\u0ead\u0e99\u0ec0\u0ea5\u0eb5\u0ec8\u0ea1\u0e95\u0ebb\u0ec9\u0e99"); amount.setTextSize(30); amount.setMinHeight(ViewFactory.dp(this,64)); amount.setGravity(Gravity.CENTER_VERTICAL|Gravity.END); cash.addView(amount, ViewFactory.marginParams(this,-1,-2,12));
    cash.addView(ViewFactory.label(this,"\u0ec3\u0eaa\u0ec8 0 \u0e96\u0ec9\u0eb2\u0e9a\u0ecd\u0ec8\u0ea1\u0eb5\u0ec0\u0e87\u0eb4\u0e99\u0e97\u0ead\u0e99 \u00b7 \u0e88\u0eb3\u0e99\u0ea7\u0e99\u0e99\u0eb5\u0ec9\u0e88\u0eb0\u0ec3\u0e8a\u0ec9\u0e81\u0ea7\u0e94\u0e8d\u0ead\u0e94\u0e95\u0ead\u0e99\u0e9b\u0eb4\u0e94\u0e81\u0eb0",13,-10984332,false), ViewFactory.marginParams(this,-1,-2,10));
    // The same permission check both disables the button and adds the explanatory label.
    Button cta=ViewFactory.primaryButton(this,"\u0ec0\u0e9b\u0eb5\u0e94\u0e81\u0eb0 \u0ec1\u0ea5\u0eb0\u0ec0\u0ea5\u0eb5\u0ec8\u0ea1\u0e82\u0eb2\u0e8d"); cta.setMinHeight(ViewFactory.dp(this,54)); cta.setEnabled(isEnabled("shift.open")); cash.addView(cta, ViewFactory.marginParams(this,-1,-2,20)); if(!isEnabled("shift.open"))cash.addView(ViewFactory.label(this,"\u0e97\u0ec8\u0eb2\u0e99\u0e9a\u0ecd\u0ec8\u0ea1\u0eb5\u0eaa\u0eb4\u0e94\u0ec0\u0e9b\u0eb5\u0e94\u0e81\u0eb0 \u00b7 \u0e95\u0eb4\u0e94\u0e95\u0ecd\u0ec8\u0e9c\u0eb9\u0ec9\u0e88\u0eb1\u0e94\u0e81\u0eb2\u0e99",13,-4971722,false), ViewFactory.marginParams(this,-1,-2,8));
    body.addView(cash,ViewFactory.marginParams(this,-1,-2,16)); body.addView(ViewFactory.label(this,"\u0e82\u0eb1\u0ec9\u0e99\u0e95\u0ead\u0e99\u0e82\u0ead\u0e87\u0e81\u0eb0\u0e82\u0eb2\u0e8d",14,-15195600,true), ViewFactory.marginParams(this,-1,-2,24));
    body.addView(ViewFactory.label(this,"1  \u0e99\u0eb1\u0e9a\u0ec0\u0e87\u0eb4\u0e99\u0e97\u0ead\u0e99 \u0ec1\u0ea5\u0eb0\u0ec0\u0e9b\u0eb5\u0e94\u0e81\u0eb0\n2  \u0e82\u0eb2\u0e8d\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2 \u0ec1\u0ea5\u0eb0\u0eae\u0eb1\u0e9a\u0ec0\u0e87\u0eb4\u0e99\n3  \u0e81\u0ea7\u0e94\u0e9a\u0eb4\u0e99, sync \u0ec1\u0ea5\u0eb0\u0e99\u0eb1\u0e9a\u0ec0\u0e87\u0eb4\u0e99\u0e9b\u0eb4\u0e94\u0e81\u0eb0",14,-10984332,false), ViewFactory.marginParams(this,-1,-2,8));
    cta.setOnClickListener(new ShiftOpenClickListener(this,amount,1));

    // The tab bar goes below the content and appears only when open is true.
    attachContent(shell,body); if(open) shell.addView(createTabBar("shift")); showScreen(shell);
  }
  // Receipt number: store code, register code, date and a daily sequence
  public final String nextReceiptNumber() { JSONObject s=config.optJSONObject("store"),r=config.optJSONObject("register"),hw=config.optJSONObject("highWater"),h=hw==null?null:hw.optJSONObject("sale"); String dk=LocalDate.now(timeZone).format(DateTimeFormatter.ofPattern("yyMMdd")); int last=h!=null&&dk.equals(h.optString("dateKey"))?h.optInt("lastSeq"):0; int seq=cache.nextSequence(last,dk); return shortCode(s.optString("code"))+"-"+shortCode(r.optString("code"))+"-"+dk+"-"+String.format(Locale.US,"%04d",seq); }
  /**
   * The screen is shown with an empty list, and a background thread fills it afterwards.
   */
  public final void showUnavailableScreen() { currentScreen="unavailable"; LinearLayout shell=ViewFactory.verticalLayout(this); shell.addView(createHeader("\u0ec0\u0ea1\u0e99\u0eb9\u0edd\u0ebb\u0e94\u0e8a\u0ebb\u0ec8\u0ea7\u0e84\u0eb2\u0ea7","\u0ec1\u0e95\u0eb0\u0ec0\u0ea1\u0e99\u0eb9\u0ec0\u0e9e\u0eb7\u0ec8\u0ead\u0eaa\u0eb0\u0eab\u0ebc\u0eb1\u0e9a \u0edd\u0ebb\u0e94 / \u0ea1\u0eb5",new ActivityRunnable(this,24),"\u2039")); LinearLayout list=ViewFactory.verticalLayout(this); list.setPadding(ViewFactory.dp(this,12),ViewFactory.dp(this,8),ViewFactory.dp(this,12),ViewFactory.dp(this,16)); ScrollView sc=new ScrollView(this); sc.addView(list); Layouts.addWeighted(-1,0,1.0F,shell,sc); showScreen(shell); new Thread(new ProductButtonsUpdater(this,list,1)).start(); }
  /**
   * Checks run in a fixed order and only the first failure shows a message: unsupported product
   * kinds, then stock, then serial tracking. The stock check applies only when trackStock is set
   * and onHand is not null, and it refuses only qty above stock. With 3 on hand, qty 3 passes and
   * 3.5 is refused.
   */
  public final boolean checkSaleAllowed(JSONObject product,JSONObject variant,double qty) { if (product.optBoolean("soldByWeight") || "combo".equals(product.optString("type")) || !variant.isNull("packOf") && !variant.optString("packOf","").isEmpty() || "prescription".equals(product.optString("drugClass")) || "controlled".equals(product.optString("drugClass"))) { showMessage("\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2\u0e9b\u0eb0\u0ec0\u0e9e\u0e94\u0e99\u0eb5\u0ec9\u0e8d\u0eb1\u0e87\u0e9a\u0ecd\u0ec8\u0eae\u0ead\u0e87\u0eae\u0eb1\u0e9a\u0ec3\u0e99\u0ec1\u0ead\u0eb1\u0e9a \u00b7 \u0ec3\u0e8a\u0ec9\u0edc\u0ec9\u0eb2\u0e82\u0eb2\u0e8d\u0ec0\u0e94\u0eb5\u0ea1\u0e81\u0ec8\u0ead\u0e99"); return false; } if (product.optBoolean("trackStock") && !variant.isNull("onHand") && qty > onHandQty(variant)) { showMessage("\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2\u0e9a\u0ecd\u0ec8\u0e9e\u0ebd\u0e87\u0e9e\u0ecd \u00b7 \u0ea1\u0eb5 "+formatNumber(onHandQty(variant))); return false; } if ("serial".equals(product.optString("tracking"))) { showMessage("\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2 serial \u0e81\u0eb0\u0ea5\u0eb8\u0e99\u0eb2\u0ec3\u0e8a\u0ec9\u0edc\u0ec9\u0eb2\u0e82\u0eb2\u0e8d\u0ec0\u0ea7\u0eb1\u0e9a\u0e8a\u0ebb\u0ec8\u0ea7\u0e84\u0eb2\u0ea7"); return false; } return true; }
  /**
   * Refused while busy. CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity instead of
   * stacking a new one.
   */
  public final void openManagement() { if(busy){ showMessage("\u0e81\u0eb3\u0ea5\u0eb1\u0e87\u0e9a\u0eb1\u0e99\u0e97\u0eb6\u0e81 \u00b7 \u0e81\u0eb0\u0ea5\u0eb8\u0e99\u0eb2\u0ea5\u0ecd\u0e96\u0ec9\u0eb2"); return;} Intent intent = new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra("workspaceMode","management"); startActivity(intent); }
  public final LinearLayout buildScrollPage(String title, String sub, Runnable back) { LinearLayout page=ViewFactory.verticalLayout(this); page.setTag("scroll"); page.setPadding(ViewFactory.dp(this,14),ViewFactory.dp(this,10),ViewFactory.dp(this,14),ViewFactory.dp(this,24)); page.addView(createHeader(title,sub,back,"\u2039")); return page; }
  public final void startSync(boolean allowWhileBusy) { if(!inFlight.compareAndSet(false,true)) return; new Thread(new ConfigTask(this,allowWhileBusy,4)).start(); }
  /**
   * Arrays are sized to the cart, and every line gets tax rate 0 when the context is tax exempt.
   * Promotion amounts are copied only up to the shorter of the cart and the promotion list, so
   * extra cart lines get 0 and extra promotion entries are dropped. With no tenant values the
   * defaults are inclusive prices, order-level tax, rounding step 1 and "nearest". The tenant
   * object must be present in config.
   */
  public final LineAllocation buildTotals() { int n=cartItems.length(); double[] prices = new double[n]; double[] qty = new double[n]; double[] taxRates = new double[n]; for (int i=0;i<cartItems.length();i++){ JSONObject l=cartItems.optJSONObject(i); prices[i] = ModifierPricing.unitPrice(l); qty[i] = l.optDouble("qty"); taxRates[i] = context.optBoolean("taxExempt") ? 0 : findTaxRate(l.optString("taxRateId"), defaultTaxRate()); } JSONObject tenant=config.optJSONObject("tenant"); PromotionResult promotion=currentPromotion(); double[] promotionLines=new double[n]; double orderPromotion=0; if(promotion!=null){ ArrayList lines=promotion.lines; for(int i=0;i<n&&i<lines.size();i++) promotionLines[i]=((LineDiscount) lines.get(i)).amount; orderPromotion=promotion.total; } return MoneyAllocator.allocateLines(prices, qty, taxRates, "inclusive".equals(tenant.optString("priceMode","inclusive")), "line".equals(tenant.optString("taxMethod","order")), serviceChargeRate(), defaultTaxRate(), tenant.optDouble("cashRounding",1), tenant.optString("cashRoundingMode","nearest"), promotionLines, orderPromotion, getLoyaltyDiscountPct()); }
  /**
   * Falls back to a fixed label when the id is unknown or there is no restaurant table list.
   */
  public final String getTableName(String id) { JSONObject r=config.optJSONObject("restaurant"); JSONArray arr=r==null?null:r.optJSONArray("tablesFull"); for(int i=0;arr!=null&&i<arr.length();i++) if(id.equals(arr.optJSONObject(i).optString("id"))) return arr.optJSONObject(i).optString("name"); return "\u0ec2\u0e95\u0eb0"; }
  /**
   * With no saved printer name, a direct print does nothing and any other print goes through a
   * DeferredTask. Once a name is saved, the print task runs directly.
   */
  public final void checkPrinterAndPrint(JSONObject receipt, boolean direct) { UUID serviceUuid = CatPrinterUtils.SERVICE_UUID; if (getSharedPreferences("catPrinter", MODE_PRIVATE).getString("name", null) == null) { if (!direct) { RegisterActivityTask task = new RegisterActivityTask(this, receipt, 12); runWithPrinter(new DeferredTask(2, this, task)); } return; } runWithPrinter(new RegisterActivityTask(this, receipt, 13)); }
  /**
   * Without camera permission, the tag is parked in pendingCameraTag and permission is requested
   * with code 92 instead of opening the camera. RELATIVE_PATH is set only on API 29 and up. If the
   * MediaStore insert gives null, the camera starts without EXTRA_OUTPUT.
   */
  public final void capturePhoto(String tag) { if(checkSelfPermission(Manifest.permission.CAMERA)!=android.content.pm.PackageManager.PERMISSION_GRANTED){ pendingCameraTag=tag; requestPermissions(new String[]{Manifest.permission.CAMERA},92); return;} cameraTag=tag; Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE); try{ ContentValues values=new ContentValues(); values.put(MediaStore.Images.Media.DISPLAY_NAME,"van_"+System.currentTimeMillis()+".jpg"); values.put(MediaStore.Images.Media.MIME_TYPE,"image/jpeg"); if(Build.VERSION.SDK_INT>=29) values.put(MediaStore.Images.Media.RELATIVE_PATH,"Pictures/Acme Till"); photoUri=getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values); if(photoUri!=null) intent.putExtra(MediaStore.EXTRA_OUTPUT,photoUri); startActivityForResult(intent,82);}catch(Exception e){ showMessage("\u0ec0\u0e9b\u0eb5\u0e94\u0e81\u0ec9\u0ead\u0e87\u0e9a\u0ecd\u0ec8\u0ec4\u0e94\u0ec9"); } }
  /**
   * Selected and unselected tabs differ only in text, fill and border colours.
   */
  public final void addCategoryTab(LinearLayout bar,String id,String label) { boolean on=categoryFilter.equals(id); Button tab=ViewFactory.plainButton(this,label); tab.setTextSize(13); tab.setTextColor(on?-3665874:-15195600); tab.setTypeface(Typeface.DEFAULT,Typeface.BOLD); tab.setBackground(ViewFactory.roundedRect(on?-3854:-1,ViewFactory.dp(this,10),ViewFactory.dp(this,1),on?-870208:-1644309)); tab.setOnClickListener(new CategoryTabListener(this,id,0)); LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(-2,ViewFactory.dp(this,42)); lp.rightMargin=ViewFactory.dp(this,7); bar.addView(tab,lp); }
  /**
   * Returns an empty JSONObject, not null, when no product matches, so opt reads on the result
   * give defaults.
   */
  public final JSONObject findProduct(String id) { JSONArray a=config.optJSONArray("products"); for(int i=0;a!=null&&i<a.length();i++) if(id.equals(a.optJSONObject(i).optString("id"))) return a.optJSONObject(i); return new JSONObject(); }
  /**
   * The first matching id wins. A match without a numeric "rate" yields NaN, not the fallback.
   */
  public final double findTaxRate(String id,double fallback){ JSONArray a=config.optJSONArray("taxRates"); for(int i=0;a!=null&&i<a.length();i++) if(id.equals(a.optJSONObject(i).optString("id"))) return a.optJSONObject(i).optDouble("rate"); return fallback; }
  /**
   * Pending items, an attached appointment or order, and open-price items are refused before
   * pricing. Items with modifier groups go to showModifiers instead of being added. Any exception
   * is shown as a message rather than thrown.
   */
  public final void addToCart(JSONObject item,JSONObject variant){ String key=item.optString("id"); if(pendingIds.contains(key)){showMessage(item.optString("name")+" \u0edd\u0ebb\u0e94\u0e8a\u0ebb\u0ec8\u0ea7\u0e84\u0eb2\u0ea7");return;} if(context.has("appointmentId")||context.has("orderId")){showMessage("\u0e8a\u0eb3\u0ea5\u0eb0\u0e9a\u0eb4\u0e99\u0e97\u0eb5\u0ec8\u0e9c\u0eb9\u0e81\u0ec4\u0ea7\u0ec9\u0e99\u0eb5\u0ec9\u0e81\u0ec8\u0ead\u0e99");return;} if(item.optBoolean("openPrice")){showMessage("\u0e95\u0ec9\u0ead\u0e87\u0e81\u0eb3\u0e99\u0ebb\u0e94\u0ea5\u0eb2\u0e84\u0eb2\u0e81\u0ec8\u0ead\u0e99\u0e82\u0eb2\u0e8d");return;} try{ JSONArray mods=ModifierPricing.modifierGroups(item,config); if(mods.length()>0){showModifiers(mods,item,variant);return;} addLine(new JSONArray(),item,variant);}catch(Exception e){showMessage(e.getMessage());} }
}
