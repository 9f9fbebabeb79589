package app.parts;

import dz.compos.piecesdz.SessionActivity;

import java.net.URLEncoder;

import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import util.ApiClientFactory;
import util.CoroutineUtils;

public final class LookupCodeTask extends b3.h_2 implements Function2 {
   public Object scope;
   public final SessionActivity activity;
   public final String code;

   public LookupCodeTask(SessionActivity ctx, String code, Continuation continuation) {
      super(continuation);
      this.activity = ctx;
      this.code = code;
   }

   @Override
   public final Object invoke(Object p1, Object p2) {
      p3.s_2 receiver = (p3.s_2)p1;
      return ((LookupCodeTask)this.j((Continuation)p2, receiver)).k(Unit.INSTANCE);
   }

   @Override
   public final Continuation j(Continuation completion, Object value) {
      LookupCodeTask task = new LookupCodeTask(this.activity, this.code, completion);
      task.scope = value;
      return task;
   }

   @Override
   public final Object k(Object result) {
      // A failure passed in from the resumed step is rethrown before any lookup starts.
      CoroutineUtils.throwOnFailure(result);
      p3.s_2 receiver = (p3.s_2)this.scope;
      SessionActivity activity = this.activity;
      String code = this.code;
      Object response;
      try {
         // The code is URL-encoded as UTF-8 so spaces, '&' and '=' cannot break the query string.
         response = ApiClientFactory.create(activity).get("/api/v1/lookup?code=" + URLEncoder.encode(code, "UTF-8"));
      } catch (Throwable e) {
         response = CoroutineUtils.toFailure(e);
      }

      // A failed lookup yields null.
      return response instanceof Result.Failure ? null : response;
   }
}
