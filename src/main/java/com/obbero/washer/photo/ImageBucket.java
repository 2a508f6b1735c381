/*
 * Album folder record: its name, image count and image list.
 */
package com.obbero.washer.photo;

import java.util.List;

/**
 * 相册文件夹bean类
 */
public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;

}
