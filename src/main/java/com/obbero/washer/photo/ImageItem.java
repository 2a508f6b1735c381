/*
 * Serializable record of one album photo: id, paths, selection flag.
 */
package com.obbero.washer.photo;

import java.io.Serializable;

/**
 * 相册照片bean类
 */
public class ImageItem implements Serializable {
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected = false;
}
