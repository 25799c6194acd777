package com.zenrivia.androidx;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.zenrivia.androidx.lbsbaidu.locationlbs.MapLocations;
import com.zenrivia.androidx.model.XMemberInfoVo;
import com.zenrivia.androidx.utils.SharedPreferenceUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.BindException;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Runs the app's own classes against the server replacement of stubs/server on this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** The data code that stubs/server/data.json gives through systemConfig. */
    protected static final String DATA_CODE = "xcc-data-2024";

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
