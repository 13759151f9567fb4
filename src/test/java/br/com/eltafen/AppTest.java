package br.com.eltafen;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;



import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Runs the app's screens under Robolectric against a fresh stand-in server (stubs/backend). */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    public static final String ANA = "a7f3c9e2b1d04e5f8a6b7c8d9e0f1a2b";

    @Before
    public void upStandIn() throws Exception {
        StandIn.start();
        Robolectric.setupContentProvider(PicassoProvider.class, "br.com.eltafen.com.squareup.picasso");
    }

    @After
    public void downStandIn() {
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
            shadowOf(Looper.getMainLooper()).idle();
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

    /** Binds row i of a list through its adapter and clicks the view with that id in it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected static void clickRow(RecyclerView list, int i, int viewId) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        holder.itemView.findViewById(viewId).performClick();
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
