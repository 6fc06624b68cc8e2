/*
 * Forwards each phone-state broadcast (ringing, idle or off-hook, together with the incoming
 * number) as a Message to a Handler built when the receiver is constructed. Only the ringing case
 * does real work. It asks FilteredNumberAsyncQueryHandler whether the number is filtered for the
 * device's country ISO. When the async callback says it is, it reports a block event, ends the
 * call through DialerPhoneNumberUtils and passes the number to FilteredNumberDao.unfilterNumber.
 * Idle only logs, and off-hook falls through to the default branch.
 */
package com.welrovan.dialer.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.cmcm.launcher.utils.logging.Logger2;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.welrovan.dialer.database.FilteredNumberAsyncQueryHandler;
import com.welrovan.dialer.database.FilteredNumberDao;
import com.welrovan.dialer.model.FilterQueryModel;
import com.welrovan.dialer.util.ContactNameUtils;
import com.welrovan.dialer.util.DialerPhoneNumberUtils;

import java.lang.ref.WeakReference;

public class PhoneReceiverBroadCast extends BroadcastReceiver {

    /**
     * Built with the default Handler constructor, so it binds to the Looper of whichever thread
     * constructs the receiver, and the call-state messages are processed there after onReceive
     * returns.
     */
    private final CallStateHandler handler;

    public PhoneReceiverBroadCast(Context context){
        handler=new CallStateHandler(context);
    }


    /**
     * Sends one behavior event, "launcher_contacts_block" with action "1", each time the filter
     * callback ends a call.
     */
    private void reportBlockedCall() {
        UserBehaviorIpcManager.getInstance().report(false, "launcher_contacts_block", "action", String.valueOf(1));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        String incomingNumber = bundle.getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
        // The extras and number are read before the action is checked, so any intent delivered
        // here must carry extras.
        if (intent.getAction().equals("android.intent.action.PHONE_STATE")) {
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            // The three checks are independent ifs, but a state string equals at most one of the
            // constants, so each broadcast posts at most one message.
            if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {//电话响了
                Logger2.info("PhoneReceiverBroadCast","ringing:"+incomingNumber);
                Message message=createMessage(STATE_RINGING,incomingNumber);
                handler.sendMessage(message);
            }
            if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {//电话闲置状态
                Logger2.info("PhoneReceiverBroadCast","idle");
                Message message=createMessage(STATE_IDLE,incomingNumber);
                handler.sendMessage(message);

            }
            if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {//来电时摘机
                Logger2.info("PhoneReceiverBroadCast","phone hook");
                Message message=createMessage(STATE_PHONE_HOOK,incomingNumber);
                handler.sendMessage(message);
            }
        }
    }


    /**
     * The message comes from the handler's pool, which also sets this handler as its target. The
     * number may be null, for example on idle, and is carried unchanged in obj.
     */
    private Message createMessage(int what,String obj){
        Message message=handler.obtainMessage();
        message.what=what;
        message.obj=obj;
        return message;
    }

    /**
     * Message codes 0, 1 and 2, used as Message.what and matched in
     * CallStateHandler.handleMessage.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_RINGING = STATE_IDLE + 1;
    private static final int STATE_PHONE_HOOK = STATE_RINGING + 1;

    private class CallStateHandler extends Handler{

        /**
         * Weak, so queued messages do not keep the context alive. The constructor still
         * dereferences it at once, so the context must be non-null when the receiver is built.
         */
        private WeakReference<Context> contextRef;
        private FilteredNumberAsyncQueryHandler queryHandler;

        CallStateHandler(Context context){
            contextRef=new WeakReference<>(context);
            queryHandler=new FilteredNumberAsyncQueryHandler(contextRef.get().getContentResolver());
        }

        @Override
        public void handleMessage(Message msg) {
            final String number= (String) msg.obj;
            switch (msg.what){
                case STATE_IDLE:
                    Logger2.info("CallService","call idle");
                    break;
                case STATE_RINGING:
                    Logger2.info("CallService","call ringing");
                    // 来电拦截
                    if (contextRef.get()!=null){
                        // The lookup is asynchronous; the callback passes whether the number is
                        // filtered and a count, and only the boolean is used here.
                        queryHandler.lookupFilteredNumber(number,ContactNameUtils.getCountryIso(contextRef.get()), new FilterQueryModel.FilterCheckCallback() {
                            @Override
                            public void onFilterChecked(boolean isFiltered, long count) {
                                if(isFiltered){
                                    // 拦截电话回调
                                    reportBlockedCall();
                                    // Runs only after the block has been reported, using whatever
                                    // context the weak reference still holds at callback time.
                                    DialerPhoneNumberUtils.endCall(contextRef.get());
                                    FilteredNumberDao.unfilterNumber(number);
                                }
                            }
                        });
                    }

                    break;
                default:
                    break;
            }
        }
    }
}
