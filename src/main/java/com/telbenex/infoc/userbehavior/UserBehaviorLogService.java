/*
 * Android service whose binding hands each client a new UserBehaviorLogServiceImpl built on this
 * service.
 */
package com.telbenex.infoc.userbehavior;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 用户行为日志服务
 * 用于接收其他进程的上报请求
 */
public class UserBehaviorLogService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return new UserBehaviorLogServiceImpl(this);
    }
}
