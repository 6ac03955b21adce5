/*
 * Stand-in for the Play Store's in-app billing service (what com.android.vending serves for the
 * action com.android.vending.billing.InAppBillingService.BIND) and for its purchase screen, which
 * cannot be had here. It lists and sells the products of a data file (stubs/data/billing/
 * products.json, or -Dbilling.data=DIR, or the class path under /data/billing/), keeps what was
 * bought (consumable or not). Google's signature on purchase data cannot be made here: the
 * signature it hands back is empty, so the app's own signature check refuses every purchase.
 * Nothing is ever paid unless a test's own call setPaid(true) makes it so: otherwise the purchase
 * screen answers as a user who backed out (RESULT_CANCELED, RESPONSE_CODE 1 = user canceled).
 * install(Application) does the host's part under Robolectric: the package manager lists the
 * service, bindService with the vending intent hands out this binder, and the purchase screen (a
 * broadcast the app's startIntentSenderForResult sends) answers the screen on top with the request
 * code the app gave. Robolectric is reached by reflection, as stubs/ compiles with the main sources.
 */
package stubs.billing;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

public final class PlayBilling extends IInAppBillingService.Stub {
    public static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    public static final String PLAY_STORE = "com.android.vending";
    /** What the BUY_INTENT sends: opens the purchase screen for the item getBuyIntent took. */
    static final String ACTION_PURCHASE_SCREEN = "stubs.billing.PURCHASE_SCREEN";

    private static final int OK = 0, USER_CANCELED = 1, BILLING_UNAVAILABLE = 3, ITEM_UNAVAILABLE = 4,
            DEVELOPER_ERROR = 5, ITEM_ALREADY_OWNED = 7, ITEM_NOT_OWNED = 8;

    private static volatile PlayBilling current;

    private final Application app;
    private final String sellerPackage;
    private final Map<String, JsonObject> products = new LinkedHashMap<>();
    private final Random random = new SecureRandom();
    /** Bought and not consumed, by purchase token. */
    private final Map<String, Purchase> owned = new LinkedHashMap<>();
    private boolean paid;
    /** The item the purchase screen is opened for (set by getBuyIntent). */
    private Purchase asked;
    /** The app's screen on top, which the purchase screen answers. */
    private Activity top;

    private static final class Purchase {
        String packageName, sku, type, payload, json, signature, token;
    }

    private PlayBilling(Application app) throws IOException {
        this.app = app;
        JsonObject data = JsonParser.parseString(text("billing.data", "stubs/data/billing", "products.json")).getAsJsonObject();
        sellerPackage = data.get("packageName").getAsString();
        for (JsonElement e : data.getAsJsonArray("products")) {
            products.put(e.getAsJsonObject().get("productId").getAsString(), e.getAsJsonObject());
        }
    }

    /**
     * Puts a fresh Play Store (nothing owned, unpaid) on the app's device and returns it. Under
     * Robolectric only.
     */
    public static PlayBilling install(Application app) throws IOException {
        PlayBilling billing = new PlayBilling(app);
        Intent bind = new Intent(BIND_ACTION).setPackage(PLAY_STORE);
        ComponentName component = new ComponentName(PLAY_STORE, "com.android.vending.billing.InAppBillingService");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = PLAY_STORE;
        info.serviceInfo.name = component.getClassName();
        info.serviceInfo.exported = true;
        info.serviceInfo.applicationInfo = new ApplicationInfo();
        info.serviceInfo.applicationInfo.packageName = PLAY_STORE;
        robolectric(app.getPackageManager(), "addResolveInfoForIntent", new Class<?>[]{Intent.class, ResolveInfo.class}, bind, info);
        robolectric(app, "setComponentNameAndServiceForBindServiceForIntent",
                new Class<?>[]{Intent.class, ComponentName.class, IBinder.class}, bind, component, billing);
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                synchronized (billing) {
                    billing.top = activity;
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                synchronized (billing) {
                    if (billing.top == activity) {
                        billing.top = null;
                    }
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                billing.answerPurchaseScreen();
            }
        }, new IntentFilter(ACTION_PURCHASE_SCREEN), Context.RECEIVER_NOT_EXPORTED);
        current = billing;
        return billing;
    }

    /** Test hook: true makes the purchase screen complete the payment, false makes the user back out. */
    public static void setPaid(boolean paid) {
        PlayBilling b = current;
        if (b == null) {
            throw new IllegalStateException("Play billing stand-in not installed");
        }
        synchronized (b) {
            b.paid = paid;
        }
    }

    // ------------------------------------------------------------------ the service

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && ("inapp".equals(type) || "subs".equals(type)) ? OK : BILLING_UNAVAILABLE;
    }

    @Override
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        Bundle answer = new Bundle();
        ArrayList<String> skus = skusBundle == null ? null : skusBundle.getStringArrayList("ITEM_ID_LIST");
        if (skus == null) {
            answer.putInt("RESPONSE_CODE", DEVELOPER_ERROR);
            return answer;
        }
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skus) {
            JsonObject p = product(packageName, sku, type);
            if (p != null) {
                details.add(p.toString());
            }
        }
        answer.putInt("RESPONSE_CODE", OK);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle answer = new Bundle();
        int code = apiVersion < 3 ? DEVELOPER_ERROR : product(packageName, sku, type) == null ? ITEM_UNAVAILABLE : OK;
        for (Purchase p : owned.values()) {
            if (code == OK && p.packageName.equals(packageName) && p.sku.equals(sku)) {
                code = ITEM_ALREADY_OWNED;
            }
        }
        answer.putInt("RESPONSE_CODE", code);
        if (code == OK) {
            asked = new Purchase();
            asked.packageName = packageName;
            asked.sku = sku;
            asked.type = type;
            asked.payload = developerPayload == null ? "" : developerPayload;
            Intent screen = new Intent(ACTION_PURCHASE_SCREEN).setPackage(app.getPackageName());
            answer.putParcelable("BUY_INTENT", PendingIntent.getBroadcast(app, 0, screen,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        }
        return answer;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<>(), data = new ArrayList<>(), signatures = new ArrayList<>();
        for (Purchase p : owned.values()) {
            if (p.packageName.equals(packageName) && p.type.equals(type)) {
                skus.add(p.sku);
                data.add(p.json);
                signatures.add(p.signature);
            }
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", apiVersion < 3 ? DEVELOPER_ERROR : OK);
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        Purchase p = owned.get(purchaseToken);
        if (p == null || !p.packageName.equals(packageName) || !p.type.equals("inapp")) {
            return ITEM_NOT_OWNED;
        }
        owned.remove(purchaseToken);
        return OK;
    }

    // ------------------------------------------------------------------ the purchase screen

    /** The user's answer on the purchase screen, returned to the screen on top as an activity result. */
    private void answerPurchaseScreen() {
        Purchase p;
        Activity to;
        Intent data = new Intent();
        int resultCode;
        synchronized (this) {
            p = asked;
            asked = null;
            to = top;
            if (p == null || to == null) {
                return;
            }
            if (paid) {
                fillPurchaseData(p);
                owned.put(p.token, p);
                data.putExtra("RESPONSE_CODE", OK);
                data.putExtra("INAPP_PURCHASE_DATA", p.json);
                data.putExtra("INAPP_DATA_SIGNATURE", p.signature);
                resultCode = Activity.RESULT_OK;
            } else {
                data.putExtra("RESPONSE_CODE", USER_CANCELED);
                resultCode = Activity.RESULT_CANCELED;
            }
        }
        try {
            Object request = robolectric(to, "getLastIntentSenderRequest", new Class<?>[0]);
            int requestCode = request.getClass().getField("requestCode").getInt(request);
            Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            onResult.setAccessible(true);
            onResult.invoke(to, requestCode, resultCode, data);
        } catch (InvocationTargetException e) {
            // A failure of the app's own onActivityResult is the app's.
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("purchase screen could not answer " + to, e);
        }
    }

    private void fillPurchaseData(Purchase p) {
        p.token = hex(16);
        JsonObject json = new JsonObject();
        json.addProperty("orderId", "GPA." + digits(4) + "-" + digits(4) + "-" + digits(4) + "-" + digits(5));
        json.addProperty("packageName", p.packageName);
        json.addProperty("productId", p.sku);
        json.addProperty("purchaseTime", System.currentTimeMillis());
        json.addProperty("purchaseState", 0);
        json.addProperty("developerPayload", p.payload);
        json.addProperty("purchaseToken", p.token);
        if (p.type.equals("subs")) {
            json.addProperty("autoRenewing", true);
        }
        p.json = json.toString();
        // Only Google's key signs for the Play Store; no key here does.
        p.signature = "";
    }

    // ------------------------------------------------------------------ helpers

    /** The product of that package with that id and type, or null. */
    private JsonObject product(String packageName, String sku, String type) {
        JsonObject p = sellerPackage.equals(packageName) ? products.get(sku) : null;
        return p != null && p.get("type").getAsString().equals(type) ? p : null;
    }

    private String hex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            sb.append(String.format("%02x", random.nextInt(256)));
        }
        return sb.toString();
    }

    private String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    private static String text(String property, String dir, String name) throws IOException {
        Path file = Paths.get(System.getProperty(property, dir), name);
        if (Files.exists(file)) {
            return Files.readString(file);
        }
        String resource = "/data/" + Paths.get(dir).getFileName() + "/" + name;
        try (InputStream in = PlayBilling.class.getResourceAsStream(resource)) {
            if (in == null) {
                throw new FileNotFoundException(file.toAbsolutePath().toString());
            }
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Calls a public method of Robolectric's shadow of real. */
    private static Object robolectric(Object real, String method, Class<?>[] types, Object... args) {
        try {
            Object shadow = Class.forName("org.robolectric.shadow.api.Shadow").getMethod("extract", Object.class).invoke(null, real);
            return shadow.getClass().getMethod(method, types).invoke(shadow, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Robolectric is needed for " + method, e);
        }
    }
}
