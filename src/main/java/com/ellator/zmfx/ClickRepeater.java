package com.ellator.zmfx;

import javafx.animation.Animation;
import javafx.animation.PauseTransition;
import javafx.animation.SequentialTransition;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.scene.control.ButtonBase;
import javafx.util.Duration;

/**
 * ClickRepeater is a class which allows us to hit a button and
 * have it repeatedly run in small increments. 
 */
public final class ClickRepeater
{
    /**
     * The first fire waits 500 ms, so a short click does not start repeating.
     */
    private final PauseTransition _initialPause;
    private final PauseTransition _pauseTransition;
    private final SequentialTransition _sequentialTransition;
    private final ChangeListener<Boolean> _changeListener;

    private ClickRepeater(
        final ButtonBase buttonBase, 
        final Duration interval) 
    {
        _initialPause = new PauseTransition(Duration.millis(500));
        _pauseTransition = new PauseTransition();
        _sequentialTransition = new SequentialTransition(
                _initialPause, 
                _pauseTransition);
        
        // The normal click already fired once; this adds one fire once the hold lasts past the
        // first pause.
        _initialPause.setOnFinished((ActionEvent actionEvent) -> buttonBase.fire());
        _pauseTransition.setDuration(interval);
        // Cycles with no end until the sequence is stopped when the button is disarmed.
        _pauseTransition.setCycleCount(Animation.INDEFINITE);
        
        // Fire once each time the repeating pause wraps around
        _pauseTransition.currentTimeProperty().addListener(
            (ObservableValue<? extends Duration> observableValue, 
             Duration oldTime, 
             Duration newTime) -> 
            {
                // On an indefinite cycle the time jumps from near the interval back to near zero,
                // so old > new marks one finished interval. With 80 ms this gives about 12 fires a
                // second.
                if( oldTime.greaterThan(newTime) ) 
                {
                    buttonBase.fire();
                }
            });

            
        _changeListener = (ObservableValue<? extends Boolean> observableValue, 
                                  Boolean wasArmed, 
                                  Boolean armed) -> 
            {
                // Arming restarts from the start, so each new press gets the full first delay
                // again.
                if( armed ) 
                {
                    _sequentialTransition.playFromStart();
                }
                else 
                {
                    _sequentialTransition.stop();
                }
            };

                
        // Only this listener is removed on uninstall, and the transitions are stopped; they stay
        // attached to the button until the repeater is no longer referenced.
        buttonBase.armedProperty().addListener(_changeListener);
    }

    /**
     * Enables a button for continuous firing with a default interval
     * of 80 milliseconds when the button is pressed. 
     */
    public static void install(final ButtonBase buttonBase) 
    {
        install(buttonBase, Duration.millis(80));
    }

    /**
     * Enables a button for continuous firing as long as the button is
     * armed. Unlike the {@code install} method, this enables you to
     * specify the interval between firings. Any ClickRepeater already
     * installed on the button is uninstalled first.
     */
    public static void install(
        final ButtonBase buttonBase, 
        final Duration interval) 
    {
        // Uninstall runs first, so the containsKey check after it only sees a non-ClickRepeater
        // value kept under this key; a value like that blocks install.
        uninstall(buttonBase);
        
        if( ! buttonBase.getProperties().containsKey(ClickRepeater.class) ) 
        {
            buttonBase.getProperties().put(
                ClickRepeater.class, 
                 new ClickRepeater(buttonBase, interval));
        }
    }
    
    public static void uninstall(final ButtonBase buttonBase) 
    {
        // The instanceof check leaves a foreign value stored under this key untouched.
        if( buttonBase.getProperties().containsKey(ClickRepeater.class)
            && buttonBase.getProperties().get(ClickRepeater.class) 
                 instanceof ClickRepeater ) 
        {
            final ClickRepeater clickRepeater = (ClickRepeater) 
               buttonBase.getProperties().remove(ClickRepeater.class);
            
            // A repeater that is playing is stopped here too, since disarming no longer reaches it
            // once its listener is gone.
            buttonBase.armedProperty().removeListener(
                 clickRepeater._changeListener);
            clickRepeater._sequentialTransition.stop();
        }
    }
}
