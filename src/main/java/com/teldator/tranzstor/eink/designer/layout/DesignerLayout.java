/*
 * Holds one e-ink design: the target display and the shapes drawn for it, turned to and from JSON
 * by the serializer and deserializer named in the annotations. setShapes must be called before
 * getShapes returns a list, because it stores the list and gives every non-null shape the
 * display's screen colors.
 */
package com.teldator.tranzstor.eink.designer.layout;

import com.fasterxml.jackson.annotation.JsonRootName;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.teldator.tranzstor.eink.EinkDisplay;
import com.teldator.tranzstor.eink.ScreenColors;
import com.teldator.tranzstor.eink.designer.layout.json.DesignerLayoutDeserializer;
import com.teldator.tranzstor.eink.designer.layout.json.DesignerLayoutSerializer;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.EShape;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

@JsonSerialize(using = DesignerLayoutSerializer.class)
@JsonDeserialize(using = DesignerLayoutDeserializer.class)
@JsonRootName(DesignerLayout.HEADER)
public class DesignerLayout {
  /**
   * Written as the version field of each saved layout.
   */
  static final String VERSION = "1.0.0";
  public static final String HEADER = "eink-layout";
  private final EinkDisplay _display;

  private List<EShape> _shapes;

  public DesignerLayout(EinkDisplay display) {
    _display = display;
  }

  public String getVersion() { return VERSION; }

  public EinkDisplay getDisplay () { return _display; }
  public String getDisplayName() { return _display.name(); }

  public void setShapes(@Nonnull List<EShape> shapes) {
    // The wrapper is a read-only view, so callers cannot change the stored list through getShapes.
    _shapes = Collections.unmodifiableList(shapes);

    // this is where we set the installed display color details on each shape ...
    // the screen color details are only used in rendering.
    ScreenColors screenColors = _display.getScreenDetails().getScreenColors();
    _shapes.forEach(shape -> {
      // Null entries are skipped rather than failing the whole list.
      if (null != shape) shape.getShapeProperties().setScreenColors(screenColors);
    });
  }

  @Nonnull
  public List<EShape> getShapes() { return _shapes; }
}
