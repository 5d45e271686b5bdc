/*
 * Checks the ProcessService binding. asInterface returns a local stub as itself, and wraps a
 * foreign binder in a Proxy whose calls travel through transact to the stub. The second test
 * checks that a proxy over a binder that handles no codes answers null until a default
 * implementation is set, and that only the first accepted setDefaultImpl call takes effect.
 */
package com.bravatro.huankuaizou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import com.bravatro.huankuaizou.wakeup.ProcessService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProcessServiceTest {

    /**
     * A minimal stub whose one behaviour is to report the given name.
     */
    private static ProcessService.Stub named(String name) {
        return new ProcessService.Stub() {
            @Override
            public String getServiceName() {
                return name;
            }
        };
    }

    @Test
    public void proxyAsksTheStubThroughABinder() throws RemoteException {
        ProcessService.Stub stub = named("LocalService");
        assertSame(stub, ProcessService.Stub.asInterface(stub));
        // a binder of another process: only transact reaches the stub
        Binder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return stub.onTransact(code, data, reply, flags);
            }
        };
        ProcessService proxy = ProcessService.Stub.asInterface(remote);
        assertTrue(proxy instanceof ProcessService.Stub.Proxy);
        assertEquals("LocalService", proxy.getServiceName());
    }

    @Test
    public void unhandledCallFallsBackToTheFirstDefault() throws RemoteException {
        // A plain Binder handles no codes, so the call gets no answer and the proxy reads null.
        ProcessService proxy = new ProcessService.Stub.Proxy(new Binder());
        assertNull(proxy.getServiceName());
        // null is refused; then "Fallback" is accepted and "Later" is refused, so the proxy's
        // unhandled call now goes to Fallback.
        assertFalse(ProcessService.Stub.setDefaultImpl(null));
        assertTrue(ProcessService.Stub.setDefaultImpl(named("Fallback")));
        assertFalse(ProcessService.Stub.setDefaultImpl(named("Later")));
        assertEquals("Fallback", proxy.getServiceName());
    }
}
