package com.telbenex.business.sdk.imageload;

public class ImageLoaderManager {
}
