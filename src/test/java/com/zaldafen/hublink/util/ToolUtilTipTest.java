/*
 * Robolectric test that shows a text tip from a worker thread, then a string-resource tip, then
 * cancels. After each showTip it idles the main looper so that queued toast work runs before
 * ShadowToast is read.
 */
package com.zaldafen.hublink.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToolUtilTipTest {

    @Test
    public void tipFromAnotherThreadThenResourceTipThenCancel() throws InterruptedException {
        final Context context = RuntimeEnvironment.getApplication();
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                ToolUtil.showTip(context, "Hub connected");
            }
        });
        worker.start();
        // Joining guarantees the worker's showTip call has returned before the main looper is
        // idled.
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Hub connected", ShadowToast.getTextOfLatestToast());

        ToolUtil.showTip(context, android.R.string.ok);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getString(android.R.string.ok), ShadowToast.getTextOfLatestToast());

        ToolUtil.cancelTip();
        // cancelTip is expected to cancel the most recently shown toast.
        assertTrue(shadowOf(ShadowToast.getLatestToast()).isCancelled());
    }
}
