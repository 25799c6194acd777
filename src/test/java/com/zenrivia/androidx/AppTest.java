package com.zenrivia.androidx;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.zenrivia.androidx.lbsbaidu.locationlbs.MapLocations;
import com.zenrivia.androidx.model.XMemberInfoVo;
import com.zenrivia.androidx.network.NetworkRequest;
import com.zenrivia.androidx.utils.SharedPreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.BindException;
import java.util.function.BooleanSupplier;

import retrofit2.Retrofit;
import stubserver.StubServer;

/** Runs the app's own classes against the server replacement of stubs/server on this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** The data code that stubs/server/data.json gives through systemConfig. */
    protected static final String DATA_CODE = "xcc-data-2024";

    /** Server bases for serveFrom: nothing listens on the first; the second answers 404, with no body. */
    protected static final String NO_NETWORK = "http://127.0.0.1:1/", NO_BODY = "http://127.0.0.1:8390/none/";

    private static NetworkRequest server;

    @BeforeClass
    public static void startServer() throws IOException {
        try {
            StubServer.start(8390);
        } catch (BindException alreadyRunning) {
            // Started by an earlier test class of this run.
        }
    }

    /** A freshly started process holds no MapLocations yet; an earlier test's would keep that test's Activity. */
    @Before
    public void forgetMapLocations() throws ReflectiveOperationException {
        Field single = MapLocations.class.getDeclaredField("instance");
        single.setAccessible(true);
        single.set(null, null);
    }

    @Before
    public void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Sends the app's server calls to base, or back to the server when base is null. */
    protected static void serveFrom(String base) throws ReflectiveOperationException {
        Field holder = Class.forName(NetworkRequest.class.getName() + "$Holder").getDeclaredField("instance");
        holder.setAccessible(true);
        if (server == null) {
            server = NetworkRequest.getInstance(RuntimeEnvironment.getApplication());
        }
        Object handler = Proxy.getInvocationHandler(server);
        Field retrofit = handler.getClass().getDeclaredField("this$0");
        retrofit.setAccessible(true);
        holder.set(null, base == null ? server
                : ((Retrofit) retrofit.get(handler)).newBuilder().baseUrl(base).build().create(NetworkRequest.class));
    }

    @After
    public void serveFromServer() throws ReflectiveOperationException {
        serveFrom(null);
    }

    /** Stores what the splash screen and sign-in store: the data code and member 1. */
    protected static void signedIn() {
        SharedPreferenceUtil.saveString("xcc_data_code", DATA_CODE);
        XMemberInfoVo member = new XMemberInfoVo();
        member.id = "1";
        member.nickName = "张三";
        SharedPreferenceUtil.saveObject("xcc_user", member);
    }

    /** Runs the main looper until the condition holds, so that the server's answers arrive. */
    protected static void await(BooleanSupplier condition) {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }
}
