package com.telbenex.business.sdk.ui;

public class SearchBarView {
}
