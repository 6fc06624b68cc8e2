package com.telbenex.business.sdk.imageload;

public class AppIconImageView {
}
