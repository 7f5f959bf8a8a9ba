package com.ellator.zmfx;

import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;

/**
 * A ToggleGroup that keeps one toggle selected once a toggle has been chosen. Clicking the
 * selected toggle again would normally leave the group with no selection; here the previous toggle
 * is selected again instead, so getSelectedToggle() stays non-null.
 */
public class PersistentToggleGroup extends ToggleGroup
{
    /**
     * The last non-null selection, restored when the selection would become null.
     */
    private Toggle _lastSelected;

    public PersistentToggleGroup()
    {
        // An invalidation listener registered here runs before any listener added by the owner,
        // including invalidation listeners, so those never see the transient null selection.
        selectedToggleProperty().addListener(observable ->
        {
            // Read from the group, since an invalidation listener is not given the new value.
            final Toggle selected = getSelectedToggle();
            // Before any toggle has been chosen, _lastSelected is null and a null selection is
            // left as it is. A remembered toggle that has left the group is not selected again.
            if( selected != null )
            {
                // Only non-null selections are remembered.
                _lastSelected = selected;
            }
            else if( _lastSelected != null && getToggles().contains(_lastSelected) )
            {
                // Selecting again re-enters this listener with the old toggle, so the group ends
                // up where it was and no change is reported.
                _lastSelected.setSelected(true);
            }
        });
    }
}
