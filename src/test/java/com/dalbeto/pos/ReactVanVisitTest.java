package com.dalbeto.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.UUID;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * A van stop's evidence through the React Native host's part (ReactDriver): the seller checks in where the
 * phone is (GPS), takes a photo of the shop with the camera, and the visit they then record carries both to
 * the server when the register syncs. Then the refusals.
 */
@RunWith(RobolectricTestRunner.class)
public class ReactVanVisitTest {
    private static final String SELLER = "a3f1e2d4-0000-4000-8000-000000000003";
    private static final String ROUTE = "c8300000-0000-4000-8000-000000000001";
    private static final String SHOP = "f2000000-0000-4000-8000-000000000001";

    /** The van's register paired, the seller signed in, today's route loaded; the first stop. */
    private static JSONObject atTheFirstStop(ReactDriver host) throws Exception {
        assertTrue(host.run("pair", "864200", "Van 1").json().getBoolean("paired"));
        host.run("pin", SELLER, "1111").json();
        String date = host.run("posVan", true).json().getString("date");
        return new JSONObject().put("routeId", ROUTE).put("customerId", SHOP).put("date", date);
    }

    @Test
    public void aCheckInAndAShopPhotoReachTheServerWithTheVisit() throws Exception {
        try (ReactDriver host = ReactDriver.start()) {
            JSONObject stop = atTheFirstStop(host);
            ReactDriver.fix(17.9750, 102.6331);
            host.run("posCheckin", stop.toString()).json();

            // A first shot is cancelled: nothing is kept. (One test takes every camera shot: androidx's FileProvider
            // keeps the first files folder it saw, and Robolectric gives each test another.)
            ReactDriver.Answer photo = host.call("posPhoto", new JSONArray().put("visit").put(true).put(stop.toString()));
            ShadowActivity.IntentForResult camera = host.startedForResult();
            assertEquals("image_picker_busy", host.run("posPhoto", "visit", true, stop.toString()).code);
            host.context.onActivityResult(host.app.current(), camera.requestCode, Activity.RESULT_CANCELED, null);
            assertTrue(new JSONObject(String.valueOf(photo.await().value)).getBoolean("cancelled"));

            photo = host.call("posPhoto", new JSONArray().put("visit").put(true).put(stop.toString()));
            camera = host.startedForResult();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
            // The camera app writes its picture where the module asked, then returns.
            Bitmap picture = Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.BLUE);
            try (FileOutputStream out = new FileOutputStream(PosReactModule.visitPhotosOf(host.module).cameraFile)) {
                picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            host.context.onActivityResult(host.app.current(), camera.requestCode, Activity.RESULT_OK, null);
            assertTrue(photo.await().toString(), photo.resolved());

            // A visit refused for its reason keeps the check-in for the visit that follows.
            assertEquals("invalid_reason", host.run("posVanAction", "visit", new JSONObject(stop.toString())
                    .put("requestId", UUID.randomUUID().toString()).put("outcome", "no_sale").put("reason", "?").toString()).code);
            host.run("posVanAction", "visit", new JSONObject(stop.toString()).put("requestId", UUID.randomUUID().toString())
                    .put("outcome", "no_sale").put("reason", "ບໍ່ມີເງິນ").toString()).json();
            host.run("sync", false).json();
            synchronized (host.server()) {
                Map<String, Object> visit = host.server().vans.get(0).visits.get(0);
                assertEquals(SHOP, visit.get("customerId"));
                assertEquals(17.9750, ((Number) visit.get("lat")).doubleValue(), 1e-6);
                assertEquals(102.6331, ((Number) visit.get("lng")).doubleValue(), 1e-6);
                assertTrue(String.valueOf(visit.get("photo")).length() > 100);
            }
            // Once the server has it, the photo is no longer kept on the phone.
            File photos = new File(RuntimeEnvironment.getApplication().getFilesDir(), "van-photos");
            String[] left = photos.list();
            assertTrue(left == null || left.length == 0);
        }
    }

    @Test
    public void checkInAndCameraRefusals() throws Exception {
        try (ReactDriver host = ReactDriver.start()) {
            JSONObject stop = atTheFirstStop(host);
            // Yesterday's route is no longer the van's.
            assertEquals("van_refresh_required", host.run("posCheckin",
                    new JSONObject(stop.toString()).put("date", "2000-01-01").toString()).code);
            // Without the camera permission there is no shot.
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions("android.permission.CAMERA");
            assertEquals("camera_permission", host.run("posPhoto", "visit", true, stop.toString()).code);
            // Without the location permission there is no check-in.
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                    "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
            assertEquals("location_permission", host.run("posCheckin", stop.toString()).code);
            assertFalse(host.run("posVan", false).json().toString().contains("checkinAt"));
        }
    }
}
