/*
 * Tests ChildLoadableItem's load cycle through three callback listeners: status changes, pending
 * requests and done-loading errors. They are set in an instance initializer, so each test gets
 * fresh lists. A load issues one request and moves to LOADING, and setLoadFailure finishes it,
 * with null meaning success. The first test checks that repeated loads share one request and that
 * one-shot listeners hear only once. The second checks that cancel fails the load with the
 * user-canceled code, that a late finish changes nothing, and that retryLoad issues a fresh
 * request.
 */
package com.esri.arcgisruntime.internal.loading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.esri.arcgisruntime.internal.jni.CoreError;
import com.esri.arcgisruntime.internal.jni.CoreErrorCode;
import com.esri.arcgisruntime.internal.jni.CoreLoadStatus;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;

public class ChildLoadableItemTest {
    private final List<CoreLoadStatus> statuses = new ArrayList<>();
    private final List<PendingRequest> requests = new ArrayList<>();
    private final List<CoreError> done = new ArrayList<>();
    private final ChildLoadableItem item = new ChildLoadableItem();

    {
        item.setLoadStatusChangedCallbackListener(statuses::add);
        item.setRequestRequiredCallbackListener(requests::add);
        item.setDoneLoadingCallbackListener(done::add);
    }

    @Test
    public void loadsThroughItsRequestAndTellsItsListenersOnce() {
        List<CoreError> childDone = new ArrayList<>();
        item.addDoneLoadingListener(childDone::add);
        item.load();
        // The second load while LOADING starts no new request and reports no new status.
        item.load();
        assertEquals(CoreLoadStatus.LOADING, item.getLoadStatus());
        assertEquals(Collections.singletonList(CoreLoadStatus.LOADING), statuses);
        assertEquals(1, requests.size());
        assertTrue(done.isEmpty());

        item.setLoadFailure(null);
        assertEquals(CoreLoadStatus.LOADED, item.getLoadStatus());
        assertEquals(Arrays.asList(CoreLoadStatus.LOADING, CoreLoadStatus.LOADED), statuses);
        // Collections.singletonList(null) is one null error, the mark of a successful load.
        assertEquals(Collections.singletonList(null), childDone);
        assertEquals(Collections.singletonList(null), done);

        item.load(); // already loaded: done again at once, without a new request; the child listener was one-shot
        assertEquals(2, done.size());
        assertEquals(1, childDone.size());
        assertEquals(1, requests.size());
    }

    @Test
    public void cancelFailsTheLoadAndRetryStartsAgain() {
        item.cancelLoad(); // not loading: nothing happens
        assertEquals(CoreLoadStatus.NOTLOADED, item.getLoadStatus());
        item.load();
        item.cancelLoad();
        // cancelLoad marks the pending request canceled as well as failing the item.
        assertTrue(requests.get(0).isCanceled());
        assertEquals(CoreLoadStatus.FAILEDTOLOAD, item.getLoadStatus());
        assertEquals(CoreErrorCode.COMMONUSERCANCELED.getValue(), item.getLoadError().getCode());
        assertEquals(1, done.size());
        item.setLoadFailure(null); // the canceled load finishes after all: it stays canceled, told once
        assertEquals(CoreLoadStatus.FAILEDTOLOAD, item.getLoadStatus());
        assertEquals(1, done.size());

        item.retryLoad();
        assertEquals(CoreLoadStatus.LOADING, item.getLoadStatus());
        assertNull(item.getLoadError());
        assertEquals(2, requests.size());
        // retryLoad adds a second, uncanceled request rather than reusing the canceled first.
        assertFalse(requests.get(1).isCanceled());

        item.setLoadFailure(new IOException("offline"));
        assertEquals(CoreLoadStatus.FAILEDTOLOAD, item.getLoadStatus());
        // done.get(1) is the second report; index 0 holds the cancel error.
        assertEquals("offline", done.get(1).getMessage());
    }
}
