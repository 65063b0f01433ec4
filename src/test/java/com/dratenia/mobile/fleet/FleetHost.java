package com.dratenia.mobile.fleet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dratenia.mobile.fleet.rest.ApiClient;
import com.dratenia.mobile.fleet.sync.DataSyncThread;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import fleetserver.FleetServer;

/**
 * Does the host's part around a test: a fresh stand-in server the app is pointed at, each started
 * service run with its intent, the main looper idled, and the events the app posts recorded.
 */
public class FleetHost extends ExternalResource {

    public final List<Object> events = new ArrayList<>();
    public FleetServer server;
    private final Path dataFile;

    public FleetHost() {
        this(Paths.get(FleetServer.DEFAULT_DATA));
    }

    public FleetHost(Path dataFile) {
        this.dataFile = dataFile;
    }

    @Override
    protected void before() throws Throwable {
        server = new FleetServer(dataFile);
        server.start(0);
        System.setProperty("fleet.api.url", server.getUrl());
        // One process has one Application; each test has its own, so the REST client is built
        // again for it.
        Field api = ApiClient.ApiSingleton.class.getDeclaredField("api");
        api.setAccessible(true);
        api.set(ApiClient.ApiSingleton.INSTANCE, null);
        Method initApi = ApiClient.ApiSingleton.class.getDeclaredMethod("initApi");
        initApi.setAccessible(true);
        initApi.invoke(ApiClient.ApiSingleton.INSTANCE);
        // So is the bus: the screens of earlier tests stay on the old one, whose deliveries to the
        // main thread may have stopped with their looper.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void after() {
        // the map's sync loops end with the test, as they do when its screen goes
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof DataSyncThread) {
                ((DataSyncThread) thread).stopSync();
                thread.interrupt();
            }
        }
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    public void onEventMainThread(Object event) {
        events.add(event);
    }

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs every service started so far, and those they start, as Android hands them their
     * intents, then lets the main thread deliver what they posted.
     */
    public void runServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            @SuppressWarnings("unchecked")
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Service service = Robolectric.buildService(type, intent).create().get();
            Method handle = type.getDeclaredMethod("onHandleIntent", Intent.class);
            handle.setAccessible(true);
            handle.invoke(service, intent);
            idle();
        }
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the main thread run until the condition holds, for work such as loaders that finishes
     * on a background thread; fails after five seconds.
     */
    public void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Condition not reached");
            }
            Thread.sleep(10);
            idle();
        }
    }

    /**
     * The row the list shows at this position, made and bound by its adapter.
     */
    public static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public <T> List<T> events(Class<T> type) {
        List<T> result = new ArrayList<>();
        for (Object event : events) {
            if (type.isInstance(event)) {
                result.add(type.cast(event));
            }
        }
        return result;
    }
}
