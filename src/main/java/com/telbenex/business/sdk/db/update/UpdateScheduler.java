package com.telbenex.business.sdk.db.update;

public class UpdateScheduler {
}
