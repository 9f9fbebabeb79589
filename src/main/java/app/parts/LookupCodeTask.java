/*
 * Coroutine body that calls the lookup endpoint with the given code and returns the response, or
 * null when the request throws. invoke builds a fresh copy through create, which binds the scope,
 * and then runs invokeSuspend on that copy. The network call runs directly inside invokeSuspend,
 * so the dispatcher the caller launches on decides which thread blocks.
 */
package app.parts;

import dz.compos.piecesdz.SessionActivity;

import java.net.URLEncoder;

import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import util.ApiClientFactory;
import util.CoroutineUtils;

public final class LookupCodeTask extends SuspendLambda implements Function2<Object, Object, Object> {
   public Object scope;
   public final SessionActivity activity;
   public final String code;

   public LookupCodeTask(SessionActivity ctx, String code, Continuation continuation) {
      super(2, continuation);
      this.activity = ctx;
      this.code = code;
   }

   @Override
   public final Object invoke(Object p1, Object p2) {
      CoroutineScope receiver = (CoroutineScope)p1;
      return ((LookupCodeTask)this.create(receiver, (Continuation)p2)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      LookupCodeTask task = new LookupCodeTask(this.activity, this.code, completion);
      task.scope = value;
      return task;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      // A failure passed in on resumption is rethrown before any work starts.
      CoroutineUtils.throwOnFailure(result);
      SessionActivity activity = this.activity;
      String code = this.code;
      Object response;
      try {
         // The code is URL-encoded as UTF-8 so characters such as & cannot break the query string;
         // for example "A B" becomes "A+B".
         response = ApiClientFactory.create(activity).get("/api/v1/lookup?code=" + URLEncoder.encode(code, "UTF-8"));
      } catch (Throwable e) {
         // Any throwable is turned into a failure value instead of propagating to the caller.
         response = CoroutineUtils.toFailure(e);
      }

      // A failed lookup yields null.
      return response instanceof Result.Failure ? null : response;
   }
}
