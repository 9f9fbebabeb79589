package dz.compos.piecesdz;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * Base of the tests that run against the server stand-in: one server process for each test class, and after each
 * test the camera stand-in films nothing again and the app's background syncs are let to end, so none holds its
 * lock into the next test.
 */
public abstract class ShopServerTest {
    /**
     * One process for the whole class, so server state carries from test to test.
     */
    static ShopServerProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ShopServerProcess();
    }

    @After
    public void settle() throws Exception {
        // The camera reads its image from this property. Clearing it keeps one test's barcode out
        // of the next.
        System.clearProperty("piecesdz.camera.image");
        SessionScreen.settle();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }
}
