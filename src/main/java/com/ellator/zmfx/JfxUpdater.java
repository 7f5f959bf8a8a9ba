package com.ellator.zmfx;

import java.util.concurrent.CountDownLatch;

import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.application.Platform;
import javafx.util.Duration;

import javax.annotation.Nonnull;

/**
 * Provides convenience methods for running code on the JavaFX UI thread
 */
public final class JfxUpdater
{
    // Prevent instantiation.
    private JfxUpdater() 
    {
        throw new AssertionError(
		          "JfxUpdater is just a container for static methods");
    }

    /**
     * Routine to execute fire from a UI thread using JavaFX
     * @param jfxRunnable runnable to fire from UI thread.
     * @throws NullPointerException if named parameter is null
     */
    static public void doit(
        @Nonnull final Runnable jfxRunnable) 
        throws NullPointerException
    {
        if( jfxRunnable == null )
        {
            throw new NullPointerException("jfxRunnable");
        }

        // Runs at once on the FX thread, so the order here differs from queued calls: it runs
        // before anything already waiting in runLater.
        if( Platform.isFxApplicationThread() ) 
        {
            jfxRunnable.run();
        }
        else
        {
            Platform.runLater(jfxRunnable);
        }
    }

    /**
     * Routine to execute fire from a UI thread using JavaFX after a delay
     * @param delayTime the delay time before updating
     * @param jfxRunnable runnable to fire from UI thread.
     * @throws NullPointerException if named parameter is null
     */
    static public void doitLater(
        @Nonnull final Duration delayTime,
        @Nonnull final Runnable jfxRunnable) 
        throws NullPointerException
    {
        // A Timeline's KeyFrame handler already runs on the FX thread, so doit runs the task
        // directly; a null delay or runnable is not checked here.
        new Timeline(new KeyFrame(delayTime, ae -> JfxUpdater.doit(jfxRunnable))).play();
    }

    /**
     * Routine to execute fire from a UI thread using JavaFX.
     * The routine will not return until the task is completed.
     * @param jfxRunnable runnable to fire from UI thread.
     * @throws NullPointerException if named parameter is null
     */
    static public void doitWait(
        @Nonnull final Runnable jfxRunnable) 
        throws NullPointerException
    {
        if( jfxRunnable == null )
        {
            throw new NullPointerException("jfxRunnable");
        }

        if (Platform.isFxApplicationThread())
        {
            // Running inline on the FX thread avoids a deadlock, since waiting there for a
            // runLater task could never finish.
            jfxRunnable.run();
        } 
        else 
        {
            final CountDownLatch doneLatch = new CountDownLatch(1);

            Platform.runLater(() -> 
            {
                try
                {
                    jfxRunnable.run();
                }
                finally
                {
                    // Counting down in finally releases the waiting thread even if the task
                    // throws; the exception goes to the FX thread, not the caller.
                    doneLatch.countDown();
                }
            });

            try 
            {
                doneLatch.await();
            } 
            catch( InterruptedException ignore )
            {
                // If interrupted, the caller returns before the task has run, with its interrupt
                // flag set again.
                Thread.currentThread().interrupt();
            }
        }
    }
}
