package com.telbenex.business.sdk.imageload;

public class ImageLoaderConfig {
}
