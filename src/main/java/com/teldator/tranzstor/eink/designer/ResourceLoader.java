package com.teldator.tranzstor.eink.designer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.image.Image;

/**
 * Loads resource and handles and localization finding.
 */
public enum ResourceLoader {
    /**
     * Resources are looked up relative to this enum's class, so names without a leading slash
     * resolve inside this package.
     */
    INSTANCE;

    private static final String IMAGES_RESOURCE_DIR = "images/";

    private ResourceBundle _resourceBundle;

    /** Application logo image name */
    public static final String APP_LOGO_NAME = "kmt_logo128x128.png";


//*******************************
// Resource bundle
//*******************************

    /**
     * Set the active resource bundle.
     * @param resourceBundle bundle
     */
    public void setResourceBundle(ResourceBundle resourceBundle) {
        _resourceBundle = resourceBundle;
    }

    /**
     * @return the active resource bundle
     */
    public ResourceBundle getResourceBundle() {
        return _resourceBundle;
    }


//*******************************
// Singleton
//*******************************
    public static ResourceLoader getInstance() {
        return INSTANCE;
    }

//*******************************
// Helpers
//*******************************
    /**
     * Get a resource given a relative name.
     * @param resourceName name
     * @return resource
     */
    public static URL getResource(String resourceName) {
        // Returns null when the resource is absent.
        return getInstance().getClass().getResource(resourceName);
    }

    /**
     * Get a resource given a relative name.
     * @param resourceName name
     * @return resource
     */
    public static URL getImageResource(String resourceName) {
        return getInstance().getClass().getResource(IMAGES_RESOURCE_DIR + resourceName);
    }

    /**
     * Get a resource given a relative name.
     * @param resourceName name
     * @return resource
     */
    public static InputStream getImageResourceStream(String resourceName) {
        // Returns null when the image is absent. The getImage methods pass this stream straight to
        // Image.
        return getInstance().getClass().getResourceAsStream(IMAGES_RESOURCE_DIR + resourceName);
    }

    /**
     * Get an image with the given name.
     * @param resourceName resource name
     * @return image
     */
    public static Image getImage(String resourceName) {
        return new Image(getImageResourceStream(resourceName));
    }

    /**
     * Get an image with the given name.
     * @param resourceName resource name
     * @return image
     */
    public static Image getOrigImage(String resourceName) {
        // Loads from images/orig/ under the resource directory.
        return getImage("orig", resourceName);
    }

    /**
     * Get an image with the given name.
     * @param resourceName resource name
     * @return image
     */
    public static Image getImage(String dirName, String resourceName) {
        return new Image(getImageResourceStream(dirName + "/" + resourceName));
    }

    /**
     * Locate an FXML resource, configure it with resource bundle if present.
     * @param resourceName resource name
     * @return a loader
     * @throws FileNotFoundException could not read resource
     */
    public FXMLLoader loadFxml(String resourceName) throws FileNotFoundException {
        // A missing FXML resource is reported as FileNotFoundException instead of a null URL.
        URL resource = getResource(resourceName);
        if (resource == null) {
            throw new FileNotFoundException("resource [" + resourceName +"] could not be read");
        }
        // The bundle may be null when none has been set.
        return new FXMLLoader(resource, getResourceBundle());
    }

    /**
     * Locate an FXML resource, configure and return the node.
     * @param resourceName resource name
     * @return node from loaded resource
     * @throws IOException could not read resource
     */
    public Parent loadFxmlNode(String resourceName) throws IOException {
        return loadFxml(resourceName).load();
    }

    public static URL getThemeStyleSheet() {
        return getResource("modena-dark.css");
    }

    public static URL getRootStyleSheet() {
        return getResource("eink.css");
    }

    /**
     * The theme sheet is added before eink.css, so rules in eink.css win when both set the same
     * property.
     */
    public static void setStyleSheets(Parent parent) {
        parent.getStylesheets().add(getThemeStyleSheet().toExternalForm());
        parent.getStylesheets().add(getRootStyleSheet().toExternalForm());
    }

    public static void setStyleSheets(Scene scene) {
        scene.getStylesheets().add(getThemeStyleSheet().toExternalForm());
        scene.getStylesheets().add(getRootStyleSheet().toExternalForm());
    }
}
