/*
 * Turns one application Context into a component that hands out an EventStore and a
 * TransportRuntime. The Builder keeps the context, and build() passes it to the implementation's
 * constructor, where initialize() creates every provider in dependency order. Five of those
 * providers are wrapped in DoubleCheck: the executor, the metadata backend registry, the package
 * name, the event store and the runtime. The two getters only read the event-store and runtime
 * providers. Every other object is built lazily, when the first get() on one of those two reaches
 * it.
 */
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
    // Each call returns a fresh builder with no context set, so build() fails until
    // setApplicationContext has been called on that same builder.
    return new Builder();
  }

  /**
   * Each instance owns its own providers, so two components built from the same context share no
   * objects.
   */
  private static final class TransportRuntimeComponentImpl extends TransportRuntimeComponent {

    /**
     * This one scoped executor is handed to the default scheduler, the uploader and the work
     * initializer.
     */
    private Provider executorProvider;

    /**
     * Every get() returns the Context given to the constructor, and it feeds the creation-context
     * factory, the backend registry, the schema manager, the package name, the work scheduler and
     * the uploader.
     */
    private Provider applicationContextProvider;

    /**
     * Unscoped, but it is read only by the scoped backend-registry provider, so the registry is
     * built with a single creation-context factory.
     */
    private Provider creationContextFactoryProvider;

    private Provider metadataBackendRegistryProvider;

    private Provider schemaManagerProvider;

    private Provider packageNameProvider;

    private Provider sqliteEventStoreProvider;

    private Provider configProvider;

    /**
     * Unscoped, so the default scheduler, the uploader and the work initializer may each get their
     * own work scheduler. Every one of them is built on the same scoped event store.
     */
    private Provider workSchedulerProvider;

    private Provider defaultSchedulerProvider;

    private Provider uploaderProvider;

    private Provider workInitializerProvider;

    private Provider transportRuntimeProvider;

    /**
     * This constructor is called only from Builder.build(), which has already checked that the
     * context is set.
     */
    private TransportRuntimeComponentImpl(Context contextParam) {

      initialize(contextParam);
    }

    /**
     * Each provider is created after the ones it receives. Moving a line earlier would pass a
     * still-null field.
     */
    private void initialize(final Context contextParam) {
      // DoubleCheck.provider makes a provider return one instance per component. The others create
      // a new object on each get().
      this.executorProvider = DoubleCheck.provider(ExecutionModule_ExecutorFactory.create());
      this.applicationContextProvider = InstanceFactory.create(contextParam);
      // Combines the context with an event clock and an uptime clock. The same two TimeModule
      // factories are passed again to the event store, the work scheduler, the uploader and the
      // runtime.
      this.creationContextFactoryProvider =
          CreationContextFactory_Factory.create(
              applicationContextProvider,
              TimeModule_EventClockFactory.create(),
              TimeModule_UptimeClockFactory.create());
      this.metadataBackendRegistryProvider =
          DoubleCheck.provider(
              MetadataBackendRegistry_Factory.create(
                  applicationContextProvider, creationContextFactoryProvider));
      // Unscoped, but it is only used by the event store, which is scoped, so it is built once.
      this.schemaManagerProvider =
          SchemaManager_Factory.create(
              applicationContextProvider,
              EventStoreModule_DbNameFactory.create(),
              EventStoreModule_SchemaVersionFactory.create());
      this.packageNameProvider =
          DoubleCheck.provider(
              EventStoreModule_PackageNameFactory.create(applicationContextProvider));
      // Scoped, so a single event-store instance fills every slot it is passed to: twice in the
      // default scheduler, three times in the uploader and twice in the work initializer.
      this.sqliteEventStoreProvider =
          DoubleCheck.provider(
              SQLiteEventStore_Factory.create(
                  TimeModule_EventClockFactory.create(),
                  TimeModule_UptimeClockFactory.create(),
                  EventStoreModule_StoreConfigFactory.create(),
                  schemaManagerProvider,
                  packageNameProvider));
      // The scheduling config is built from the event clock alone, and only the work scheduler
      // reads it.
      this.configProvider =
          SchedulingConfigModule_ConfigFactory.create(TimeModule_EventClockFactory.create());
      this.workSchedulerProvider =
          SchedulingModule_WorkSchedulerFactory.create(
              applicationContextProvider,
              sqliteEventStoreProvider,
              configProvider,
              TimeModule_UptimeClockFactory.create());
      // The arguments are positional, so the event store fills two separate constructor parameters
      // here. Reordering these lines would hand a provider to the wrong parameter.
      this.defaultSchedulerProvider =
          DefaultScheduler_Factory.create(
              executorProvider,
              metadataBackendRegistryProvider,
              workSchedulerProvider,
              sqliteEventStoreProvider,
              sqliteEventStoreProvider);
      // Nine positional arguments, with the event store third, sixth and ninth. The order has to
      // match the factory's parameter list.
      this.uploaderProvider =
          Uploader_Factory.create(
              applicationContextProvider,
              metadataBackendRegistryProvider,
              sqliteEventStoreProvider,
              workSchedulerProvider,
              executorProvider,
              sqliteEventStoreProvider,
              TimeModule_EventClockFactory.create(),
              TimeModule_UptimeClockFactory.create(),
              sqliteEventStoreProvider);
      this.workInitializerProvider =
          WorkInitializer_Factory.create(
              executorProvider,
              sqliteEventStoreProvider,
              workSchedulerProvider,
              sqliteEventStoreProvider);
      // Scoped, and the only reader of the default-scheduler, uploader and work-initializer
      // providers. So each of those three is built once, on the first getTransportRuntime() call.
      this.transportRuntimeProvider =
          DoubleCheck.provider(
              TransportRuntime_Factory.create(
                  TimeModule_EventClockFactory.create(),
                  TimeModule_UptimeClockFactory.create(),
                  defaultSchedulerProvider,
                  uploaderProvider,
                  workInitializerProvider));
    }

    /**
     * The first call builds the store along with its schema manager and package name. Later calls
     * return that same store.
     */
    @Override
    EventStore getEventStore() {
      // The provider is untyped, so the result is cast.
      return (EventStore) sqliteEventStoreProvider.get();
    }

    @Override
    TransportRuntime getTransportRuntime() {
      // The first call builds the whole scheduling chain below the runtime. Later calls return
      // that runtime.
      return (TransportRuntime) transportRuntimeProvider.get();
    }
  }

  /**
   * Holds the single required input. The setter returns the builder so that calls can chain into
   * build().
   */
  private static final class Builder implements TransportRuntimeComponent.Builder {
    private Context applicationContext;

    @Override
    public Builder setApplicationContext(Context contextParam) {
      // A null context is rejected here, at the call.
      this.applicationContext = Preconditions.checkNotNull(contextParam);
      return this;
    }

    @Override
    public TransportRuntimeComponent build() {
      // Fails if setApplicationContext(Context) was never called before build().
      Preconditions.checkBuilderRequirement(applicationContext, Context.class);
      // Each build() makes a new component, so two builds give two separate event stores and two
      // separate runtimes.
      return new TransportRuntimeComponentImpl(applicationContext);
    }
  }
}
