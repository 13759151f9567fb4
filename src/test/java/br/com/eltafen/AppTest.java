package br.com.eltafen;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.eltafen.controller.EventActivity;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the app's screens under Robolectric against a fresh stand-in server (stubs/backend). */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    public static final String ANA = "a7f3c9e2b1d04e5f8a6b7c8d9e0f1a2b";

    private java.util.Set<Thread> threadsBefore;

    @Before
    public void upStandIn() throws Exception {
        threadsBefore = new java.util.HashSet<>(Thread.getAllStackTraces().keySet());
        StandIn.start();
        Robolectric.setupContentProvider(PicassoProvider.class, "br.com.eltafen.com.squareup.picasso");
    }

    @After
    public void downStandIn() throws Exception {
        // Picasso is one per process: a fresh one for each test, so that no load of this test's server is left
        // for the next test's screens to wait on.
        java.lang.reflect.Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        Picasso picasso = (Picasso) singleton.get(null);
        singleton.set(null, null);
        if (picasso != null) picasso.shutdown();
        StandIn.stop();
    }

    /** Stores a user as the app does after a login; estado/cidade may be null. */
    protected static void storeUser(String key, String estado, String cidade) {
        RuntimeEnvironment.getApplication().getSharedPreferences("pbuserfile", Context.MODE_PRIVATE)
                .edit().putString("pbuserkey", key).putString("pbuserestado", estado)
                .putString("pbusercidade", cidade).commit();
    }

    /** Lets the main looper run until the condition holds (answers of the server arrive there). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25)); // the clock moves on, as time does
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try { Thread.sleep(25); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Waits until no Volley queue of this test keeps a dispatcher thread running. */
    protected void queuesStopped() {
        waitFor("Volley queues stopped", () -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> !threadsBefore.contains(t)
                && (t instanceof com.android.volley.NetworkDispatcher || t instanceof com.android.volley.CacheDispatcher)));
    }

    /** A screen started through its controller, so that a test can rotate it. */
    protected static <T extends Activity> ActivityController<T> controller(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup();
    }

    protected static <T extends Activity> ActivityController<T> controller(Class<T> type) {
        return controller(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Rotates a screen once it shows a text: the system saves it and builds it and its fragments anew from the
     *  saved state. Returns the new one once it shows the other text. */
    protected static <T extends Activity> T rotated(ActivityController<T> screen, String before, String after) {
        waitFor(before, () -> screen(screen.get()).contains(before));
        screen.recreate();
        waitFor(after + " after the rotation", () -> screen(screen.get()).contains(after));
        return screen.get();
    }

    /** The activity a screen started, or null. */
    protected static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The list with that id once the screen holds it with its adapter. */
    protected static RecyclerView list(Activity activity, int id) {
        waitFor("list " + activity.getResources().getResourceEntryName(id), () -> {
            View v = activity.findViewById(id);
            return v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null;
        });
        return activity.findViewById(id);
    }

    /** Row i of a list, bound through its adapter. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected static RecyclerView.ViewHolder holder(RecyclerView list, int i) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder;
    }

    /** Clicks the view with that id in row i of a list. */
    protected static void clickRow(RecyclerView list, int i, int viewId) {
        holder(list, i).itemView.findViewById(viewId).performClick();
    }

    /** The image with that id in row i once loaded, after its row is bound to row j, as a scrolled list reuses a row. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected static ImageView reused(RecyclerView list, int i, int j, int imageId) {
        RecyclerView.ViewHolder holder = holder(list, i);
        ImageView image = holder.itemView.findViewById(imageId);
        bitmap(image);
        ((RecyclerView.Adapter) list.getAdapter()).bindViewHolder(holder, j);
        return image;
    }

    /** The texts of row i of a list, one a line. */
    protected static String row(RecyclerView list, int i) {
        StringBuilder out = new StringBuilder();
        texts(holder(list, i).itemView, out);
        return out.toString();
    }

    /** An event's page, once its name is shown. */
    protected static EventActivity event(String id) {
        EventActivity page = start(EventActivity.class, new Intent(RuntimeEnvironment.getApplication(), EventActivity.class).putExtra("id", id));
        waitFor("event " + id, () -> {
            TextView nome = page.findViewById(R.id.txtPerfilNome);
            return nome != null && nome.length() > 0;
        });
        return page;
    }

    /** The drawable resource the heart of a page shows. */
    protected static int heart(Activity page) {
        return shadowOf(((ImageView) page.findViewById(R.id.imgHeart)).getDrawable()).getCreatedFromResId();
    }

    /** The bitmap of an image once Picasso has delivered it. */
    protected static Bitmap bitmap(ImageView image) {
        waitFor("image", () -> image.getDrawable() instanceof BitmapDrawable);
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    /** The centre pixel of an image once loaded. */
    protected static int pixel(ImageView image) {
        Bitmap b = bitmap(image);
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /** The colour of the stand-in's placeholder image at that path (its hue comes from the path). */
    protected static int served(String path) {
        return java.awt.Color.getHSBColor(Math.floorMod(path.hashCode(), 360) / 360f, 0.6f, 0.85f).getRGB();
    }

    /** Every shown text on the screen, one a line. */
    protected static String screen(Activity activity) {
        StringBuilder out = new StringBuilder();
        texts(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
