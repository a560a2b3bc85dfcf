/*
 * Checks the component built on a Robolectric application context. The event store and the runtime
 * must each be a single instance per component, the store must persist an event and read it back,
 * and a missing context must be refused.
 */
package com.google.android.datatransport.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TransportRuntimeComponentsTest {

    @Test
    public void buildsOneEventStoreAndOneRuntime() {
        TransportRuntimeComponent component =
                TransportRuntimeComponents.builder().setApplicationContext(RuntimeEnvironment.getApplication()).build();
        EventStore store = component.getEventStore();
        // The second call returns the same object because the event-store provider is wrapped in
        // DoubleCheck. The same holds for the runtime on the next line.
        assertSame(store, component.getEventStore());
        assertSame(component.getTransportRuntime(), component.getTransportRuntime());

        TransportContext context = TransportContext.builder().setBackendName("backend").build();
        // Round-trips one event through the SQLite-backed store under a single TransportContext.
        // loadBatch for that context must return the transport name that was stored.
        store.persist(context, EventInternal.builder()
                .setTransportName("scores")
                .setEventMillis(1)
                .setUptimeMillis(2)
                .setEncodedPayload(new EncodedPayload(Encoding.of("proto"), new byte[] {7}))
                .build());
        assertEquals("scores",
                store.loadBatch(context).iterator().next().getEvent().getTransportName());
    }

    @Test
    public void refusesAMissingContext() {
        // setApplicationContext rejects null at the call, with a NullPointerException.
        assertThrows(NullPointerException.class, () -> TransportRuntimeComponents.builder().setApplicationContext(null));
        // build() with no context set throws IllegalStateException from the builder requirement
        // check.
        assertThrows(IllegalStateException.class, () -> TransportRuntimeComponents.builder().build());
    }
}
