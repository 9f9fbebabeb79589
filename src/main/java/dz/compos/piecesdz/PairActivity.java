/*
 * Runs the pairing screen. It takes a pairing link from the launching intent's data or from the
 * handleUri entry point and checks it. A valid link becomes a QrPayload of server origin and
 * token, and PairSaveJob then starts in the background. A device that is already registered and
 * has no link data is sent to HomeActivity instead. The linking flag makes handleUri and
 * startScanner return early while a pairing runs, and onPairFailed clears it again. At most one
 * BarcodeScanner is kept in scanSession: it is released before a new one starts, when pairing
 * begins, and in onDestroy.
 */
package dz.compos.piecesdz;

import futures.SwitchingCallback;

import app.parts.PairClickListener;
import app.parts.DispatchRunnable;
import app.parts.PairSaveJob;
import app.parts.QrPayload;
import app.parts.BarcodeScanner;
import app.parts.NoneState;
import app.parts.ValidOrigin;
import app.parts.ActionDispatcher;
import app.parts.LockAwareActivity;

import androidx.core.content.ContextCompat;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.camera.view.PreviewView;
import androidx.activity.result.contract.ActivityResultContracts;

import com.google.android.material.button.MaterialButton;

import java.util.Locale;
import java.util.Objects;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import util.PairingUi;
import util.SessionStore;
import util.UrlNormalizer;
import util.OriginState;

public final class PairActivity extends LockAwareActivity {
    public static int DEFAULT_FLAG;
    public static int defaultFlag;
    public View cameraBox;
    public PreviewView preview;
    public TextView status;
    public MaterialButton scanButton;
    public MaterialButton linkButton;
    public View working;
    public TextView workingText;
    /**
     * True from the moment a valid payload is accepted until onPairFailed resets it; while true,
     * handleUri and startScanner return at once, so one pairing cannot overlap another.
     */
    public boolean linking;
    /**
     * Current camera session or null. startScanner replaces it after releasing the old one,
     * handleUri releases and nulls it when pairing starts, and onDestroy releases it.
     */
    public BarcodeScanner scanSession;
    /**
     * Built in the constructor because registerForActivityResult must be called before the
     * activity reaches the started state.
     */
    public final ActivityResultLauncher<String> resultLauncher;

    public PairActivity() {
        ActivityResultContracts.RequestPermission contract = new ActivityResultContracts.RequestPermission();
        SwitchingCallback callback = new SwitchingCallback(6, this);
        // Registers a result callback with the activity's result registry.
        resultLauncher = registerForActivityResult(contract, callback);
    }

    /**
     * Puts the screen back to idle after a failed pairing. It clears linking so a new link or scan
     * is accepted, hides the progress view (8 is GONE), and re-enables both buttons. It then shows
     * the given string resource as an error status.
     */
    public static final void onPairFailed(PairActivity activity, int messageRes) {
        activity.linking = false;
        activity.working.setVisibility(8);
        activity.scanButton.setEnabled(true);
        activity.linkButton.setEnabled(true);
        PairingUi.resetUi(activity);
        String string = activity.getString(messageRes);
        activity.showStatus(string, true);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An already registered device opened without link data jumps to HomeActivity and finishes
        // here. With link data the screen stays so the link can still be handled.
        if (SessionStore.isRegistered(this)) {
            Intent intent = getIntent();
            if ((intent != null ? intent.getData() : null) == null) {
                // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK
                startActivity(new Intent(this, HomeActivity.class).addFlags(268468224));
                finish();
                return;
            }
        }
        setContentView(R.layout.activity_pair);
        this.cameraBox = findViewById(R.id.cameraBox);
        this.preview = (PreviewView) findViewById(R.id.preview);
        this.status = (TextView) findViewById(R.id.status);
        this.scanButton = (MaterialButton) findViewById(R.id.btnScan);
        this.linkButton = (MaterialButton) findViewById(R.id.btnLink);
        this.working = findViewById(R.id.working);
        this.workingText = (TextView) findViewById(R.id.workingText);
        LinearLayout container = (LinearLayout) findViewById(R.id.container);
        // Converts 480dp to pixels with the display density; for example 480 × 2.0 gives 960 px on
        // a density-2 screen. Posting the runnable makes it run later on the UI thread, not inside
        // onCreate.
        int dp = (int) (480 * getResources().getDisplayMetrics().density);
        container.post(new DispatchRunnable(container, dp, 0));
        this.scanButton.setOnClickListener(new PairClickListener(this, 0));
        this.linkButton.setOnClickListener(new PairClickListener(this, 1));
        // A link carried in the launch intent's data is handled straight away, after the views and
        // listeners are ready, because handleUri touches them.
        Intent intent = getIntent();
        if (intent != null) {
            Uri data = intent.getData();
            if (data != null) {
                handleUri(data.toString());
            }
        }
    }

    @Override
    public final void onDestroy() {
        BarcodeScanner cameraSession = this.scanSession;
        if (cameraSession != null) {
            cameraSession.release();
        }
        super.onDestroy();
    }

    /**
     * Turns text into a QrPayload or an error message. Input that fails to parse shows a status
     * with a clipped echo of the text. Input that parses locks the UI and launches PairSaveJob on
     * appScope. Calls made while linking is set are ignored.
     */
    public final void handleUri(String text) {
        if (this.linking) {
            return;
        }
        Uri uri;
        try {
            // The text is trimmed before parsing. Any exception during parsing leaves uri null,
            // which falls through to the invalid outcome.
            uri = Uri.parse(StringsKt.trim(text).toString());
        } catch (Throwable th) {
            uri = null;
        }
        QrPayload payload;
        // Each break invalid lands on payload = null. break parsed jumps past that line with
        // payload already set, so only a fully checked token yields a payload.
        parsed: {
            invalid: {
                if (uri != null) {
                    String scheme = uri.getScheme();
                    String lowerCase;
                    if (scheme != null) {
                        // The scheme is lower-cased with Locale.ROOT, so PIECESDZ and piecesdz
                        // both match, whatever the device locale. The host and path are compared
                        // exactly as given.
                        lowerCase = scheme.toLowerCase(Locale.ROOT);
                    } else {
                        lowerCase = null;
                    }
                    String origin;
                    // In the custom-scheme form the server address comes from the u query
                    // parameter. It must normalize to a ValidOrigin that has a non-null origin.
                    if (Objects.equals(lowerCase, "piecesdz") && Objects.equals(uri.getHost(), "pair")) {
                        String server = uri.getQueryParameter("u");
                        if (server == null) {
                            break invalid;
                        }
                        OriginState normalizedUrl = UrlNormalizer.normalizeUrl(server);
                        ValidOrigin validOrigin = normalizedUrl instanceof ValidOrigin ? (ValidOrigin) normalizedUrl : null;
                        if (validOrigin == null) {
                            break invalid;
                        }
                        origin = validOrigin.origin;
                        if (origin == null) {
                            break invalid;
                        }
                    } else {
                        // In the web form only http or https with a path of exactly /pair is
                        // accepted, so /pair/ fails. The origin is rebuilt from scheme plus
                        // authority, and the rest of the path is dropped.
                        if (!Objects.equals(lowerCase, "http") && !Objects.equals(lowerCase, "https") || !Objects.equals(uri.getPath(), "/pair")) {
                            break invalid;
                        }
                        String authority = uri.getAuthority();
                        if (authority == null) {
                            break invalid;
                        }
                        OriginState normalizedUrl = UrlNormalizer.normalizeUrl(lowerCase + "://" + authority);
                        ValidOrigin validOrigin = normalizedUrl instanceof ValidOrigin ? (ValidOrigin) normalizedUrl : null;
                        if (validOrigin == null) {
                            break invalid;
                        }
                        origin = validOrigin.origin;
                        if (origin == null) {
                            break invalid;
                        }
                    }
                    // The pairing token must be 20..120 characters of letters, digits, '-' or '_'.
                    String token = uri.getQueryParameter("t");
                    if (token != null) {
                        int length = token.length();
                        if (20 <= length && length < 121) {
                            int i = 0;
                            while (true) {
                                if (i >= token.length()) {
                                    payload = new QrPayload(origin, token);
                                    break parsed;
                                }
                                char cCharAt = token.charAt(i);
                                // isLetterOrDigit also accepts non-ASCII letters and digits. The
                                // first character that is not one of these, '-' or '_', breaks the
                                // loop and leaves payload null.
                                if (!Character.isLetterOrDigit(cCharAt) && cCharAt != '-' && cCharAt != '_') {
                                    break;
                                }
                                i++;
                            }
                        }
                    }
                }
            }
            // Reached by every break invalid, and also when the token is missing, has the wrong
            // length or holds a bad character.
            payload = null;
        }
        if (payload == null) {
            PairingUi.resetUi(this);
            // The echo of the input is clipped to 48 characters, with an ellipsis only when it is
            // longer. A 60-character input shows its first 48 plus '…', while a 30-character one
            // is shown whole.
            String strConcat = StringsKt.take(StringsKt.trim(text).toString(), 48)
                    .concat(StringsKt.trim(text).toString().length() > 48 ? "…" : "");
            // The text is parsed again only to choose the message. If it has the shape of a
            // pairing link but its server normalizes to NoneState, qr_not_found_unreleased
            // replaces qr_not_found. Every other failure keeps qr_not_found.
            Uri uri3;
            try {
                uri3 = Uri.parse(StringsKt.trim(text).toString());
            } catch (Throwable th3) {
                uri3 = null;
            }
            int messageRes = R.string.qr_not_found;
            if (uri3 != null) {
                String scheme = uri3.getScheme();
                String lowerCase2;
                if (scheme != null) {
                    lowerCase2 = scheme.toLowerCase(Locale.ROOT);
                } else {
                    lowerCase2 = null;
                }
                String server = null;
                if (Objects.equals(lowerCase2, "piecesdz") && Objects.equals(uri3.getHost(), "pair")) {
                    server = uri3.getQueryParameter("u");
                } else if ((Objects.equals(lowerCase2, "http") || Objects.equals(lowerCase2, "https")) && Objects.equals(uri3.getPath(), "/pair")) {
                    String authority = uri3.getAuthority();
                    if (authority != null) {
                        server = lowerCase2 + "://" + authority;
                    }
                }
                if (server != null && UrlNormalizer.normalizeUrl(server) instanceof NoneState) {
                    messageRes = R.string.qr_not_found_unreleased;
                }
            }
            showStatus(getString(messageRes) + "\n" + getString(R.string.qr_not_found_fix, strConcat), true);
            return;
        }
        // linking is set and the camera is released and hidden before the job starts, so further
        // scans or links are ignored. Both buttons stay disabled until onPairFailed turns them
        // back on.
        PairingUi.beginPairing(this);
        this.linking = true;
        BarcodeScanner cameraSession = this.scanSession;
        if (cameraSession != null) {
            cameraSession.release();
        }
        this.scanSession = null;
        this.cameraBox.setVisibility(8);
        this.scanButton.setEnabled(false);
        this.linkButton.setEnabled(false);
        String string2 = getString(R.string.linking_shop);
        showWorking(string2);
        // The job receives this activity and the parsed payload. It is launched on appScope with
        // the default start mode.
        PairSaveJob job = new PairSaveJob(this, payload, null);
        BuildersKt.launch(appScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, job);
    }

    /**
     * Makes the status line visible. It uses the danger colour for errors and the brand colour
     * otherwise.
     */
    public final void showStatus(String message, boolean error) {
        TextView textView = this.status;
        textView.setVisibility(0);
        textView.setText(message);
        textView.setTextColor(ContextCompat.getColor(this, error ? R.color.danger : R.color.brand));
    }

    /**
     * Swaps the status line for the progress view and its label. onPairFailed and showStatus undo
     * this.
     */
    public final void showWorking(String message) {
        this.status.setVisibility(8);
        this.working.setVisibility(0);
        this.workingText.setText(message);
    }

    /**
     * Shows the camera area and a prompt. It releases any earlier session so only one is held,
     * then starts a new scanner on the preview, passing this activity to startCamera. Nothing
     * happens while a pairing runs.
     */
    public final void startScanner() {
        if (this.linking) {
            return;
        }
        this.cameraBox.setVisibility(0);
        String string = getString(R.string.point_camera_at_qr);
        showStatus(string, false);
        BarcodeScanner cameraSession = this.scanSession;
        if (cameraSession != null) {
            cameraSession.release();
        }
        BarcodeScanner cameraSession2 = new BarcodeScanner(this, this.preview, new ActionDispatcher(5, this));
        cameraSession2.startCamera(this);
        this.scanSession = cameraSession2;
    }
}
