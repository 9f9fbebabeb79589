/*
 * Holds four untyped values and reads them differently depending on which of its three callbacks
 * runs. Constructor arguments must therefore be passed in the order the chosen callback casts
 * them. As an activity-result callback it takes a permission grant as a Boolean and either starts
 * the camera launch or shows an error text. The other two callbacks pass camera capture-session
 * setup on to other types. Of these, j prepares each surface under the session's lock, undoes them
 * on failure, and records the completer before passing the configuration on.
 */
package app.parts;

import android.hardware.camera2.CameraDevice;
import android.net.Uri;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import util.L3;

/** One holder of four values, serving as a camera permission callback, a capture session resolver and an async session opener. */
public final class CompositeCallback implements androidx.activity.result.ActivityResultCallback, P.j_2, B.a_2 {

    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public CompositeCallback(Object obj, Object secondObj, Object thirdObj, Object fourthObj) {
        this.first = obj;
        this.second = secondObj;
        this.third = thirdObj;
        this.fourth = fourthObj;
    }

    /**
     * Casts first as the chain, second as the camera device, third as the session configuration
     * and fourth as the surface list, then delegates with the chain's L field as the target.
     */
    @Override
    public b2.a_2 apply(Object obj) {
        B.f chain = (B.f) this.first;
        CameraDevice cameraDevice = (CameraDevice) this.second;
        r.s_2 sessionConfig = (r.s_2) this.third;
        List surfaces = (List) this.fourth;
        List openedSurfaces = (List) obj;
        return p.c0_2.s((p.c0_2) chain.L, cameraDevice, sessionConfig, surfaces);
    }

    @Override
    public void onActivityResult(Object obj) {
        File file = (File) this.first;
        androidx.activity.result.ActivityResultLauncher launcher = (androidx.activity.result.ActivityResultLauncher) this.second;
        Uri uri = (Uri) this.third;
        TextView textView = (TextView) this.fourth;
        // true means the camera permission was granted; false shows the second error text and
        // starts nothing.
        if (((Boolean) obj).booleanValue()) {
            file.delete();
            try {
                launcher.launch(uri);
            } catch (Exception e) {
                textView.setVisibility(0);
                textView.setText(2131820903);
            }
        } else {
            textView.setVisibility(0);
            textView.setText(2131820894);
        }
    }

    @Override
    public Object j(P.i_2 completer) throws q.f, y.B_2 {
        p.b0_2 session = (p.b0_2) this.first;
        List surfaces = (List) this.second;
        androidx.fragment.app.t_2 opener = (androidx.fragment.app.t_2) this.third;
        r.s_2 sessionConfig = (r.s_2) this.fourth;
        String description;
        synchronized (session.a) {
            synchronized (session.a) {
                session.m();
                // An empty list skips the loop, since the do-while would otherwise read index 0
                // before checking the size.
                if (!surfaces.isEmpty()) {
                    int index = 0;
                    // Each surface's d() runs in order. If one throws, index still points at the
                    // failing surface, so the rollback starts one below it. For example, a failure
                    // at index 2 calls b() on surfaces 1 and 0 and then rethrows.
                    try {
                        do {
                            ((y.C_2) surfaces.get(index)).d();
                            index++;
                        } while (index < surfaces.size());
                    } catch (y.B_2 e) {
                        // Roll back the surfaces handled before the failure.
                        for (int undo = index - 1; undo >= 0; undo--) {
                            ((y.C_2) surfaces.get(undo)).b();
                        }
                        throw e;
                    }
                }
                // The list is stored only after every surface's d() has returned without throwing.
                session.k = surfaces;
            }
            // The condition checked together with the message is that no completer has been stored
            // on this session yet.
            L3.f("The openCaptureSessionCompleter can only set once!", session.i == null);
            session.i = completer;
            ((q.q_2) opener.L).q(sessionConfig);
            // The description is built while the lock is still held, after the configuration has
            // been handed on.
            description = "openCaptureSession[session=" + session + "]";
        }
        return description;
    }
}
