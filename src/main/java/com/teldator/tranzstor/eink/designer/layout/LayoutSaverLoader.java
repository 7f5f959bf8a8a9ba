package com.teldator.tranzstor.eink.designer.layout;

import com.fasterxml.jackson.core.util.DefaultPrettyPrinter;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.google.common.base.Preconditions;
import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.util.Optional;

/**
 * Saves and loads a json serialized designer layout to and from a file.
 */
public class LayoutSaverLoader {
  private static final LayoutLog logger = new LayoutLog();

  private final ObjectMapper _mapper = new ObjectMapper();
  private final File _layoutFile;

  /**
   * Constructor -- Pass the file path name to be used to load in or save out a json
   * serialized designer layout.
   *
   * @param layoutFile the layout file
   */
  public LayoutSaverLoader(File layoutFile) {
    // Fails fast with a NullPointerException on a null file.
    Preconditions.checkNotNull(layoutFile);
    _layoutFile = layoutFile;
  }

  /**
   * Application method which is used to save the current layout to a file. Errors are
   * logged and reported through the return value.
   *
   * NOTE: the shape is serialized into JSON formats and written out in File.
   * @param designerLayout the layout
   * @return true when save was successful, false otherwise
   */
  public boolean saveLayout(DesignerLayout designerLayout) {
    // let's record the current EShape states into the file ...
    ObjectWriter objWriter = _mapper.writer(new DefaultPrettyPrinter());
    try {
      // Serialization runs through DesignerLayoutSerializer via the class annotation.
      String layoutAsString = objWriter.writeValueAsString(designerLayout);
      if (null == layoutAsString) {
        return false;
      }
      // The bytes use the platform default charset, and any existing file is overwritten.
      Files.write(layoutAsString.getBytes(), _layoutFile);
      return true;
    } catch (IOException e) {
      // Errors are logged rather than thrown, and callers see them only as false.
      logger.error(e);
    }

    return false;
  }

  /***
   * Reads the layout file back into a designer layout.
   *
   * @return the loaded layout, or empty when it could not be read
   */
  public Optional<DesignerLayout> loadLayout() {
    try {
      // The deserializer returns null on corrupt content, which becomes an empty Optional here.
      // I/O and parse errors are logged and also yield empty.
      return Optional.ofNullable(_mapper.readValue(_layoutFile, DesignerLayout.class));
    } catch (IOException e) {
      logger.error(e);
    }
    return Optional.empty();
  }
}
