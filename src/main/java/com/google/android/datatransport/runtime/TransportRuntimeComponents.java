package com.google.android.datatransport.runtime;

import android.content.Context;

import com.google.android.datatransport.runtime.backends.CreationContextFactory_Factory;
import com.google.android.datatransport.runtime.backends.MetadataBackendRegistry_Factory;
import com.google.android.datatransport.runtime.dagger.internal.DoubleCheck;
import com.google.android.datatransport.runtime.dagger.internal.InstanceFactory;
import com.google.android.datatransport.runtime.dagger.internal.Preconditions;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler_Factory;
import com.google.android.datatransport.runtime.scheduling.SchedulingConfigModule_ConfigFactory;
import com.google.android.datatransport.runtime.scheduling.SchedulingModule_WorkSchedulerFactory;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader_Factory;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer_Factory;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStoreModule_DbNameFactory;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStoreModule_PackageNameFactory;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStoreModule_SchemaVersionFactory;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStoreModule_StoreConfigFactory;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore_Factory;
import com.google.android.datatransport.runtime.scheduling.persistence.SchemaManager_Factory;
import com.google.android.datatransport.runtime.time.TimeModule_EventClockFactory;
import com.google.android.datatransport.runtime.time.TimeModule_UptimeClockFactory;

import javax.inject.Provider;

/**
 * Builds and wires the providers behind an EventStore and a TransportRuntime from one Context.
 */
abstract class TransportRuntimeComponents {
  /** Starts building a component. */
  public static TransportRuntimeComponent.Builder builder() {
    return new Builder();
  }

  private static final class TransportRuntimeComponentImpl extends TransportRuntimeComponent {

    private final TransportRuntimeComponentImpl a = this;

    private Provider b;

    private Provider c;

    private Provider d;

    private Provider e;

    private Provider f;

    private Provider g;

    private Provider h;

    private Provider i;

    private Provider j;

    private Provider k;

    private Provider l;

    private Provider m;

    private Provider n;

    private TransportRuntimeComponentImpl(Context contextParam) {

      k(contextParam);
    }

    /**
     * Each provider is created after the ones it receives. Moving a line earlier would pass a
     * still-null field.
     */
    private void k(final Context contextParam) {
      // DoubleCheck.provider makes a provider return one instance per component. The others create
      // a new object on each get().
      this.b = DoubleCheck.provider(ExecutionModule_ExecutorFactory.create());
      this.c = InstanceFactory.create(contextParam);
      this.d =
          CreationContextFactory_Factory.create(
              c, TimeModule_EventClockFactory.create(), TimeModule_UptimeClockFactory.create());
      this.e =
          DoubleCheck.provider(
              MetadataBackendRegistry_Factory.create(c, d));
      // Unscoped, but it is only used by h, which is scoped, so it is built once.
      this.f =
          SchemaManager_Factory.create(
              c, EventStoreModule_DbNameFactory.create(), EventStoreModule_SchemaVersionFactory.create());
      this.g =
          DoubleCheck.provider(
              EventStoreModule_PackageNameFactory.create(c));
      // Scoped, so a single event-store instance fills every slot it is passed to: twice in k,
      // three times in l and twice in m.
      this.h =
          DoubleCheck.provider(
              SQLiteEventStore_Factory.create(
                  TimeModule_EventClockFactory.create(),
                  TimeModule_UptimeClockFactory.create(),
                  EventStoreModule_StoreConfigFactory.create(),
                  f,
                  g));
      this.i =
          SchedulingConfigModule_ConfigFactory.create(TimeModule_EventClockFactory.create());
      this.j =
          SchedulingModule_WorkSchedulerFactory.create(
              c,
              h,
              i,
              TimeModule_UptimeClockFactory.create());
      this.k =
          DefaultScheduler_Factory.create(
              b, e, j, h, h);
      this.l =
          Uploader_Factory.create(
              c,
              e,
              h,
              j,
              b,
              h,
              TimeModule_EventClockFactory.create(),
              TimeModule_UptimeClockFactory.create(),
              h);
      this.m =
          WorkInitializer_Factory.create(b, h, j, h);
      this.n =
          DoubleCheck.provider(
              TransportRuntime_Factory.create(
                  TimeModule_EventClockFactory.create(),
                  TimeModule_UptimeClockFactory.create(),
                  k,
                  l,
                  m));
    }

    @Override
    EventStore getEventStore() {
      // The provider is untyped, so the result is cast.
      return (EventStore) h.get();
    }

    @Override
    TransportRuntime getTransportRuntime() {
      return (TransportRuntime) n.get();
    }
  }

  private static final class Builder implements TransportRuntimeComponent.Builder {
    private Context a;

    @Override
    public Builder setApplicationContext(Context contextParam) {
      // A null context is rejected here, at the call.
      this.a = Preconditions.checkNotNull(contextParam);
      return this;
    }

    @Override
    public TransportRuntimeComponent build() {
      // Fails if setApplicationContext(Context) was never called before build().
      Preconditions.checkBuilderRequirement(a, Context.class);
      return new TransportRuntimeComponentImpl(a);
    }
  }
}
