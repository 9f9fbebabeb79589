/*
 * Runs one of four deferred jobs chosen by taskKind. Each constructor fixes the kind and stores
 * its arguments in receiver, argument and extra. Kind 0 decorates a transport event with its
 * registered backend and runs a command in EventScheduler's guard. Kind 1 runs a Callable and
 * posts the result to a Handler. Kind 2 calls b0_2.h on a view and starts an animator. Kind 3
 * fills a g4 record from an I4 and passes the event on. run casts the fields without checks, so
 * they must match the kind.
 */
package app.transport;

import A.e;

import androidx.core.util.Consumer;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.backends.TransportBackend;

import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.os.Handler;
import android.os.LocaleList;
import android.view.View;

import app.ralrivo.v_2;

import h0.d_2;
import h0.h_2;
import h0.i_2;

import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.logging.Logger;

import l0.b0_2;
import l0.f0_2;

import util.I4;
import util.O4;
import util.Q4;
import util.S4;
import util.U0_2;
import util.g4;
import util.h3_2;
import util.i4;

public final class DispatchRunnable implements Runnable {
    // Selects which deferred task run() performs.
    public final int taskKind;
    /**
     * The three slots hold different types for each kind; run reads them according to taskKind.
     */
    public Object receiver;
    public Object argument;
    public Object extra;

    /**
     * Selects kind 1 and leaves all three slots null. Before run, receiver must hold a Callable,
     * argument a Consumer and extra a Handler, since run dereferences the Handler.
     */
    public DispatchRunnable() {
        this.taskKind = 1;
    }

    public DispatchRunnable(final EventScheduler ev, final TransportContext eventRecord, final EventInternal preEncodedPayload) {
        this.taskKind = 0;
        this.receiver = ev;
        this.argument = eventRecord;
        this.extra = preEncodedPayload;
    }

    public DispatchRunnable(final I4 transportTask, final v_2 source, final String method) {
        this.taskKind = 3;
        this.receiver = transportTask;
        this.argument = source;
        this.extra = method;
    }

    public DispatchRunnable(final View view, final f0_2 keyframe, final v_2 next, final ValueAnimator reverse) {
        this.taskKind = 2;
        this.receiver = view;
        this.argument = next;
        this.extra = reverse;
    }

    public void run() {
        switch (this.taskKind) {
            case 0: {
                final EventScheduler deliveryWorker = (EventScheduler) this.receiver;
                final TransportContext eventRecord = (TransportContext) this.argument;
                final String backendId = eventRecord.getBackendName();
                final EventInternal payload = (EventInternal) this.extra;
                final Logger logger = EventScheduler.logger;
                try {
                    // The backend is looked up by the context's backend name.
                    final TransportBackend sessionLifecycle = deliveryWorker.backendRegistry.get(backendId);
                    // With no registered backend the event is only logged; nothing is decorated or
                    // stored.
                    if (sessionLifecycle == null) {
                        final String message = "Transport backend '" + backendId + "' is not registered";
                        logger.warning(message);
                        new IllegalArgumentException(message);
                    } else {
                        final EventInternal encoded = sessionLifecycle.decorate(payload);
                        final e command = new e(deliveryWorker, eventRecord, encoded, 12, false);
                        // The command built from the scheduler, the context and the decorated
                        // event runs inside the guard's critical section.
                        deliveryWorker.guard.runCriticalSection(command);
                    }
                } catch (final Exception thrown) {
                    logger.warning(
                            "Error scheduling event " + thrown.getMessage());
                }
                break;
            }
            case 1: {
                Object obj = null;
                try {
                    Callable callable = (Callable) this.receiver;
                    obj = callable.call();
                } catch (Exception ignored) {
                    // A failed call posts a null result.
                }
                Consumer callback = (Consumer) this.argument;
                Handler handler = (Handler) this.extra;
                // The post runs B.g_2, built from the callback and the result, on the handler's
                // thread rather than on the thread that made the call.
                handler.post(new B.g_2(callback, 14, obj));
                break;
            }
            case 2: {
                // b0_2.h is applied to the view before the animator starts.
                b0_2.h((View) this.receiver, (v_2) this.argument);
                ((ValueAnimator) this.extra).start();
                break;
            }
            default: {
                final I4 eventLogger = (I4) this.receiver;
                final v_2 event = (v_2) this.argument;
                final h3_2 eventName = h3_2.INPUT_IMAGE_CONSTRUCTION;
                final String method = (String) this.extra;
                // event.L is cast to e, and its M is set to INPUT_IMAGE_CONSTRUCTION before the
                // record is built.
                final e eventBuilder = (e) event.L;
                eventBuilder.M = eventName;
                final i4 options = (i4) eventBuilder.L;
                String label;
                // The label is options.d, or "NA" when options is null or d is null or empty.
                if (options != null) {
                    label = options.d;
                    int ignoredFlag = U0_2.a;
                    if (label == null || label.isEmpty()) {
                        label = "NA";
                    }
                } else {
                    label = "NA";
                }
                final g4 info = new g4();
                info.a = eventLogger.a;
                info.b = eventLogger.b;
                S4 languageTags;
                // The system language tags are collected once and cached on I4.
                synchronized (I4.class) {
                    languageTags = I4.j;
                    if (languageTags == null) {
                        // The tags come from the system configuration's locale list, in its order.
                        LocaleList localeList = d_2.a(Resources.getSystem().getConfiguration());
                        h_2 locales = new h_2(new i_2(localeList));
                        Object[] tags = new Object[4];
                        int index = 0;
                        int count = 0;
                        while (index < locales.b()) {
                            Locale locale = locales.a.a.get(index);
                            T2.b ignoredMapper = n2.c_2.a;
                            String tag = locale.toLanguageTag();
                            tag.getClass();
                            int newCount = count + 1;
                            int length = tags.length;
                            // Growth example: with 4 slots, the fifth tag needs 5, so the capacity
                            // becomes 4 + 2 + 1 = 7.
                            if (length < newCount) {
                                int capacity = length + (length >> 1) + 1;
                                if (capacity < newCount) {
                                    // Used when 1.5x growth is still too small: the capacity
                                    // becomes twice the highest set bit of count.
                                    int highestOneBit = Integer.highestOneBit(count);
                                    capacity = highestOneBit + highestOneBit;
                                }
                                // A negative capacity means int overflow, and it is capped at
                                // Integer.MAX_VALUE.
                                if (capacity < 0) {
                                    capacity = Integer.MAX_VALUE;
                                }
                                tags = Arrays.copyOf(tags, capacity);
                            }
                            tags[count] = tag;
                            index++;
                            count = newCount;
                        }
                        O4 ignoredList = Q4.L;
                        // With no locales, the shared S4.O is used instead of a new S4.
                        if (count == 0) {
                            languageTags = S4.O;
                        } else {
                            languageTags = new S4(count, tags);
                        }
                        I4.j = languageTags;
                    }
                }
                info.k = languageTags;
                info.g = Boolean.TRUE;
                info.d = label;
                info.c = method;
                // info.e comes from eventLogger.f.a() when f.c() is true, otherwise from
                // eventLogger.d.a().
                info.e = eventLogger.f.c() ? (String) eventLogger.f.a() : eventLogger.d.a();
                info.i = 10;
                info.j = eventLogger.h;
                event.M = info;
                // The filled record is attached to event.M before the event is passed to
                // eventLogger.c.a.
                eventLogger.c.a(event);
                break;
            }
        }
    }
}
