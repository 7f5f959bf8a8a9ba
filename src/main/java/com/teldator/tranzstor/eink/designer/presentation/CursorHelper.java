/*
 * Builds a custom mouse cursor for one shape kind from an image resource, keeping two ImageCursor
 * variants of the same image.
 */
package com.teldator.tranzstor.eink.designer.presentation;

import com.teldator.tranzstor.eink.designer.ResourceLoader;

import javafx.scene.Cursor;
import javafx.scene.ImageCursor;
import javafx.scene.image.Image;

class CursorHelper
{
	enum CursorShapeRep
	{
		TEXT("TextCursor.png"), IMAGE("ImageCursor.png"), SHAPE("ShapeCursor.png");

		private final String imageName;

		CursorShapeRep(String imageName)
		{
			this.imageName = imageName;
		}

		public String getImageName()
		{
			return imageName;
		}
	}

	private final ImageCursor _imageSmallCursor;
	private final ImageCursor _imageLargeCursor;

	CursorHelper(CursorShapeRep cursorShape)
	{
		Image cursorImage = ResourceLoader.getImage(cursorShape.getImageName());
		// The two numbers are the hotspot, the pixel of the image that marks the pointer position;
		// the large variant uses 18,18 and the small one 12,12, both over the same image.
		_imageLargeCursor = new ImageCursor(cursorImage, 18, 18);
		_imageSmallCursor = new ImageCursor(cursorImage, 12, 12);
	}

	public Cursor getSmallCursor()
	{
		return _imageSmallCursor;
	}

	public Cursor getLargeCursor()
	{
		return _imageLargeCursor;
	}
}
