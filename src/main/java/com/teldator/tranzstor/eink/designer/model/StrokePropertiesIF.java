/*
 * Read view of stroke settings plus section name and screen colors; StrokeProperties copies from
 * any implementation through these getters.
 */
package com.teldator.tranzstor.eink.designer.model;

import com.teldator.tranzstor.eink.ScreenColors;

import javafx.scene.paint.Color;

public interface StrokePropertiesIF {
    
    String getSectionName();
    
    void setScreenColors(ScreenColors colors);
    ScreenColors getScreenColors();
    
    int getStrokeWidth();
    
    boolean isFilled();
    
    boolean isInverted();
    
    Color getStrokeColor();
}
